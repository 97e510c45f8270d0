package com.cyderio.dbd.controller;

import com.cyderio.dbd.entity.DBConn;
import com.cyderio.dbd.entity.License;

import java.util.Random;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

// DB Connections Main Page

@Controller
public class DBConnController extends BaseController {
	
	@RequestMapping({"/dbconn", "/"})
	public String connections(
			@RequestParam(value="refresh", required=false) String refresh,
			@RequestParam(value="msg", required=false) String msg,
			Model model) {
		setRole(model);
		// only show license if unaccepted and do nothing else
		License l = dbDashService.getUnaccepted();
		if(l != null) {
			model.addAttribute("license", l);
			return "license";
		}
		if(msg != null) {
			model.addAttribute("alertMsg", msg);
		}
		// Only the exact value TRUE triggers a refresh.
		if((refresh != null) && refresh.equals("TRUE")) {
			dbDashService.updateStatusAll();
		}
		Iterable<DBConn> i = dbDashService.getConnections();
		model.addAttribute("conn", i);
		// show disclaimer shortly after login for trial customers, but not every time
		if(dbDashService.isTrial() && isNewLogin() && ((new Random().nextInt(3)) == 0)) {
				return "about";
		} else {
			return "dbconn";
		}
	}
	
	// runs the status check of one connection
	@RequestMapping("/refresh")
	public String refresh(@RequestParam(value="dbname", required=true) String dbname) {
		dbDashService.updateStatus(dbname);
		return "redirect:dbconn";
	}
	
	// first call in a session counts as a new login
	private boolean isNewLogin() {
		boolean ret = false;
		// Only the attribute's presence matters, not its value.
		if(session.getAttribute("newlogin") == null) {
			session.setAttribute("newlogin", "false");
			ret = true;
		}
		return ret;
	}
	
	@RequestMapping("/shutdown")
	public String shutdown(Model model) {
		setRole(model);
		if(!isAdmin()) {
			return unauth(model);
		} else {
			dbDashService.initiateShutdown(0);
			return "about";
		}
	}

}
