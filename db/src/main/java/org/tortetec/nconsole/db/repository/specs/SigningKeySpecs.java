/*
 * Builds Spring Data JPA Specifications that filter SigningKey rows on entityType or keyType; each
 * lambda yields its Criteria predicate only when a repository query runs it.
 */
package org.tortetec.nconsole.db.repository.specs;

import org.tortetec.nconsole.client.api.EntityType;
import org.tortetec.nconsole.client.api.KeyType;
import org.tortetec.nconsole.db.entity.SigningKey;
import org.springframework.data.jpa.domain.Specification;

public class SigningKeySpecs {
    /**
     * A null type matches only rows whose entityType is null; it never drops the filter.
     */
    public static Specification<SigningKey> isEntityTypeNullOrEquals(EntityType entityType) {
        return (root, query, builder) -> {
            if (entityType == null) return builder.isNull(root.get("entityType"));
            // The attribute name string must match the SigningKey field; otherwise root.get fails
            // when the query is built.
            return builder.equal(root.get("entityType"), entityType);
        };
    }

    /**
     * Like the entityType filter, a null keyType selects null-keyType rows, not all rows.
     */
    public static Specification<SigningKey> isKeyTypeNullOrEquals(KeyType keyType) {
        return (root, query, builder) -> {
            if (keyType == null) return builder.isNull(root.get("keyType"));
            return builder.equal(root.get("keyType"), keyType);
        };
    }
}
