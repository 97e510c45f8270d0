package com.cyderio.dbd;

import static org.junit.Assert.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.cyderio.dbd.service.ScheduleService;
import com.cyderio.dbd.service.TimerService;
import com.cyderio.dbd.task.UpdateStatusTask;

import java.util.Date;
import java.util.concurrent.RejectedExecutionException;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.springframework.test.context.support.DirtiesContextTestExecutionListener;
import org.springframework.test.context.web.ServletTestExecutionListener;
import org.springframework.web.util.NestedServletException;

// Closes its context, so it has one of its own, and only the listeners that need no context after
// the test: no transaction to roll back.
@DirtiesContext
@TestExecutionListeners({ ServletTestExecutionListener.class, DependencyInjectionTestExecutionListener.class,
		DirtiesContextTestExecutionListener.class })
public class ShutdownTest extends WebTestBase {

	@Autowired
	private TimerService timerService;
	@Autowired
	private ScheduleService scheduleService;

	@Test
	public void adminShutsDownContextAndItsTimerThreads() throws Exception {
		mvc.perform(get("/shutdown").with(as("USER"))).andExpect(view().name("error"));
		try {
			mvc.perform(get("/shutdown").with(as("ADMIN")));
		} catch (NestedServletException e) {
			// the about page can no longer be drawn from a closed context
		}
		assertFalse(((ConfigurableApplicationContext) context).isActive());
		try {
			timerService.scheduleAtFixedRate(new UpdateStatusTask(), 1000L, 1000L);
			throw new AssertionError("the timer still runs");
		} catch (IllegalStateException e) {
			// cancelled with the context
		}
		try {
			scheduleService.schedule(new UpdateStatusTask(), new Date(), 1000L);
			throw new AssertionError("the executor still runs");
		} catch (RejectedExecutionException e) {
			// shut down with the context
		}
	}
}
