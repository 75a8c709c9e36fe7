/*
 * Bridges a WebView page to native command handlers. Page script calls the three annotated methods
 * with string arguments. Each method stores the non-empty arguments in WP_App under fixed integer
 * keys and then runs a WP_Cmd command on a new thread. The command's callback result, or a built
 * failure JSON when the code is nonzero, is passed back into the page. The reply is a javascript:
 * URL that calls a matching page function and is loaded on the WebView's own thread.
 */
package com.wo.main;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.wo.plugin.WP_Event;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WP_JS_Main
{
	/**
	 * Stays null when the constructor gets null; on_Cmd_Result then drops every result without
	 * notifying the page.
	 */
	WebView webView = null;
	boolean isshowlog = true;
	
	public WP_JS_Main (WebView webView)
	{
		try {
			if (webView != null)
				this.webView = webView;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects at least four arguments. With fewer, indexing throws before the thread starts, and
	 * the outer catch swallows it, so the page gets no callback while earlier arguments are
	 * already stored.
	 */
	@JavascriptInterface
	public void on_Cmd_Register (String... sets)
	{
		try {
			if (!TextUtils.isEmpty(sets[0]))
				WP_App.put(63, sets[0]);
			if (!TextUtils.isEmpty(sets[1]))
				WP_App.put(49, sets[1]);
			if (!TextUtils.isEmpty(sets[2]))
				WP_App.put(64, sets[2]);
			if (!TextUtils.isEmpty(sets[3]))
				WP_App.put(65, sets[3]);
			if (isshowlog)
				Log.e("debug","调用注册接口同步");
			
			// The command runs off the JavaScript bridge thread, so the page call returns at once
			// and the result arrives later through on_Register_Result.
			new Thread() {
				@Override
				public void run() {
					try {
						WP_Cmd.on_Cmd1(new WP_Event() {
							@Override
							public void on_Result(int code, String str) {
								try {
									// Any nonzero code discards the callback's text and sends
									// {"rc":1,"info":...} instead. Code 0 passes str through
									// unchanged.
									if (code != 0)
									{
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("rc", 1);
										jsonObject.put("info", "注册同步失败,请重试!");
										str = jsonObject.toString();
										jsonObject = null;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								finally{
									// Runs in finally, so the page is answered even if building
									// the failure JSON throws; in that case the original str is
									// sent.
									on_Register_Result(str);
									if (code != 0)
										WP_Log.e("WP_JS_Main_Register", "E0001", "注册失败,服务器无法连接!");
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs eight arguments and uses keys in the order 63, 29, 66, 67, 68, 69, 70, 65. Empty
	 * arguments are skipped rather than written.
	 */
	@JavascriptInterface
	public void on_Cmd_Buy (String... sets)
	{
		try {
			if (!TextUtils.isEmpty(sets[0]))
				WP_App.put(63, sets[0]);
			if (!TextUtils.isEmpty(sets[1]))
				WP_App.put(29, sets[1]);
			if (!TextUtils.isEmpty(sets[2]))
				WP_App.put(66, sets[2]);
			if (!TextUtils.isEmpty(sets[3]))
				WP_App.put(67, sets[3]);
			if (!TextUtils.isEmpty(sets[4]))
				WP_App.put(68, sets[4]);
			if (!TextUtils.isEmpty(sets[5]))
				WP_App.put(69, sets[5]);
			if (!TextUtils.isEmpty(sets[6]))
				WP_App.put(70, sets[6]);
			if (!TextUtils.isEmpty(sets[7]))
				WP_App.put(65, sets[7]);
			if (isshowlog)
				Log.e("debug","调用购买接口同步");
			
			new Thread() {
				@Override
				public void run() {
						WP_Cmd.on_Cmd2(new WP_Event() {
							@Override
							public void on_Result(int code, String str) {
								try {
									if (code != 0)
									{
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("rc", 1);
										jsonObject.put("info", "出单同步失败,请重试!");
										str = jsonObject.toString();
										jsonObject = null;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								finally{
									on_Buy_Result(str);
									
									if (code != 0)
										WP_Log.e("WP_JS_Main_Buy", "E0002", "下单同步失败,服务器无法连接!");
								}
							}
						});
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs nine arguments. The key order differs from on_Cmd_Buy, for example sets[1] goes to key
	 * 72 and sets[2] to key 29, so callers must match this order.
	 */
	@JavascriptInterface
	public void on_Cmd_Sell (String... sets)
	{
		try {
			if (!TextUtils.isEmpty(sets[0]))
				WP_App.put(63, sets[0]);
			if (!TextUtils.isEmpty(sets[1]))
				WP_App.put(72, sets[1]);
			if (!TextUtils.isEmpty(sets[2]))
				WP_App.put(29, sets[2]);
			if (!TextUtils.isEmpty(sets[3]))
				WP_App.put(66, sets[3]);
			if (!TextUtils.isEmpty(sets[4]))
				WP_App.put(70, sets[4]);
			if (!TextUtils.isEmpty(sets[5]))
				WP_App.put(69, sets[5]);
			if (!TextUtils.isEmpty(sets[6]))
				WP_App.put(68, sets[6]);
			if (!TextUtils.isEmpty(sets[7]))
				WP_App.put(71, sets[7]);
			if (!TextUtils.isEmpty(sets[8]))
				WP_App.put(65, sets[8]);
			if (isshowlog)
				Log.e("debug","调用结单接口同步");
			
			new Thread() {
				@Override
				public void run() {
						WP_Cmd.on_Cmd3(new WP_Event() {
							@Override
							public void on_Result(int code, String str) {
								try {
									if (code != 0)
									{
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("rc", 1);
										jsonObject.put("info", "结单同步失败,请重试!");
										str = jsonObject.toString();
										jsonObject = null;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								finally{
									on_Sell_Result(str);
									if (code != 0)
										WP_Log.e("WP_JS_Main_Sell", "E0003",
												"结单同步失败,服务器无法连接!");
								}
							}
						});
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void on_Register_Result (String resultString)
	{
		try {
			// The result is embedded between single quotes as a JavaScript string literal. For
			// example, {"rc":1} becomes javascript:on_Register_Result('{"rc":1}').
			String str = "javascript:on_Register_Result(" + "'" + resultString + "'" + ")";
			on_Cmd_Result(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void on_Buy_Result (String resultString)
	{
		try {
			String str = "javascript:on_Buy_Result(" + "'" + resultString + "'" + ")";
			on_Cmd_Result(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void on_Sell_Result (String resultString)
	{
		try {
			
			if (isshowlog)
				Log.e("debug","同步结果="+resultString);
			
			String str = "javascript:on_Sell_Result(" + "'" + resultString + "'" + ")";
			on_Cmd_Result(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * All three result methods funnel through here. post queues the load on the WebView's thread,
	 * because these calls come from the worker threads started above.
	 */
	void on_Cmd_Result (final String url)
	{
		try {
			if (this.webView != null)
			webView.post(new Runnable() {
				@Override
				public void run() {
					try {
						webView.loadUrl(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
