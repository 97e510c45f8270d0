/*
 * Serves the admin form for database connection settings. A GET shows the named connection, or a
 * blank one when the name is missing or unknown. A POST either deletes a connection or saves one,
 * and a separate POST tests the typed settings without saving them. Each handler checks isAdmin
 * first and returns unauth otherwise. Every path that renders the form calls addMaps so the view
 * gets its list of database types.
 */
package com.cyderio.dbd.controller.admin;

import com.cyderio.dbd.controller.BaseController;
import com.cyderio.dbd.entity.DBConn;
import com.cyderio.dbd.exception.DBDashException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class ConnEditController extends BaseController {

	@RequestMapping(value = "/cedit", method = RequestMethod.GET)
	public String editConn(
			@RequestParam(value = "dbname", required = false) String dbname,
			Model model) {
		
		if (!isAdmin())
			return unauth(model);
		
		DBConn dbconn = dbDashService.getConn(dbname);
		// newconn is set before dbconn is replaced by a blank DBConn, so it records whether the
		// service found the name; a null dbname gives "true".
		model.addAttribute("newconn", (dbconn == null ? "true" : "false") );
		if (dbconn == null)
			dbconn = new DBConn();
		else if (dbconn.getDbType().equals("Demo"))
			model.addAttribute("alertMsg",
					"The Demo database connection cannot be edited. Click Delete to permanenly remove the connection.");
		
		model.addAttribute("conn", dbconn);
		addMaps(model);
		return "cedit";
	}
	
	@RequestMapping(value = "/cedit", method = RequestMethod.POST)
	public String saveConn(@RequestParam(value = "cid", required = true) Long cid,
            @RequestParam Map<String,String> params,
			Model model) {
		
		if (!isAdmin())
			return unauth(model);
		
		String del = params.get("do_delete");
		// A non-empty do_delete value is the name of the connection to remove; an empty value
		// means the form is being saved.
		if (del.length()>0) {
			dbDashService.deleteConn(del);
			model.addAttribute("alertMsg", "Connection deleted.");
		}
		else  {
			DBConn conn = dbDashService.getConnFromParams(cid, params);
			
			try {
				dbDashService.updateConn(conn, params);
			} catch (DBDashException e) {
				model.addAttribute("alertMsg", e.getMessage());
				model.addAttribute("conn", conn);
				addMaps(model);
				return "cedit";
			}
			model.addAttribute("alertMsg", "Connection updated.");
		}

		addMaps(model);
		// A forward rather than a redirect keeps this request's model, so the alertMsg set above
		// reaches the dbconn page.
		return "forward:dbconn";
	}

	// the Test button: tries the form's settings and shows the form again with the outcome
	@RequestMapping(value = "/ctest", method = RequestMethod.POST)
	public String testConn(@RequestParam(value = "cid", required = true) Long cid,
			@RequestParam Map<String,String> params,
			Model model) {
		
		if (!isAdmin())
			return unauth(model);
		
		model.addAttribute("alertMsg", dbDashService.testConnection(params.get("dbType"), params.get("host"),
				params.get("port"), params.get("service"), params.get("username"), params.get("password")));
		// The connection is built without an id, and then cid is set on it, so the re-shown form
		// still points at the record being edited.
		DBConn conn = dbDashService.getConnFromParams(null, params);
		conn.setId(cid);
		model.addAttribute("conn", conn);
		addMaps(model);
		return "cedit";
	}

	private void addMaps(Model model) {
		// LinkedHashMap keeps insertion order, so the dropdown lists Oracle, MySQL, PostgreSQL in
		// that order; Demo is not offered here.
		Map<String, String> dbtypes = new LinkedHashMap<String, String>();
		dbtypes.put("Oracle", "Oracle");
		dbtypes.put("MySQL", "MySQL");
		dbtypes.put("PostgreSQL", "PostgreSQL");
		model.addAttribute("dbtypes", dbtypes);
	}

}
