/*
 * Replacement for the platform maker's utility library: loggers named after their class.
 */
package com.soltator.util;

import java.util.logging.Logger;

public class Loggers {

	public static Logger getLogger(Class<?> clazz) {
		return Logger.getLogger(clazz.getName());
	}
}
