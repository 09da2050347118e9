package com.miteria.commons.spring.rest.interceptors;

import java.util.Set;

/**
 * A bean whose interceptor is registered in Spring MVC on the paths it gives.
 */
public interface InterceptorFilter {

    Set<String> getHandlerInterceptorPaths();

    HandlerInterceptorAdapter getHandlerInterceptor();
}
