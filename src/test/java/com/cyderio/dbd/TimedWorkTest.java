/*
 * Runs the scheduled work directly through the services rather than waiting for timers, then
 * checks what it left behind: status flags, log entries, stored report results, the /rrview page
 * and the mails a local GreenMail SMTP server received. MailService and ScheduleService are spies,
 * so their real code still runs while verify can check that a mail was never sent or a task was
 * cancelled. Each test seeds its own connections, queries and reports, and the base class rolls
 * them back afterwards.
 */
package com.cyderio.dbd;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.mockito.Matchers.anyString;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.cyderio.dbd.entity.DBConn;
import com.cyderio.dbd.entity.Report;
import com.cyderio.dbd.entity.ReportResult;
import com.cyderio.dbd.service.MailService;
import com.cyderio.dbd.service.ScheduleService;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.boot.test.mock.mockito.SpyBean;

// The status check and the report runs, with their mails caught by GreenMail on spring.mail.port.
public class TimedWorkTest extends WebTestBase {

	@SpyBean
	private MailService mailService;
	@SpyBean
	private ScheduleService scheduleService;

	/**
	 * JUnit 4 makes a new instance for each test, so each test gets its own server and starts with
	 * no received messages.
	 */
	private GreenMail mail = new GreenMail(ServerSetupTest.SMTP);

	@Before
	public void startMail() {
		mail.start();
	}

	@After
	public void stopMail() {
		// Stopping it frees the SMTP port so the next test's server can bind it.
		mail.stop();
	}

	@Test
	public void statusCheckFlagsEachEnabledConnectionAndMailsErrors() throws Exception {
		// Port 1 on localhost is expected to refuse, which drives the error path.
		addConn("Down", "PostgreSQL", "1", "on");
		// A null enabled value leaves the connection disabled, so the check flags it dis instead
		// of trying it.
		addConn("Off", "PostgreSQL", "1", null);
		dbDashService.updateStatusAll();

		// Demo is a connection from the seeded data, expected to answer.
		assertEquals("ok", dbDashService.getConn("Demo").getStatusFlag());
		assertEquals("dis", dbDashService.getConn("Off").getStatusFlag());
		DBConn down = dbDashService.getConn("Down");
		assertEquals("err", down.getStatusFlag());
		assertThat(down.getStatus(), startsWith("Error: Connection to localhost:1 refused"));
		assertThat(logService.getLogs().get(0).getMessage(), startsWith("Status unavailable for Down : "));
		// Waits up to 5000 ms for one mail, the status error sent because the base class turns
		// send.status.error.email on.
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		MimeMessage m = mail.getReceivedMessages()[0];
		assertEquals("Error: Down", m.getSubject());
		assertEquals("admin@localhost", m.getAllRecipients()[0].toString());
	}

	@Test
	public void reportRunsStoreTableOrChartRowsAndMailTheLink() throws Exception {
		Report basic = reportService.updateReport(reportParams("Conns", "Connections"));
		Report chart = reportService.updateReport(reportParams("Kinds", "Query kinds"));
		reportService.runReport(basic.getId());
		reportService.runReport(chart.getId());

		// Results come back in the order the test expects, chart run first, so the iterator is
		// read in that order.
		Iterator<ReportResult> results = reportService.getReportResults().iterator();
		ReportResult chartResult = results.next();
		ReportResult basicResult = results.next();
		assertThat(basicResult.getReportdata(), containsString("<td>Demo</td>"));
		// Whitespace is stripped so the check does not depend on how the chart data is laid out.
		assertThat(chartResult.getReportdata().replaceAll("\\s", ""), containsString("[[\"DB_TYPE\",\"basic\",\"column\",\"pie\"],[\"Demo\","));
		assertThat(show(get("/rrview").param("uid", chartResult.getGuid())), containsString("data-chart=\"column\""));

		// Two mails are expected, one for each report run.
		assertTrue(mail.waitForIncomingEmail(5000, 2));
		MimeMessage m = mail.getReceivedMessages()[0];
		assertEquals("ops@localhost", m.getAllRecipients()[0].toString());
		assertEquals("Conns", m.getSubject());
		// The link is built from the server.hostname and server.port set in the base class.
		assertThat(GreenMailUtil.getBody(m), containsString("https://dbd.example.com:8443/rrview?uid=" + basicResult.getGuid()));

		// the trial allows two reports
		assertThat(show(post("/redit").param("old_rname", "").param("dbname", "Demo").param("qname", "Status")
				.param("hour", "03").param("minute", "00").param("ampm", "PM").param("repeat", "Daily")
				.param("startdate", "01/01/2026").param("do_delete", "")),
				containsString("Max reports for trial version reached"));
	}

	@Test
	public void reportWithoutRecipientsIsNotMailed() throws Exception {
		Map<String, String> params = reportParams("Quiet", "Connections");
		// A blank recipient is expected to skip the mail while the run is still stored.
		params.put("emailTo", " ");
		reportService.runReport(reportService.updateReport(params).getId());
		assertThat(reportService.getReportResults().iterator().next().getReport().getName(), containsString("Quiet"));
		verify(mailService, never()).sendMail(anyString(), anyString(), anyString());
	}

	@Test
	public void failedChartRunStoresItsErrorAndDeletedReportStopsRunning() throws Exception {
		addConn("Down", "PostgreSQL", "1", "on");
		addQuery("Pie", "PostgreSQL", "pie", "SELECT 'a', 1");
		Map<String, String> params = reportParams("Down pie", "Pie");
		params.put("dbname", "Down");
		// The run points the pie query at the refused connection, so its result holds the error
		// text.
		reportService.runReport(reportService.updateReport(params).getId());
		String guid = reportService.getReportResults().iterator().next().getGuid();
		assertThat(show(get("/rrview").param("uid", guid)), containsString("Connection to localhost:1 refused"));

		reportService.deleteReport("Down pie");
		// Deleting by name is expected to cancel the scheduled task of that name.
		verify(scheduleService).cancelTask("Down pie");
	}

	/**
	 * Fields of the report form: a daily run at 03:00 PM from 01/01/2026, enabled, mailed to
	 * ops@localhost; callers override single fields.
	 */
	private Map<String, String> reportParams(String name, String qname) {
		Map<String, String> params = new HashMap<>();
		params.put("old_rname", "");
		params.put("dbname", "Demo");
		params.put("qname", qname);
		params.put("name", name);
		params.put("description", qname);
		params.put("startdate", "01/01/2026");
		params.put("hour", "03");
		params.put("minute", "00");
		params.put("ampm", "PM");
		params.put("repeat", "Daily");
		params.put("enabled", "on");
		params.put("emailTo", "ops@localhost");
		return params;
	}
}
