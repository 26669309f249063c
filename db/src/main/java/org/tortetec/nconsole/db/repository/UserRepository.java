/*
 * Every derived query here scopes users by both account GUID and operator GUID, so a user is
 * addressed within one account of one operator.
 */
package org.tortetec.nconsole.db.repository;

import java.util.List;

import org.tortetec.nconsole.db.entity.User;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends JpaRepository<User, Long> {
    User findOneByGuidAndAccountGuidAndOperatorGuid(String guid, String accountGuid, String operatorGuid);

    User findOneByNameAndAccountGuidAndOperatorGuid(String name, String accountGuid, String operatorGuid);

    List<User> findAllByAccountGuidAndOperatorGuid(String accountGuid, String operatorGuid);

    /**
     * Derived delete: it loads the matching users, then removes each one, so an active transaction
     * is required.
     */
    void deleteByGuidAndAccountGuidAndOperatorGuid(String guid, String accountGuid, String operatorGuid);

    void deleteByNameAndAccountGuidAndOperatorGuid(String name, String accountGuid, String operatorGuid);
}
