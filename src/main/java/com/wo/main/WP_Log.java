/*
 * Writes an error log entry whose message is the code, a space, then the text.
 */
package com.wo.main;

import android.util.Log;

public class WP_Log
{
	public static void e (String tag, String code, String msg)
	{
		Log.e(tag, code + " " + msg);
	}
}
