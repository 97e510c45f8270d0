/*
 * Lazily opens one JDBC connection to a MySQL server built from the host, port and database given
 * to the constructor, and returns that same connection on later calls.
 */
package com.cyderio.dbd.dbutil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MySqlDBConn extends DBConnection
{

    private static Logger log = LoggerFactory.getLogger(MySqlDBConn.class);

    protected String dbName;

    /**
     * Registers the driver class; if it is missing the error is only logged and getConnection
     * later fails with an SQLException.
     */
    static
    {
        try
        {
            Class.forName("com.mysql.jdbc.Driver");
        }
        catch (ClassNotFoundException e)
        {
            log.error("Error: ", e);    
        }
    }

    public MySqlDBConn(String host, int port, String dbName, String username, String password)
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
                String connectString = "jdbc:mysql://" + host + ":" + port + "/" + dbName;

                conn = DriverManager.getConnection(connectString, username, password);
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
