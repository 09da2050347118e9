package com.miteria.commons.spring.rest.interceptors;

import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Base of the interceptors that an {@link InterceptorFilter} gives.
 */
public abstract class HandlerInterceptorAdapter implements HandlerInterceptor {
}
