/*
 * Repository for SecretEntityKey nodes, with finders by identity key plus key type or by signing
 * key, and Cypher deletes keyed by either value.
 */
package org.tortetec.nconsole.graphdb.repository;

import java.util.List;

import org.tortetec.nconsole.client.api.KeyType;
import org.tortetec.nconsole.graphdb.models.SecretEntityKey;
import org.springframework.data.neo4j.repository.Neo4jRepository;
import org.springframework.data.neo4j.repository.query.Query;
import org.springframework.data.repository.query.Param;

public interface SecretEntityKeyRepository extends Neo4jRepository<SecretEntityKey, Long>  {
		
	List<SecretEntityKey> findByIdentityKeyAndKeyType(String key, KeyType keyType);
	SecretEntityKey findBySigningKey(String signingKey);
	
	/**
	 * This uses plain delete, not detach delete, so Neo4j refuses to delete a matched key node
	 * that still has relationships.
	 */
	@Query(" MATCH (s:SecretEntityKey)  where s.identityKey=  $idKey delete s")
	void deleteByIdentityKey(@Param("idKey") String identityKey);
	
	@Query(" MATCH (s:SecretEntityKey)  where s.signingKey=  $signingKey delete s")
	void deleteBySigningKey(@Param("signingKey") String signingKey);
}
