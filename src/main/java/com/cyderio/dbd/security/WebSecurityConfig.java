/*
 * Spring Security setup in two parts. configure(HttpSecurity) decides which requests need a login,
 * where a login lands, and that plain HTTP is redirected. configure(AuthenticationManagerBuilder)
 * looks up accounts through DBDashService and checks passwords against BCrypt hashes. A static
 * bean adds a Tomcat connector on the redirect port, so plain HTTP requests arrive at all. Both
 * the port mapping and the connector read their ports from AppConfig, and the values must be
 * numbers or Integer.valueOf throws.
 */
package com.cyderio.dbd.security;

import com.cyderio.dbd.AppConfig;
import com.cyderio.dbd.entity.Users;
import com.cyderio.dbd.service.DBDashService;

import org.apache.catalina.connector.Connector;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.EmbeddedServletContainerCustomizer;
import org.springframework.boot.context.embedded.tomcat.TomcatEmbeddedServletContainerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

// Every page behind a form login on HTTPS; the users are the enabled rows of Users.
@Configuration
@EnableWebSecurity
public class WebSecurityConfig extends WebSecurityConfigurerAdapter {

	@Autowired
	private DBDashService dbDashService;
	@Autowired
	private AppConfig appConfig;

	@Override
	protected void configure(HttpSecurity http) throws Exception {
		// The login and logout pages are open to everyone so that logging in can be reached at
		// all. After a login with no saved request the browser goes to /dbconn. The port mapper
		// tells the HTTPS redirect which server port matches the redirect port; without it Spring
		// Security would fall back to its default pairs.
		http.authorizeRequests().anyRequest().authenticated()
				.and().formLogin().defaultSuccessUrl("/dbconn").permitAll()
				.and().logout().permitAll()
				.and().requiresChannel().anyRequest().requiresSecure()
				.and().portMapper().http(Integer.valueOf(appConfig.getHttpRedirectPort()))
				.mapsTo(Integer.valueOf(appConfig.getServerPort()));
	}

	@Override
	protected void configure(AuthenticationManagerBuilder auth) throws Exception {
		// Called by Spring for each login with the typed name. The stored hash and the single
		// authority become the User, and BCryptPasswordEncoder checks the typed password against
		// that hash.
		auth.userDetailsService(username -> {
			Users u = dbDashService.getEnabledUser(username);
			// A missing account and a disabled one are both reported as not found, and Spring
			// Security fails the login as it does for a wrong password.
			if (u == null) {
				throw new UsernameNotFoundException(username);
			}
			return new User(u.getUsername(), u.getPassword(), AuthorityUtils.createAuthorityList(u.getAuthority()));
		}).passwordEncoder(new BCryptPasswordEncoder());
	}

	// the plain HTTP port, which the channel security above redirects to HTTPS; static, so that
	// making the server does not make this configuration and the services early
	@Bean
	public static EmbeddedServletContainerCustomizer httpConnector(AppConfig appConfig) {
		// A non-TLS connector on the redirect port; requests there meet the requiresSecure rule
		// above and are redirected. The cast requires the embedded container to be Tomcat.
		return container -> {
			Connector connector = new Connector(TomcatEmbeddedServletContainerFactory.DEFAULT_PROTOCOL);
			connector.setPort(Integer.valueOf(appConfig.getHttpRedirectPort()));
			((TomcatEmbeddedServletContainerFactory) container).addAdditionalTomcatConnectors(connector);
		};
	}
}
