/*
 * Unchecked Spring DataAccessException that the JDBC connection classes throw when opening a
 * connection fails.
 */
package com.cyderio.dbd.dbutil;

import org.springframework.dao.DataAccessException;

public class DBConnException extends DataAccessException
{

    public DBConnException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public DBConnException(String msg)
    {
        super(msg);
    }
}
