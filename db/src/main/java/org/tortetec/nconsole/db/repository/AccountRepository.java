/*
 * Spring Data derives each query from its method name; apart from findOneByName, every lookup and
 * delete is narrowed to one operator GUID.
 */
package org.tortetec.nconsole.db.repository;

import java.util.List;

import org.tortetec.nconsole.db.entity.Account;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AccountRepository extends JpaRepository<Account, Long> {
    /**
     * This lookup is not scoped by operator, so a name held by accounts under two operators makes
     * it throw rather than return either one.
     */
    Account findOneByName(String name);

    Account findOneBySubjectAndOperatorGuid(@Param("idKey") String subject, @Param("operatorGuid") String operatorGuid);

    Account findOneByNameAndOperatorGuid(String name, String operatorGuid);

    List<Account> findByOperatorGuid(String operatorGuid);

    void deleteBySubjectAndOperatorGuid(@Param("subject") String subject, @Param("operatorGuid") String operatorGuid);

    void deleteByNameAndOperatorGuid(@Param("name") String name, @Param("operatorGuid") String operatorGuid);
}
