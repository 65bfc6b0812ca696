/*
 * Boots Spring Boot with this class as the configuration root, so component scanning starts from
 * this package.
 */
package vn.edu.telmenia.ts;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the enrolment app.
 */
@SpringBootApplication
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
