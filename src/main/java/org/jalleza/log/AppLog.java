package org.jalleza.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The application's log, written through java.util.logging under the logger "org.jalleza".
 */
public class AppLog {
	public static final int INFO = 1;
	public static final int ERROR = 2;

	protected static AppLog singleton = new AppLog();
	protected Logger logger = Logger.getLogger("org.jalleza");

	public static AppLog getInstance() {
		return singleton;
	}

	public static void info(String message) {
		getInstance().log(INFO, message);
	}

	/**
	 * ERROR and above are logged as SEVERE, anything lower as INFO.
	 */
	public void log(int level, String message) {
		logger.log(level >= ERROR ? Level.SEVERE : Level.INFO, message);
	}
}
