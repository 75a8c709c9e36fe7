/*
 * Application that, at startup, reads the "server" URL from the app's manifest meta-data and holds
 * a shared table of numbered string values that WP_Cmd reads.
 */
package com.wo.main;

import android.app.Application;
import android.content.pm.PackageManager;

import java.util.Hashtable;

public class WP_App extends Application
{
	static String server = null;
	static final Hashtable<Integer, String> values = new Hashtable<Integer, String>();
	
	@Override
	public void onCreate ()
	{
		super.onCreate();
		try {
			// If the meta-data bundle or key is missing, the exception is only printed and server
			// keeps its previous value, null on first start.
			server = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("server");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void put (int key, String value)
	{
		values.put(key, value);
	}
}
