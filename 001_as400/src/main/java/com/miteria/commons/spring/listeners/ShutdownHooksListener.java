/*
 * Runs on ContextClosedEvent and calls onShutdown on each ShutdownHook bean of the closing
 * context, in the order the map from getBeansOfType is iterated. A hook that throws stops the ones
 * after it.
 */
package com.miteria.commons.spring.listeners;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

/**
 * Calls every {@link ShutdownHook} bean when the Spring context closes.
 */
@AutoConfiguration
public class ShutdownHooksListener implements ApplicationListener<ContextClosedEvent> {

    @Override
    public void onApplicationEvent(ContextClosedEvent event) {
        event.getApplicationContext().getBeansOfType(ShutdownHook.class).values().forEach(ShutdownHook::onShutdown);
    }
}
