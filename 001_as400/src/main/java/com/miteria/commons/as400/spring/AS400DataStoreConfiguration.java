package com.miteria.commons.as400.spring;

import com.miteria.commons.as400.DualDataSource;
import com.miteria.commons.as400.core.AS400SystemFactory;
import com.miteria.commons.as400.monitor.config.LibreriaFiserv;
import com.miteria.commons.lang.reflect.ObjectReflector;
import com.ibm.as400.access.AS400ConnectionPool;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tomcat.jdbc.pool.PoolProperties;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Configuracion de un datastore (connection pool) para acceso a DB2 en AS/400
 */
@Configuration
@EnableConfigurationProperties(AS400DataStoreConfigurationProperties.class)
public class AS400DataStoreConfiguration {

	private final Logger logger = LogManager.getLogger(getClass());

	@Bean
	@ConditionalOnMissingBean
	public AS400SystemFactory as400SystemFactory(AS400DataStoreConfigurationProperties as400ConfigProperties) {
		AS400ConnectionPool connectionPool = new AS400ConnectionPool();
		ObjectReflector reflector = new ObjectReflector(connectionPool);
		reflector.getMethodWriter().invokeSettersUsingStrings(as400ConfigProperties.getDirectConnectionPoolProperties());
		return AS400SystemFactory.pooledFactory(as400ConfigProperties.getSystemName(),
				as400ConfigProperties.getUserID(),
				as400ConfigProperties.getPassword(),
				connectionPool);
	}

	@AS400
	@Bean
	@ConditionalOnMissingBean
	public DataSource createConnectionPool(AS400DataStoreConfigurationProperties properties) throws SQLException {
		PoolProperties poolProperties = getPoolProperties(properties);
		org.apache.tomcat.jdbc.pool.DataSource primaryDS = new org.apache.tomcat.jdbc.pool.DataSource(poolProperties);

		//Verificar conexion a BD
		if (poolProperties.getValidationQuery() != null) {
			try (Connection connection = primaryDS.getConnection();) {
				DatabaseMetaData metaData = connection.getMetaData();
				logger.info("Conexion existosa. Database Product Name:" + metaData.getDatabaseProductName());
			} catch (SQLException e) {
				logger.fatal("No se pudo conectar a la base de datos: {}. Causa: {}", properties.toUrl(), e.getMessage());
				throw e;
			}
		}

		if (!properties.getTemporalHabilitado()) {
			logger.info("No se ha especificado la necesidad de utilizar el ambiente TEMPORAL, siempre se utilizara el ambiente PRIMARIO");
			return primaryDS;
		}

		PoolProperties ppTmp = getPoolProperties(properties);
		ppTmp.setUrl(properties.toTemporaryUrl());
		org.apache.tomcat.jdbc.pool.DataSource tmpDS = new org.apache.tomcat.jdbc.pool.DataSource(ppTmp);
		logger.info("Se ha especificado la necesidad de utilizar el ambiente TEMPORAL. La revision de ambientes se realizara cada {} milisegundos", properties.getAmbienteCacheExpiryTime());
		return new DualDataSource(primaryDS, tmpDS, properties.getAmbienteCacheExpiryTime());
	}

	private static PoolProperties getPoolProperties(AS400DataStoreConfigurationProperties properties) {
		PoolProperties poolProperties = new PoolProperties();
		poolProperties.setUrl(properties.toUrl());
		poolProperties.setUsername(properties.getUserID());
		poolProperties.setPassword(properties.getPassword());
		if (StringUtils.isBlank(poolProperties.getDriverClassName())) {
			poolProperties.setDriverClassName("com.ibm.as400.access.AS400JDBCDriver");
		}
		ObjectReflector reflector = new ObjectReflector(poolProperties);
		reflector.getMethodWriter().invokeSettersUsingStrings(properties.getDataSourcePoolProperties());
		return poolProperties;
	}

	@Bean
	@ConditionalOnMissingBean
	@AS400
	public JdbcTemplate as400JdbcTemplate(@AS400 DataSource dataSource) {
		return new JdbcTemplate(dataSource);
	}

	@Bean
	public LibreriaFiserv libreria(AS400DataStoreConfigurationProperties properties) {
		return () -> properties.libreriaBNKPRD01();
	}
}
