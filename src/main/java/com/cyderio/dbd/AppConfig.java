/*
 * Gathers the application's settings from config/application.properties through Spring's
 * Environment, giving every key its default except the admin email and the SSL and mail keys. Each
 * getter reads the Environment again on every call. asMap copies the values once into an ordered
 * map and returns that same map afterwards. When the context is refreshed, the listener logs that
 * map, so the first asMap call fixes the snapshot that the settings page shows later.
 */
package com.cyderio.dbd;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.env.Environment;

// this helps us keep all configuration in a single place
// pass this around with autowire rather than trying to inject individual values
@Configuration
@PropertySource("file:config/application.properties")
public class AppConfig implements ApplicationListener<ContextRefreshedEvent> {
	
	private static final Logger log = LoggerFactory.getLogger(AppConfig.class);
	
	public static final String STATUS_CHECK_DELAY_MIN = "status.check.delay.min";
	public static final String ADMIN_EMAIL = "admin.email";
	public static final String SERVER_PORT = "server.port";
	public static final String SERVER_HOSTNAME = "server.hostname";
	public static final String SEND_STATUS_ERROR_EMAIL = "send.status.error.email";
	public static final String HTTP_REDIRECT_PORT = "http.redirect.port";
		
	@Autowired
	private Environment env;
	
	/**
	 * Stays null until the first asMap call fills it, so property changes made after that call do
	 * not show up in the map.
	 */
	private Map<String, String> settings = null;
	
	public String getHttpRedirectPort() {
		return env.getProperty(HTTP_REDIRECT_PORT, "8080");
	}
	
	public String getSendStatusErrorEmail() {
		return env.getProperty(SEND_STATUS_ERROR_EMAIL, "false");
	}
	
	public String getStatusCheckDelayMin() {
		return env.getProperty(STATUS_CHECK_DELAY_MIN, "15");
	}
	
	// this is a nullable setting
	public String getAdminEmail() {
		return env.getProperty(ADMIN_EMAIL);
	}
	
	public String getServerPort() {
		return env.getProperty(SERVER_PORT, "8443");
	}	
	
	// defaults to the local host address
	// but a hostname or ip address can be supplied for reverse proxies etc
	public String getHostname() {
		// Java evaluates the default argument before the call, so the local address is looked up
		// even when server.hostname is set.
		return env.getProperty(SERVER_HOSTNAME, getInetHost());
	}	

	public String getServerUrl() {
		return "https://" + getHostname() + ":" + getServerPort() + "/";
	}
		
	private String getInetHost() {
		// Falls back to localhost when the local host can't be resolved; the error is logged and
		// not rethrown.
		String ret = "localhost";
		try {
			ret = InetAddress.getLocalHost().getHostAddress();
		} catch(UnknownHostException e) {
			log.error(e.toString());
		}
		return ret;
	}
	
	// settings are built once and the same view is returned afterwards
	public Map<String, String> asMap() {
		if(settings == null) {
			// LinkedHashMap keeps the insertion order, so the log line and the settings page list
			// the keys in the order put below; it also accepts the null values that unset keys
			// give.
			settings = new LinkedHashMap<>();
			settings.put(SERVER_HOSTNAME, getHostname());
			settings.put(SERVER_PORT, getServerPort());
			settings.put(STATUS_CHECK_DELAY_MIN, getStatusCheckDelayMin());
			settings.put(SEND_STATUS_ERROR_EMAIL, getSendStatusErrorEmail());
			settings.put(ADMIN_EMAIL, getAdminEmail());
			settings.put(HTTP_REDIRECT_PORT, getHttpRedirectPort());
			// just show these for reference
			settings.put("server.ssl.key-store", env.getProperty("server.ssl.key-store"));
			settings.put("server.ssl.keyStoreType", env.getProperty("server.ssl.keyStoreType"));
			settings.put("server.ssl.keyAlias", env.getProperty("server.ssl.keyAlias"));
			settings.put("spring.mail.host", env.getProperty("spring.mail.host"));
			settings.put("spring.mail.username", env.getProperty("spring.mail.username"));
			settings.put("spring.mail.port", env.getProperty("spring.mail.port"));
			settings.put("spring.mail.protocol", env.getProperty("spring.mail.protocol"));
		}
		return settings;
	}
	
	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		// The same cached map is logged on each refresh event.
		log.info(asMap().toString());
	}
}
