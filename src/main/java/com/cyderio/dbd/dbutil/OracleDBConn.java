/*
 * Opens an Oracle connection through the thin driver from the host, port and service given at
 * construction. The connection is cached in the inherited conn field, so later getConnection calls
 * reuse it until close clears it. The driver class is loaded once, when the class is initialised.
 */
package com.cyderio.dbd.dbutil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Oracle's thin driver, connecting to the service name in service.
 */
public class OracleDBConn extends DBConnection
{

    private static Logger log = LoggerFactory.getLogger(OracleDBConn.class);

    protected String service;

    static
    {
        try
        {
            // Registers the driver with DriverManager; a missing class is only logged here, and
            // the failure shows up later when connecting.
            Class.forName("oracle.jdbc.OracleDriver");
        }
        catch (ClassNotFoundException e)
        {
            log.error("Error: ", e);    
        }
    }

    public OracleDBConn(String host, int port, String service, String username, String password)
    {
        super(host, port, username, password);
        this.service = service;
    }

    @Override
    public Connection getConnection() throws DBConnException
    {
        try
        {
            if (conn == null)
            {
                // For host db1, port 1521 and service XE this gives
                // jdbc:oracle:thin:@//db1:1521/XE.
                String connectString = "jdbc:oracle:thin:@//" + host + ":" + port + "/" + service;

                conn = DriverManager.getConnection(connectString, username, password);
            }
        }
        catch (SQLException e)
        {
            close();
            // Only the message is passed on; the SQLException itself is not attached as the cause.
            throw new DBConnException(e.getMessage());
        }
        return conn;
    }
}
