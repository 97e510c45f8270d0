/*
 * Lazily opens one JDBC connection to an embedded H2 database and returns that same connection on
 * later calls, keeping it in the inherited conn field.
 */
package com.cyderio.dbd.dbutil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class H2EmbeddedDBConn extends DBConnection
{

    private static Logger log = LoggerFactory.getLogger(H2EmbeddedDBConn.class);

    protected String dbName;

    /**
     * Registers the driver class; a missing driver is only logged, so it shows up later as an
     * SQLException from getConnection.
     */
    static
    {
        try
        {
            Class.forName("org.h2.Driver");
        }
        catch (ClassNotFoundException e)
        {
            log.error("Error: ", e);    
        }
    }

    public H2EmbeddedDBConn(String host, int port, String dbName, String username, String password)
    {
        super(host, port, username, password);
        this.dbName = dbName;
    }

    @Override
    public Connection getConnection() throws DBConnException
    {
        try
        {
            if (conn == null)
            {
                // The URL and login are fixed here rather than built from the constructor
                // arguments, and IFEXISTS=TRUE makes H2 fail instead of creating a missing
                // database.
                String connectString = "jdbc:h2:./demo;IFEXISTS=TRUE";
                conn = DriverManager.getConnection(connectString, "demo", "demo");
            }
        }
        catch (SQLException e)
        {
            close();
            throw new DBConnException(e.getMessage());
        }
        return conn;
    }
}
