/*
 * Looks up or deletes Operator rows by GUID, name or subject, with Spring Data deriving each query
 * from the method name.
 */
package org.tortetec.nconsole.db.repository;

import java.util.List;

import org.tortetec.nconsole.db.entity.Operator;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OperatorRepository extends JpaRepository<Operator, Long> {
    Operator findOneByGuid(String guid);

    Operator findOneByName(String name);

    Operator findOneBySubject(String subject);

    @Override
    List<Operator> findAll();

    /**
     * Derived delete: it loads the matches, then removes each one, so it needs an active
     * transaction.
     */
    void deleteByGuid(String guid);

    void deleteByName(String name);

    void deleteBySubject(String subject);
}
