/*
 * Adapts Spring MVC's interceptor callbacks so that subclasses only ever see controller-method
 * handlers. preHandle and postHandle hand a HandlerMethod to the abstract overloads, and they skip
 * every other kind of handler without calling the subclass.
 */
package com.miteria.commons.spring.rest.interceptors;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Hands the handlers that are controller methods to the HandlerMethod forms; other handlers pass.
 */
public abstract class HandlerMethodInterceptor extends HandlerInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        if (handler instanceof HandlerMethod handlerMethod) {
            preHandle(request, response, handlerMethod);
        }
        // This is true whatever the handler is, so the request always continues. A subclass cannot
        // stop the chain through its overload.
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) {
        if (handler instanceof HandlerMethod handlerMethod) {
            postHandle(request, response, handlerMethod);
        }
    }

    protected abstract void preHandle(HttpServletRequest request, HttpServletResponse response, HandlerMethod handlerMethod);

    protected abstract void postHandle(HttpServletRequest request, HttpServletResponse response, HandlerMethod handlerMethod);
}
