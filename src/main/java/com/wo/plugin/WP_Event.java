/*
 * Result callback. WP_Cmd passes code 0 with the response body on success, else code 1 with null.
 */
package com.wo.plugin;

public interface WP_Event
{
	void on_Result (int code, String str);
}
