/*
 * Admin form for ad hoc queries that belong to a named database connection. A GET loads a query by
 * name, or starts a new one preset to the connection's database type. A POST deletes by id or
 * saves the submitted fields. On success it redirects to the adhoc page with dbname and a message
 * in the query string; a failed save renders the form again with the entered values. addMaps
 * supplies the query type, database type and return type choices every time the form is rendered.
 */
package com.cyderio.dbd.controller.admin;

import com.cyderio.dbd.controller.BaseController;
import com.cyderio.dbd.entity.AdHocQuery;
import com.cyderio.dbd.exception.DBDashException;
import com.cyderio.dbd.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class QEditController extends BaseController {

	@RequestMapping(value="/qedit", method=RequestMethod.GET)
	public String editQuery(
			@RequestParam(value="dbname", required=true) String dbname,
			@RequestParam(value="qname", required=false) String qname, 
			Model model) {
		
		if (!isAdmin())
			return unauth(model);

		AdHocQuery ahq = null;
		if (qname != null)
			ahq = dbDashService.getQuery(qname, dbname);
		
		model.addAttribute("dbname", dbname);
		if (ahq == null) {
			ahq = new AdHocQuery();
			// A new query takes the database type of the connection it belongs to, so the form
			// opens with that type selected.
			String dbType = dbDashService.getConn(dbname).getDbType();
			ahq.setDbType(dbType);
		}

		model.addAttribute("query", ahq);
		addMaps(model);
		return "qedit";
	}
	
	@RequestMapping(value="/qedit", method=RequestMethod.POST)
	public String submit(
			@RequestParam(value="qid", required=true) Long qid,
			@RequestParam(value="do_delete", required=false) String doDelete,
			@RequestParam(value="dbname", required=true) String dbname,
			@RequestParam Map<String,String> params,
			Model model) {
		
		if (!isAdmin())
			return unauth(model);

		String msg = null;
		
		// do_delete is optional here, so the null check also covers a form that leaves it out; an
		// empty value means save.
		if (doDelete != null && doDelete.length()>0) {
			dbDashService.deleteQuery(qid);
			msg = "Query deleted";
		} else {
			AdHocQuery ahq = dbDashService.getQueryFromParams(qid, params);
			
			try {
				dbDashService.updateQuery(ahq);
				msg = "Query updated";
			} catch (DBDashException e) {
				model.addAttribute("alertMsg", e.getMessage());
				model.addAttribute("dbname", dbname);
				model.addAttribute("query", ahq);
				addMaps(model);
				return "qedit";
			}
		}
		// dbname is URL-encoded so that characters such as spaces or & keep the query string
		// intact, e.g. "sales db" becomes "sales+db".
		return "redirect:adhoc?dbname=" + encodeParam(dbname) + "&msg=" + msg;
	}
	
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every JVM must support UTF-8, so this branch is not expected to run; rethrowing it
			// unchecked keeps the checked exception out of the callers.
			throw new IllegalStateException(e);
		}
	}
	
	private void addMaps(Model model) {
		model.addAttribute("qtypes", Constants.QueryTypesMap);
		
		// Unlike the connection form, this form offers Demo as a database type.
		Map<String, String> dbtypes = new LinkedHashMap<>();
		dbtypes.put("Oracle", "Oracle");
		dbtypes.put("MySQL", "MySQL");
		dbtypes.put("PostgreSQL", "PostgreSQL");
		dbtypes.put("Demo", "Demo");
		model.addAttribute("dbtypes", dbtypes);
		
		Map<String, String> returntypes = new LinkedHashMap<>();
		returntypes.put("Default", "Default");
		returntypes.put("Text", "Text");
		returntypes.put("CLOB", "CLOB");
		model.addAttribute("returntypes", returntypes);
	}
}
