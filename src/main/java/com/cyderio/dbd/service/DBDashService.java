/*
 * Spring service behind the dashboard: it loads connection and query records from repositories,
 * opens a live database connection through getDbConnection, runs a stored query and turns the rows
 * into HTML, delimited text, chart datasets or a status flag. Query runs follow the same order:
 * look up the DBConn by name (getDBConn fills its plain pw), look up the AdHocQuery by name and
 * the connection's dbType, open the IDBConnection, query through getSqlRowSet, then close the
 * connection in finally. Edits arrive as request parameter maps. The *FromParams methods copy them
 * onto new or loaded entities, and the update methods check name clashes and trial limits before
 * saving. It also manages users, the error count, query categories and license acceptance.
 */
package com.cyderio.dbd.service;

import com.cyderio.dbd.AppConfig;
import com.cyderio.dbd.dbutil.DBConnException;
import com.cyderio.dbd.dbutil.H2EmbeddedDBConn;
import com.cyderio.dbd.dbutil.IDBConnection;
import com.cyderio.dbd.dbutil.MySqlDBConn;
import com.cyderio.dbd.dbutil.OracleDBConn;
import com.cyderio.dbd.dbutil.PostgreSQLDBConn;
import com.cyderio.dbd.dbutil.generic.DTList;
import com.cyderio.dbd.dbutil.generic.GenQuery;
import com.cyderio.dbd.entity.AdHocQuery;
import com.cyderio.dbd.entity.AdHocQueryRepo;
import com.cyderio.dbd.entity.DBConn;
import com.cyderio.dbd.entity.DBConnRepo;
import com.cyderio.dbd.entity.License;
import com.cyderio.dbd.entity.LicenseRepo;
import com.cyderio.dbd.entity.Users;
import com.cyderio.dbd.entity.UsersRepo;
import com.cyderio.dbd.exception.DBDashException;
import com.cyderio.dbd.security.CryptoUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Service;

@Service
public class DBDashService {
	private static Logger log = LoggerFactory.getLogger(DBDashService.class);

	@Autowired
	private DBConnRepo dbConnRepo;
	@Autowired
	private AdHocQueryRepo adHocQueryRepo;
	@Autowired
	private UsersRepo usersRepo;
	@Autowired
	private DBSecurityService dbSecurityService;
	/**
	 * Supplies the sendStatusErrorEmail switch and the admin address used when a status check
	 * fails.
	 */
	@Autowired
	private AppConfig appConfig;
	@Autowired
	private MailService mailService;
	@Autowired
	private LogService logService;
	@Autowired
	private ApplicationContext appContext;
	@Autowired
	private LicenseRepo licenseRepo;
	
	/**
	 * Closes the Spring application context through SpringApplication.exit, with the generator
	 * reporting returnCode as the exit code; the JVM itself is not ended here.
	 */
	public void initiateShutdown(int returnCode){

		  log.info("Shutting down...");
		  SpringApplication.exit(appContext, new ExitCodeGenerator() {
		    @Override
		    public int getExitCode() {
		      return returnCode;
		    }
		  });
		}	

	public Iterable<DBConn> getConnections() {
		return getDBConnectionsOrdered();
	}

	/**
	 * The Status query is looked up per connection because it is stored per dbType, so a type
	 * without one is skipped while the other connections are still checked.
	 */
	public void updateStatusAll() {
		log.info("Updating status...");
		Iterable<DBConn> i = getDBConnectionsOrdered();
		AdHocQuery adHocQuery = null;
		for (DBConn conn : i) {
			adHocQuery = adHocQueryRepo.findByQnameAndDbType("Status", conn.getDbType());
			if(adHocQuery != null) {
				updateStatus(conn, adHocQuery);
			} else {
				log.info("Skipping status update, Status query is undefined.");
			}
		}
		log.info("Done.");
	}
	
	/**
	 * Run status on this connection only
	 * @param dbname
	 */
	public DBConn updateStatus(String dbname) {
		DBConn dbConn = getDBConn(dbname);
		AdHocQuery adHocQuery = adHocQueryRepo.findByQnameAndDbType("Status", dbConn.getDbType());
		if(adHocQuery != null) {
			updateStatus(dbConn, adHocQuery);
		} else {
			log.info("Skipping status update, Status query is undefined.");
		}
		return dbConn;
	}

	/**
	 * Takes the first column of the first row as the status text and maps it to a flag: exactly
	 * "No issues" gives ok, "Pending..." gives pend, any other text warn. Disabled connections are
	 * left untouched. When the query returns no rows the status is unchanged, but the modified
	 * date is still saved.
	 */
	public void updateStatus(DBConn dbConn, AdHocQuery adHocQuery) {
		IDBConnection dbConnection = getDbConnection(dbConn);
		if (dbConn.getEnabled() == 1) {
			log.info("Updating status for: " + dbConn.getName());
			String statusQuery = adHocQuery.getQstring();
			// Stamped before the query so both the success and the error path save the time of the
			// attempt.
			dbConn.setModified(new Date());
			try {
				SqlRowSet rs = getSqlRowSet(dbConnection, statusQuery);
				if (rs.next()) {
					String status = rs.getString(1);
					dbConn.setStatus(status);
					if (status.equals("No issues")) {
						dbConn.setStatusFlag("ok");
					} else
						if (status.equals("Pending...")) {
							dbConn.setStatusFlag("pend");
						} else {
							dbConn.setStatusFlag("warn");
						}
				}
				saveDBConn(dbConn);
			} catch (DataAccessException e) {
				logService.addEntry(
						"Status unavailable for " + dbConn.getName() + " : " + e.getMessage());
				dbConn.setStatus("Error: " + e.getMessage());
				dbConn.setStatusFlag("err");
				saveDBConn(dbConn);
				log.error("Error", e);
				if (appConfig.getSendStatusErrorEmail().equalsIgnoreCase("true")) {
					mailService.sendMail(appConfig.getAdminEmail(), "Error: " + dbConn.getName(),
							"Error: " + e.getMessage());
				}
			} finally {
				// getSqlRowSet leaves the connection open, so this is where it is released.
				dbConnection.close();
			}
		}
	}
	
	/**
	 * Run query and return results as html
	 * @return html string
	 */
	public String getHtmlQueryResults(String connName, String queryName, List<String> vars) {
		String qresult = null;
		DBConn dbConn = getDBConn(connName);
		AdHocQuery adHocQuery = adHocQueryRepo.findByQnameAndDbType(queryName, dbConn.getDbType());
		String qstring = adHocQuery.getQstring();
		IDBConnection dbConnection = getDbConnection(dbConn);
		log.info(qstring);
		try {
			SqlRowSet rs = getSqlRowSet(dbConnection, qstring, vars);
			qresult = getQResults(adHocQuery,rs);
		} catch (DataAccessException e) {
			log.error("Error: ", e);
			qresult = e.getMessage();
		} finally {
			dbConnection.close();
		}
		return qresult;
	}
	
	/**
	 * Builds a readable copy of the query with the values inlined, as text only; nothing is
	 * executed.
	 */
	public String getQueryString(String queryName, String dbName, List<String> vars) {
		DBConn dbConn = getConn(dbName);
		AdHocQuery adHocQuery = adHocQueryRepo.findByQnameAndDbType(queryName, dbConn.getDbType());
		return addVars(adHocQuery.getQstring(),vars);
	}

	// Replaces each '?' placeholder with the next value as a quoted SQL string literal
	private String addVars(String qstring, List<String> vars) {
		int i = 0;
		StringBuffer ret = new StringBuffer();
		for(String s : qstring.split("\\?")){
			if(vars.size() > i) {
				ret.append(s).append(" '").append(String.valueOf(vars.get(i++)).replace("'", "''")).append("' ");
			} else {
				ret.append(s);
			}
		}
		return ret.toString();
	}
	
	/**
	 * Chooses the formatter from the query's return type: "CLOB" and "Text" pick their GenQuery
	 * formatters, while null or any other value falls back to HTML. Errors raised while reading
	 * come back wrapped in a bold err-class element so they render in the page.
	 */
	public String getQResults(AdHocQuery ahq, SqlRowSet rs) {
		String ret = "";
		GenQuery gq = new GenQuery();

		String returnType = ahq.getReturnType() == null ? "Default" : ahq.getReturnType();

		try {
			if (returnType.equals("CLOB")) {
				ret = gq.getQueryResultsClobStr(rs);
			} else if (returnType.equals("Text")) {
				ret = gq.getQueryResultsStr(rs);
			} else {
				ret = gq.getQueryResultsAsHtml(rs);
			}
		} catch (DataAccessException e) {
			log.error("Error: ", e);
			ret = "<b class=\"err\">" + e.getMessage() + "</b>";
		}

		return ret;
	}

	public Iterable<AdHocQuery> getQueries(String dbname) {
		DBConn dbConn = getDBConn(dbname);
		String dbtype = dbConn.getDbType();

		return adHocQueryRepo.findAllLowerQnameAsc(dbtype);
	}
	
	/**
	 * A null category or the literal "ALL" means no filter; other values go to the repository as
	 * given, while stored categories are upper-cased by toCategory.
	 */
	public Iterable<AdHocQuery> getQueries(String dbname, String category) {
		DBConn dbConn = getDBConn(dbname);
		String dbtype = dbConn.getDbType();
		if(category != null && !category.equals("ALL")) {
			return adHocQueryRepo.findAllLowerQnameCategoryAsc(dbtype, category);
		}
		return adHocQueryRepo.findAllLowerQnameAsc(dbtype);
	}

	public AdHocQuery getQuery(String qname, String dbname) {
		DBConn dbConn = getDBConn(dbname);
		return adHocQueryRepo.findByQnameAndDbType(qname, dbConn.getDbType());
	}
	
	public AdHocQuery getQueryByNameAndType(String qname, String type) {
		return adHocQueryRepo.findByQnameAndDbType(qname, type);
	}

	public AdHocQuery getQuery(Long qid) {
		return adHocQueryRepo.findOne(qid);
	}

	public DBConn getConn(String cname) {
		return getDBConn(cname);
	}

	/**
	 * Picks the driver wrapper from the dbType text by exact, case-sensitive match on Oracle,
	 * MySQL, PostgreSQL or Demo (an embedded H2 wrapper); any other type yields null. The DBConn
	 * must already hold its plain pw, as filled in by getDBConn or getDBConnectionsOrdered.
	 */
	public IDBConnection getDbConnection(DBConn dbConn) {
		IDBConnection dbConnection = null;
		if (dbConn.getDbType().equals("Oracle")) {
			dbConnection = getOracleDBConn(dbConn);
		} else
			if (dbConn.getDbType().equals("MySQL")) {
				dbConnection = getMySqlDBConn(dbConn);
			} else
				if (dbConn.getDbType().equals("PostgreSQL")) {
						dbConnection = getPostgreSQLDBConn(dbConn);
				} else if (dbConn.getDbType().equals("Demo")) {
					dbConnection = getDemoDBConn(dbConn);
				}
		return dbConnection;
	}

	private IDBConnection getOracleDBConn(DBConn conn) {
		return new OracleDBConn(
				conn.getHost(), 
				conn.getPort(), 
				conn.getService(), 
				conn.getUsername(), 
				conn.getPw()
				);
	}

	private IDBConnection getMySqlDBConn(DBConn conn) {
		return new MySqlDBConn
					(
						conn.getHost(), 
						conn.getPort(), 
						conn.getService(), 
						conn.getUsername(), 
						conn.getPw()
					);
	}

	private IDBConnection getPostgreSQLDBConn(DBConn conn) {
		return new PostgreSQLDBConn(
				conn.getHost(), 
				conn.getPort(), 
				conn.getService(), 
				conn.getUsername(), 
				conn.getPw()
				);
	}

	private IDBConnection getDemoDBConn(DBConn conn) {
		return new H2EmbeddedDBConn(
				conn.getHost(), 
				conn.getPort(), 
				conn.getService(), 
				conn.getUsername(), 
				conn.getPw()
				);
	}
	
	public void deleteConn(String name) {
		DBConn dbConn = getDBConn(name);
		dbConnRepo.delete(dbConn);
	}

	public void deleteQuery(Long qid) {
		adHocQueryRepo.delete(qid);
	}

	/**
	 * Copies form fields onto the stored connection when cid is positive, otherwise onto a new
	 * one; nothing is saved here. The port must be numeric, or Integer.valueOf throws
	 * NumberFormatException. A present "enabled" field means checked: an enabled connection gets
	 * status Pending... and flag pend until the next status run, a disabled one gets Disabled and
	 * dis.
	 */
	public DBConn getConnFromParams(Long cid, Map<String, String> params) {
		DBConn dbConn = null;
		if (cid != null && cid > 0) {
			dbConn = dbConnRepo.findOne(cid);
		} else {
			dbConn = new DBConn();
		}
		dbConn.setName(params.get("cname"));
		dbConn.setHost(params.get("host"));
		String p = params.get("port");
		dbConn.setPort(Integer.valueOf(p));
		dbConn.setUsername(params.get("username"));
		dbConn.setPw(params.get("password"));
		dbConn.setService(params.get("service"));
		dbConn.setEnabled(params.get("enabled") == null ? 0 : 1);
		dbConn.setStatus(dbConn.getEnabled() == 1 ? "Pending..." : "Disabled");
		dbConn.setStatusFlag(dbConn.getEnabled() == 1 ? "pend" : "dis");
		dbConn.setModified(new Date());
		dbConn.setDbType(params.get("dbType"));
		return dbConn;
	}

	/**
	 * Only new records (id 0 or less) count against the trial cap, and since isTrial returns true,
	 * the limit of three connections applies. A name already used by a record with another id is
	 * rejected before saveDBConn stores the password field.
	 */
	public DBConn updateConn(DBConn dbConn, Map<String, String> params) throws DBDashException {
		if (dbConn.getId() <= 0) {
			if(isTrial() && maxConnectionsReached()) {
				throw new DBDashException("Max connections for trial version reached");
			}
		}
		DBConn exists = dbConnRepo.findByName(dbConn.getName());
		if (exists != null) {
			if (exists.getId() != dbConn.getId())
				throw new DBDashException("A connection with this name already exists");
		}
		dbConn = saveDBConn(dbConn);
		return dbConn;
	}

	/**
	 * Exactly one trailing semicolon is removed, so "select 1;" becomes "select 1" while "select
	 * 1;;" keeps one. The category goes through toCategory, and pivot is 1 only when the field is
	 * present.
	 */
	public AdHocQuery getQueryFromParams(Long qid, Map<String, String> params) {
		AdHocQuery query = null;

		if (qid != null && qid > 0) {
			query = adHocQueryRepo.findOne(qid);
		} else {
			query = new AdHocQuery();
		}

		query.setQname(params.get("qname"));
		query.setDescription(params.get("description"));
		String qstring  =  params.get("qstring");
		if(qstring.endsWith(";")) {
			qstring = qstring.substring(0, qstring.length() - 1);
		}
		query.setCategory(toCategory(params.get("category")));
		query.setQstring(qstring);
		query.setType(params.get("type"));
		query.setDbType(params.get("dbType"));
		query.setReturnType(params.get("returnType"));
		query.setPivot(params.get("pivot") == null ? 0 : 1);
		return query;
	}

	/**
	 * New queries are capped at five per dbType during the trial, with Demo excepted, and the name
	 * must be unique within its dbType.
	 */
	public AdHocQuery updateQuery(AdHocQuery query) throws DBDashException {
		if (query.getId() <= 0) {
			if(isTrial() && maxQueriesReached(query.getDbType())) {
				throw new DBDashException("Max queries for trial version reached");
			}
		}
		AdHocQuery exists = getQueryByNameAndType(query.getQname(), query.getDbType());
		if (exists != null) {
			if (exists.getId() != query.getId())
				throw new DBDashException("A query with the same name and database type already exists");
		}
		adHocQueryRepo.save(query);
		return query;
	}
	
	/**
	 * Trims the text, turning blank into null and anything else into upper case, so " perf " and
	 * "Perf" both become "PERF".
	 */
	public String toCategory(String s) {
		if(s != null) {
			s = s.trim();
			if(s.length() == 0) return null;
		} 
		return s == null ? null : s.toUpperCase();
	}

	public Long getErrorCount() {
		return dbConnRepo.countByStatusFlag("err");
	}

	/**
	 * Reads column 1 as the slice label and column 2 as a long value; a later row with the same
	 * label replaces the earlier value. On a database error the exception is logged and the
	 * dataset is returned empty or partly filled.
	 */
	public DefaultPieDataset getPieData(String connName, String queryName) {
		DefaultPieDataset pieDataset = new DefaultPieDataset();
		DBConn conn = getDBConn(connName);
		AdHocQuery adHocQuery = adHocQueryRepo.findByQnameAndDbType(queryName, conn.getDbType());
		IDBConnection dbConnection = getDbConnection(conn);
		try {
			SqlRowSet rs = getSqlRowSet(dbConnection, adHocQuery.getQstring());
			while (rs.next()) {
				pieDataset.setValue(rs.getString(1), rs.getLong(2));
			}
		} catch (DataAccessException e) {
			log.error("Error: ", e);
		} finally {
			dbConnection.close();
		}
		return pieDataset;
	}

	/**
	 * Same error handling as getPieData: failures are logged and the dataset built so far is
	 * returned.
	 */
	public DefaultCategoryDataset getCategoryData(String connName, String queryName) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		DBConn dbConn = getDBConn(connName);
		AdHocQuery adHocQuery = adHocQueryRepo.findByQnameAndDbType(queryName, dbConn.getDbType());
		IDBConnection dbConnection = getDbConnection(dbConn);
		try {
			SqlRowSet rs = getSqlRowSet(dbConnection, adHocQuery.getQstring());
			// number, category, status
			while (rs.next()) {
				// mark,series,category
				dataset.setValue(rs.getLong(1), rs.getString(2), rs.getString(3));
			}
		} catch (DataAccessException e) {
			log.error("Error: ", e);
		} finally {
			dbConnection.close();
		}
		return dataset;
	}
	
	/**
	 * The SingleConnectionDataSource is built with suppressClose set, so JdbcTemplate leaves the
	 * wrapped connection open and the caller must close the IDBConnection. The returned SqlRowSet
	 * holds its rows in memory and stays readable after that close.
	 */
	public SqlRowSet getSqlRowSet(IDBConnection dbConnection, String sql ) throws DataAccessException {
		JdbcTemplate template = new JdbcTemplate(new SingleConnectionDataSource(dbConnection.getConnection(),	true));
		return template.queryForRowSet(sql);
	}

	/**
	 * Binds vars in list order to the query's '?' parameters; a null vars falls back to the
	 * unbound form.
	 */
	private SqlRowSet getSqlRowSet(IDBConnection dbConnection, String sql, List<String> vars) throws DataAccessException {
		if (vars == null) {
			return getSqlRowSet(dbConnection, sql);
		}
		JdbcTemplate template = new JdbcTemplate(new SingleConnectionDataSource(dbConnection.getConnection(), true));
		return template.queryForRowSet(sql, vars.toArray());
	}

	/**
	 * Turns every '?' in the query text into a required input named vars, so the submitted form
	 * posts the values in placeholder order, matching how getHtmlQueryResults and
	 * getDelimQueryResults bind them.
	 */
	public String getQueryInput(String qstring) {
		StringBuffer ret = new StringBuffer();
		String input = "<input name=\"vars\" type=\"text\" required=\"required\"></input><br/>";
		String submit = "<br/><button class=\"btn btn-default\" type=\"submit\" title=\"Run query\">Submit</button>";
		ret.append(qstring.replace("?", input));
		ret.append(submit);
		return ret.toString();
	}

	/**
	 * Same flow as getHtmlQueryResults, but formats the rows as delimited text; errors come back
	 * as the message.
	 */
	public String getDelimQueryResults(String connName, String queryName, List<String> vars) {
		String qresult = null;
		DBConn dbConn = getDBConn(connName);
		AdHocQuery adHocQuery = adHocQueryRepo.findByQnameAndDbType(queryName, dbConn.getDbType());
		String qstring = adHocQuery.getQstring();
		IDBConnection dbConnection = getDbConnection(dbConn);
		log.debug(qstring);
		try {
			SqlRowSet rs = getSqlRowSet(dbConnection, qstring, vars);
			GenQuery gq = new GenQuery();
			qresult = gq.getQueryResultsAsDelim(rs);
		} catch (DataAccessException e) {
			log.error("Error: ", e);
			qresult = e.getMessage();
		} finally {
			dbConnection.close();
		}
		return qresult;
	}

	public void deleteUser(String username) {
		Users users = usersRepo.findByUsername(username);
		usersRepo.delete(users);
	}

	/**
	 * The password is replaced only when a non-empty value is supplied, encoded by
	 * DBSecurityService, so leaving it blank keeps the stored one. Presence of "enabled" enables
	 * the user.
	 */
	public Users getUserFromParams(Long uid, Map<String, String> params) {
		Users user = usersRepo.findOne(uid);
		if (user == null) {
			user = new Users();
		}
		user.setUsername(params.get("username"));
		String pw = params.get("password");
		if (pw != null && pw.length() > 0) {
			user.setPassword(dbSecurityService.encodePw(pw));
		}
		user.setAuthority(params.get("authority"));
		user.setEnabled(params.get("enabled") != null);
		return user;
	}

	/**
	 * Rejects the save when another user with a different id already has this username.
	 */
	public Users updateUser(Users user, Map<String, String> params) throws DBDashException {
		Users exists = getUser(user.getUsername());
		if (exists != null) {
			if (exists.getId() != user.getId())
				throw new DBDashException("A user with the same name already exists");
		}

		usersRepo.save(user);
		return user;
	}

	public Users getUser(String username) {
		return usersRepo.findByUsername(username);
	}
	
	public Users getEnabledUser(String username) {
		return usersRepo.findByUsernameAndEnabled(username, true);
	}
	
	public Iterable<Users> getUsers() {
		return usersRepo.findAll();
	}

	public boolean isAdmin() {
		return dbSecurityService.hasRole("ADMIN");
	}

	/**
	 * Writes CryptoUtil.hashpw of the plain pw into the stored password field before saving; every
	 * connection save in this class goes through here.
	 */
	public DBConn saveDBConn(DBConn dbConn) {
		dbConn.setPassword(CryptoUtil.hashpw(dbConn.getPw()));
		return dbConnRepo.save(dbConn);
	}

	/**
	 * Fills the plain pw from CryptoUtil.decrypt of the stored password; returns null when no
	 * connection has that name.
	 */
	public DBConn getDBConn(String name) {
		DBConn ret = dbConnRepo.findByName(name);
		if (ret != null) {
			ret.setPw(CryptoUtil.decrypt(ret.getPassword()));
		}
		return ret;
	}

	/**
	 * Applies the same pw filling as getDBConn to every connection, in the order the repository
	 * returns them.
	 */
	private Iterable<DBConn> getDBConnectionsOrdered() {
		Iterable<DBConn> ret = dbConnRepo.findAllLowerNameAsc();
		for (DBConn c : ret) {
			c.setPw(CryptoUtil.decrypt(c.getPassword()));
		}
		return ret;
	}
	
	public List<String> getStatus(){
		return dbConnRepo.getStatus();
	}

	/**
	 * A non-null query replaces the stored query text, while the stored record still supplies the
	 * pivot choice (pivot 1 passes true). Any exception is logged and rethrown, and the connection
	 * is closed only if it was opened before the failure.
	 */
	public List<Object> getGChartData(String dbname, String qname, String query) throws Exception{
		List<Object> ret = null;
		DTList dtList;
		IDBConnection dbConnection = null;
		try {
			DBConn conn = getDBConn(dbname);
			AdHocQuery  adHocQuery = adHocQueryRepo.findByQnameAndDbType(qname, conn.getDbType());
			dbConnection = getDbConnection(conn);

			SqlRowSet rs = getSqlRowSet(dbConnection, query == null ? adHocQuery.getQstring():query);
			GenQuery gq = new GenQuery();
			dtList = gq.getGQueryResults(rs, adHocQuery.getPivot() == 1);
			ret = dtList.getAry();
		} catch(Exception e){
			log.error("Error: ", e);
			throw e;
		} finally {
			if(dbConnection != null) {
				dbConnection.close();
			}
		}
		return ret;
	}
	
	/**
	 * True once three connections are stored, whatever their type.
	 */
	public boolean maxConnectionsReached() {
		long count = dbConnRepo.count();
		return count >= 3L;
	}
	
	/**
	 * Counts stored queries of this dbType; Demo is never capped, and other types reach the cap at
	 * five.
	 */
	public boolean maxQueriesReached(String dbType) {
		if(dbType.equals("Demo")) {
			return false;
		}
		return adHocQueryRepo.getCountByDbType(dbType) >= 5;
	}
	
	public boolean isTrial() {
		return true;
	}
	
	/**
	 * Opens and closes a connection from raw form values without saving anything; Demo and unknown
	 * types report that the type is unavailable. A non-numeric port throws NumberFormatException
	 * before any connection is tried.
	 */
	public String testConnection(
			String dbType, 
			String host,
			String port,
			String service,
			String username,
			String password) {
		String ret = "Connection was successful";
		IDBConnection conn = null;
		if (dbType.equals("Oracle")) {
			conn = new OracleDBConn(
					host,
					Integer.valueOf(port),	
					service,
					username,
					password
					);
		} else if (dbType.equals("MySQL")) {
				conn = new MySqlDBConn(
						host,		
						Integer.valueOf(port),	
						service,
						username,
						password
					);
		} else if (dbType.equals("PostgreSQL")) {
				conn = new PostgreSQLDBConn(
						host,		
						Integer.valueOf(port),	
						service,
						username,
						password
					);
		} else {
			ret = "Connection type not available";
		}

		if(conn!=null) {
			try {
				conn.getConnection();
			} catch (DBConnException e) {
				ret = "An error occuured: "+e.getMessage();
			} finally {
				conn.close();
			}
		}
		return ret;
	}

	public List<String> getCategories() {
		return adHocQueryRepo.getCategories();
	}
	
	public License getUnaccepted() {
		return licenseRepo.getUnaccepted();
	}

	/**
	 * Stamps the record the repository reports as unaccepted with the current time; does nothing
	 * when there is none.
	 */
	public void acceptLicense() {
		License l = licenseRepo.getUnaccepted();
		if(l != null) {
			l.setAccepted(new Date());
			licenseRepo.save(l);
		}
	}

}
