/*
 * Spring Data Neo4j repository for operator nodes, with lookups by name or subject, an in-place
 * JWT update and cascading deletes.
 */
package org.tortetec.nconsole.graphdb.repository;

import java.util.List;

import org.tortetec.nconsole.graphdb.models.Operator;
import org.springframework.data.neo4j.repository.Neo4jRepository;
import org.springframework.data.neo4j.repository.query.Query;
import org.springframework.data.repository.query.Param;

public interface OperatorRepository extends Neo4jRepository<Operator, Long> {
	
	Operator findOneByName(String name);
	Operator findOneBySubject(String subject);
	List<Operator> findAll();
	
	/**
	 * Returns the matched node after the SET, so the caller sees the new jwt without a second
	 * read.
	 */
	@Query("MATCH (o:operator {subject: $subject})\n" + 
			"SET o.jwt = $jwt\n" + 
			"RETURN o")
	public Operator updateJwtByIdentityKey(@Param("subject") String subject, @Param("jwt") String jwt);
	
	/**
	 * Deletes the operator, every node with a path into it, and everything reachable outward from
	 * those nodes. The zero-length paths also bind the operator itself.
	 */
	@Query("MATCH (n:operator {subject:$operatorIdKey})<-[*0..]-(x)-[*0..]->(y)\n" + 
			" detach delete n,x,y")
	void deleteByIdKey(@Param("operatorIdKey") String operatorIdKey);
	
	@Query("MATCH (n:operator {name:$name})<-[*0..]-(x)-[*0..]->(y)\n" + 
			" detach delete n,x,y")
	void deleteByName(@Param("name") String name);
}
