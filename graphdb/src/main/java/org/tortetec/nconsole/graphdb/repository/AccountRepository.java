/*
 * Spring Data Neo4j repository for account nodes. Derived finders look accounts up by name,
 * subject or owning operator key, and two Cypher deletes remove an account together with what it
 * points to.
 */
package org.tortetec.nconsole.graphdb.repository;

import java.util.List;

import org.tortetec.nconsole.graphdb.models.Account;
import org.springframework.data.neo4j.repository.Neo4jRepository;
import org.springframework.data.neo4j.repository.query.Query;
import org.springframework.data.repository.query.Param;

public interface AccountRepository extends Neo4jRepository<Account, Long> {

	Account findOneByName(String name);

	Account findOneBySubjectAndOperatorIdKey(@Param("idKey") String subject, @Param("operatorIdKey") String operatorIdKey);
	Account findOneByNameAndOperatorIdKey(String name, String operatorIdKey);
	List<Account> findByOperatorIdKey(String operatorIdKey);
	
	/**
	 * The zero-length path makes y include the account itself. Every node reached through outgoing
	 * edges is detach-deleted unless it is labelled operator or OperatorConfig, so the owning
	 * operator and its config survive.
	 */
	@Query("MATCH (n:account { subject: $accountIdKey, operatorIdKey: $operatorIdKey })-[*0..]->(y)\n" + 
			"WHERE NOT y:operator AND NOT y:OperatorConfig\n" + 
			"detach delete n,y ")
	void deleteByIdKeyAndOperatorIdKey(@Param("accountIdKey") String accountIdKey, @Param("operatorIdKey") String operatorIdKey);
	
	/**
	 * The same cascade as the subject-based delete, keyed by account name within one operator.
	 */
	@Query("MATCH (n:account { name: $name, operatorIdKey: $operatorIdKey })-[*0..]->(y)\n" + 
			"WHERE NOT y:operator AND NOT y:OperatorConfig\n" + 
			"detach delete n,y ")
	void deleteByNameAndOperatorIdKey(@Param("name") String name, @Param("operatorIdKey") String operatorIdKey);
	
}
