package com.cyderio.dbd;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.response.SecurityMockMvcResultMatchers.authenticated;
import static org.springframework.security.test.web.servlet.response.SecurityMockMvcResultMatchers.unauthenticated;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Drives the login form with MockMvc. An anonymous request is sent to the login page, the seeded
 * admin account is accepted and sent on to /dbconn, and a wrong password is refused.
 */
public class LoginTest extends WebTestBase {

	@Test
	public void seededAdminLogsInThroughTheFormAndLandsOnDbconn() throws Exception {
		// The pattern accepts any scheme, host and port before /login, so the assertion does not
		// depend on the HTTPS redirect address.
		mvc.perform(get("/dbconn")).andExpect(redirectedUrlPattern("**/login"));
		mvc.perform(login("admin"))
				.andExpect(authenticated().withUsername("admin"))
				.andExpect(redirectedUrl("/dbconn"));
		mvc.perform(login("wrong")).andExpect(unauthenticated());
	}

	// the form of the login page, as a browser posts it
	private MockHttpServletRequestBuilder login(String password) {
		// csrf() adds a valid token; without it Spring Security rejects the POST before any
		// password check.
		return post("/login").param("username", "admin").param("password", password).with(csrf());
	}
}
