/*
 * Stores and reads three linked levels of entities, operators, accounts scoped by an operator id
 * key, and users scoped by an account and operator id key, along with saved key seeds, all through
 * graph repositories. Each create or update copies the caller's beans onto model objects with
 * Spring BeanUtils and picks a stored SecretEntityKey for the issuer. It takes the key matching
 * the issuer as a signing key when the operator's config sets strict signing-key usage, and
 * otherwise the first id-type key whose identity key is the issuer. It links that key with
 * signedBy and saves the result. A seed must therefore be stored with saveSeed before the entity
 * it signs is created, and an account or user needs its operator stored first. Most methods log a
 * failure and rethrow it wrapped in DataAccessException.
 */
package org.tortetec.nconsole.graphdb.context;

import java.util.List;
import java.util.stream.Collectors;

import org.tortetec.nconsole.client.api.EntityType;
import org.tortetec.nconsole.client.api.IAccount;
import org.tortetec.nconsole.client.api.IAccountConfig;
import org.tortetec.nconsole.client.api.IAccountDefaultPermission;
import org.tortetec.nconsole.client.api.IAccountLimits;
import org.tortetec.nconsole.client.api.IOperator;
import org.tortetec.nconsole.client.api.IPublishPermission;
import org.tortetec.nconsole.client.api.ISubscribePermission;
import org.tortetec.nconsole.client.api.IUser;
import org.tortetec.nconsole.client.api.IUserConfig;
import org.tortetec.nconsole.client.api.KeyType;
import org.tortetec.nconsole.client.api.SimpleNKeyPair;
import org.tortetec.nconsole.client.api.context.IPersistentContext;
import org.tortetec.nconsole.client.exceptions.DataAccessException;
import org.tortetec.nconsole.graphdb.models.Account;
import org.tortetec.nconsole.graphdb.models.AccountConfig;
import org.tortetec.nconsole.graphdb.models.Operator;
import org.tortetec.nconsole.graphdb.models.OperatorConfig;
import org.tortetec.nconsole.graphdb.models.PublishPermission;
import org.tortetec.nconsole.graphdb.models.SecretEntity;
import org.tortetec.nconsole.graphdb.models.SecretEntityKey;
import org.tortetec.nconsole.graphdb.models.SubscribePermission;
import org.tortetec.nconsole.graphdb.models.User;
import org.tortetec.nconsole.graphdb.models.UserConfig;
import org.tortetec.nconsole.graphdb.repository.AccountRepository;
import org.tortetec.nconsole.graphdb.repository.OperatorRepository;
import org.tortetec.nconsole.graphdb.repository.SecretEntityKeyRepository;
import org.tortetec.nconsole.graphdb.repository.UserRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Service;
import org.springframework.util.SerializationUtils;

/**
 * Spring registers this bean only when the named IPersistentContext class is on the classpath. The
 * repositories below are field-injected, so an instance made with new has null repositories and
 * fails on its first call.
 */
@Service
@ConditionalOnClass(name = "org.tortetec.nconsole.client.api.context.IPersistentContext")
public class PersistentContextImpl implements IPersistentContext {

    private Logger logger = LoggerFactory.getLogger(PersistentContextImpl.class);

    @Autowired
    private AccountRepository accountRepository;

    @Autowired
    private OperatorRepository operatorRepository;

    @Autowired
    private UserRepository userRepository;

    /**
     * Holds the stored seeds; every create and update method looks up the issuer's key here before
     * saving, and the seed methods at the end of the class read and write it directly.
     */
    @Autowired
    private SecretEntityKeyRepository secretEntityKeyRepository;

    /**
     * Builds a new Operator from the caller's bean, signs it with the issuer's stored key and
     * saves it. The config is copied into a fresh OperatorConfig and set on the operator after the
     * operator copy, so the saved operator holds that new config object and not whatever the bean
     * copy left in its nats property.
     */
    @Override
    public IOperator createOperator(IOperator operator)
            throws DataAccessException {
        Operator opt = null;
        try {
            opt = new Operator();
            OperatorConfig optConf = new OperatorConfig();
            BeanUtils.copyProperties(operator.getNats(), optConf);
            BeanUtils.copyProperties(operator, opt);
            opt.setNats(optConf);
            SecretEntityKey secretKey = null;
            // Key choice example: with issuer "OABC" and strict usage, the key whose signing key
            // is "OABC" is used; without it, the keys with identity key "OABC" and type id are
            // fetched and the first is taken.
            if (optConf.isStrictSigningKeyUsage()) {
                secretKey = secretEntityKeyRepository.findBySigningKey(operator.getIssuer());
            } else {
                List<SecretEntityKey> secretKeys = secretEntityKeyRepository.findByIdentityKeyAndKeyType(operator.getIssuer(), KeyType.id);
                if(!secretKeys.isEmpty()) {
                    secretKey = secretKeys.get(0);
                }
            }
            // Nothing is saved when no key matches; the exception thrown here is caught below and
            // rewrapped with the same message.
            if (secretKey == null) {
                throw new DataAccessException("No Operator signing/id key found");
            }
            opt.signedBy(secretKey);
            operatorRepository.save(opt);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException(e.getMessage(), e);
        }
        // Returns the instance handed to save, not the value save returns.
        return opt;
    }

    /**
     * Casts each stored Operator to IOperator into a new list; a null from the repository is
     * passed back as null. Any failure is reported as "No record found" whatever its cause.
     */
    @Override
    public List<IOperator> findAllOperators() throws DataAccessException {
        List<Operator> operators = null;
        try {
            operators = operatorRepository.findAll();
            if (operators == null) {
                return null;
            }
            return operators.stream().map(opt -> (IOperator) opt).collect(Collectors.toList());

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException("No record found", e);
        }
    }

    /**
     * Looks up by name and returns whatever the repository gives, including null when nothing
     * matches.
     */
    @Override
    public IOperator findOperatorByName(String name)
            throws DataAccessException {
        IOperator opt = null;
        try {
            opt = operatorRepository.findOneByName(name);
            return opt;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException("No record found", e);
        }
    }

    /**
     * Same as the name lookup, but the operator is found by its subject, which is its identity
     * key.
     */
    @Override
    public IOperator findOperatorByIdKey(String idKey)
            throws DataAccessException {
        IOperator opt = null;
        try {
            opt = operatorRepository.findOneBySubject(idKey);
            return opt;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException("No record found", e);
        }
    }

    /**
     * Returns only the stored JWT string, or null when no operator has that name.
     */
    @Override
    public String findOperatorJwtByName(String operatorName)
            throws DataAccessException {
        IOperator opt = null;
        try {
            opt = operatorRepository.findOneByName(operatorName);
            if (opt == null) {
                return null;
            }
            return opt.getJwt();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException("No record found", e);
        }
    }

    /**
     * Returns the stored JWT of the operator whose subject is the given id key, or null when there
     * is none.
     */
    @Override
    public String findOperatorJwtByIdKey(String idKey)
            throws DataAccessException {
        IOperator opt = null;
        try {
            opt = operatorRepository.findOneBySubject(idKey);
            if (opt == null) {
                return null;
            }
            return opt.getJwt();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException("No record found", e);
        }
    }

    /**
     * Merges the caller's operator into the stored one found by subject and re-signs it. If no
     * operator has that subject, opt is null and the next line throws NullPointerException, which
     * ends up wrapped as "No record found". The cast below needs the caller's config to be an
     * OperatorConfig.
     */
    @Override
    public IOperator updateOperator(IOperator operator)
            throws DataAccessException {
        Operator opt = null;
        try {
            opt = operatorRepository.findOneBySubject(operator.getSubject());
            OperatorConfig optConf = opt.getNats();
            OperatorConfig operatorConf = (OperatorConfig) operator.getNats();
            // Excluding "id" keeps the stored config and operator nodes; every other readable
            // property of the caller's beans, nulls included, overwrites the stored values.
            BeanUtils.copyProperties(operatorConf, optConf, "id");
            // The operator copy can replace the nats reference, so setNats below puts the merged
            // stored config back.
            BeanUtils.copyProperties(operator, opt, "id");
            opt.setNats(optConf);
            SecretEntityKey secretKey = null;
            if (operatorConf.isStrictSigningKeyUsage()) {
                secretKey = secretEntityKeyRepository.findBySigningKey(operator.getIssuer());
            } else {
                List<SecretEntityKey> secretKeys = secretEntityKeyRepository.findByIdentityKeyAndKeyType(operator.getIssuer(), KeyType.id);
                // Only the first id-type key is taken when several share the issuer as identity
                // key.
                if (secretKeys != null && !secretKeys.isEmpty()) {
                    secretKey = secretKeys.get(0);
                }
            }
            // A missing key is thrown here and then rewrapped by the catch below with the message
            // "No record found", the original kept as cause.
            if (secretKey == null) {
                throw new DataAccessException("No Operator signing/id key found");
            }
            opt.signedBy(secretKey);
            // The caller's JWT is set after signedBy, so it is the value saved whatever signedBy
            // changed.
            opt.setJwt(operator.getJwt());
            // The value save returns replaces opt, so the caller receives the persisted instance.
            opt = operatorRepository.save(opt);

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException("No record found", e);
        }

        return opt;
    }

    /**
     * Deletes by name through the repository; any failure is logged and wrapped.
     */
    @Override
    public void deleteOperatorByName(String name)
            throws DataAccessException {
        try {
            operatorRepository.deleteByName(name);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException("No record found", e);
        }
    }

    /**
     * Deletes the operator matching the given id key; any failure is logged and wrapped.
     */
    @Override
    public void deleteOperatorByIdKey(String operatorIdKey)
            throws DataAccessException {
        try {
            operatorRepository.deleteByIdKey(operatorIdKey);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException("No record found", e);
        }
    }

    @Override
    public String findOperatorIdentitySeedByIdKey(String idKey)
            throws DataAccessException {
        return null;
    }

    @Override
    public String findOperatorIdentitySeedByName(String name)
            throws DataAccessException {
        return null;
    }

    @Override
    public String findOperatorLatestSigningSeedByIdKey(String idKey)
            throws DataAccessException {
        return null;
    }

    @Override
    public String findOperatorLatestSigningSeedByName(String name)
            throws DataAccessException {
        return null;
    }

    @Override
    public String[] findOperatorSigningKeysByIdKey(String idKey)
            throws DataAccessException {
        return null;
    }

    @Override
    public String[] findOperatorSigningKeysByName(String name)
            throws DataAccessException {
        return null;
    }

    /**
     * Creates an account under the operator named by its operator id key, signed with the issuer's
     * stored key.
     */
    @Override
    public IAccount createAccount(IAccount account)
            throws DataAccessException {
        Account acc = null;
        try {
            // Round-tripping through Java serialization makes a deep copy, so the saved graph
            // shares no objects with the caller's bean. The caller's account must be serializable
            // and its copy an Account, otherwise the cast fails and the error is wrapped.
            acc = (Account) SerializationUtils.deserialize(SerializationUtils.serialize(account));
            // The operator decides strictness here: its config, not the account's, chooses between
            // signing-key and id-key lookup.
            Operator operator = operatorRepository.findOneBySubject(account.getOperatorIdKey());
            if (operator == null) {
                throw new DataAccessException("No Operator found");
            }
            // issuedBy links the account to its operator.
            acc.issuedBy(operator);
            SecretEntityKey secretKey = null;
            if (operator.getNats().isStrictSigningKeyUsage()) {
                secretKey = secretEntityKeyRepository.findBySigningKey(account.getIssuer());
            } else {
                List<SecretEntityKey> secretKeys = secretEntityKeyRepository.findByIdentityKeyAndKeyType(account.getIssuer(), KeyType.id);
                if (secretKeys != null && !secretKeys.isEmpty()) {
                    secretKey = secretKeys.get(0);
                }
            }
            // With no matching key the account is not saved; the message survives the rewrap
            // below.
            if (secretKey == null) {
                throw new DataAccessException("No Operator Signing found");
            }
            acc.issuedBy(operator);
            acc.signedBy(secretKey);
            accountRepository.save(acc);

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException(e.getMessage(), e);
        }

        // Returns the copy passed to save, not the value save returns.
        return acc;
    }

    /**
     * Casts each account of the operator into a new IAccount list; a null from the repository is
     * passed back as null.
     */
    @Override
    public List<IAccount> findAllAccountsByOperatorIdKey(String operatorIdKey)
            throws DataAccessException {

        try {
            List<Account> accounts = accountRepository.findByOperatorIdKey(operatorIdKey);
            if (accounts == null) {
                return null;
            }

            return accounts.stream().map(account -> (IAccount) account).collect(Collectors.toList());

        } catch (Exception e) {
            logger.error("No record found", e);
            throw new DataAccessException(e.getMessage(), e);

        }

    }

    /**
     * Name lookup within one operator; whatever the repository returns, null included, goes back
     * to the caller.
     */
    @Override
    public IAccount findAccountByNameAndOperatorIdKey(String name,
                                                      String operatorIdKey)
            throws DataAccessException {
        try {
            return accountRepository.findOneByNameAndOperatorIdKey(name, operatorIdKey);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException(e.getMessage(), e);

        }
    }

    /**
     * Same lookup by the account's subject within one operator.
     */
    @Override
    public IAccount findAccountByIdKeyAndOperatorIdKey(String idKey,
                                                       String operatorIdKey)
            throws DataAccessException {
        try {
            return accountRepository.findOneBySubjectAndOperatorIdKey(idKey, operatorIdKey);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException(e.getMessage(), e);

        }
    }

    /**
     * Returns the stored JWT of the matching account, or null when the account is not found.
     */
    @Override
    public String findAccountJwtByIdKeyAndOperatorIdKey(String idKey,
                                                        String operatorIdKey)
            throws DataAccessException {
        try {
            IAccount account = accountRepository.findOneBySubjectAndOperatorIdKey(idKey, operatorIdKey);
            if (account == null) {
                return null;
            }
            return account.getJwt();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException(e.getMessage(), e);

        }
    }

    /**
     * Merges the caller's account into the stored one found by subject and operator id key, then
     * re-signs it. A missing operator, account, config, default permission or limits object causes
     * a NullPointerException that is wrapped as "No record found".
     */
    @Override
    public IAccount updateAccount(IAccount sAccount)
            throws DataAccessException {
        Account tAccount = null;
        AccountConfig tAccountConfig;
        try {
            // The operator is read only to choose the key lookup mode and to relink the account
            // with issuedBy.
            Operator operator = operatorRepository.findOneBySubject(sAccount.getOperatorIdKey());
            tAccount = accountRepository.findOneBySubjectAndOperatorIdKey(sAccount.getSubject(), sAccount.getOperatorIdKey());
            tAccountConfig = tAccount.getNats();
            IAccountConfig sAccountConfig = (IAccountConfig) sAccount.getNats();
            // These references are taken before any copy runs, because the copies below can
            // replace the same references inside the stored objects.
            IAccountDefaultPermission tDefaultPermission = tAccountConfig.getDefaultPermissions();
            IAccountDefaultPermission sDefaultPermission = sAccountConfig.getDefaultPermissions();
            ISubscribePermission tSubscribePermission = tDefaultPermission.getSubscribe();
            ISubscribePermission sSubscribePermission = sDefaultPermission.getSubscribe();
            IPublishPermission tPublishPermission = tDefaultPermission.getPublish();
            IPublishPermission sPublishPermission = sDefaultPermission.getPublish();
            IAccountLimits tAccountLimit = tAccountConfig.getLimits();
            IAccountLimits sAccountLimit = sAccountConfig.getLimits();
            // Copying runs leaf-first: limits, publish, subscribe, default permissions, config,
            // then account. Each step excludes "id", so the stored nodes keep their identity. A
            // permission that the caller leaves out keeps the stored one as it is.
            BeanUtils.copyProperties(sAccountLimit, tAccountLimit, "id");
            if (sPublishPermission != null) {
                BeanUtils.copyProperties(sPublishPermission, tPublishPermission, "id");
            }
            if (sSubscribePermission != null) {
                BeanUtils.copyProperties(sSubscribePermission, tSubscribePermission, "id");
            }
            // This copy can point the stored default permissions at the caller's publish and
            // subscribe objects; the setters below undo that.
            BeanUtils.copyProperties(sDefaultPermission, tDefaultPermission, "id");
            BeanUtils.copyProperties(sAccountConfig, tAccountConfig, "id");
            BeanUtils.copyProperties(sAccount, tAccount, "id");
            // These calls put the captured target instances back in place after the parent copies.
            // For example, after the config copy tAccountConfig may point at the caller's limits
            // object, and setLimits(tAccountLimit) restores the stored one.
            tDefaultPermission.setPublish(tPublishPermission);
            tDefaultPermission.setSubscribe(tSubscribePermission);
            tAccountConfig.setDefaultPermissions(tDefaultPermission);
            tAccountConfig.setLimits(tAccountLimit);
            tAccount.setNats(tAccountConfig);
            SecretEntityKey secretKey = null;
            // Strictness comes from the operator's config, the same rule as in createAccount.
            if (operator.getNats().isStrictSigningKeyUsage()) {
                secretKey = secretEntityKeyRepository.findBySigningKey(sAccount.getIssuer());
            } else {
                List<SecretEntityKey> secretKeys = secretEntityKeyRepository.findByIdentityKeyAndKeyType(sAccount.getIssuer(), KeyType.id);
                if (secretKeys != null && !secretKeys.isEmpty()) {
                    secretKey = secretKeys.get(0);
                }
            }
            if (secretKey == null) {
                throw new DataAccessException("No Operator Signing/id key found");
            }
            tAccount.issuedBy(operator);
            tAccount.signedBy(secretKey);
            // The caller's JWT is applied after signing, so it is the saved value.
            tAccount.setJwt(sAccount.getJwt());
            // The persisted instance from save is returned to the caller.
            tAccount = accountRepository.save(tAccount);
            return tAccount;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException("No record found", e);
        }

    }

    /**
     * Deletes the account by name within the operator; any failure is logged and wrapped.
     */
    @Override
    public void deleteAccountByNameAndOperatorIdKey(String name,
                                                    String operatorIdKey)
            throws DataAccessException {
        try {
            accountRepository.deleteByNameAndOperatorIdKey(name, operatorIdKey);
        } catch (Exception e) {
            logger.error("No record found", e);
            throw new DataAccessException(e.getMessage(), e);

        }

    }

    /**
     * Deletes the account by its identity key within the operator; any failure is logged and
     * wrapped.
     */
    @Override
    public void deleteAccountByIdKeyAndOperatorIdKey(String accountIdKey,
                                                     String operatorIdKey)
            throws DataAccessException {
        try {
            accountRepository.deleteByIdKeyAndOperatorIdKey(accountIdKey, operatorIdKey);
        } catch (Exception e) {
            logger.error("No record found", e);
            throw new DataAccessException(e.getMessage(), e);

        }
    }

    @Override
    public String findAccountIdentitySeedById(String id)
            throws DataAccessException {
        return null;
    }

    @Override
    public String findAccountIdentitySeedByName(String name)
            throws DataAccessException {
        return null;
    }

    private SecretEntity findAccountSecretEntityByName(String accountName,
                                                       String operatorName)
            throws DataAccessException {

        return null;
    }

    @Override
    public String findAccountLatestSigningSeedById(String id)
            throws DataAccessException {
        return null;
    }

    @Override
    public String findAccountLatestSigningSeedByName(String name)
            throws DataAccessException {
        return null;
    }

    @Override
    public String[] findAccountSigningKeysById(String id)
            throws DataAccessException {
        return null;
    }

    @Override
    public String[] findAccountSigningKeysByName(String name)
            throws DataAccessException {
        return null;
    }

    /**
     * Creates a user under the account found by account id key and operator id key. Unlike the
     * other write methods, it has no try block, so repository exceptions reach the caller
     * unwrapped. Without that account, or a stored key matching the issuer, nothing is saved and
     * DataAccessException is thrown.
     */
    @Override
    public IUser createUser(IUser user, String operatorIdKey)
            throws DataAccessException {
        // Fresh objects are built so the saved user shares none with the caller. Publish and
        // subscribe permissions are set even when the caller gives none, in which case they hold
        // only default values.
        User u = new User();
        UserConfig userConf = new UserConfig();
        IPublishPermission publishPermission = new PublishPermission();
        ISubscribePermission subscribePermission = new SubscribePermission();
        BeanUtils.copyProperties(user, u);
        // The cast requires the caller's config to be a UserConfig or null; a null config leaves
        // every copied config value at its default.
        UserConfig srcUserConf = (UserConfig) user.getNats();
        if (srcUserConf != null) {
            BeanUtils.copyProperties(srcUserConf, userConf);
        }
        if (srcUserConf != null && srcUserConf.getPublish() != null) {
            BeanUtils.copyProperties(srcUserConf.getPublish(), publishPermission);
        }
        if (srcUserConf != null && srcUserConf.getSubscribe() != null) {
            BeanUtils.copyProperties(srcUserConf.getSubscribe(), subscribePermission);
        }
        // Setting the permissions after the config copy replaces any permission references that
        // copy brought over from the caller.
        userConf.setPublish(publishPermission);
        userConf.setSubscribe(subscribePermission);

        u.setNats(userConf);
        // The account must be found under the given operator id key, not one that the user's bean
        // carries.
        Account account = accountRepository.findOneBySubjectAndOperatorIdKey(user.getAccountIdKey(), operatorIdKey);
        if (account == null) {
            throw new DataAccessException("No Account found");
        }
        // As for accounts, strict signing-key usage of the operator asks for a signing key, and
        // otherwise the issuer is matched as an id-type identity key.
        SecretEntityKey secretKey = null;
        // The operator is fetched inline; if none has that id key, the chained call throws
        // NullPointerException straight to the caller.
        if (operatorRepository.findOneBySubject(operatorIdKey).getNats().isStrictSigningKeyUsage()) {
            secretKey = secretEntityKeyRepository.findBySigningKey(user.getIssuer());
        } else {
            List<SecretEntityKey> secretKeys = secretEntityKeyRepository.findByIdentityKeyAndKeyType(user.getIssuer(), KeyType.id);
            if (!secretKeys.isEmpty()) {
                secretKey = secretKeys.get(0);
            }
        }
        if (secretKey == null) {
            throw new DataAccessException("No Account signing/id key found");
        }
        u.signedBy(secretKey);
        // Users are issued by their account, while accounts are issued by their operator.
        u.issuedBy(account);
        // The saved instance is returned, not the local copy.
        u = userRepository.save(u);

        return u;
    }

    /**
     * Merges the caller's user into the stored one found by subject, account id key and operator
     * id key. A missing operator, stored user or stored config causes a NullPointerException that
     * is wrapped as "No record found".
     */
    @Override
    public IUser updateUser(IUser sUser, String operatorIdKey)
            throws DataAccessException {
        User tUser = null;
        UserConfig tUserConfig = null;
        try {

            Operator operator = operatorRepository.findOneBySubject(operatorIdKey);
            Account account = accountRepository.findOneBySubjectAndOperatorIdKey(sUser.getAccountIdKey(), operatorIdKey);
            tUser = userRepository.findOneByIdKeyAndAccountIdKeyAndOperatorIdKey(sUser.getSubject(), sUser.getAccountIdKey(), operatorIdKey);
            tUserConfig = tUser.getNats();
            // The cast needs the caller's config to implement IUserConfig; a null config leads to
            // a wrapped NullPointerException on the next lines.
            IUserConfig sUserConfig = (IUserConfig) sUser.getNats();
            ISubscribePermission tSubscribePermission = tUserConfig.getSubscribe();
            ISubscribePermission sSubscribePermission = sUserConfig.getSubscribe();
            IPublishPermission tPublishPermission = tUserConfig.getPublish();
            IPublishPermission sPublishPermission = sUserConfig.getPublish();

            // When the stored user has no publish permission, the caller's object is adopted as it
            // is, including its own id, instead of being merged. When the caller has none, the
            // stored one stays as it is.
            if (tPublishPermission != null && sPublishPermission != null) {
                BeanUtils.copyProperties(sPublishPermission, tPublishPermission, "id");
            } else if (tPublishPermission == null) {
                tPublishPermission = sPublishPermission;
            }
            if (tSubscribePermission != null && sSubscribePermission != null) {
                BeanUtils.copyProperties(sSubscribePermission, tSubscribePermission, "id");
            } else if (tSubscribePermission == null) {
                tSubscribePermission = sSubscribePermission;
            }
            // The config and user copies run after the permission merges. The setters after them
            // then reattach the merged permission objects that these copies may have overwritten.
            BeanUtils.copyProperties(sUserConfig, tUserConfig, "id");
            BeanUtils.copyProperties(sUser, tUser, "id");
            tUserConfig.setPublish(tPublishPermission);
            tUserConfig.setSubscribe(tSubscribePermission);
            tUser.setNats(tUserConfig);
            // In strict mode the user's issuer is matched as a signing key; otherwise the id-type
            // key is looked up by the config's issuer account, for example the identity key of
            // account "AXYZ".
            SecretEntityKey secretKey = null;
            if (operator.getNats().isStrictSigningKeyUsage()) {
                secretKey = secretEntityKeyRepository.findBySigningKey(sUser.getIssuer());
            } else {
                List<SecretEntityKey> secretKeys = secretEntityKeyRepository.findByIdentityKeyAndKeyType(sUserConfig.getIssuerAccount(), KeyType.id);
                if (secretKeys != null && !secretKeys.isEmpty()) {
                    secretKey = secretKeys.get(0);
                }
            }
            if (secretKey == null) {
                throw new DataAccessException("No Operator Signing/id key found");
            }
            // Relinks the user to the account fetched above; if that lookup found nothing, the
            // account passed is null.
            tUser.issuedBy(account);
            tUser.signedBy(secretKey);
            // The caller's JWT is set after signing, so it is the value saved.
            tUser.setJwt(sUser.getJwt());
            tUser = userRepository.save(tUser);
            return tUser;

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException("No record found", e);
        }
    }

    /**
     * Name lookup scoped to both account and operator; the repository's result, null included, is
     * returned as is.
     */
    @Override
    public IUser findUserByNameAndAccountIdKeyAndOperatorIdKey(String userName,
                                                               String accountIdKey, String operatorIdKey)
            throws DataAccessException {
        try {
            return userRepository.findOneByNameAndAccountIdKeyAndOperatorIdKey(userName, accountIdKey, operatorIdKey);
        } catch (Exception e) {
            logger.error("No record found", e);
            throw new DataAccessException(e.getMessage(), e);

        }
    }

    /**
     * Same scoped lookup by the user's identity key.
     */
    @Override
    public IUser findUserByIdKeyAndAccountIdKeyAndOperatorIdKey(String userIdKey,
                                                                String accountIdKey, String operatorIdKey)
            throws DataAccessException {
        try {
            return userRepository.findOneByIdKeyAndAccountIdKeyAndOperatorIdKey(userIdKey, accountIdKey, operatorIdKey);
        } catch (Exception e) {
            logger.error("No record found", e);
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    /**
     * Finds the user by identity key within the account and operator, and returns its JWT or null
     * when there is no such user.
     */
    @Override
    public String findUserJwtByIdKeyAndAccountIdKey(String userIdKey,
                                                    String accountIdKey, String operatorIdKey)
            throws DataAccessException {
        try {
            User user = userRepository.findOneByIdKeyAndAccountIdKeyAndOperatorIdKey(userIdKey, accountIdKey, operatorIdKey);
            if (user == null) {
                return null;
            }
            return user.getJwt();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    /**
     * Finds the user by name within the account and operator, and returns its JWT or null when
     * there is no such user.
     */
    @Override
    public String findUserJwtByNameAndAccountIdKey(String userName,
                                                   String accountIdKey, String operatorIdKey)
            throws DataAccessException {
        try {
            User user = userRepository.findOneByNameAndAccountIdKeyAndOperatorIdKey(userName, accountIdKey, operatorIdKey);
            if (user == null) {
                return null;
            }
            return user.getJwt();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    @Override
    public String findUserSeedById(String id, String accountName)
            throws DataAccessException {
        return null;
    }

    @Override
    public String findUserSeedByName(String name, String accountName)
            throws DataAccessException {
        return null;
    }

    /**
     * Has no try block, so repository exceptions reach the caller unwrapped; a null list is
     * returned as null.
     */
    @Override
    public List<IUser> findAllUsersByAccountIdKeyAndOperatorIdKey(
            String accountIdKey, String operatorIdKey)
            throws DataAccessException {
        List<User> users = userRepository.findByAccountIdKeyAndOperatorIdKey(accountIdKey, operatorIdKey);
        if (users != null) {
            return users.stream().map(user -> (IUser) user).collect(Collectors.toList());
        }
        return null;
    }

    /**
     * Deletes the user matched by identity key, account and operator; any failure is logged and
     * wrapped.
     */
    @Override
    public void deleteUserByIdKeyAndAccountIdKeyAndOperatorIdKey(String userIdKey,
                                                                 String accountIdKey, String operatorIdKey)
            throws DataAccessException {
        try {
            userRepository.deleteByIdKeyAndAccountIdKeyAndOperatorIdKey(userIdKey, accountIdKey, operatorIdKey);
        } catch (Exception e) {
            logger.error("No record found", e);
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    /**
     * Deletes the user matched by name, account and operator; any failure is logged and wrapped.
     */
    @Override
    public void deleteUserByNameAndAccountIdKeyAndOperatorIdKey(String userName,
                                                                String accountIdKey, String operatorIdKey)
            throws DataAccessException {
        try {
            userRepository.deleteByNameAndAccountIdKeyAndOperatorIdKey(userName, accountIdKey, operatorIdKey);
        } catch (Exception e) {
            logger.error("No record found", e);
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    /**
     * Stores one seed record stamped with the current time in epoch milliseconds. The returned
     * pair uses the identity key as its second element when no signing key is given; for example,
     * id key "A1", no signing key and seed S give the pair (A1, A1, S). The pair is built from the
     * local record, not from save's result.
     */
    @Override
    public SimpleNKeyPair saveSeed(String idKey, @Nullable String signingKey,
                          String seed, EntityType entityType, KeyType keyType)
            throws DataAccessException {

        try {
            SecretEntityKey secretEntityKey = new SecretEntityKey();
            secretEntityKey.setIdentityKey(idKey);
            secretEntityKey.setSigningKey(signingKey);
            secretEntityKey.setSecretKey(seed);
            secretEntityKey.setEntityType(entityType);
            secretEntityKey.setKeyType(keyType);
            secretEntityKey.setCreatedDatetime(System.currentTimeMillis());
            secretEntityKeyRepository.save(secretEntityKey);
            return new SimpleNKeyPair(secretEntityKey.getIdentityKey(), secretEntityKey.getSigningKey() == null ? secretEntityKey.getIdentityKey() : secretEntityKey.getSigningKey(), secretEntityKey.getSecretKey());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException(e.getMessage(), e);
        }

    }

    /**
     * Returns the pair for the record holding this signing key, or null when there is none; unlike
     * findIdSeedByIdKey, no fallback to the identity key is applied.
     */
    @Override
    public SimpleNKeyPair findSigningSeedBySigningKey(String signingKey)
            throws DataAccessException {
        SimpleNKeyPair simpleNKeyPair = null;
        try {
            SecretEntityKey secretEntityKey = secretEntityKeyRepository.findBySigningKey(signingKey);
            if (secretEntityKey != null) {
                simpleNKeyPair = new SimpleNKeyPair(secretEntityKey.getIdentityKey(), secretEntityKey.getSigningKey(), secretEntityKey.getSecretKey());
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException(e.getMessage(), e);
        }
        return simpleNKeyPair;
    }

    /**
     * Takes the first id-type record of the identity key; its second element falls back to the
     * identity key when the record has no signing key. Returns null when none exists.
     */
    @Override
    public SimpleNKeyPair findIdSeedByIdKey(String idKey)
            throws DataAccessException {
        SimpleNKeyPair simpleNKeyPair = null;
        try {
            List<SecretEntityKey> secretEntityKeys = secretEntityKeyRepository.findByIdentityKeyAndKeyType(idKey, KeyType.id);
            if (secretEntityKeys != null && !secretEntityKeys.isEmpty()) {
                SecretEntityKey secretEntityKey = secretEntityKeys.get(0);
                simpleNKeyPair = new SimpleNKeyPair(secretEntityKey.getIdentityKey(), secretEntityKey.getSigningKey() == null ? secretEntityKey.getIdentityKey() : secretEntityKey.getSigningKey(), secretEntityKey.getSecretKey());
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException(e.getMessage(), e);
        }
        return simpleNKeyPair;
    }

    /**
     * Collects every sign-type record of the identity key into pairs; an empty match gives null,
     * not an empty list.
     */
    @Override
    public List<SimpleNKeyPair> findSigningSeedsByIdKey(String idKey)
            throws DataAccessException {
        List<SimpleNKeyPair> nKeyPairs = null;
        try {
            List<SecretEntityKey> secretEntityKeys = secretEntityKeyRepository.findByIdentityKeyAndKeyType(idKey, KeyType.sign);
            if (secretEntityKeys != null && !secretEntityKeys.isEmpty()) {
                nKeyPairs = secretEntityKeys.stream().map(secretEntityKey -> new SimpleNKeyPair(secretEntityKey.getIdentityKey(), secretEntityKey.getSigningKey(), secretEntityKey.getSecretKey())).collect(Collectors.toList());
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException(e.getMessage(), e);
        }
        return nKeyPairs;
    }

    /**
     * Removes seed records by identity key through the repository; any failure is logged and
     * wrapped.
     */
    @Override
    public void deleteSeedByIdentityKey(String idKey)
            throws DataAccessException {
        try {
            secretEntityKeyRepository.deleteByIdentityKey(idKey);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException(e.getMessage(), e);
        }

    }

    /**
     * Removes the seed record matching the signing key; any failure is logged and wrapped.
     */
    @Override
    public void deleteSeedBySigningKey(String signingKey)
            throws DataAccessException {
        try {
            secretEntityKeyRepository.deleteBySigningKey(signingKey);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new DataAccessException(e.getMessage(), e);
        }
    }
}
