/*
 * Serves the ad hoc query page for one database; each handler fills the model with role,
 * categories, trial flag, category and that category's queries before returning the adhoc view.
 * GET shows a stored query: an input form when its text has ? placeholders, HTML results for a
 * basic query, or a chart type otherwise. POST fills the placeholders with the submitted vars and
 * runs the query. The category lives in the HTTP session and defaults to ALL. For chart queries
 * POST stores the filled text as custom_qstring, which /adhocchart passes on and GET removes.
 */
package com.cyderio.dbd.controller;

import com.cyderio.dbd.entity.AdHocQuery;
import com.cyderio.dbd.util.DateUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class AdHocController extends BaseController {
	
	/**
	 * Sets the attributes that every adhoc render needs, so each handler calls it first.
	 */
	private void addDefaults(Model model) {
		setRole(model);
		List<String> categories = dbDashService.getCategories();
		model.addAttribute("categories", categories);
		model.addAttribute("trial", dbDashService.isTrial());
	}
	
	@RequestMapping(value="/adhoc", method=RequestMethod.GET)
	public String adhoc(
			@RequestParam(value="dbname", required=true) String dbname,
			@RequestParam(value="qname", required=false) String qname,
			@RequestParam(value="vars", required=false) String[] vars,
			@RequestParam(value="msg", required=false) String msg,
			Model model) {
		addDefaults(model);
		String category = getCategory();
		model.addAttribute("category", category);
		if(msg != null) {
			model.addAttribute("alertMsg", msg);
		}
		// always set this once user clicks on adhoc menu item - or after submit
		model.addAttribute("dbname", dbname);
		// Without qname, only the query list is shown.
		if(qname != null) {
			model.addAttribute("qname", qname);
			AdHocQuery ahq = dbDashService.getQuery(qname, dbname);
			if(ahq != null) {
				// always set this, even if it's an empty query
				String qstring = ahq.getQstring();
				model.addAttribute("qstring", qstring);
				// if there are any ? in the qstring, build an input form
				if(qstring.contains("?")) {
					String qinput = dbDashService.getQueryInput(qstring);	
					model.addAttribute("qinput", qinput);
				} else {
					String type = ahq.getType();
					// Only type basic is rendered here as HTML; any other type is passed to the
					// view as the chart name.
					if(type.equals("basic")) {
						String qresult = dbDashService.getHtmlQueryResults(dbname, qname, null);	
						model.addAttribute("qresult", qresult);
					} else {
						// always remove the session custom_qstring if not basic
						session.removeAttribute("custom_qstring");
						model.addAttribute("chart", type);
						model.addAttribute("title", ahq.getDescription() + " : " + DateUtil.getDateString(new Date()));
					}
				}				
			}
		}
		Iterable<AdHocQuery> q = dbDashService.getQueries(dbname, category);
		model.addAttribute("queries", q);
		// Tests emptiness with a fresh iterator; an empty list sets an alert that replaces any msg
		// alert set above.
		if(!q.iterator().hasNext()) {
			model.addAttribute("alertMsg", "No queries found for category: " + category);
		}
		return "adhoc";
	}

	@RequestMapping(value="/adhoc", method=RequestMethod.POST)
	public String adhocPost(
			@RequestParam(value="dbname", required=true) String dbname,
			@RequestParam(value="qname", required=true) String qname,
			@RequestParam(value="vars", required=true) String[] vars,
			Model model) {
		addDefaults(model);
		String category = getCategory();
		model.addAttribute("category", category);
		model.addAttribute("dbname", dbname);
		model.addAttribute("qname", qname);
		Iterable<AdHocQuery> q = dbDashService.getQueries(dbname, category);
		model.addAttribute("queries", q);
		if(!q.iterator().hasNext()) {
			model.addAttribute("alertMsg", "No queries found for category: " + category);
		}
		// The submitted vars fill the query's placeholders; Arrays.asList gives a fixed-size list
		// view of the request array.
		String qstring = dbDashService.getQueryString(qname, dbname, Arrays.asList(vars));
		model.addAttribute("qstring", qstring);
		AdHocQuery ahq = dbDashService.getQuery(qname, dbname);
		if(ahq.getType().equals("basic")) {
			String qresult = dbDashService.getHtmlQueryResults(dbname, qname, Arrays.asList(vars));	
			model.addAttribute("qresult", qresult);
		} else {
			model.addAttribute("chart",	ahq.getType());
			// Keeping the filled text in the session lets the page's later /adhocchart request
			// draw the chart with these values; it stays until overwritten or removed by a GET of
			// a chart query.
			session.setAttribute("custom_qstring", qstring);
		}
		return "adhoc";
	}
	
	@RequestMapping(value="/cat", method=RequestMethod.POST)
	public String setCategory(
			@RequestParam(value="dbname", required=true) String dbname,
			@RequestParam(value="category", required=true) String category, 
			Model model) {
		addDefaults(model);
		model.addAttribute("dbname", dbname);
		// Storing it in the session makes the later GET and POST handlers list queries from this
		// category through getCategory.
		session.setAttribute("category", category);
		model.addAttribute("category", category);
		Iterable<AdHocQuery> q = dbDashService.getQueries(dbname, category);
		model.addAttribute("queries", q);
		if(!q.iterator().hasNext()) {
			model.addAttribute("alertMsg", "No queries found for category: " + category);
		}
		return "adhoc";
	}	
	
	// the rows of a chart query, first row the header; with the variables that the POST of
	// /adhoc filled in, when it kept them in the session
	@RequestMapping(value="/adhocchart", method=RequestMethod.GET)
	public @ResponseBody List<Object> chartData(
			@RequestParam(value="dbname", required=true) String dbname,
			@RequestParam(value="qname", required=true) String qname) throws Exception {
		return dbDashService.getGChartData(dbname, qname, (String) session.getAttribute("custom_qstring"));
	}
	
	/**
	 * Stores ALL on first use, so every later call in the session gets the same value until /cat
	 * changes it.
	 */
	private String getCategory() {
		String category = (String) session.getAttribute("category");
		if(category == null) {
			category = "ALL";
			session.setAttribute("category", category);
		}
		return category;
	}
	
}
