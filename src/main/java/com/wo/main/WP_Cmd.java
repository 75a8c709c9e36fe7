/*
 * Sends numbered commands to the server URL in WP_App. Each entry point picks a command number and
 * a key list. post builds a form body from the keys that have values in WP_App's shared table,
 * sends it, and hands the outcome to the caller's WP_Event. The request runs on the calling
 * thread.
 */
package com.wo.main;

import com.wo.plugin.WP_Event;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WP_Cmd
{
	public static void on_Cmd1 (WP_Event event)
	{
		post(1, new int[] { 63, 49, 64, 65 }, event);
	}
	
	public static void on_Cmd2 (WP_Event event)
	{
		post(2, new int[] { 63, 29, 66, 67, 68, 69, 70, 65 }, event);
	}
	
	public static void on_Cmd3 (WP_Event event)
	{
		post(3, new int[] { 63, 72, 29, 66, 70, 69, 68, 71, 65 }, event);
	}
	
	static void post (int cmd, int[] keys, WP_Event event)
	{
		int code = 1;
		String str = null;
		try {
			StringBuilder body = new StringBuilder("cmd=" + cmd);
			for (int key : keys)
			{
				String value = WP_App.values.get(key);
				// Keys with no stored value are left out of the body, not sent empty.
				if (value != null)
					body.append("&" + key + "=" + URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(WP_App.server).openConnection();
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 leaves code at 1 and str null. For example, a 500 response
			// or a refused connection both give on_Result(1, null).
			if (connection.getResponseCode() == 200)
			{
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; )
					answer.write(buffer, 0, n);
				in.close();
				str = answer.toString("UTF-8");
				code = 0;
			}
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after success and after any caught exception, so the event gets one result
		// either way.
		event.on_Result(code, str);
	}
}
