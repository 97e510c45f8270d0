/*
 * Records acceptance of the license and forwards to the connections page, which skips the license
 * view once none is unaccepted.
 */
package com.cyderio.dbd.controller;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class LicenseController extends BaseController {

	@RequestMapping("/accept")
	public String acceptLicense(Model model) {
		dbDashService.acceptLicense();
		return "forward:dbconn";
	}

}
