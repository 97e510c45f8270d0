/*
 * Contract for classes that hand out a JDBC connection and release it.
 */
package com.cyderio.dbd.dbutil;

import java.sql.Connection;

public interface IDBConnection
{

    public Connection getConnection() throws DBConnException;

    public void close();
}
