/*
 * When the injected factory is a PooledAS400SystemFactory, onShutdown logs the pool's maximum,
 * active and available connection counts, closes the pool, then logs the counts again. Any other
 * factory type is left untouched.
 */
package com.miteria.commons.as400.spring

import com.miteria.commons.as400.core.AS400SystemFactory
import com.miteria.commons.as400.core.AS400SystemFactory.PooledAS400SystemFactory
import com.miteria.commons.spring.listeners.ShutdownHook
import org.apache.logging.log4j.LogManager
import org.springframework.stereotype.Component

@Component
class AS400ConnectionShutdownHook(val systemFactory: AS400SystemFactory) : ShutdownHook {

    /**
     * The expression body yields Unit from both branches, so this satisfies the ShutdownHook
     * override.
     */
    override fun onShutdown() =
        if (systemFactory is PooledAS400SystemFactory) run {
            val log = LogManager.getLogger()
            (systemFactory as PooledAS400SystemFactory).run {
                log.info("* * * * * * * * * * * * * *")
                log.info("Max connections: $maxConnections")
                log.info("Active connections: $activeConnectionCount")
                log.info("Available connections: $availableConnectionCount")
                // The counts logged after this call show what the pool reports once it has been
                // closed, so they can be compared with the figures logged above.
                closeConnectionPool()
                log.info("AS400 Connection Pool closed")
                log.info("Active connections: $activeConnectionCount")
                log.info("Available connections: $availableConnectionCount")
                log.info("* * * * * * * * * * * * * *")
            }
        } else {
            // Nothing to do
        }
}
