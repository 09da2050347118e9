/*
 * Routes JDBC connection requests to either a primary or a temporary pool, based on a status row
 * read from the primary database. ambienteCore reads that row and caches the resulting
 * AmbienteFiserv under a single key for cacheExpiryMillis, so the status query runs at most about
 * once per expiry window. getConnection maps PRIMARIO to the primary pool and TEMPORAL to the
 * temporary pool, and throws SQLException for any other state. Every request is counted, whether
 * it succeeds or fails.
 */
package com.miteria.commons.as400;

import com.miteria.commons.as400.spring.AmbienteFiserv;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.Instant;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Data Source para determinar si la BD AS400 se encuentra disponible para ser
 * utilizada.
 *
 */
public class DualDataSource extends DataSource {


    final javax.sql.DataSource primary;
    final javax.sql.DataSource temporary;
    final Instant createdAt;
    /**
     * Incremented in a finally block, so calls that throw (OFFLINE, pool errors, status-query
     * failures) are counted too.
     */
    volatile AtomicLong connRequestedCount = new AtomicLong(0);
    private final Cache<String, AmbienteFiserv> cache;

    public DualDataSource(DataSource primary, DataSource temporary, Long cacheExpiryMillis) {
        this.primary = primary;
        this.temporary = temporary;
        this.createdAt = Instant.now();

        // A single entry is enough because ambienteCore always uses the one key "ambiente"; expiry
        // is measured from the time the entry was loaded.
        CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder()
                .expireAfterWrite(cacheExpiryMillis, TimeUnit.MILLISECONDS)
                .maximumSize(1);
        cache = cacheBuilder.build();
    }

    public AmbienteFiserv ambienteCore() {
        try {
            // Guava runs the loader only on a miss, and concurrent callers for the same key wait
            // for that one load; the status query always goes to the primary pool, even while
            // TEMPORAL is in effect.
            return cache.get("ambiente", () -> {
                // If EBP20 returns no rows, findFirst().get() throws NoSuchElementException; Guava
                // rethrows it unchecked, so it bypasses the ExecutionException catch below.
                Ambiente ambiente = new JdbcTemplate(primary).query("SELECT E20OFFLNE as offline, E20AMTEMP as temporal, E20VER as version FROM EBP20", new BeanPropertyRowMapper<>(Ambiente.class))
                        .stream()
                        .findFirst()
                        .get();
                // Offline is checked before temporal: with offline=1 and temporal=1 the result is
                // OFFLINE. A NULL flag is not set.
                if (Objects.equals(ambiente.getOffline(), 1)) {
                    return AmbienteFiserv.OFFLINE;
                }
                if (Objects.equals(ambiente.getTemporal(), 1)) {
                    return AmbienteFiserv.TEMPORAL;
                }
                return AmbienteFiserv.PRIMARIO;
            });
        } catch (ExecutionException e) {
            // Checked failures from the loader, such as a data access error being wrapped, surface
            // here as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        try {
            AmbienteFiserv ambienteFiserv = ambienteCore();
            switch (ambienteFiserv) {
                case PRIMARIO:
                    return primary.getConnection();
                case TEMPORAL:
                    return temporary.getConnection();
                default:
                    throw new SQLException("La conexion no esta disponible en este momento. Fiserv esta en OFFLINE");
            }
        } finally {
            connRequestedCount.incrementAndGet();
        }

    }

    public Instant getCreatedAt() {
        return createdAt;
    }

    public Long getConnectionRequestCount(){
        return connRequestedCount.get();
    }
}
