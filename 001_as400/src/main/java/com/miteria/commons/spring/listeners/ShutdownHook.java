package com.miteria.commons.spring.listeners;

/**
 * A bean whose onShutdown() runs when its Spring context closes.
 */
public interface ShutdownHook {

    void onShutdown();
}
