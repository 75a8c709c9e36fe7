/*
 * Robolectric tests that drive the WebView bridge of WP_Main against a SyncServer process started
 * once for the class. They check the javascript: URL the WebView was last told to load. Each test
 * builds a fresh activity, calls one bridge command, then polls the main looper until such a URL
 * appears.
 */
package com.wo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class WP_MainTest
{
	static Process server;
	ShadowWebView page;
	WP_JS_Main bridge;
	
	@BeforeClass
	public static void startServer () throws Exception
	{
		server = new ProcessBuilder("java", "stubs/SyncServer.java").redirectErrorStream(true).start();
		// Blocks until the process prints its first line, which SyncServer does only after
		// start(). This keeps tests from posting before the port listens.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
	}
	
	@AfterClass
	public static void stopServer ()
	{
		server.destroy();
	}
	
	@Before
	public void startApp ()
	{
		// setup() runs onCreate, so the WebView and its bridge exist before the shadow looks them
		// up.
		page = shadowOf(Robolectric.buildActivity(WP_Main.class).setup().get().webView);
		bridge = (WP_JS_Main) page.getJavascriptInterface("WP_JS_Main");
	}
	
	String result () throws Exception
	{
		// Up to 200 rounds of 50 ms, about ten seconds. Each round idles the main looper so work
		// queued on the main thread can run.
		for (int i = 0; i < 200 && !page.getLastLoadedUrl().startsWith("javascript:"); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The server's count grows with every sync a command has received across all tests, so
		// ,"count":3 is dropped to keep expected strings fixed.
		return page.getLastLoadedUrl().replaceFirst(",\"count\":\\d+", "");
	}
	
	@Test
	public void register () throws Exception
	{
		bridge.on_Cmd_Register("u1", "张三", "13800000000", "s1");
		// The stored map keeps body order, so keys appear in on_Cmd1's list order.
		assertEquals("javascript:on_Register_Result('{\"rc\":0,\"cmd\":\"1\",\"stored\":{\"63\":\"u1\",\"49\":\"张三\","
				+ "\"64\":\"13800000000\",\"65\":\"s1\"}}')", result());
	}
	
	@Test
	public void buy () throws Exception
	{
		bridge.on_Cmd_Buy("u1", "g1", "2", "9.5", "19", "o1", "t1", "s1");
		assertEquals("javascript:on_Buy_Result('{\"rc\":0,\"cmd\":\"2\",\"stored\":{\"63\":\"u1\",\"29\":\"g1\",\"66\":\"2\","
				+ "\"67\":\"9.5\",\"68\":\"19\",\"69\":\"o1\",\"70\":\"t1\",\"65\":\"s1\"}}')", result());
	}
	
	@Test
	public void sell () throws Exception
	{
		bridge.on_Cmd_Sell("u1", "p1", "g1", "2", "t1", "o1", "19", "f1", "s1");
		assertEquals("javascript:on_Sell_Result('{\"rc\":0,\"cmd\":\"3\",\"stored\":{\"63\":\"u1\",\"72\":\"p1\",\"29\":\"g1\","
				+ "\"66\":\"2\",\"70\":\"t1\",\"69\":\"o1\",\"68\":\"19\",\"71\":\"f1\",\"65\":\"s1\"}}')", result());
	}
	
	@Test
	public void unreachableServerGivesFailureJson () throws Exception
	{
		WP_App.server = "http://localhost:1/";
		bridge.on_Cmd_Register("u1", "张三", "13800000000", "s1");
		// Port 1 refuses the connection, so the expected text has rc 1 and a failure message
		// instead of server data.
		assertEquals("javascript:on_Register_Result('{\"rc\":1,\"info\":\"注册同步失败,请重试!\"}')", result());
	}
	
	@Test
	public void emptyEntryKeepsStoredValue () throws Exception
	{
		WP_App.put(63, "kept");
		// Expects the empty first argument to leave key 63 at the value put just before, while the
		// other keys take the new values.
		bridge.on_Cmd_Register("", "李四", "13900000000", "s2");
		assertEquals("javascript:on_Register_Result('{\"rc\":0,\"cmd\":\"1\",\"stored\":{\"63\":\"kept\",\"49\":\"李四\","
				+ "\"64\":\"13900000000\",\"65\":\"s2\"}}')", result());
	}
}
