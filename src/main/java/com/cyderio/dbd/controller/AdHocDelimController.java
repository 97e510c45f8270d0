/*
 * Returns a stored query's results as plain UTF-8 text for the given database, filling in optional
 * placeholder values.
 */
package com.cyderio.dbd.controller;

import java.util.Arrays;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class AdHocDelimController extends BaseController {
	
	/**
	 * A missing vars parameter is passed on as null rather than as an empty list.
	 */
	@RequestMapping(value="/adhocdelim", method=RequestMethod.GET, produces="text/plain; charset=utf-8")
	public @ResponseBody String adhoc(
			@RequestParam(value="dbname", required=true) String dbname,
			@RequestParam(value="qname", required=true) String qname,
			@RequestParam(value="vars", required=false) String[] vars,
			Model model) {
		setRole(model);
		// Runs the named query with the variables given, as the POST of /adhoc does.
		return dbDashService.getDelimQueryResults(dbname, qname, vars == null ? null : Arrays.asList(vars));
	}
}
