/*
 * Sends all of the app's logging through write(), which checks a minimum priority and a separate
 * verbose switch before passing the text to Log.println. Each public method is an alias that fixes
 * one priority constant and passes either null or the caller's Throwable, so methods with the same
 * level behave the same. Both settings are static, so a setLevel call changes what every later
 * call in the process writes.
 */
package com.almero.app.video.util;

import android.util.Log;

/**
 * The app's log: every call takes a tag and a message (some also a Throwable) and is written to
 * android.util.Log at the call's level. setLevel sets the lowest level written and whether the
 * verbose calls are written at all.
 */
public final class AppLog {
	/**
	 * Starts at Log.VERBOSE, the lowest priority, so every call is written until setLevel raises
	 * it.
	 */
	private static int level = Log.VERBOSE;
	/**
	 * Checked on its own, so verbose calls can be muted even while level still admits them.
	 */
	private static boolean verboseOn = true;

	private AppLog() {
	}

	/**
	 * minLevel takes the Log priority constants: setLevel(Log.INFO, true) drops the verbose and
	 * debug calls and keeps info, warn and error. The verbose flag only matters while minLevel is
	 * at or below Log.VERBOSE.
	 */
	public static void setLevel(int minLevel, boolean verbose) {
		level = minLevel;
		verboseOn = verbose;
	}

	private static void write(int priority, String tag, String msg, Throwable tr) {
		// With level at Log.DEBUG (3), a verbose call (2) is dropped here whatever verboseOn says;
		// with level at Log.VERBOSE, verboseOn alone decides.
		if (priority < level || (priority == Log.VERBOSE && !verboseOn)) {
			return;
		}
		// A null message is written as the text "null", so the line still appears.
		String text = msg == null ? "null" : msg;
		if (tr != null) {
			// The stack trace goes into the same println after a newline, so it stays together
			// with its message.
			text = text + '\n' + Log.getStackTraceString(tr);
		}
		// A null tag falls back to "Video".
		Log.println(priority, tag == null ? "Video" : tag, text);
	}

	/**
	 * The verbose aliases from here on are the only calls muted by setLevel's verbose flag.
	 */
	public static void verbose(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }
	public static void verbose(String tag, String msg, Throwable tr) { write(Log.VERBOSE, tag, msg, tr); }
	public static void v(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }
	public static void logVerbose(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }
	public static void logVerbose(String tag, String msg, Throwable tr) { write(Log.VERBOSE, tag, msg, tr); }
	public static void a(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }
	public static void trace(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }
	public static void trace(String tag, String msg, Throwable tr) { write(Log.VERBOSE, tag, msg, tr); }

	public static void debug(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
	public static void debug(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }
	public static void d(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
	public static void d(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }
	public static void logDebug(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
	public static void logDebug(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }
	public static void b(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
	public static void b(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }
	public static void c(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
	public static void detail(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
	public static void print(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
	public static void log(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

	public static void info(String tag, String msg) { write(Log.INFO, tag, msg, null); }
	public static void info(String tag, String msg, Throwable tr) { write(Log.INFO, tag, msg, tr); }
	public static void i(String tag, String msg) { write(Log.INFO, tag, msg, null); }
	public static void logInfo(String tag, String msg) { write(Log.INFO, tag, msg, null); }
	public static void event(String tag, String msg) { write(Log.INFO, tag, msg, null); }
	public static void notice(String tag, String msg) { write(Log.INFO, tag, msg, null); }

	public static void warn(String tag, String msg) { write(Log.WARN, tag, msg, null); }
	public static void w(String tag, String msg) { write(Log.WARN, tag, msg, null); }
	public static void warning(String tag, String msg) { write(Log.WARN, tag, msg, null); }
	public static void warning(String tag, String msg, Throwable tr) { write(Log.WARN, tag, msg, tr); }
	public static void logWarning(String tag, String msg) { write(Log.WARN, tag, msg, null); }

	/**
	 * Log.ERROR is the highest level used here, so these calls are dropped only when level is set
	 * above it, for example to Log.ASSERT.
	 */
	public static void error(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
	public static void error(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, msg, tr); }
	public static void e(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
	public static void e(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, msg, tr); }
	public static void logError(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
	public static void exception(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, msg, tr); }
}
