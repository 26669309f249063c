/*
 * Spring Data Neo4j repository for user nodes, always scoped by account and operator keys. Every
 * query requires an ISSUEDBY edge from an account carrying the given operatorIdKey, while the
 * account key is compared against the user's own accountIdKey property. The single-user finders
 * build a nested map projection, so one query returns the user with its config and permission
 * nodes. The deletes remove a user together with nodes up to two hops out from it.
 */
package org.tortetec.nconsole.graphdb.repository;

import java.util.List;

import org.tortetec.nconsole.graphdb.models.User;
import org.springframework.data.neo4j.repository.Neo4jRepository;
import org.springframework.data.neo4j.repository.query.Query;
import org.springframework.data.repository.query.Param;

public interface UserRepository extends Neo4jRepository<User, Long> {   
	
	/**
	 * The map keys __nodeLabels__ and __internalNeo4jId__ carry each node's labels and internal
	 * id. The nested list comprehensions attach the UserConfig reached over NATS, and under it the
	 * SUBSCRIBE and PUBLISH permission nodes. This lets the returned User arrive with those
	 * related nodes filled in. A user with no NATS config yields an empty list rather than no row.
	 */
	@Query("MATCH (u:user) <-[r:ISSUEDBY] - (a:account {operatorIdKey:  $operatorIdKey}) \n" + 
			"WHERE u.accountIdKey = $accountIdKey AND u.subject= $userIdKey \n" +
			"RETURN u{.*,\n" + 
			"	__nodeLabels__: labels(u), \n" + 
			"	__internalNeo4jId__: id(u),\n" + 
			"    user_NATS_UserConfig : [\n" + 
			"    					(u)-[:`NATS`]->(u_nats:`UserConfig`) \n" + 
			"    					| u_nats {.*, \n" + 
			"								__nodeLabels__: labels(u_nats), \n" + 
			"								__internalNeo4jId__: id(u_nats),\n" + 
			"							    UserConfig_SUBSCRIBE_ISubscribePermission : [\n" + 
			"									(u_nats)-[:`SUBSCRIBE`]->(nats_subscribe:`ISubscribePermission`) \n" + 
			"									| nats_subscribe {.*,\n" + 
			"									__nodeLabels__: labels(nats_subscribe), \n" + 
			"								    __internalNeo4jId__: id(nats_subscribe)\n" + 
			"									}\n" + 
			"									\n" + 
			"								],\n" + 
			"								UserConfig_PUBLISH_IPublishPermission : [\n" + 
			"									(u_nats)-[:`PUBLISH`]->(nats_publish:`IPublishPermission`) \n" + 
			"									| nats_publish {.*,\n" + 
			"									__nodeLabels__: labels(nats_publish), \n" + 
			"								    __internalNeo4jId__: id(nats_publish)\n" + 
			"									}\n" + 
			"								]	\n" + 
			"							}						\n" + 
			"						]\n" + 
			" }")
	User findOneByIdKeyAndAccountIdKeyAndOperatorIdKey(@Param("userIdKey") String userIdKey, 
			@Param("accountIdKey") String accountIdKey,
			@Param("operatorIdKey") String operatorIdKey);
	
	/**
	 * The same projection as the subject-based finder, but the user is matched by name instead of
	 * subject.
	 */
	@Query("MATCH (u:user) <-[r:ISSUEDBY] - (a:account {operatorIdKey:  $operatorIdKey}) \n" + 
			"WHERE u.accountIdKey = $accountIdKey AND u.name= $userName \n" + 
			"RETURN u{.*,\n" + 
			"	__nodeLabels__: labels(u), \n" + 
			"	__internalNeo4jId__: id(u),\n" + 
			"    user_NATS_UserConfig : [\n" + 
			"    					(u)-[:`NATS`]->(u_nats:`UserConfig`) \n" + 
			"    					| u_nats {.*, \n" + 
			"								__nodeLabels__: labels(u_nats), \n" + 
			"								__internalNeo4jId__: id(u_nats),\n" + 
			"							    UserConfig_SUBSCRIBE_ISubscribePermission : [\n" + 
			"									(u_nats)-[:`SUBSCRIBE`]->(nats_subscribe:`ISubscribePermission`) \n" + 
			"									| nats_subscribe {.*,\n" + 
			"									__nodeLabels__: labels(nats_subscribe), \n" + 
			"								    __internalNeo4jId__: id(nats_subscribe)\n" + 
			"									}\n" + 
			"									\n" + 
			"								],\n" + 
			"								UserConfig_PUBLISH_IPublishPermission : [\n" + 
			"									(u_nats)-[:`PUBLISH`]->(nats_publish:`IPublishPermission`) \n" + 
			"									| nats_publish {.*,\n" + 
			"									__nodeLabels__: labels(nats_publish), \n" + 
			"								    __internalNeo4jId__: id(nats_publish)\n" + 
			"									}\n" + 
			"								]	\n" + 
			"							}						\n" + 
			"						]\n" + 
			" }")
	User findOneByNameAndAccountIdKeyAndOperatorIdKey(@Param("userName") String userName, 
			@Param("accountIdKey") String accountIdKey,
			@Param("operatorIdKey") String operatorIdKey);
	
/**
 * This returns only the bare user nodes, without the nested config and permission projection that
 * the single-user finders build.
 */
@Query("MATCH (u:user) <-[r:ISSUEDBY] -(a:account {operatorIdKey:  $operatorIdKey}) WHERE u.accountIdKey = $accountIdKey RETURN u")
	List<User> findByAccountIdKeyAndOperatorIdKey(@Param("accountIdKey") String accountIdKey, @Param("operatorIdKey") String operatorIdKey);
	
	/**
	 * The variable-length path [*0..2] binds y to the user itself, to nodes one hop out such as
	 * its UserConfig, and to nodes two hops out such as that config's permission nodes. All of
	 * them are detach-deleted along with their relationships.
	 */
	@Query("MATCH (y)<-[*0..2]-(u:user) <-[r:ISSUEDBY] -(a:account {operatorIdKey:  $operatorIdKey}) \n" + 
			" WHERE u.accountIdKey = $accountIdKey \n" + 
			"AND u.subject= $userIdKey detach delete u,y")
	void deleteByIdKeyAndAccountIdKeyAndOperatorIdKey(@Param("userIdKey") String userIdKey, 
			@Param("accountIdKey") String accountIdKey,
			@Param("operatorIdKey") String operatorIdKey);
	
	/**
	 * The same two-hop cascade as the subject-based delete, selecting the user by name instead.
	 */
	@Query("MATCH (y)<-[*0..2]-(u:user)<-[r:ISSUEDBY]-(a:account {operatorIdKey:  $operatorIdKey}) \n" + 
			" WHERE u.accountIdKey = $accountIdKey \n" + 
			"AND u.name= $userName detach delete u,y")
	void deleteByNameAndAccountIdKeyAndOperatorIdKey(@Param("userName") String userName, @Param("accountIdKey") String accountIdKey, 
			@Param("operatorIdKey") String operatorIdKey);

}
