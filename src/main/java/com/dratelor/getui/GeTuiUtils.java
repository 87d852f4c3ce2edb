/*
 * Static helpers over the PushManager singleton. init starts push with CustomPushService, and the
 * other two read push state and the client id, always passing the application context.
 */
package com.dratelor.getui;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class GeTuiUtils {

	public static void init(Context context) {
		PushManager.getInstance().initialize(context.getApplicationContext(), CustomPushService.class);
	}

	public static boolean isPushTurnedOn(Context context) {
		return PushManager.getInstance().isPushTurnedOn(
				context.getApplicationContext());
	}

	public static String getClientid(Context context) {
		return PushManager.getInstance().getClientid(
				context.getApplicationContext());
	}
}
