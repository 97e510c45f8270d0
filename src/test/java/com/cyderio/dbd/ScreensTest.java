package com.cyderio.dbd;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.cyderio.dbd.entity.DBConn;
import com.cyderio.dbd.entity.Report;
import com.cyderio.dbd.entity.ReportResult;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.crypto.bcrypt.BCrypt;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Exercises the web screens through MockMvc against the test database: licence, connections,
 * queries, categories, reports and their results, users, the log and settings. show(...) yields
 * the response text for assertions, while mvc.perform(...) checks redirects, forwards, models and
 * views. Most tests build on the Demo connection and its queries, which are already present. The
 * trial limits on connections and queries mean a test can add only a few of each before saves are
 * refused.
 */
public class ScreensTest extends WebTestBase {

	@Test
	public void licenseIsShownUntilAccepted() throws Exception {
		// Before acceptance /dbconn shows the licence text; afterwards it lists connections, with
		// links such as /adhoc?dbname=Demo.
		assertThat(show(get("/dbconn")), containsString("By accepting you agree"));
		// /accept forwards to the dbconn view inside the same request rather than redirecting.
		mvc.perform(get("/accept").with(as("USER"))).andExpect(forwardedUrl("dbconn"));
		assertThat(show(get("/dbconn")), containsString("/adhoc?dbname=Demo"));
	}

	@Test
	public void connectionsAreListedAndRefreshed() throws Exception {
		// Accepting first makes /dbconn show the connection list instead of the licence.
		dbDashService.acceptLicense();
		assertThat(show(get("/dbconn")), containsString("<td>Demo</td>"));
		// /refresh checks the named connection and then redirects to the list, leaving its
		// statusFlag at ok.
		mvc.perform(get("/refresh").param("dbname", "Demo").with(as("USER"))).andExpect(redirectedUrl("dbconn"));
		assertEquals("ok", dbDashService.getConn("Demo").getStatusFlag());
		assertThat(show(get("/dbconn").param("refresh", "TRUE")), containsString("<td>No issues</td>"));
	}

	@Test
	public void connectionIsSavedRefusedAndDeleted() throws Exception {
		// cid 0 saves a new connection, and the alert arrives in the model of the forwarded dbconn
		// page.
		mvc.perform(saveConn("Pg").with(as("ADMIN"))).andExpect(forwardedUrl("dbconn"))
				.andExpect(model().attribute("alertMsg", "Connection updated."));
		// Reading the connection back gives the clear password in pw, while password holds the
		// stored, encrypted form.
		DBConn pg = dbDashService.getConn("Pg");
		assertEquals("secret", pg.getPw());
		assertTrue(!"secret".equals(pg.getPassword()));
		// Saving with the existing id updates that row, here with a new password.
		show(saveConn(pg.getId(), "Pg", "changed"));
		assertEquals("changed", dbDashService.getConn("Pg").getPw());

		// Demo already exists, so a new connection with that name is refused.
		assertThat(show(saveConn("Demo")), containsString("A connection with this name already exists"));
		show(saveConn("Pg2"));
		// After Pg2 is saved, the next new connection is refused under the trial limit.
		assertThat(show(saveConn("Pg3")), containsString("Max connections for trial version reached"));

		// A non-empty do_delete holding the name deletes that connection; the save helpers send it
		// empty.
		show(post("/cedit").param("cid", "0").param("do_delete", "Pg"));
		assertNull(dbDashService.getConn("Pg"));
	}

	@Test
	public void testButtonShowsTheDriversAnswer() throws Exception {
		// Port 1 refuses the connection, and the returned form keeps the entered values, shown by
		// value="Pg".
		String page = show(post("/ctest").param("cid", "0").param("cname", "Pg").param("dbType", "PostgreSQL")
				.param("host", "localhost").param("port", "1").param("service", "x"));
		assertThat(page, containsString("An error occuured: Connection to localhost:1 refused"));
		assertThat(page, containsString("value=\"Pg\""));
	}

	@Test
	public void queriesRunAsTableAsFormAndAsChart() throws Exception {
		assertThat(show(adhoc("Connections")), containsString("<td>Demo</td>"));
		// A query with a variable first shows a form with a vars field instead of results.
		assertThat(show(adhoc("Queries of a type")), containsString("name=\"vars\""));
		// Posting vars runs the query; with MySQL the results list the Status query.
		assertThat(show(post("/adhoc").param("dbname", "Demo").param("qname", "Queries of a type").param("vars", "MySQL")),
				containsString("<td>Status</td>"));

		// One session is shared between the chart page and the later /adhocchart request.
		MockHttpSession session = new MockHttpSession();
		// The chart page carries only the chart type in data-chart. In the JSON below, Demo has 3
		// basic, 1 column and 1 pie query, MySQL has only 1 basic, and missing pairs are null.
		assertThat(show(adhoc("Query kinds").session(session)), containsString("data-chart=\"column\""));
		// pivoted: one row per database type, one column per query type
		assertThat(show(get("/adhocchart").param("dbname", "Demo").param("qname", "Query kinds").session(session)),
				containsString("[\"DB_TYPE\",\"basic\",\"column\",\"pie\"],[\"Demo\",3,1,1],[\"MySQL\",1,null,null]"));

		// a chart query with a variable runs, in the later JSON request, as filled in
		show(saveQuery("Types but", "Demo", "pie", "SELECT db_type, COUNT(*) FROM ad_hoc_query WHERE db_type <> ? GROUP BY db_type"));
		// The /adhocchart request that follows sends no vars, so MySQL reaches it only through
		// this post in the same session.
		show(post("/adhoc").param("dbname", "Demo").param("qname", "Types but").param("vars", "MySQL").session(session));
		String json = show(get("/adhocchart").param("dbname", "Demo").param("qname", "Types but").session(session));
		// Oracle's single query is counted, and the <> ? condition leaves MySQL out.
		assertThat(json, containsString("[\"Oracle\",1]"));
		assertThat(json, not(containsString("MySQL")));
	}

	@Test
	public void csvExportRunsWithTheVariablesOfThePage() throws Exception {
		String page = show(post("/adhoc").param("dbname", "Demo").param("qname", "Queries of a type").param("vars", "MySQL"));
		// The CSV link carries the page's vars; &amp; is the HTML-escaped separator and %20
		// encodes the spaces in the name.
		assertThat(page, containsString("/adhocdelim?dbname=Demo&amp;qname=Queries%20of%20a%20type&amp;vars=MySQL"));
		// Every field is quoted, the header holds the column names in upper case, and each row
		// ends with a newline.
		assertThat(show(get("/adhocdelim").param("dbname", "Demo").param("qname", "Queries of a type").param("vars", "MySQL")),
				containsString("\"QNAME\",\"DESCRIPTION\",\"TYPE\"\n\"Status\",\"Connection status\",\"basic\"\n"));
		// A query without variables gets a link that ends right after qname, with no vars
		// parameter.
		assertThat(show(adhoc("Connections")), containsString("/adhocdelim?dbname=Demo&amp;qname=Connections\""));
	}

	@Test
	public void categoryNarrowsTheQueries() throws Exception {
		// Posting a category narrows the list to that category's queries: Query kinds is in CHARTS
		// and Connections is not.
		String page = show(post("/cat").param("dbname", "Demo").param("category", "CHARTS"));
		assertThat(page, containsString("qname=Query%20kinds"));
		assertThat(page, not(containsString("qname=Connections")));
	}

	@Test
	public void queryIsSavedRefusedAndDeleted() throws Exception {
		// After the save the browser goes back to the adhoc page of Demo with the message in the
		// query string.
		mvc.perform(saveQuery("Tables", "MySQL", "basic", "SELECT 1").with(as("ADMIN")))
				.andExpect(redirectedUrl("adhoc?dbname=Demo&msg=Query updated"));
		long qid = dbDashService.getQueryByNameAndType("Tables", "MySQL").getId();

		// Status already exists for MySQL, so a second query with that name and type is refused.
		assertThat(show(saveQuery("Status", "MySQL", "basic", "SELECT 2")), containsString("A query with the same name and database type already exists"));
		for (int i = 0; i < 3; i++) {
			show(saveQuery("More " + i, "MySQL", "basic", "SELECT 1"));
		}
		// After Tables and three More queries, the next save is refused under the trial limit.
		assertThat(show(saveQuery("Too many", "MySQL", "basic", "SELECT 1")), containsString("Max queries for trial version reached"));

		// The query is deleted by its qid, with a non-empty do_delete.
		show(post("/qedit").param("qid", String.valueOf(qid)).param("dbname", "Demo").param("do_delete", "delete"));
		assertNull(dbDashService.getQueryByNameAndType("Tables", "MySQL"));
	}

	@Test
	public void reportIsSavedListedAndDeleted() throws Exception {
		// The hour, minute, AM/PM and repeat fields 03, 00, PM and Daily are stored as the
		// sentence Run at 03:00 PM, Daily.
		mvc.perform(saveReport("Daily conns").with(as("ADMIN"))).andExpect(redirectedUrl("reports?msg=Report updated"));
		assertEquals("Run at 03:00 PM, Daily", reportService.getReport("Daily conns").getSchedule());
		assertThat(show(get("/reports")), containsString("Run at 03:00 PM, Daily"));

		// A report is deleted by the name sent in do_delete.
		show(post("/redit").param("do_delete", "Daily conns"));
		assertNull(reportService.getReport("Daily conns"));
	}

	@Test
	public void resultIsViewedAndDeleted() throws Exception {
		show(saveReport("Daily conns"));
		Report report = reportService.getReport("Daily conns");
		// runReport runs the report at once and stores a ReportResult, and the test takes the
		// first result returned.
		reportService.runReport(report.getId());
		ReportResult rr = reportService.getReportResults().iterator().next();

		assertThat(show(get("/results")), containsString("rrview?uid=" + rr.getGuid()));
		String page = show(get("/rrview").param("uid", rr.getGuid()));
		// The result page heads the data with the report's description followed by " : ".
		assertThat(page, containsString("Connections and their status : "));
		assertThat(page, containsString("<td>Demo</td>"));

		// Deletion goes by guid and forwards to /results.
		mvc.perform(get("/rrdel").param("uid", rr.getGuid()).with(as("ADMIN"))).andExpect(forwardedUrl("/results"));
		assertNull(reportService.getReportResult(rr.getGuid()));
	}

	@Test
	public void userIsSavedAndDeletedByAnAdminOnly() throws Exception {
		mvc.perform(saveUser().with(as("ADMIN"))).andExpect(redirectedUrl("users?msg=User updated"));
		// The stored password is a BCrypt hash that matches pw, not the clear text.
		assertTrue(BCrypt.checkpw("pw", dbDashService.getUser("bob").getPassword()));
		assertThat(show(get("/users")), containsString("uedit?username=bob"));

		// Both the list and the save end on the error view here, unlike the ADMIN save above.
		mvc.perform(get("/users").with(as("USER"))).andExpect(view().name("error"));
		mvc.perform(saveUser().with(as("USER"))).andExpect(view().name("error"));

		// A user is deleted by the username sent in do_delete.
		show(post("/uedit").param("uid", "0").param("do_delete", "bob"));
		assertNull(dbDashService.getUser("bob"));
	}

	@Test
	public void logIsShownAndCleared() throws Exception {
		logService.addEntry("Status unavailable for X");
		assertThat(show(get("/log")), containsString("Status unavailable for X"));
		// clear=true empties the log, so the entry added above is gone from the page.
		assertThat(show(get("/log").param("clear", "true")), not(containsString("Status unavailable for X")));
	}

	@Test
	public void settingsAreShown() throws Exception {
		// The settings page lists configuration keys in table cells, status.check.delay.min among
		// them.
		assertThat(show(get("/settings")), containsString("<td>status.check.delay.min</td>"));
	}

	private MockHttpServletRequestBuilder adhoc(String qname) {
		return get("/adhoc").param("dbname", "Demo").param("qname", qname);
	}

	/**
	 * A new PostgreSQL connection, since cid is 0, with the password secret.
	 */
	private MockHttpServletRequestBuilder saveConn(String name) {
		return saveConn(0, name, "secret");
	}

	private MockHttpServletRequestBuilder saveConn(long cid, String name, String password) {
		// An empty do_delete means save, and enabled=on marks the connection enabled.
		return post("/cedit").with(csrf()).param("cid", String.valueOf(cid)).param("cname", name).param("dbType", "PostgreSQL")
				.param("host", "localhost").param("port", "5432").param("service", "dbd").param("username", "dbd")
				.param("password", password).param("enabled", "on").param("do_delete", "");
	}

	private MockHttpServletRequestBuilder saveQuery(String qname, String dbType, String type, String qstring) {
		// qid 0 creates a new query, with no category and the Default return type; dbname only
		// picks the page to return to.
		return post("/qedit").with(csrf()).param("qid", "0").param("dbname", "Demo").param("qname", qname)
				.param("description", qname).param("qstring", qstring).param("category", "").param("type", type)
				.param("dbType", dbType).param("returnType", "Default").param("do_delete", "");
	}

	private MockHttpServletRequestBuilder saveReport(String name) {
		// An empty old_rname is used for a new report; the Connections query of Demo runs daily at
		// 3 PM from 01/01/2026.
		return post("/redit").with(csrf()).param("old_rname", "").param("dbname", "Demo").param("qname", "Connections")
				.param("name", name).param("description", "Connections and their status").param("startdate", "01/01/2026")
				.param("hour", "03").param("minute", "00").param("ampm", "PM").param("repeat", "Daily")
				.param("enabled", "on").param("do_delete", "");
	}

	private MockHttpServletRequestBuilder saveUser() {
		// uid 0 creates the user bob with password pw and the USER authority.
		return post("/uedit").with(csrf()).param("uid", "0").param("username", "bob").param("password", "pw")
				.param("authority", "USER").param("enabled", "on").param("do_delete", "");
	}
}
