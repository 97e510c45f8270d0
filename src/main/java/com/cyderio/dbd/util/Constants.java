/*
 * Holds shared string constants for database types, query types and option defaults, plus numeric
 * limits beside a trial flag; a static block fills the query type map once at class load.
 */
package com.cyderio.dbd.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Compilation of all static final informations
 */
public class Constants {

	// Available db types
	public static final String ORACLE = "Oracle";
	public static final String MYSQL = "MySQL";
	public static final String DEMO = "Demo";
	public static final String POSTGRESQL = "PostgreSQL";

	// Available Query Types
	public static final String BASIC_QUERY = "basic";
	/**
	 * Maps each query type key to its display label; LinkedHashMap keeps insertion order, so
	 * iteration yields "basic" first and "table" last.
	 */
	public static final Map<String, String> QueryTypesMap = new LinkedHashMap<String, String>();

	// Trial period entry
	public static final boolean TRIAL = true;

	public static final int MAX_CONN = 3;
	public static final int MAX_QUERIES = 5;
	public static final int MAX_REPORTS = 2;

	// Default Values for db options
	public static final String DEFAULT = "Default";
	public static final String TEXT = "Text";
	public static final String CLOB = "CLOB";

	static {
		QueryTypesMap.put(BASIC_QUERY, "Basic Query");
		// Only the basic key has a named constant; callers must match these literal keys exactly.
		QueryTypesMap.put("pie", "Pie Chart");
		QueryTypesMap.put("bar", "Bar Chart");
		QueryTypesMap.put("column", "Column Chart");
		QueryTypesMap.put("line", "Line Chart");
		QueryTypesMap.put("table", "Table");
	}
}
