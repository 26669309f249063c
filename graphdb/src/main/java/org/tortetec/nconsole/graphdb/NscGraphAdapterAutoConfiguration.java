/*
 * Supplies the Neo4j driver and the imperative and reactive transaction managers built on it, but
 * only when the IPersistentContext client class is on the classpath. The driver is built from the
 * injected DatabaseProperties, and both managers receive that same Driver bean through their
 * method parameters.
 */
package org.tortetec.nconsole.graphdb;

import org.neo4j.driver.AuthTokens;
import org.neo4j.driver.Driver;
import org.neo4j.driver.GraphDatabase;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.neo4j.core.transaction.Neo4jTransactionManager;
import org.springframework.data.neo4j.core.transaction.ReactiveNeo4jTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionManager;

@Configuration
@ConditionalOnClass(name = "org.tortetec.nconsole.client.api.context.IPersistentContext")
public class NscGraphAdapterAutoConfiguration {

	@Autowired
	private DatabaseProperties dbProperties;

	/**
	 * The explicit bean names keep the two managers apart: PlatformTransactionManager is itself a
	 * TransactionManager, so a lookup by type alone would find two beans.
	 */
	@Bean("reactiveTransactionManager")
	public TransactionManager reactiveTransactionManager(Driver driver) {
		return new ReactiveNeo4jTransactionManager(driver);
	}

	@Bean("transactionManager")
	public PlatformTransactionManager transactionManager(Driver driver) {
		return new Neo4jTransactionManager(driver);
	}

	/**
	 * The one driver, built from the configured URL and basic credentials, that the repositories
	 * and both transaction managers share; the context closes it when it stops.
	 */
	@Bean
	public Driver neo4jDriver() {
		return GraphDatabase.driver(dbProperties.getUrl(),
				AuthTokens.basic(dbProperties.getUsername(), dbProperties.getPassword()));
	}

}
