/*
 * Starts Spring Boot with the AS400 data store configuration and the connection shutdown hook
 * imported. If the @AS400 data source is a DualDataSource, it prints the core environment. It then
 * prints each transaction code and description from PSP890M and closes the context, so the program
 * ends after one run. The application bean itself receives the qualified DataSource and
 * JdbcTemplate, and main reads them back from the context.
 */
package com.miteria.commons.examples.as400;

import com.miteria.commons.as400.DualDataSource;
import com.miteria.commons.as400.spring.AS400;
import com.miteria.commons.as400.spring.AS400ConnectionShutdownHook;
import com.miteria.commons.as400.spring.AS400DataStoreConfiguration;

import javax.sql.DataSource;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Example application: the AS400 data store configuration against the stand-in IBM i host. It
 * prints the core environment and the registered transactions, then exits.
 */
@SpringBootApplication
@Import({AS400DataStoreConfiguration.class, AS400ConnectionShutdownHook.class})
public class AS400ExampleApplication {

    public static void main(String[] args) {
        // try-with-resources closes the context, and with it the beans it manages, once the rows
        // are printed.
        try (ConfigurableApplicationContext context = SpringApplication.run(AS400ExampleApplication.class, args)) {
            DataSource dataSource = context.getBean(AS400ExampleApplication.class).dataSource;
            // Only a DualDataSource reports the core environment, so a plain pooled data source
            // skips this line.
            if (dataSource instanceof DualDataSource dual) {
                System.out.println("Ambiente core: " + dual.ambienteCore());
            }
            context.getBean(AS400ExampleApplication.class).jdbcTemplate
                    .queryForList("SELECT P90CODTRN, P90DESC FROM PSP890M ORDER BY P90CODTRN")
                    .forEach(row -> System.out.println(row.get("P90CODTRN") + " " + row.get("P90DESC")));
        }
    }

    final DataSource dataSource;
    final JdbcTemplate jdbcTemplate;

    public AS400ExampleApplication(@AS400 DataSource dataSource, @AS400 JdbcTemplate jdbcTemplate) {
        this.dataSource = dataSource;
        this.jdbcTemplate = jdbcTemplate;
    }
}
