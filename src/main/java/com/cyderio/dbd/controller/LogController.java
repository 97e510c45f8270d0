/*
 * Shows the stored log entries to admins, clearing them first when clear=true; other users get the
 * 403 error page.
 */
package com.cyderio.dbd.controller;

import com.cyderio.dbd.service.LogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class LogController extends BaseController {
	
	@Autowired
	private LogService logService;

	@RequestMapping("/log")
	public String getEntries(@RequestParam(value="clear", required=false) String clear, Model model) {
		// The check comes before setRole, so a refused request renders the error view without a
		// role attribute.
		if(!isAdmin()) {
			return unauth(model);
		} else {
			setRole(model);
			if((clear != null) && clear.equals("true")) {
				logService.clearLog();
			}
			model.addAttribute("logs", logService.getLogs());
			return "log";
		}
	}

}
