/*
 * A checked exception that carries only a message, with no cause.
 */
package com.cyderio.dbd.exception;

public class DBDashException extends Exception {

	public DBDashException(String msg) {
		super(msg);
	}
}
