/*
 * Converts between the persisted Operator entity and the IOperator DTO, in both directions. The
 * server URLs, the strict signing flag, the system account, the type and version, and the signing
 * keys all live in a nested config object returned by getNats. The entity keeps the operator
 * service URLs as one comma-separated string, while the DTO holds an array. Signing keys are
 * converted one at a time through SigningKeyMapper.
 */
package org.tortetec.nconsole.db.mappers;

import java.util.HashSet;
import java.util.Set;

import org.tortetec.nconsole.client.api.IOperator;
import org.tortetec.nconsole.client.api.IOperatorConfig;
import org.tortetec.nconsole.client.api.ISigningKey;
import org.tortetec.nconsole.db.dtos.OperatorConfig;
import org.tortetec.nconsole.db.dtos.OperatorDTO;
import org.tortetec.nconsole.db.entity.Operator;
import org.tortetec.nconsole.db.entity.SigningKey;

public class OperatorMapper {

	/**
	 * Like the other toDTO methods, this has no null check, and getOperatorServiceUrls must also
	 * be non-null or split fails.
	 */
	public static IOperator toDTO(Operator operator) {
		
		OperatorDTO operatorDTO = new OperatorDTO();
		OperatorConfig optConf = new OperatorConfig();
		
		optConf.setAccountServerUrl(operator.getAccountServerUrl());
		optConf.setOperatorServiceUrls(operator.getOperatorServiceUrls().split(","));
		optConf.setStrictSigningKeyUsage(operator.isStrictSigningKeyUsage());
		optConf.setSystemAccount(operator.getSystemAccount());
		optConf.setType(operator.getType());
		optConf.setVersion(operator.getVersion());
		
		Set<SigningKey> signingKeys = operator.getSigningKeys();
		Set<ISigningKey> signingKeyList = new HashSet<>();
		// With a null or empty key set, both key fields on the config are left at their defaults.
		if (signingKeys != null && !signingKeys.isEmpty()) {
			String[] signingKeysArray = new String[signingKeys.size()];
			
			int i = 0;
			for (SigningKey signingKey: signingKeys) {
				signingKeyList.add(SigningKeyMapper.toDTO(signingKey));
				signingKeysArray[i] = signingKey.getKey();
				++i;
			}
			
			optConf.setSigningKeyList(signingKeyList);
			optConf.setSigningKeys(signingKeysArray);
		}
		
		operatorDTO.setNats(optConf);
		operatorDTO.setExpiry(operator.getExpiry());
		operatorDTO.setGuid(operator.getGuid());
		operatorDTO.setIssueAt(operator.getIssueAt());
		operatorDTO.setIssuer(operator.getIssuer());
		operatorDTO.setIssuerGuid(operator.getIssuerGuid());
		operatorDTO.setJwtId(operator.getJwtId());
		operatorDTO.setJwt(operator.getJwt());
		operatorDTO.setName(operator.getName());
		operatorDTO.setIssueAt(operator.getIssueAt());
		operatorDTO.setSubject(operator.getSubject());
		
		return operatorDTO;
	}
	
	/**
	 * A null DTO gives a null entity.
	 */
	public static Operator toEntity(IOperator operatorDTO) {
		
		if (operatorDTO == null) {
			return null;
		}
		
		Operator operator = new Operator();
		
		operator.setExpiry(operatorDTO.getExpiry());
		operator.setGuid(operatorDTO.getGuid());
		operator.setIssueAt(operatorDTO.getIssueAt());
		operator.setIssuer(operatorDTO.getIssuer());
		operator.setIssuerGuid(operatorDTO.getIssuerGuid());
		operator.setJwtId(operatorDTO.getJwtId());
		operator.setJwt(operatorDTO.getJwt());
		operator.setName(operatorDTO.getName());
		operator.setIssueAt(operatorDTO.getIssueAt());
		
		if (operatorDTO.getNats() != null) {

			IOperatorConfig optConf = operatorDTO.getNats();
			operator.setAccountServerUrl(optConf.getAccountServerUrl());
			// This reverses the split in toDTO. A null URL array makes String.join throw, so a
			// config without URLs cannot be mapped.
			operator.setOperatorServiceUrls(String.join(",", optConf.getOperatorServiceUrls()));
			
			Set<? extends ISigningKey> signingKeysDTO = optConf.getSigningKeyList();
			
			Set<SigningKey> signingKeys = new HashSet<>();
			if (signingKeysDTO != null && !signingKeysDTO.isEmpty()) {
				
				for (ISigningKey signingKey: signingKeysDTO) {
					// Both the entity guid and the ancestor guid are set to the operator's own
					// guid, where accounts use their operator's guid as the ancestor. These
					// setters change the caller's DTO keys in place.
					signingKey.setEntityGuid(operatorDTO.getGuid());
					signingKey.setAncestorGuid(operatorDTO.getGuid());
					
					signingKeys.add(SigningKeyMapper.toEntity(signingKey));
				}
				
				operator.setSigningKeys(signingKeys);
			}
			
			operator.setStrictSigningKeyUsage(optConf.isStrictSigningKeyUsage());
			operator.setSubject(operatorDTO.getSubject());
			operator.setSystemAccount(optConf.getSystemAccount());
			operator.setType(optConf.getType());
			operator.setVersion(optConf.getVersion());
		}
		
		return operator;
	}
}
