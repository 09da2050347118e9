/*
 * Creates AS400 system objects for one fixed system name, user ID and password. simpleFactory
 * returns a factory that opens a new SimpleSystem on every call. pooledFactory returns a factory
 * that borrows connections from an AS400ConnectionPool and wraps each one in a PooledSystem. Both
 * kinds return AutoCloseableSystem subclasses, so callers can release them with
 * try-with-resources. The pooled factory also exposes the pool's counters and limits and can close
 * the pool.
 */
package com.miteria.commons.as400.core;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400ConnectionPool;
import com.ibm.as400.access.ConnectionPoolException;

import java.io.IOException;

public abstract class AS400SystemFactory {

    protected final String systemName;
    protected final String userID;
    protected final String password;

    protected AS400SystemFactory(String systemName, String userID, String password) {
        this.systemName = systemName;
        this.userID = userID;
        this.password = password;
    }

    public String getUserID() {
        return userID;
    }

    public String getSystemName() {
        return systemName;
    }

    public static AS400SystemFactory simpleFactory(String systemName, String userID, String password) {
        return new SimpleAS400SystemFactory(systemName, userID, password);
    }

    public static PooledAS400SystemFactory pooledFactory(String systemName, String userID, String password, AS400ConnectionPool as400ConnectionPool) {
        return new PooledAS400SystemFactory(systemName, userID, password, as400ConnectionPool);
    }

    /**
     * The caller chooses C, so assigning the result to the wrong subclass fails with
     * ClassCastException at the call site; each subclass narrows the return type to its own
     * concrete type.
     */
    public abstract <C extends AutoCloseableSystem> C getSystem() throws IOException;

    public static class SimpleAS400SystemFactory extends AS400SystemFactory {

        SimpleAS400SystemFactory(String system, String user, String password) {
            super(system, user, password);
        }

        @Override
        public synchronized SimpleSystem getSystem() throws IOException {
            return new SimpleSystem(systemName, userID, password);
        }
    }

    public static class PooledAS400SystemFactory extends AS400SystemFactory {

        private final AS400ConnectionPool as400ConnectionPool;

        PooledAS400SystemFactory(String system, String user, String password, AS400ConnectionPool as400ConnectionPool) {
            super(system, user, password);
            this.as400ConnectionPool = as400ConnectionPool;
        }

        @Override
        public PooledSystem getSystem() throws IOException {
            try {
                // ConnectionPoolException from the pool is rethrown as IOException to match the
                // abstract signature.
                AS400 connection = as400ConnectionPool.getConnection(systemName, userID, password);
                return new PooledSystem(connection, as400ConnectionPool);
            } catch (ConnectionPoolException e) {
                throw new IOException(e);
            }
        }

        /**
         * Same as getSystem, but asks the pool for a connection that is already bound to the given
         * AS400 service constant.
         */
        public PooledSystem getConnection(int service) throws IOException {
            try {
                AS400 connection = as400ConnectionPool.getConnection(systemName, userID, password, service);
                return new PooledSystem(connection, as400ConnectionPool);
            } catch (ConnectionPoolException e) {
                throw new IOException(e);
            }
        }

        /**
         * Counts apply only to this factory's system name and user ID, not to the whole pool.
         */
        public int getActiveConnectionCount() {
            return as400ConnectionPool.getActiveConnectionCount(systemName, userID);
        }

        public int getAvailableConnectionCount() {
            return as400ConnectionPool.getAvailableConnectionCount(systemName, userID);
        }

        public long getCleanupIntervalMillis() {
            return as400ConnectionPool.getCleanupInterval();
        }

        public int getMaxConnections() {
            return as400ConnectionPool.getMaxConnections();
        }

        public long getMaxLifetimeMillis() {
            return as400ConnectionPool.getMaxLifetime();
        }

        public long getMaxInactivity() {
            return as400ConnectionPool.getMaxInactivity();
        }

        public long getMaxUseCount() {
            return as400ConnectionPool.getMaxUseCount();
        }

        public long getMaxUseTime() {
            return as400ConnectionPool.getMaxUseTime();
        }

        /**
         * Closes the shared pool itself, which affects every factory and caller that uses the same
         * AS400ConnectionPool instance.
         */
        public void closeConnectionPool() {
            as400ConnectionPool.close();
        }
    }
}
