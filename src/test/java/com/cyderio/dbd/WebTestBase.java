/*
 * Gives subclasses a MockMvc, rebuilt before each test, that passes every request through the
 * Spring Security filter chain, plus helpers that send requests under a chosen authority and seed
 * connections and queries through the services. The properties fix port, hostname and status
 * mails, and URLs and mails built from them are checked by subclasses.
 */
package com.cyderio.dbd;

import static org.springframework.security.test.web.servlet.setup.SecurityMockMvcConfigurers.springSecurity;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.cyderio.dbd.entity.AdHocQuery;
import com.cyderio.dbd.service.DBDashService;
import com.cyderio.dbd.service.LogService;
import com.cyderio.dbd.service.ReportService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.WebApplicationContext;

// The whole application on the seeded H2 file, each test rolled back; requests go as HTTPS, in a
// session past the trial notice that DBConnController shows now and then.
@RunWith(SpringRunner.class)
@SpringBootTest(properties = { "server.port=8443", "send.status.error.email=true", "server.hostname=dbd.example.com" })
@Transactional
public abstract class WebTestBase {

	// Typed for MockMvc; ShutdownTest casts it to close it.
	@Autowired
	protected WebApplicationContext context;

	@Autowired
	protected DBDashService dbDashService;
	@Autowired
	protected ReportService reportService;
	@Autowired
	protected LogService logService;

	protected MockMvc mvc;

	@Before
	public void setUpMvc() {
		// The default request is merged into each request, so all of them are secure and carry
		// newlogin; springSecurity() makes as() and csrf() take effect.
		mvc = MockMvcBuilders.webAppContextSetup(context).defaultRequest(get("/").secure(true).sessionAttr("newlogin", "false"))
				.apply(springSecurity()).build();
	}

	protected RequestPostProcessor as(String authority) {
		// The authority doubles as the lowercased user name: as("ADMIN") gives user admin with
		// authority ADMIN.
		return user(authority.toLowerCase()).authorities(new SimpleGrantedAuthority(authority));
	}

	// a connection saved through the service with the fields of the cedit form, user and password dbd
	protected void addConn(String name, String dbType, String port, String enabled) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("cname", name);
		params.put("dbType", dbType);
		params.put("host", "localhost");
		params.put("port", port);
		params.put("service", "dbd");
		params.put("username", "dbd");
		params.put("password", "dbd");
		// A null value is stored as given, which the status check treats as disabled.
		params.put("enabled", enabled);
		// The same map is used both to build the connection and to save it.
		dbDashService.updateConn(dbDashService.getConnFromParams(0L, params), params);
	}

	// a query saved through the service
	protected void addQuery(String qname, String dbType, String type, String qstring) throws Exception {
		AdHocQuery q = new AdHocQuery();
		q.setQname(qname);
		q.setDbType(dbType);
		q.setType(type);
		q.setQstring(qstring);
		dbDashService.updateQuery(q);
	}

	// the page that a request as admin shows
	protected String show(MockHttpServletRequestBuilder request) throws Exception {
		// CSRF is added so POSTs pass; only the body is returned, so the status is not checked.
		return mvc.perform(request.with(as("ADMIN")).with(csrf())).andReturn().getResponse().getContentAsString();
	}
}
