/*
 * Wraps a Log4j logger and formats messages with String.format before logging them; when
 * logToError is set, debug and info messages are raised to error level.
 */
package com.calvevia.auth.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LogMessage {

	private Logger logger;
	private boolean logToError;

	public boolean isLogToError() {
		return this.logToError;
	}
	public void setLogToError(final boolean logToError) {
		this.logToError = logToError;
	}

	public LogMessage() {
		// LogManager.getLogger() with no argument names the logger after the calling class, here
		// LogMessage.
		this.logger = LogManager.getLogger();
		this.logToError = false;
	}

	public Logger getLogger() {
		return this.logger;
	}
	public void setLogger(final Logger logger) {
		this.logger = logger;
	}

	/**
	 * A null format yields null and nothing is logged; a null argument array logs the format
	 * unchanged, otherwise the arguments fill it, e.g. ("parseToken: %s", "bad") gives
	 * "parseToken: bad".
	 */
	private String getMessages(final String format, final Object... messages) {
		if (format != null) {
			if (null != messages)
				return String.format(format, messages);
			else
				return format;
		}
		return null;
	}

	public void debug(final String format, final Object... messages) {
		final String message = getMessages(format, messages);
		if (null != message)
			if (isLogToError())
				this.logger.error(message);
			else
				this.logger.debug(message);
	}

	public void info(final String format, final Object... messages) {
		final String message = getMessages(format, messages);
		if (null != message)
			if (isLogToError())
				this.logger.error(message);
			else
				this.logger.info(message);
	}

	public void error(final String format, final Object... messages) {
		final String message = getMessages(format, messages);
		if (null != message)
			this.logger.error(message);
	}
}
