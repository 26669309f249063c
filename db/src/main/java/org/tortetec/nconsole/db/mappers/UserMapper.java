/*
 * Converts between the persisted User entity and the IUser DTO, in both directions. Unlike
 * accounts and operators, a user's nested config holds only type and version, and no signing keys
 * are mapped. The owning account and operator guids are copied as plain fields.
 */
package org.tortetec.nconsole.db.mappers;

import org.tortetec.nconsole.client.api.IUser;
import org.tortetec.nconsole.client.api.IUserConfig;
import org.tortetec.nconsole.db.dtos.UserConfig;
import org.tortetec.nconsole.db.dtos.UserDTO;
import org.tortetec.nconsole.db.entity.User;

public class UserMapper {

	/**
	 * There is no null check, so the caller must pass a non-null user.
	 */
	public static IUser toDTO(User user) {
		UserDTO userDTO = new UserDTO();
		UserConfig userConf = new UserConfig();
		
		userConf.setType(user.getType());
		userConf.setVersion(user.getVersion());
		
		userDTO.setNats(userConf);		
		userDTO.setExpiry(user.getExpiry());
		userDTO.setGuid(user.getGuid());
		userDTO.setAccountGuid(user.getAccountGuid());
		userDTO.setOperatorGuid(user.getOperatorGuid());
		userDTO.setIssueAt(user.getIssueAt());
		userDTO.setIssuer(user.getIssuer());
		userDTO.setJwtId(user.getJwtId());
		userDTO.setJwt(user.getJwt());
		userDTO.setName(user.getName());
		userDTO.setIssueAt(user.getIssueAt());
		userDTO.setSubject(user.getSubject());
			
		return userDTO;
	}
	
	/**
	 * A null DTO gives a null entity.
	 */
	public static User toEntity(IUser userDTO) {
		
		if (userDTO == null) {
			return null;
		}
		
		User user = new User();
		
		user.setExpiry(userDTO.getExpiry());
		user.setGuid(userDTO.getGuid());
		user.setAccountGuid(userDTO.getAccountGuid());
		user.setOperatorGuid(userDTO.getOperatorGuid());
		user.setIssueAt(userDTO.getIssueAt());
		user.setIssuer(userDTO.getIssuer());
		user.setJwtId(userDTO.getJwtId());
		user.setJwt(userDTO.getJwt());
		user.setName(userDTO.getName());
		user.setIssueAt(userDTO.getIssueAt());
		
		// Subject, type and version are only set when the config is present. A DTO without getNats
		// leaves all three unset, even though subject is not stored in the config.
		if (userDTO.getNats() != null) {
			
			IUserConfig userConf = userDTO.getNats();
			
			user.setSubject(userDTO.getSubject());
			user.setType(userConf.getType());
			user.setVersion(userConf.getVersion());
		}
		
		return user;
	}
}
