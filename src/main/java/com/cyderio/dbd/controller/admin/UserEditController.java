/*
 * Admin form for application users. A GET shows the named user, or a blank Users for a new one. A
 * POST deletes by username, or builds a user from the form and saves it. On success it redirects
 * to the users list with a message; a DBDashException renders the form again with the error and
 * the entered values. addMaps offers USER and ADMIN as account types.
 */
package com.cyderio.dbd.controller.admin;

import com.cyderio.dbd.controller.BaseController;
import com.cyderio.dbd.entity.Users;
import com.cyderio.dbd.exception.DBDashException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class UserEditController extends BaseController {
	
	@RequestMapping(value = "/uedit", method = RequestMethod.GET)
	public String editUser(
			@RequestParam(value = "username", required = false) String username,
			Model model) {
		
		if (!isAdmin())
			return unauth(model);
		
		model.addAttribute("user", (username != null ? 
				dbDashService.getUser(username) : new Users() ));
		
		addMaps(model);
		return "uedit";
	}
	
	@RequestMapping(value = "/uedit", method = RequestMethod.POST)
	public String saveUser(
			@RequestParam(value = "uid", required = true) Long uid,
            @RequestParam Map<String,String> params,
			Model model) {
		
		if (!isAdmin())
			return unauth(model);
		
		String msg = null;
		String del = params.get("do_delete");
		// A non-empty do_delete value is the username to delete; an empty value means save. The
		// delete path does not use uid.
		if (del.length()>0) {
			dbDashService.deleteUser(del);
			msg = "User deleted";
		}
		else  {
			Users user = dbDashService.getUserFromParams(uid, params);
			
			try {
				dbDashService.updateUser(user, params);
				msg = "User updated";
			} catch (DBDashException e) {
				// The user built from the form goes back into the model, so the re-shown form
				// keeps what was typed.
				model.addAttribute("alertMsg", e.getMessage());
				model.addAttribute("user", user);
				addMaps(model);
				return "uedit";
			}
		}

		// UsersController.users reads this msg parameter and shows it as an alert.
		return "redirect:users?msg=" + msg;
	}

	private void addMaps(Model model) {
		// Insertion order puts USER first in the account type dropdown.
		Map<String, String> atypes = new LinkedHashMap<String, String>();
		atypes.put("USER", "USER");
		atypes.put("ADMIN", "ADMIN");
		model.addAttribute("atypes", atypes);
	}

}
