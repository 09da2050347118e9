/*
 * AutoCloseableSystem for a connection borrowed from an AS400ConnectionPool. On close, both this
 * object and the borrowed connection are disconnected, and the borrowed connection is handed back
 * to the pool.
 */
package com.miteria.commons.as400.core;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400ConnectionPool;
import com.ibm.as400.access.ConnectionPoolException;

import java.util.Collection;
import java.util.List;

public class PooledSystem extends AutoCloseableSystem {

    private final AS400ConnectionPool as400ConnectionPool;
    private final AS400 pooledSystem;

    public PooledSystem(AS400 pooledSystem, AS400ConnectionPool as400ConnectionPool) throws ConnectionPoolException {
        super(pooledSystem);
        this.pooledSystem = pooledSystem;
        this.as400ConnectionPool = as400ConnectionPool;
    }

    @Override
    protected Collection<AS400> getAllInstances() {
        return List.of(this, pooledSystem);
    }

    @Override
    protected void systemDisconnected(AS400 system) {
        // Runs once for each of the two instances, and each time it returns the borrowed
        // connection, whatever system argument it receives.
        as400ConnectionPool.returnConnectionToPool(pooledSystem);
    }
}
