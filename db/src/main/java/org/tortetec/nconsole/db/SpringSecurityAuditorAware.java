/*
 * Supplies Spring Data's current auditor, always reporting the fixed user id 1 whatever the
 * caller.
 */
package org.tortetec.nconsole.db;

import java.util.Optional;

import org.springframework.data.domain.AuditorAware;

public class SpringSecurityAuditorAware implements AuditorAware<Integer> {

    public SpringSecurityAuditorAware() {
    }

    @Override
    public Optional<Integer> getCurrentAuditor() {
        return Optional.of(1);
    }
}
