/*
 * Launches the host on port 3472 before any test, then checks several things. These are the beans
 * the AS400 configuration builds, the example's printed output, and how the dual data source
 * switches environment as the EBP20 flags change. The last test checks that closing the context
 * closes the connection pool. Flags are written straight through DriverManager to the primary URL
 * and reset to 0/0 after each test, so each test starts in the primary environment.
 */
package com.miteria.commons.examples.as400;

import com.miteria.commons.as400.DualDataSource;
import com.miteria.commons.as400.core.AS400SystemFactory;
import com.miteria.commons.as400.monitor.config.LibreriaFiserv;
import com.miteria.commons.as400.spring.AS400;
import com.miteria.commons.as400.spring.AmbienteFiserv;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.ibmi.Host;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The environment cache expiry is set to 300. The tests wait 350 ms after changing flags before
 * they expect a new environment, and right after a change they still see the old one.
 */
@SpringBootTest(classes = AS400ExampleApplication.class, properties = "application.record-systems.as400.ambiente-cache-expiry-time=300")
@ExtendWith(OutputCaptureExtension.class)
class AS400ExampleApplicationTest {

    static final String PRIMARY = "jdbc:as400://localhost;libraries=ZBNKPRD01";

    @Autowired
    AS400SystemFactory systemFactory;

    @Autowired
    @AS400
    DataSource dataSource;

    @Autowired
    @AS400
    JdbcTemplate jdbcTemplate;

    @Autowired
    LibreriaFiserv libreria;

    @BeforeAll
    static void startHost() throws Exception {
        Host.launch(3472);
    }

    @AfterEach
    void restoreFlags() throws SQLException {
        setFlags(0, 0);
    }

    /**
     * offline is an Integer so that null can be written as SQL NULL through setObject. The update
     * has no WHERE clause, so it sets every row of EBP20.
     */
    static void setFlags(Integer offline, int temporal) throws SQLException {
        try (Connection connection = DriverManager.getConnection(PRIMARY, "ana", "secret")) {
            PreparedStatement update = connection.prepareStatement("UPDATE EBP20 SET E20OFFLNE = ?, E20AMTEMP = ?");
            update.setObject(1, offline, java.sql.Types.DECIMAL);
            update.setInt(2, temporal);
            update.executeUpdate();
        }
    }

    @Test
    void runsOnceAndExits(CapturedOutput output) {
        AS400ExampleApplication.main(new String[0]);
        assertTrue(output.getOut().contains("Ambiente core: PRIMARIO"));
        assertTrue(output.getOut().contains("MOVCTA Movimientos de cuenta"));
    }

    @Test
    void configuresTheAs400Beans() {
        // These casts fail unless the factory bean is the pooled implementation.
        assertEquals(5, ((AS400SystemFactory.PooledAS400SystemFactory) systemFactory).getMaxConnections());
        assertEquals(60000, ((AS400SystemFactory.PooledAS400SystemFactory) systemFactory).getMaxInactivity());
        assertInstanceOf(DualDataSource.class, dataSource);
        assertEquals(3, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM PSP890M", Integer.class));
        assertEquals("Z", libreria.getPrefijoSchema());

        // A second context started with temporal-habilitado=false gets a plain Tomcat JDBC pool
        // instead of a DualDataSource.
        try (ConfigurableApplicationContext plain = SpringApplication.run(AS400ExampleApplication.class,
                "--application.record-systems.as400.temporal-habilitado=false")) {
            assertInstanceOf(org.apache.tomcat.jdbc.pool.DataSource.class, plain.getBean(AS400ExampleApplication.class).dataSource);
        }
    }

    @Test
    void dualDataSourceFollowsTheEnvironmentFlags() throws Exception {
        DualDataSource dual = (DualDataSource) dataSource;
        // Waiting past the cache expiry makes sure the first check reads the flags fresh.
        Thread.sleep(350);
        assertEquals(AmbienteFiserv.PRIMARIO, dual.ambienteCore());
        assertEquals(1, version(dual));

        // Right after the change, the cached environment is still PRIMARIO. After the wait it is
        // TEMPORAL, and connections reach the database where E20VER is 2 and PSP890M holds the two
        // temporal transactions.
        setFlags(0, 1);
        assertEquals(AmbienteFiserv.PRIMARIO, dual.ambienteCore());
        Thread.sleep(350);
        assertEquals(AmbienteFiserv.TEMPORAL, dual.ambienteCore());
        assertEquals(2, version(dual));
        assertEquals(List.of("CONSAL Consulta de saldo en temporal", "CTATMP Cuentas del temporal"),
                jdbcTemplate.queryForList("SELECT P90CODTRN, P90DESC FROM PSP890M ORDER BY P90CODTRN").stream()
                        .map(row -> row.get("P90CODTRN") + " " + row.get("P90DESC")).toList());

        // A NULL offline flag with the temporal flag set still gives TEMPORAL.
        setFlags(null, 1);
        Thread.sleep(350);
        assertEquals(AmbienteFiserv.TEMPORAL, dual.ambienteCore());

        // With offline set, the environment is OFFLINE and the dual data source refuses to give
        // connections.
        setFlags(1, 1);
        Thread.sleep(350);
        assertEquals(AmbienteFiserv.OFFLINE, dual.ambienteCore());
        assertThrows(SQLException.class, dual::getConnection);
    }

    /**
     * Reads E20VER from the first EBP20 row through a connection of the given data source. Its
     * value tells the primary database (1) from the temporal one (2).
     */
    private static int version(DataSource dataSource) throws SQLException {
        try (Connection connection = dataSource.getConnection();
             ResultSet rs = connection.createStatement().executeQuery("SELECT E20VER FROM EBP20")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void closingTheContextClosesThePool(CapturedOutput output) throws Exception {
        ConfigurableApplicationContext context = SpringApplication.run(AS400ExampleApplication.class);
        AS400SystemFactory factory = context.getBean(AS400SystemFactory.class);
        // Taking and closing one system leaves one available pooled connection, which is logged
        // before the pool closes.
        factory.getSystem().close();
        context.close();
        String log = output.getOut();
        assertTrue(log.contains("Max connections: 5"));
        // The log order shows the pool closed during context shutdown, with one available
        // connection before the close message and zero after it.
        assertTrue(log.indexOf("Available connections: 1") < log.indexOf("AS400 Connection Pool closed"));
        assertTrue(log.indexOf("AS400 Connection Pool closed") < log.lastIndexOf("Available connections: 0"));
    }
}
