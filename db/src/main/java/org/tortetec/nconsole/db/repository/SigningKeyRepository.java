/*
 * Serves signing keys through name-derived Spring Data queries and, via JpaSpecificationExecutor,
 * through Specification criteria.
 */
package org.tortetec.nconsole.db.repository;

import java.util.List;

import org.tortetec.nconsole.client.api.EntityType;
import org.tortetec.nconsole.client.api.KeyType;
import org.tortetec.nconsole.db.entity.SigningKey;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SigningKeyRepository extends CrudRepository<SigningKey, Long>, JpaSpecificationExecutor<SigningKey> {
    SigningKey findOneByGuid(String guid);

    /**
     * With true, this yields the entity's default key, or null when there is none; several matches
     * throw.
     */
    SigningKey findOneByEntityGuidAndIsDefault(String entityGuid, boolean isDefault);

    /**
     * Despite the findAll prefix, the return type is a single key, so more than one match throws.
     */
    SigningKey findAllByKeyAndEntityType(String key, EntityType entityType);

    void deleteByGuid(String guid);

    /**
     * Same filter as the next method, without the entity-type condition.
     */
    List<SigningKey> findAllByEntityGuidAndAncestorGuidAndKeyType(String entityGuid, String ancestorGuid, KeyType keyType);

    List<SigningKey> findAllByEntityGuidAndAncestorGuidAndKeyTypeAndEntityType(String entityGuid, String ancestorGuid, KeyType keyType, EntityType entityType);
}
