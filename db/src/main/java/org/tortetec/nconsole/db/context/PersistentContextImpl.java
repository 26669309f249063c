/*
 * Implements the persistent context by translating between the client API's DTO interfaces and JPA
 * entities, using four repositories and static mapper classes. Reads pass each entity returned by
 * a repository through the matching mapper's toDTO, and writes map DTOs through toEntity before
 * saving. Operators are found by name, subject or guid, while accounts and users are looked up
 * inside their owning operator and account guids. Operator, account and user-key signing lookups
 * all go through findKeys. Except for the signing-key create, find-by-key, find-by-guid and update
 * methods, failures are logged and rethrown as DataAccessException.
 */
package org.tortetec.nconsole.db.context;

import jakarta.transaction.Transactional;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang3.StringUtils;
import org.tortetec.nconsole.client.api.EntityType;
import org.tortetec.nconsole.client.api.IAccount;
import org.tortetec.nconsole.client.api.IOperator;
import org.tortetec.nconsole.client.api.IOperatorConfig;
import org.tortetec.nconsole.client.api.ISigningKey;
import org.tortetec.nconsole.client.api.IUser;
import org.tortetec.nconsole.client.api.KeyType;
import org.tortetec.nconsole.client.api.SimpleNKeyPair;
import org.tortetec.nconsole.client.api.context.IPersistentContext;
import org.tortetec.nconsole.client.exceptions.DataAccessException;
import org.tortetec.nconsole.db.entity.Account;
import org.tortetec.nconsole.db.entity.Operator;
import org.tortetec.nconsole.db.entity.SigningKey;
import org.tortetec.nconsole.db.entity.User;
import org.tortetec.nconsole.db.mappers.AccountMapper;
import org.tortetec.nconsole.db.mappers.OperatorMapper;
import org.tortetec.nconsole.db.mappers.SigningKeyMapper;
import org.tortetec.nconsole.db.mappers.UserMapper;
import org.tortetec.nconsole.db.repository.AccountRepository;
import org.tortetec.nconsole.db.repository.OperatorRepository;
import org.tortetec.nconsole.db.repository.SigningKeyRepository;
import org.tortetec.nconsole.db.repository.UserRepository;
import org.tortetec.nconsole.db.repository.specs.SigningKeySpecs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service only when the named client interface is on the classpath; the
 * repositories are field-injected, so an instance works only after the container has populated
 * them.
 */
@Service
@ConditionalOnClass(name="org.tortetec.nconsole.client.api.context.IPersistentContext")
public class PersistentContextImpl implements IPersistentContext {
  private Logger logger = LoggerFactory.getLogger(PersistentContextImpl.class);

  @Autowired
  private AccountRepository accountRepository;

  @Autowired
  private OperatorRepository operatorRepository;

  @Autowired
  private UserRepository userRepository;

  /**
   * Backs every signing-key operation below, whether the key belongs to an operator, an account or
   * a user.
   */
  @Autowired
  private SigningKeyRepository signingRepository;

  @Override
  public IOperator createOperator(IOperator operator) throws DataAccessException {
    // The caller's DTO is returned as given rather than a mapping of the saved entity, so anything
    // set on the entity during save is not reflected in the result; any failure, including one
    // from the mapper, is rethrown with its original message and cause.
    try {
      Operator opt = OperatorMapper.toEntity(operator);
      operatorRepository.save(opt);
      return operator;
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException(e.getMessage(), e);
    }
  }

  @Override
  public List<IOperator> findAllOperators() throws DataAccessException {
    List<Operator> operators = null;

    try {
      operators = operatorRepository.findAll();
      // A null list from the repository is passed through as null rather than turned into an empty
      // list; otherwise each entity is mapped in repository order.
      if (operators == null) {
        return null;
      }
      return operators.stream()
          .map(OperatorMapper::toDTO).collect(Collectors.toList());
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      // Every failure here is reported as "No record found", whatever its real cause, with the
      // original exception attached as the cause.
      throw new DataAccessException("No record found", e);
    }
  }

  @Override
  public IOperator findOperatorByName(String name) throws DataAccessException {
    try {
      // Whatever the repository returns, including null when no operator has this name, goes
      // straight to OperatorMapper.toDTO, so the not-found result depends on how the mapper
      // handles null.
      return OperatorMapper.toDTO(operatorRepository.findOneByName(name));
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException("No record found", e);
    }
  }

  @Override
  public IOperator findOperatorByIdKey(String idKey) throws DataAccessException {
    try {
      // The id key is matched against the operator's subject.
      return OperatorMapper.toDTO(operatorRepository.findOneBySubject(idKey));
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException("No record found", e);
    }
  }

  @Override
  public String findOperatorJwtByName(String operatorName) throws DataAccessException {
    try {
      Operator operator = operatorRepository.findOneByName(operatorName);
      // No null check here: if the lookup yields null, getJwt throws and the catch turns that into
      // a DataAccessException, whereas the account and user JWT lookups return null instead.
      return operator.getJwt();
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException("No record found", e);
    }
  }

  @Override
  public String findOperatorJwtByIdKey(String idKey) throws DataAccessException {
    try {
      Operator operator = operatorRepository.findOneBySubject(idKey);
      // Same contract as the name variant: a null lookup surfaces as DataAccessException, not as a
      // null JWT.
      return operator.getJwt();
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException("No record found", e);
    }
  }

  @Override
  public IOperator findOperatorByGuid(String guid) throws DataAccessException {
    try {
      Operator operator = operatorRepository.findOneByGuid(guid);
      return OperatorMapper.toDTO(operator);
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException("No record found", e);
    }
  }

  @Override
  public IOperator updateOperator(IOperator operator) throws DataAccessException {
    Operator opt = null;
    try {
      // A null argument returns null without touching the repository.
      if (operator == null) {
        return null;
      }
      // The guid is the only key used to find the row; the DTO's name and subject are never
      // copied, so this method cannot change them.
      opt = operatorRepository.findOneByGuid(operator.getGuid());

      if (opt == null) {
        // Because this throw sits inside the try, the catch below logs it and rethrows a new
        // DataAccessException carrying the same "Not Found" message.
        throw new DataAccessException("Not Found");
      }
      opt.setExpiry(operator.getExpiry());
      opt.setIssuer(operator.getIssuer());
      opt.setJwtId(operator.getJwtId());
      opt.setJwt(operator.getJwt());
      // Configuration fields are copied only when the DTO has a nats block; without one, the
      // stored server URLs, signing keys, system account and version stay as they were.
      if (operator.getNats() != null) {
        IOperatorConfig optConf = operator.getNats();
        opt.setAccountServerUrl(optConf.getAccountServerUrl());
        // The URL list is flattened into one comma-separated value, for example [a, b] becomes
        // "a,b" and an empty list becomes ""; the list must not be null, because String.join
        // rejects null.
        opt.setOperatorServiceUrls(String.join(",",
            optConf.getOperatorServiceUrls()));
        Set<? extends ISigningKey> signingKeysDTO
            = optConf.getSigningKeyList();
        Set<SigningKey> signingKeys = new HashSet<>();
        // A null or empty key set leaves the existing signing keys in place; only a non-empty set
        // replaces them as a whole with the newly mapped entities.
        if (signingKeysDTO != null && !signingKeysDTO.isEmpty()) {
          for (ISigningKey signingKey : signingKeysDTO) {
            // Each incoming key is stamped with this operator's guid before mapping, which also
            // changes the caller's DTO objects, so every stored key is bound to this operator.
            signingKey.setEntityGuid(operator.getGuid());
            signingKeys.add(SigningKeyMapper.toEntity(signingKey));
          }
          opt.setSigningKeys(signingKeys);
        }
        opt.setSystemAccount(optConf.getSystemAccount());
        opt.setVersion(optConf.getVersion());
      }
      operatorRepository.save(opt);
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException(e.getMessage(), e);
    }
    // The result is mapped from the in-memory entity that was passed to save, not from the value
    // save returns.
    return OperatorMapper.toDTO(opt);
  }

  /**
   * Derived delete queries need an enclosing transaction, which this annotation supplies; a name
   * with no match deletes nothing.
   */
  @Transactional
  @Override
  public void deleteOperatorByName(String name) throws DataAccessException {
    try {
      operatorRepository.deleteByName(name);
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException("No record found", e);
    }
  }

  @Transactional
  @Override
  public void deleteOperatorByIdKey(String subject) throws DataAccessException {
    try {
      // Deletes by subject, the same field that findOperatorByIdKey matches.
      operatorRepository.deleteBySubject(subject);
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException("No record found", e);
    }
  }

  @Override
  public String findOperatorIdentitySeedByIdKey(String idKey) throws DataAccessException {
    return null;
  }

  @Override
  public String findOperatorIdentitySeedByName(String name) throws DataAccessException {
    return null;
  }

  @Override
  public String findOperatorLatestSigningSeedByIdKey(String idKey) throws DataAccessException {
    return null;
  }

  @Override
  public String findOperatorLatestSigningSeedByName(String name) throws DataAccessException {
    return null;
  }

  @Override
  public String[] findOperatorSigningKeysByIdKey(String idKey) throws DataAccessException {
    return null;
  }

  @Override
  public String[] findOperatorSigningKeysByName(String name) throws DataAccessException {
    return null;
  }

  @Override
  public IAccount createAccount(IAccount account) throws DataAccessException {
    try {
      Account acc = AccountMapper.toEntity(account);
      accountRepository.save(acc);
      // As with createOperator, the input DTO is returned unchanged rather than a mapping of the
      // stored entity.
      return account;
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException(e.getMessage(), e);
    }
  }

  @Override
  public List<IAccount> findAllAccountsByOperatorIdKey(String operatorIdKey)
      throws DataAccessException {
    try {
      // The operator id key is passed to the repository's operator-guid lookup, as in the other
      // account queries below.
      List<Account> accounts = accountRepository.findByOperatorGuid(operatorIdKey);
      if (accounts == null) {
        return null;
      }
      return accounts.stream()
          .map(AccountMapper::toDTO).collect(Collectors.toList());
    } catch (Exception e) {
      // Unlike the operator reads, this logs a fixed text and rethrows with the original
      // exception's message.
      logger.error("No record found", e);
      throw new DataAccessException(e.getMessage(), e);
    }
  }

  @Override
  public IAccount findAccountByNameAndOperatorIdKey(String name, String operatorIdKey)
      throws DataAccessException {
    try {
      return AccountMapper.toDTO(accountRepository.findOneByNameAndOperatorGuid(name, operatorIdKey));
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException("No record found", e);
    }
  }

  @Override
  public IAccount findAccountByIdKeyAndOperatorIdKey(String idKey, String operatorIdKey)
      throws DataAccessException {
    try {
      return AccountMapper.toDTO(
          accountRepository.findOneBySubjectAndOperatorGuid(idKey, operatorIdKey));
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException(e.getMessage(), e);
    }
  }

  @Override
  public String findAccountJwtByIdKeyAndOperatorIdKey(String idKey, String operatorIdKey)
      throws DataAccessException {
    try {
      Account account = accountRepository.findOneBySubjectAndOperatorGuid(idKey, operatorIdKey);
      // A missing account yields null here rather than an exception, unlike the operator JWT
      // lookups.
      if (account == null) {
        return null;
      }
      return account.getJwt();
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException(e.getMessage(), e);
    }
  }

  @Override
  public IAccount updateAccount(IAccount account) throws DataAccessException {
    return null;
  }

  @Transactional
  @Override
  public void deleteAccountByNameAndOperatorIdKey(String name, String operatorIdKey)
      throws DataAccessException {
    try {
      // Name and operator guid must both match, so an account with the same name under another
      // operator is left alone.
      accountRepository.deleteByNameAndOperatorGuid(name, operatorIdKey);
    } catch (Exception e) {
      logger.error("No record found", e);
      throw new DataAccessException(e.getMessage(), e);
    }
  }

  @Transactional
  @Override
  public void deleteAccountByIdKeyAndOperatorIdKey(String accountIdKey, String operatorIdKey)
      throws DataAccessException {
    try {
      accountRepository.deleteBySubjectAndOperatorGuid(accountIdKey, operatorIdKey);
    } catch (Exception e) {
      logger.error("No record found", e);
      throw new DataAccessException(e.getMessage(), e);
    }
  }

  @Override
  public String findAccountIdentitySeedById(String id) throws DataAccessException {
    return null;
  }

  @Override
  public String findAccountIdentitySeedByName(String name) throws DataAccessException {
    return null;
  }

  @Override
  public String findAccountLatestSigningSeedById(String id) throws DataAccessException {
    return null;
  }

  @Override
  public String findAccountLatestSigningSeedByName(String name) throws DataAccessException {
    return null;
  }

  @Override
  public String[] findAccountSigningKeysById(String id) throws DataAccessException {
    return null;
  }

  @Override
  public String[] findAccountSigningKeysByName(String name) throws DataAccessException {
    return null;
  }

  @Override
  public IUser createUser(IUser user) throws DataAccessException {
    try {
      User u = UserMapper.toEntity(user);
      userRepository.save(u);
      // Returns the caller's DTO, as the other create methods do, not the saved entity.
      return user;
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException(e.getMessage(), e);
    }
  }

  @Override
  public IUser updateUser(IUser user, String operatorIdKey) throws DataAccessException {
    return null;
  }

  @Override
  public IUser findUserByNameAndAccountGuidAndOperatorGuid(String userName, String accountGuid,
                                                           String operatorGuid)
      throws DataAccessException {
    try {
      // A user is resolved inside one account of one operator; all three values must match for a
      // row to be found.
      return UserMapper.toDTO(userRepository
          .findOneByNameAndAccountGuidAndOperatorGuid(
              userName, accountGuid, operatorGuid));
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException(e.getMessage(), e);
    }

  }

  @Override
  public IUser findUserByGuidAndAccountGuidAndOperatorGuid(String userGuid, String accountGuid,
                                                           String operatorGuid)
      throws DataAccessException {
    try {
      return UserMapper.toDTO(userRepository
          .findOneByGuidAndAccountGuidAndOperatorGuid(
              userGuid, accountGuid, operatorGuid));
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException(e.getMessage(), e);
    }
  }

  @Override
  public String findUserJwtByGuidAndAccountGuidAndOperatorGuid(String userGuid, String accountGuid,
                                                               String operatorGuid)
      throws DataAccessException {
    try {
      User user = userRepository
          .findOneByGuidAndAccountGuidAndOperatorGuid(userGuid, accountGuid, operatorGuid);
      // A missing user yields null rather than an exception.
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
  public String findUserJwtByNameAndAccountGuidAndOperatorGuid(String userName, String accountGuid,
                                                               String operatorGuid)
      throws DataAccessException {
    try {
      User user = userRepository
          .findOneByNameAndAccountGuidAndOperatorGuid(
              userName, accountGuid, operatorGuid);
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
  public String findUserSeedById(String id, String accountName) throws DataAccessException {
    return null;
  }

  @Override
  public String findUserSeedByName(String name, String accountName) throws DataAccessException {
    return null;
  }

  @Override
  public List<IUser> findAllUsersByAccountGuidAndOperatorGuid(String accountGuid,
                                                              String operatorGuid)
      throws DataAccessException {
    try {
      List<User> users = userRepository.findAllByAccountGuidAndOperatorGuid(accountGuid, operatorGuid);
      // As with the other list reads, a null repository result is returned as null, not as an
      // empty list.
      if (users == null) {
        return null;
      }
      return users.stream()
          .map(UserMapper::toDTO).collect(Collectors.toList());
    } catch (Exception e) {
      logger.error("No record found", e);
      throw new DataAccessException(e.getMessage(), e);
    }
  }

  @Transactional
  @Override
  public void deleteUserByGuidAndAccountGuidAndOperatorGuid(String userGuid, String accountGuid,
                                                            String operatorGuid)
      throws DataAccessException {
    try {
      // Runs inside the transaction the annotation opens, as the derived delete requires; all
      // three guids must match.
      userRepository.deleteByGuidAndAccountGuidAndOperatorGuid(userGuid, accountGuid, operatorGuid);
    } catch (Exception e) {
      logger.error("No record found", e);
      throw new DataAccessException(e.getMessage(), e);
    }
  }

  @Transactional
  @Override
  public void deleteUserByNameAndAccountGuidAndOperatorGuid(String userName, String accountGuid,
                                                            String operatorGuid)
      throws DataAccessException {
    try {
      userRepository.deleteByNameAndAccountGuidAndOperatorGuid(userName, accountGuid, operatorGuid);
    } catch (Exception e) {
      logger.error("No record found", e);
      throw new DataAccessException(e.getMessage(), e);
    }
  }

  @Override
  public SimpleNKeyPair saveSeed(String idKey, @Nullable String signingKey, String seed,
                                 EntityType entityType, KeyType keyType)
      throws DataAccessException {
    return null;
  }

  @Override
  public SimpleNKeyPair findSigningSeedBySigningKey(String signingKey)
      throws DataAccessException {
    return null;
  }

  @Override
  public SimpleNKeyPair findIdSeedByIdKey(String idKey) throws DataAccessException {
    return null;
  }

  @Override
  public List<SimpleNKeyPair> findSigningSeedsByIdKey(String idKey) throws DataAccessException {
    return null;
  }

  @Override
  public void deleteSeedByIdentityKey(String idKey) throws DataAccessException {

  }

  @Override
  public void deleteSeedBySigningKey(String signingKey) throws DataAccessException {

  }

  @Override
  public ISigningKey createSigningKey(ISigningKey signingKeyDTO) throws DataAccessException {
    // There is no try block here, so repository or mapper failures propagate as thrown instead of
    // being wrapped; the result is mapped from the entity that save returns.
    SigningKey signingKey = SigningKeyMapper.toEntity(signingKeyDTO);
    return SigningKeyMapper.toDTO(signingRepository.save(signingKey));
  }

  @Override
  public ISigningKey findOperatorSigningKeyByKey(String key) throws DataAccessException {
    // Only keys whose entity type is operator are considered, so an account or user key with the
    // same value is not returned.
    return SigningKeyMapper.toDTO(
        signingRepository.findAllByKeyAndEntityType(key, EntityType.operator));
  }

  @Override
  public ISigningKey findSigningKeyByGuid(String guid) throws DataAccessException {
    return SigningKeyMapper.toDTO(signingRepository.findOneByGuid(guid));
  }

  @Override
  public ISigningKey updateSigningKey(ISigningKey signingKeyDTO) throws DataAccessException {
    // The key is located by guid; this method never changes its key value or key type.
    SigningKey signingKey = signingRepository.findOneByGuid(signingKeyDTO.getGuid());
    if (signingKey == null) {
      throw new DataAccessException("Not Found");
    }

    // Ownership guard: a key already bound to one entity cannot be moved to another;
    // StringUtils.isEmpty treats null and "" alike, so stored "e1" with incoming "e2" is rejected,
    // stored "" with incoming "e2" rebinds the key, and stored "e1" with incoming null passes.
    if (!StringUtils.isEmpty(signingKey.getEntityGuid())
        && !StringUtils.isEmpty(signingKeyDTO.getEntityGuid())
        && !signingKey.getEntityGuid().equals(signingKeyDTO.getEntityGuid())) {
      throw new DataAccessException("Signing Key(" + signingKey.getGuid()
          + ") is already being used by other entity(" + signingKey.getEntityGuid() + ")");
    }

    // Applies the same rule to the ancestor guid; the message names the stored ancestor guid.
    if (!StringUtils.isEmpty(signingKey.getAncestorGuid())
        && !StringUtils.isEmpty(signingKeyDTO.getAncestorGuid())
        && !signingKey.getAncestorGuid().equals(signingKeyDTO.getAncestorGuid())) {
      throw new DataAccessException("Signing Key(" + signingKey.getGuid()
          + ") is already being used by other entity(" + signingKey.getAncestorGuid() + ")");
    }
    signingKey.setDescription(signingKeyDTO.getDescription());
    // These copies run after both guards, so an empty incoming entity or ancestor guid clears the
    // stored binding.
    signingKey.setEntityGuid(signingKeyDTO.getEntityGuid());
    signingKey.setAncestorGuid(signingKeyDTO.getAncestorGuid());
    signingKey.setExpiry(signingKeyDTO.getExpiry());
    signingKey.setDefault(signingKeyDTO.isDefault());
    return SigningKeyMapper.toDTO(signingRepository.save(signingKey));
  }

  @Override
  @Transactional
  public void deleteSigningKey(String guid) throws DataAccessException {
    try {
      // The derived delete runs in the annotated transaction; on failure only the exception's
      // message is appended, and the original exception is not attached as a cause.
      signingRepository.deleteByGuid(guid);
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException("Failed to delete the record " + e.getMessage());
    }
  }

  /**
   * Shared by the operator, account and user-key finders: all four criteria go into one derived
   * query, where a null guid argument matches rows whose column is null rather than acting as a
   * wildcard.
   */
  public List<ISigningKey> findKeys(String entityGuid, String ancestorGuid,
                                    KeyType keyType, EntityType entityType) throws DataAccessException {
    List<SigningKey> signingKeys = null;
    try {
      signingKeys = signingRepository.findAllByEntityGuidAndAncestorGuidAndKeyTypeAndEntityType(
          entityGuid, ancestorGuid, keyType, entityType);
      if (signingKeys == null) {
        return null;
      }
      return signingKeys.stream()
          .map(SigningKeyMapper::toDTO).collect(Collectors.toList());
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException("No record found", e);
    }


  }

  @Override
  public List<ISigningKey> findAllSigningKeys(EntityType entityType, KeyType keyType)
      throws DataAccessException {

    // Both findAll forms are held as an Iterable, which is why the result is streamed through
    // StreamSupport below.
    Iterable<SigningKey> signingKeys = null;
    try {
      // A null type means no filter on that type: both null reads every key; entity type account
      // with a null key type applies only the entity-type spec; when both are set, the two specs
      // are combined with and.
      if (entityType == null && keyType == null) {
        signingKeys = signingRepository.findAll();
      } else if (entityType == null) {
        signingKeys = signingRepository.findAll(
            SigningKeySpecs.isKeyTypeNullOrEquals(keyType));
      } else if (keyType == null) {
        signingKeys = signingRepository.findAll(
            SigningKeySpecs.isEntityTypeNullOrEquals(entityType));
      } else {
        signingKeys = signingRepository.findAll(
            SigningKeySpecs.isEntityTypeNullOrEquals(entityType).
                and(SigningKeySpecs.isKeyTypeNullOrEquals(keyType)));
      }

      if (signingKeys == null) {
        return null;
      }
      // A sequential stream keeps the repository's iteration order in the returned list.
      return StreamSupport.stream(signingKeys.spliterator(), false)
          .map(SigningKeyMapper::toDTO).collect(Collectors.toList());
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException("No record found", e);
    }
  }

  @Override
  public List<ISigningKey> findAllAccountSigningKeys(String ancestorGuid)
      throws DataAccessException {
    List<SigningKey> signingKeys = null;
    try {
      // Passing null as the entity guid limits the query to account signing keys whose entity guid
      // is null, under the given ancestor.
      signingKeys = signingRepository.findAllByEntityGuidAndAncestorGuidAndKeyTypeAndEntityType(null,
          ancestorGuid, KeyType.sign, EntityType.account);
      if (signingKeys == null) {
        return null;
      }
      return signingKeys.stream()
          .map(SigningKeyMapper::toDTO).collect(Collectors.toList());
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new DataAccessException("No record found", e);
    }

  }

  @Override
  public List<ISigningKey> findOperatorSigningKeys(String entityGuid, String ancestorGuid)
      throws DataAccessException {
    // Restricts findKeys to signing keys of operators; the account variant below differs only in
    // entity type.
    return findKeys(entityGuid, ancestorGuid, KeyType.sign, EntityType.operator);
  }

  @Override
  public List<ISigningKey> findAccountSigningKeys(String entityGuid, String ancestorGuid)
      throws DataAccessException {
    return findKeys(entityGuid, ancestorGuid, KeyType.sign, EntityType.account);
  }

  @Override
  public ISigningKey findUserIdKey(String entityGuid, String ancestorGuid)
      throws DataAccessException {
    // User identity keys are stored with key type id; the first match in repository order is
    // returned, and an empty list yields null.
    List<ISigningKey> signingKeys = findKeys(entityGuid, ancestorGuid, KeyType.id, EntityType.user);
    if (!signingKeys.isEmpty()) {
      return signingKeys.get(0);
    }
    return null;
  }
}
