/*
 * Each database test runs one sequence: a connection test with the right and then a wrong
 * password, saving the connection, a status refresh, and one saved query rendered as HTML.
 */
package com.cyderio.dbd;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import org.junit.Test;

// Against the MariaDB and PostgreSQL servers that .ci/databases prepares; Oracle only to its driver.
public class DatabasesTest extends WebTestBase {

	@Test
	public void mysqlConnectsChecksStatusAndRunsAQuery() throws Exception {
		connectCheckAndQuery("MySQL", "3306", "Access denied for user 'dbd'@'localhost'");
	}

	@Test
	public void postgresqlConnectsChecksStatusAndRunsAQuery() throws Exception {
		connectCheckAndQuery("PostgreSQL", "5432", "password authentication failed for user \"dbd\"");
	}

	@Test
	public void oracleTestReturnsTheDriversOwnError() {
		// Nothing listens on port 1, so the result is the fixed prefix followed by the driver's
		// network error.
		assertThat(dbDashService.testConnection("Oracle", "localhost", "1", "XE", "dbd", "dbd"),
				startsWith("An error occuured: IO Error"));
	}

	private void connectCheckAndQuery(String dbType, String port, String refusal) throws Exception {
		// The arguments are type, host, port, database or service, user and password.
		assertEquals("Connection was successful", dbDashService.testConnection(dbType, "localhost", port, "dbd", "dbd", "dbd"));
		// The refusal wording comes from the server itself, so each database type passes its own
		// text.
		assertThat(dbDashService.testConnection(dbType, "localhost", port, "dbd", "dbd", "wrong"), containsString(refusal));

		// The connection is saved under the type's own name, which updateStatus then looks up.
		addConn(dbType, dbType, port, "on");
		assertEquals("ok", dbDashService.updateStatus(dbType).getStatusFlag());

		// Both columns are named two, and the row must still show 2 then 3, so the HTML is built
		// by column position, not by column name.
		addQuery("Sum", dbType, "basic", "SELECT 1 + 1 AS two, 3 AS two");
		assertThat(dbDashService.getHtmlQueryResults(dbType, "Sum", null), containsString("<td>2</td><td>3</td>"));
	}
}
