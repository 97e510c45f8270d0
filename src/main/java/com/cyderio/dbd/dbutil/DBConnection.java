package com.cyderio.dbd.dbutil;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Base of the *DBConn classes: the connection settings and the lazily opened, cached Connection.
 */
public abstract class DBConnection implements IDBConnection
{

    protected String host;

    protected int port;

    protected String username;

    protected String password;

    protected Connection conn;

    public DBConnection(String host, int port, String username, String password)
    {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    /**
     * Closes and clears the cached Connection; does nothing when none was opened.
     */
    @Override
    public void close()
    {
        if (conn != null)
        {
            try
            {
                conn.close();
            }
            catch (SQLException e)
            {
                // nothing more can be done with a connection that fails to close
            }
            conn = null;
        }
    }
}
