package org.tortetec.nconsole.db.repository.specs;

import java.io.Serializable;

import org.tortetec.nconsole.client.api.EntityType;
import org.tortetec.nconsole.client.api.KeyType;
import org.tortetec.nconsole.db.entity.SigningKey;
import org.springframework.data.jpa.domain.Specification;

public class SigningKeySpecs {
    /**
     * A null type matches only rows whose entityType is null; it never drops the filter.
     */
    public static Specification<SigningKey> isEntityTypeNullOrEquals(EntityType entityType) {
        // The intersection cast makes the lambda Serializable, so the specification itself can be
        // serialized.
        return (Specification<SigningKey> & Serializable) (root, query, builder) -> {
            if (entityType == null) return builder.isNull(root.get("entityType"));
            return builder.equal(root.get("entityType"), entityType);
        };
    }

    public static Specification<SigningKey> isKeyTypeNullOrEquals(KeyType keyType) {
        return (Specification<SigningKey> & Serializable) (root, query, builder) -> {
            if (keyType == null) return builder.isNull(root.get("keyType"));
            return builder.equal(root.get("keyType"), keyType);
        };
    }
}
