/*
 * Global switches read across the engine, plus logging helpers that all write under one tag to the
 * Android log: p at debug level, severe at error level.
 */
package rs.lib;

import android.util.Log;

import yo.app.BuildConfig;

/**
 * Debug switches, loader thread counters and logging.
 */
public class D {
	private static final String TAG = "rs";

	public static boolean debug = BuildConfig.DEBUG;
	// Stretches animation delays, 1 is real time.
	public static float slowFactor = 1;

	/**
	 * Counts loader threads. JsonLoadTask raises both counters when it starts and lowers the
	 * running one once its result is handled.
	 */
	public static int threadTotalCount = 0;
	public static int threadRunningCount = 0;

	public static boolean BENCH_JSON_PARSING = false;
	public static boolean BENCH_XML_PARSING = false;
	public static boolean TRACE_TEXTURE_MANAGEMENT = false;

	public static void p(String s) {
		Log.d(TAG, s);
	}

	public static void severe(String s) {
		Log.e(TAG, s);
	}

	public static void severe(String s, Throwable e) {
		Log.e(TAG, s, e);
	}

	public static void severe(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void severeStackTrace() {
		severeStackTrace("");
	}

	/**
	 * The new Exception carries the caller's stack trace into the log, and nothing is thrown.
	 */
	public static void severeStackTrace(String s) {
		Log.e(TAG, s, new Exception(s));
	}
}
