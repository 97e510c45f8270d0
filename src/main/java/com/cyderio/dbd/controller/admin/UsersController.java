/*
 * Admin-only list of all users that shows any msg parameter, such as the one UserEditController
 * adds on redirect, as an alert.
 */
package com.cyderio.dbd.controller.admin;

import com.cyderio.dbd.controller.BaseController;
import com.cyderio.dbd.entity.Users;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class UsersController extends BaseController {
	
	@RequestMapping("/users")
	public String users(
			@RequestParam(value="msg", required=false) String msg,
			Model model) {

		if (!isAdmin())
			return unauth(model);

		setRole(model);
		
		if (msg != null)
			model.addAttribute("alertMsg", msg);

		Iterable<Users> i = dbDashService.getUsers();
		model.addAttribute("users", i);

        return "users";
	}
}
