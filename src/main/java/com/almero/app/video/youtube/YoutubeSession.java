/*
 * Process-wide static holder for the login flag, auth token and a few network and refresh flags,
 * read and written by the list fragment, handler and message receiver. The fields are public, so
 * they can be changed directly as well as through the setters.
 */
package com.almero.app.video.youtube;

public class YoutubeSession {

	private static final YoutubeSession instance = new YoutubeSession();

	private YoutubeSession() {}

	/**
	 * Starts false and is overwritten from preferences by YoutubeListFragment.restoreLoginState.
	 */
	public static boolean loggedIn = false;
	/**
	 * Null until a token arrives or is restored from preferences.
	 */
	public static String authToken = null;
	public static boolean pendingSignIn = false;
	public static boolean networkAvailable = false;
	public static boolean autoRefresh = true;


	public static void setAuthToken(String token) {
		authToken = token;
	}

	public static String getAuthToken() {
		return authToken;
	}

	public static void setLoggedIn(boolean flag) {
		loggedIn = flag;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	public static void setNetworkAvailable(boolean flag) {
		networkAvailable = flag;
	}

	public static boolean isNetworkAvailable() {
		return networkAvailable;
	}

	public static void setAutoRefresh(boolean flag) {
		autoRefresh = flag;
	}

	public static boolean isAutoRefresh() {
		return autoRefresh;
	}

}
