/*
 * Converts between the persisted Account entity and the IAccount DTO, in both directions. Account
 * type and version travel in a nested config object returned by getNats. The account's signing
 * keys go through SigningKeyMapper, one key at a time. On the way to the DTO, the public key
 * strings are also collected into a plain array. On the way back, each key is stamped with the
 * account guid and its operator guid before it becomes an entity.
 */
package org.tortetec.nconsole.db.mappers;

import java.util.HashSet;
import java.util.Set;

import org.tortetec.nconsole.client.api.IAccount;
import org.tortetec.nconsole.client.api.IAccountConfig;
import org.tortetec.nconsole.client.api.ISigningKey;
import org.tortetec.nconsole.db.dtos.AccountConfig;
import org.tortetec.nconsole.db.dtos.AccountDTO;
import org.tortetec.nconsole.db.entity.Account;
import org.tortetec.nconsole.db.entity.SigningKey;

public class AccountMapper {

	/**
	 * There is no null check here, unlike toEntity, so the caller must pass a non-null account.
	 */
	public static IAccount toDTO(Account account) {
		
		AccountDTO accountDTO = new AccountDTO();
		AccountConfig accountConf = new AccountConfig();
		
		accountConf.setType(account.getType());
		accountConf.setVersion(account.getVersion());
		
		Set<SigningKey> signingKeys = account.getSigningKeys();
		Set<ISigningKey> signingKeyList = new HashSet<>();
		// With a null or empty key set, neither setSigningKeyList nor setSigningKeys is called, so
		// the config keeps whatever defaults it starts with.
		if (signingKeys != null && !signingKeys.isEmpty()) {
			// The array is filled in the same loop as the DTO set, so its order follows the
			// HashSet's iteration order rather than any stored order.
			String[] signingKeysArray = new String[signingKeys.size()];
			
			int i = 0;
			for (SigningKey signingKey: signingKeys) {
				signingKeyList.add(SigningKeyMapper.toDTO(signingKey));
				signingKeysArray[i] = signingKey.getKey();
				++i;
			}
			
			accountConf.setSigningKeyList(signingKeyList);
			accountConf.setSigningKeys(signingKeysArray);
		}
		
		accountDTO.setNats(accountConf);
		accountDTO.setOperatorGuid(account.getOperatorGuid());
		accountDTO.setExpiry(account.getExpiry());
		accountDTO.setGuid(account.getGuid());
		accountDTO.setIssueAt(account.getIssueAt());
		accountDTO.setIssuer(account.getIssuer());
		accountDTO.setIssuerGuid(account.getIssuerGuid());
		accountDTO.setJwtId(account.getJwtId());
		accountDTO.setJwt(account.getJwt());
		accountDTO.setName(account.getName());
		accountDTO.setIssueAt(account.getIssueAt());
		accountDTO.setSubject(account.getSubject());
		
		return accountDTO;
	}
	
	/**
	 * A null DTO gives a null entity, so callers can map optional values without checking them
	 * first.
	 */
	public static Account toEntity(IAccount accountDTO) {
		
		if (accountDTO == null) {
			return null;
		}
		
		Account account = new Account();
		
		account.setExpiry(accountDTO.getExpiry());
		account.setGuid(accountDTO.getGuid());
		account.setIssuer(accountDTO.getIssuer());
		account.setIssuerGuid(accountDTO.getIssuerGuid());
		account.setJwtId(accountDTO.getJwtId());
		account.setJwt(accountDTO.getJwt());
		account.setName(accountDTO.getName());
		account.setIssueAt(accountDTO.getIssueAt());
		account.setOperatorGuid(accountDTO.getOperatorGuid());
		
		// Subject, type, version and signing keys are only copied when the config is present;
		// without it they stay unset on the new entity.
		if (accountDTO.getNats() != null) {
			
			IAccountConfig accountConf = accountDTO.getNats();
			
			Set<? extends ISigningKey> signingKeysDTO = accountConf.getSigningKeyList();
			
			Set<SigningKey> signingKeys = new HashSet<>();
			if (signingKeysDTO != null && !signingKeysDTO.isEmpty()) {
				// This changes the caller's key objects in place: each gets the account guid as
				// its entity guid and the operator guid as its ancestor before it is converted.
				for (ISigningKey signingKey: signingKeysDTO) {
					signingKey.setEntityGuid(accountDTO.getGuid());
					signingKey.setAncestorGuid(accountDTO.getOperatorGuid());
					
					signingKeys.add(SigningKeyMapper.toEntity(signingKey));
				}
				account.setSigningKeys(signingKeys);
			}
			
			account.setSubject(accountDTO.getSubject());
			account.setType(accountConf.getType());
			account.setVersion(accountConf.getVersion());
		}
		
		return account;
	}
}
