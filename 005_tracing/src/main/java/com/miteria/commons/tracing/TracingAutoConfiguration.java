package com.miteria.commons.tracing;

import com.miteria.commons.spring.rest.interceptors.InterceptorFiltersConfigurer;
import com.miteria.commons.spring.rest.interceptors.RequestInterceptorProperties;
import com.miteria.commons.tracing.interceptor.PayloadTracingInterceptor;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Import;

/**
 * Gives an application annotated {@link Traceable} the tracing interceptor, registered in Spring
 * MVC, and the default tracer when it has none of its own.
 */
@AutoConfiguration
@ConditionalOnBean(annotation = Traceable.class)
@EnableConfigurationProperties(RequestInterceptorProperties.class)
@Import({DefaultsConfiguration.class, PayloadTracingInterceptor.class, InterceptorFiltersConfigurer.class})
public class TracingAutoConfiguration {
}
