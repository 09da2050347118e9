/*
 * Reads the PSP890M transaction registry from an IBM i system over JDBC. The constructor builds
 * one JTOpen AS400JDBCDataSource from the connection's system, user and password, and wraps it in
 * a JdbcTemplate that both queries reuse. Table names are formed by appending BNKPRD01.PSP890M to
 * the library held in ConnectionMeta. BeanPropertyRowMapper turns each row into a PSP890M.
 */
package com.miteria.commons.as400.ui.tmonitor;

import com.miteria.commons.as400.ui.ConnectionMeta;
import com.ibm.as400.access.AS400JDBCDataSource;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public class TMonitorInspectorService {

    private final JdbcTemplate jdbcTemplate;
    private final String library;

    public TMonitorInspectorService(ConnectionMeta connectionMeta) {
        DataSource ds = new AS400JDBCDataSource(connectionMeta.getSystem(), connectionMeta.getUsr(), connectionMeta.getPwd());
        this.jdbcTemplate = new JdbcTemplate(ds);
        this.library = connectionMeta.getLibrary();
    }

    public List<PSP890M> getAllRegisteredTransactions(ConnectionMeta connection) throws IllegalStateException {

        StringBuilder sb = new StringBuilder("select * from ");
        // Example: a library of "T" gives select * from TBNKPRD01.PSP890M.
        sb.append(library).append("BNKPRD01").append(".PSP890M");
        return jdbcTemplate.query(sb.toString(), new BeanPropertyRowMapper<>(PSP890M.class));
    }

    public PSP890M getById(String codTrn) {

        StringBuilder sb = new StringBuilder("select * from ");
        sb.append(library).append("BNKPRD01").append(".PSP890M where P90CODTRN = ?");
        // The code is bound as a JDBC parameter, not concatenated into the SQL. Because query
        // returns a list, no match yields null rather than an exception, and duplicate keys yield
        // only the first row.
        List<PSP890M> results = jdbcTemplate.query(sb.toString(), new BeanPropertyRowMapper<>(PSP890M.class), new Object[]{codTrn});
        return !results.isEmpty() ? results.get(0) : null;
    }

    public List<String> getAllSchemas(String txMonitor) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

}
