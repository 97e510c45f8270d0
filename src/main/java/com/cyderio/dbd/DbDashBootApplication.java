/*
 * Starts the Spring Boot application and, once AppConfig has been injected, logs the configured
 * server port.
 */
package com.cyderio.dbd;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class DbDashBootApplication {
	
	private static final Logger log = LoggerFactory.getLogger(DbDashBootApplication.class);
		
	@Autowired
	private AppConfig appConfig;

	public static void main(String[] args) {
		SpringApplication.run(DbDashBootApplication.class, args);
	}
	
	@PostConstruct
	public void started() {
		// The port comes from AppConfig, so it is server.port or the default 8443.
		log.info("DBDash is now running on port " + appConfig.getServerPort());
	}
}
