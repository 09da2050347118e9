/*
 * Base class that makes AS400 system objects usable in try-with-resources. Each instance gets a
 * random UUID that tags its debug logs. close() disconnects every instance returned by
 * getAllInstances, then calls the systemDisconnected hook for each one. Subclasses choose which
 * objects are released and what happens after each disconnect.
 */
package com.miteria.commons.as400.core;

import com.ibm.as400.access.AS400;

import java.io.IOException;
import java.util.Collection;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AutoCloseableSystem extends AS400 implements AutoCloseable {

    protected final Logger logger = LogManager.getLogger(getClass());
    protected final UUID uuid = UUID.randomUUID();

    protected AutoCloseableSystem(AS400 system) {
        // Builds this object from the given system's settings; a subclass can still keep the
        // original object and include it in getAllInstances.
        super(system);
        logger.debug("[{}] - a new AS400 system has been opened", uuid);
    }

    protected AutoCloseableSystem(String systemName, String userID, String password) throws IOException {
        super(systemName, userID, password);
        logger.debug("[{}] - a new AS400 system has been opened", uuid);
    }

    /**
     * No-op hook that runs once for each instance after its disconnect attempt; subclasses
     * override it to release pooled resources.
     */
    protected void systemDisconnected(AS400 system) {
    }

    protected abstract Collection<AS400> getAllInstances();

    @Override
    public void close() {
        // Each failure is swallowed separately, so one failing disconnect or hook never stops the
        // remaining instances from being processed, and close() never throws.
        this.getAllInstances().stream().forEach(as400 -> {
            try {
                as400.disconnectAllServices();
            } catch (Throwable t) {
            }
            try {
                systemDisconnected(as400);
            } catch (Throwable t) {
            }
        });
        logger.debug("[{}] - all AS400 ystems have been released", uuid);
    }

}
