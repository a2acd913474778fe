package org.jalleza.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An unchecked error that logs itself, with its cause's stack trace when there is one, as it is
 * created.
 */
public class AppError extends RuntimeException {

	public AppError(String message, Throwable cause, AppLog log, int level) {
		super(message, cause);
		log.log(level, cause == null ? message : message + ": " + getStackTraceAsString(cause));
	}

	public static String getStackTraceAsString(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
