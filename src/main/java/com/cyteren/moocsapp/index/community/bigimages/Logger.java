package com.cyteren.moocsapp.index.community.bigimages;

/**
 * Logging interface whose levels and signatures follow android.util.Log, with an optional
 * Throwable and an int result.
 */
public interface Logger {

	/** Send a VERBOSE log message. */
	public int v(String tag, String msg);

	/** Send a VERBOSE log message and log the exception. */
	public int v(String tag, String msg, Throwable tr);

	/** Send a DEBUG log message. */
	public int d(String tag, String msg);

	/** Send a DEBUG log message and log the exception. */
	public int d(String tag, String msg, Throwable tr);

	/** Send an INFO log message. */
	public int i(String tag, String msg);

	/** Send a INFO log message and log the exception. */
	public int i(String tag, String msg, Throwable tr);

	/** Send a WARN log message. */
	public int w(String tag, String msg);

	/** Send a WARN log message and log the exception. */
	public int w(String tag, String msg, Throwable tr);

	/** Send an ERROR log message. */
	public int e(String tag, String msg);

	/** Send a ERROR log message and log the exception. */
	public int e(String tag, String msg, Throwable tr);

}
