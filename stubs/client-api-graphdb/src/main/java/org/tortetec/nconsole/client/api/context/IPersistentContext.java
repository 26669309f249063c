// Stand-in for the host's client API, as graphdb calls it.
package org.tortetec.nconsole.client.api.context;

import java.util.List;

import org.tortetec.nconsole.client.api.EntityType;
import org.tortetec.nconsole.client.api.IAccount;
import org.tortetec.nconsole.client.api.IOperator;
import org.tortetec.nconsole.client.api.IUser;
import org.tortetec.nconsole.client.api.KeyType;
import org.tortetec.nconsole.client.api.SimpleNKeyPair;
import org.tortetec.nconsole.client.exceptions.DataAccessException;

/**
 * The calls that the host program makes on its storage.
 */
public interface IPersistentContext {

    IOperator createOperator(IOperator operator) throws DataAccessException;

    List<IOperator> findAllOperators() throws DataAccessException;

    IOperator findOperatorByName(String name) throws DataAccessException;

    IOperator findOperatorByIdKey(String idKey) throws DataAccessException;

    String findOperatorJwtByName(String operatorName) throws DataAccessException;

    String findOperatorJwtByIdKey(String idKey) throws DataAccessException;

    IOperator updateOperator(IOperator operator) throws DataAccessException;

    void deleteOperatorByName(String name) throws DataAccessException;

    void deleteOperatorByIdKey(String operatorIdKey) throws DataAccessException;

    String findOperatorIdentitySeedByIdKey(String idKey) throws DataAccessException;

    String findOperatorIdentitySeedByName(String name) throws DataAccessException;

    String findOperatorLatestSigningSeedByIdKey(String idKey) throws DataAccessException;

    String findOperatorLatestSigningSeedByName(String name) throws DataAccessException;

    String[] findOperatorSigningKeysByIdKey(String idKey) throws DataAccessException;

    String[] findOperatorSigningKeysByName(String name) throws DataAccessException;

    IAccount createAccount(IAccount account) throws DataAccessException;

    List<IAccount> findAllAccountsByOperatorIdKey(String operatorIdKey) throws DataAccessException;

    IAccount findAccountByNameAndOperatorIdKey(String name, String operatorIdKey) throws DataAccessException;

    IAccount findAccountByIdKeyAndOperatorIdKey(String idKey, String operatorIdKey) throws DataAccessException;

    String findAccountJwtByIdKeyAndOperatorIdKey(String idKey, String operatorIdKey) throws DataAccessException;

    IAccount updateAccount(IAccount sAccount) throws DataAccessException;

    void deleteAccountByNameAndOperatorIdKey(String name, String operatorIdKey) throws DataAccessException;

    void deleteAccountByIdKeyAndOperatorIdKey(String accountIdKey, String operatorIdKey) throws DataAccessException;

    String findAccountIdentitySeedById(String id) throws DataAccessException;

    String findAccountIdentitySeedByName(String name) throws DataAccessException;

    String findAccountLatestSigningSeedById(String id) throws DataAccessException;

    String findAccountLatestSigningSeedByName(String name) throws DataAccessException;

    String[] findAccountSigningKeysById(String id) throws DataAccessException;

    String[] findAccountSigningKeysByName(String name) throws DataAccessException;

    IUser createUser(IUser user, String operatorIdKey) throws DataAccessException;

    IUser updateUser(IUser sUser, String operatorIdKey) throws DataAccessException;

    IUser findUserByNameAndAccountIdKeyAndOperatorIdKey(String userName, String accountIdKey, String operatorIdKey) throws DataAccessException;

    IUser findUserByIdKeyAndAccountIdKeyAndOperatorIdKey(String userIdKey, String accountIdKey, String operatorIdKey) throws DataAccessException;

    String findUserJwtByIdKeyAndAccountIdKey(String userIdKey, String accountIdKey, String operatorIdKey) throws DataAccessException;

    String findUserJwtByNameAndAccountIdKey(String userName, String accountIdKey, String operatorIdKey) throws DataAccessException;

    String findUserSeedById(String id, String accountName) throws DataAccessException;

    String findUserSeedByName(String name, String accountName) throws DataAccessException;

    List<IUser> findAllUsersByAccountIdKeyAndOperatorIdKey( String accountIdKey, String operatorIdKey) throws DataAccessException;

    void deleteUserByIdKeyAndAccountIdKeyAndOperatorIdKey(String userIdKey, String accountIdKey, String operatorIdKey) throws DataAccessException;

    void deleteUserByNameAndAccountIdKeyAndOperatorIdKey(String userName, String accountIdKey, String operatorIdKey) throws DataAccessException;

    SimpleNKeyPair saveSeed(String idKey, String signingKey, String seed, EntityType entityType, KeyType keyType) throws DataAccessException;

    SimpleNKeyPair findSigningSeedBySigningKey(String signingKey) throws DataAccessException;

    SimpleNKeyPair findIdSeedByIdKey(String idKey) throws DataAccessException;

    List<SimpleNKeyPair> findSigningSeedsByIdKey(String idKey) throws DataAccessException;

    void deleteSeedByIdentityKey(String idKey) throws DataAccessException;

    void deleteSeedBySigningKey(String signingKey) throws DataAccessException;
}
