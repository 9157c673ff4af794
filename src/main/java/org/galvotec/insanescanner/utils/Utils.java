/*
 * Static helpers for sleeping, lenient number parsing that falls back to zero, reading an
 * account-derived user name, and blank-string tests.
 */
package org.galvotec.insanescanner.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class Utils {
	private static final String TAG = "RouteRetriever";
	
	/**
	 * An interrupt ends the sleep early and is discarded, so the thread's interrupt flag stays
	 * cleared.
	 */
	public static void delay(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Any failure, including null, "" or "12a", logs and returns 0, so a parsed "0" can't be told
	 * apart from bad input.
	 */
	public static Integer newInteger(String s) {
		Integer ret;
		try {
			ret = new Integer(s);
		} catch (Throwable e) {
			Log.d(TAG, String.format("Could not convert string [%s] to Integer.", s));
			ret = 0;
		}
		return ret;
	}

	/**
	 * Same fallback rule as newInteger, with 0.0 for unparsable or null input.
	 */
	public static Double newDouble(String s) {
		Double ret;
		try {
			ret = new Double(s);
		} catch (Throwable e) {
			Log.d(TAG, String.format("Could not convert string [%s] to Double.", s));
			ret = 0.0;
		}
		return ret;
	}

	/**
	 * Only the first "com.google" account is used; its text before the first '@' is returned, a
	 * name without '@' is returned whole, and null results when there is no such account.
	 */
	public String getUsername(Context context) {
		String username = null;
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		List<String> possibleEmails = new LinkedList<String>();

		for (Account account : accounts) {
			possibleEmails.add(account.name);
		}

		if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
			String[] parts = possibleEmails.get(0).split("@");
			if (parts.length > 0 && parts[0] != null) {
				username = parts[0];
			}
		}
		return username;
	}

	public static boolean empty(String value) {
	/**
	 *  Tests whether the string is empty or NULL
	 */
		boolean results = false;
		
		// The value is trimmed first, so a string holding only whitespace such as "   " also
		// counts as empty.
		if ((value == null) || (value.trim().length() == 0)) {
			results = true;
		}
		
		return results;
	}
}
