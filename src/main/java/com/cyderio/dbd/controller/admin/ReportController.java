/*
 * Listing pages for stored reports and for their run results. Each handler shows an optional msg
 * as an alert and calls setRole so the view knows the caller's role. It then passes the service's
 * Iterable straight to the view. Neither handler calls isAdmin.
 */
package com.cyderio.dbd.controller.admin;

import com.cyderio.dbd.controller.BaseController;
import com.cyderio.dbd.entity.Report;
import com.cyderio.dbd.entity.ReportResult;
import com.cyderio.dbd.service.ReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class ReportController extends BaseController {
   @Autowired
   private ReportService reportService;
   
	@RequestMapping("/results")
    public String results(
			@RequestParam(value="dbname", required=false) String dbname,
			@RequestParam(value="qname", required=false) String qname,
			@RequestParam(value="msg", required=false) String msg,
			Model model) {

		// ReptViewController.delete forwards here with alertMsg already in the model; that alert
		// only gets overwritten when a msg parameter is present.
		if (msg != null)
			model.addAttribute("alertMsg", msg);
		setRole(model);

		Iterable<ReportResult> i = reportService.getReportResults();
		model.addAttribute("results", i);
		
        return "results";
    }
	
	@RequestMapping("/reports")
    public String reports(
			@RequestParam(value="msg", required=false) String msg,
			Model model) {

		// ReptEditController.saveReport redirects here with msg set to "Report updated" or "Report
		// deleted".
		if (msg != null)
			model.addAttribute("alertMsg", msg);
		setRole(model);
		
		Iterable<Report> i = reportService.getReports();
		model.addAttribute("reports", i);
		
        return "reports";
    }
}
