/*
 * Shows a single report run result and deletes results. view builds a title from the report
 * description and the run date, and passes the result's type and data to rrview together with the
 * role and trial flags. view makes no admin check. delete requires admin, removes the result by
 * uid and forwards to the results list.
 */
package com.cyderio.dbd.controller.admin;

import com.cyderio.dbd.controller.BaseController;
import com.cyderio.dbd.entity.ReportResult;
import com.cyderio.dbd.service.ReportService;
import com.cyderio.dbd.util.DateUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class ReptViewController extends BaseController {
   @Autowired
   private ReportService reportService;
   
   @RequestMapping("/rrview")
   public String view(
		   @RequestParam(value="uid", required=true) String uid,
		   Model model) {
	   setRole(model);
	   model.addAttribute("trial", dbDashService.isTrial());
	   
	   ReportResult rr = reportService.getReportResult(uid); 
	   // The title joins the description and the date string with " : ", e.g. "Daily sizes : "
	   // followed by the formatted run date.
	   String title = rr.getReport().getDescription() + " : " + DateUtil.getDateString(rr.getRundate());
	   model.addAttribute("title", title);
	   model.addAttribute("type", rr.getType());
	   model.addAttribute("data", rr.getReportdata());

       return "rrview";
   }
   
   @RequestMapping("/rrdel")
   public String delete(
		   @RequestParam(value="uid", required=true) String uid,
		   Model model) {

		if (!isAdmin())
			return unauth(model);
		
		setRole(model);
		
		reportService.deleteReportResult(uid);
		model.addAttribute("alertMsg", "Result deleted.");
		// The forward keeps alertMsg in the model for ReportController.results to display.
		return "forward:/results";
   }
}
