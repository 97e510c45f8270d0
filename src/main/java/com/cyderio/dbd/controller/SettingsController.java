/*
 * Shows admins the configuration snapshot from AppConfig; other users get the 403 error page.
 */
package com.cyderio.dbd.controller;

import com.cyderio.dbd.AppConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class SettingsController extends BaseController {

	@Autowired
	private AppConfig appConfig;
	
	@RequestMapping("/settings")
	public String about(Model model) {
		if(!isAdmin()) {
			return unauth(model);
		}
		setRole(model);
		// asMap returns the map built on its first call, so later property changes are not shown
		// here.
		model.addAttribute("settings", appConfig.asMap());
		return "settings";
	}

}
