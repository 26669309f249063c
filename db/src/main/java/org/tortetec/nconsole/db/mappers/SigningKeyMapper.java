/*
 * Copies signing key fields field by field between the SigningKey entity and the ISigningKey DTO.
 * Both directions carry the public key, the secret, the default flag and the owner guids. Only the
 * entity-to-DTO direction carries the audit fields: who created and updated the key, and when.
 * AccountMapper and OperatorMapper call these methods for each key in an owner's set.
 */
package org.tortetec.nconsole.db.mappers;

import org.tortetec.nconsole.client.api.ISigningKey;
import org.tortetec.nconsole.db.dtos.SigningKeyDTO;
import org.tortetec.nconsole.db.entity.SigningKey;

public class SigningKeyMapper {

	/**
	 * A null entity gives a null DTO.
	 */
	public static ISigningKey toDTO(SigningKey signingKey) {
		
		if (signingKey == null) {
			return null; 
		}
		
		SigningKeyDTO signingKeyDTO = new SigningKeyDTO();
		signingKeyDTO.setDescription(signingKey.getDescription());
		signingKeyDTO.setName(signingKey.getName());
		signingKeyDTO.setIssueAt(signingKey.getIssueAt());
		signingKeyDTO.setExpiry(signingKey.getExpiry());
		signingKeyDTO.setGuid(signingKey.getGuid());
		signingKeyDTO.setDefault(signingKey.isDefault());
		signingKeyDTO.setKey(signingKey.getKey());
		signingKeyDTO.setSecret(signingKey.getSecret());
		signingKeyDTO.setKeyType(signingKey.getKeyType());
		signingKeyDTO.setEntityType(signingKey.getEntityType());
		signingKeyDTO.setEntityGuid(signingKey.getEntityGuid());
		signingKeyDTO.setAncestorGuid(signingKey.getAncestorGuid());
		signingKeyDTO.setCreateUserId(signingKey.getCreateUserId());
		signingKeyDTO.setCreateDate(signingKey.getCreateDate());
		signingKeyDTO.setUpdateUserId(signingKey.getUpdateUserId());
		signingKeyDTO.setUpdateDate(signingKey.getUpdateDate());
		
		return signingKeyDTO;
	}
	
	
	/**
	 * A null DTO gives a null entity. The audit fields from the DTO are not copied, so the entity
	 * keeps its own values for them and does not take any the caller sends.
	 */
	public static SigningKey toEntity(ISigningKey signingKeyDTO) {
		
		if (signingKeyDTO == null) {
			return null;
		}
		
		SigningKey signingKey = new SigningKey();
		
		signingKey.setDescription(signingKeyDTO.getDescription());
		signingKey.setName(signingKeyDTO.getName());
		signingKey.setIssueAt(signingKeyDTO.getIssueAt());
		signingKey.setExpiry(signingKeyDTO.getExpiry());
		signingKey.setGuid(signingKeyDTO.getGuid());
		signingKey.setDefault(signingKeyDTO.isDefault());
		signingKey.setKey(signingKeyDTO.getKey());
		signingKey.setSecret(signingKeyDTO.getSecret());
		signingKey.setKeyType(signingKeyDTO.getKeyType());
		signingKey.setEntityType(signingKeyDTO.getEntityType());
		signingKey.setEntityGuid(signingKeyDTO.getEntityGuid());
		signingKey.setAncestorGuid(signingKeyDTO.getAncestorGuid());
		
		return signingKey;
	}
	
}
