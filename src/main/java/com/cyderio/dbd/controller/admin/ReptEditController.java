/*
 * Admin form for scheduled reports. A GET either loads a report by name, with a Schedule built
 * from its stored schedule, or creates a new report for a database and query, with a default
 * Schedule. A POST deletes a report by name or saves it through the service, then redirects to the
 * report list with a message.
 */
package com.cyderio.dbd.controller.admin;

import com.cyderio.dbd.controller.BaseController;
import com.cyderio.dbd.entity.Report;
import com.cyderio.dbd.service.ReportService;
import com.cyderio.dbd.task.Schedule;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class ReptEditController extends BaseController {
	
	@Autowired
	private ReportService reportService;

	@RequestMapping(value = "/redit", method = RequestMethod.GET)
	public String editReport(
			@RequestParam(value = "name", required = false) String rname,
			@RequestParam(value = "dbname", required = false) String dbname,
			@RequestParam(value = "qname", required = false) String qname,
			Model model) {
		
		if (!isAdmin())
			return unauth(model);
		
		Report rept = null;
		Schedule schedule = null;
		// A name takes priority over dbname and qname; if none of them is given, both report and
		// schedule stay null in the model.
		if (rname != null) {
			rept = reportService.getReport(rname);
			schedule = new Schedule(rept.getSchedule());
		}
		else if (dbname != null && qname != null)  {
			rept = reportService.createReport(dbname, qname);
			schedule = new Schedule();
		}
		
		model.addAttribute("report", rept);
		model.addAttribute("schedule", schedule);
		return "redit";
	}
	
	@RequestMapping(value = "/redit", method = RequestMethod.POST)
	public String saveReport(@RequestParam Map<String,String> params,
			Model model) {
		
		if (!isAdmin())
			return unauth(model);
		
		String msg = null;
		String del = params.get("do_delete");
		// A non-empty do_delete value is the name of the report to remove; an empty value means
		// save.
		if (del.length()>0) {
			reportService.deleteReport(del);
			msg = "Report deleted";
		}
		else  {
			Report report = reportService.updateReport(params);
			// A null result is treated as reaching the trial's report limit, and the user is sent
			// to the about page instead of the list.
			if (report == null) {
				model.addAttribute("alertMsg", "Max reports for trial version reached");
				return "about";
			}
			msg = "Report updated";
		}

		// The redirect makes the reports page load through a fresh GET, and
		// ReportController.reports reads msg from the query string.
		return "redirect:reports?msg=" + msg;
	}
}
