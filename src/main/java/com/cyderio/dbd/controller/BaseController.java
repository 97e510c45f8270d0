/*
 * Base for the controllers, holding the injected service and HTTP session, the role attribute and
 * the admin check.
 */
package com.cyderio.dbd.controller;

import com.cyderio.dbd.service.DBDashService;

import java.util.Date;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;

public class BaseController {

	@Autowired
	protected DBDashService dbDashService;

	@Autowired
	protected HttpSession session;
	
	protected void setRole(Model model) {
		model.addAttribute("role", (dbDashService.isAdmin() ? "ADMIN" : "USER"));
	}

	/**
	 * Renders the error view with status 403; admin-only handlers return this instead of acting.
	 */
	public String unauth(Model model) {
		model.addAttribute("created", new Date());
		model.addAttribute("status", new Long(403));
		model.addAttribute("error", "ADMIN role required for this action");
		return "error";
	}

	public boolean isAdmin() {
		return dbDashService.isAdmin();
	}

}
