/*
 * Starts the Spring Boot application for the db module and enables JPA auditing, with a single
 * bean supplying the current auditor as an Integer id.
 */
package org.tortetec.nconsole.db;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.data.domain.AuditorAware;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;

/**
 * JPA auditing takes its current auditor from SpringSecurityAuditorAware.
 */
@SpringBootApplication
@EnableJpaAuditing(auditorAwareRef = "auditorAware")
public class Application {
    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

    /**
     * The bean name comes from the method name, so renaming this method breaks the auditorAwareRef
     * lookup above.
     */
    @Bean
    public AuditorAware<Integer> auditorAware() {
        return new SpringSecurityAuditorAware();
    }
}
