/*
 * Starts the Spring Boot application and turns on Neo4j repository scanning for the graphdb
 * package and the packages under it.
 */
package org.tortetec.nconsole.graphdb;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.data.neo4j.repository.config.EnableNeo4jRepositories;

@SpringBootApplication
@EnableNeo4jRepositories(basePackages = "org.tortetec.nconsole.graphdb")
public class Application {
	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}
}
