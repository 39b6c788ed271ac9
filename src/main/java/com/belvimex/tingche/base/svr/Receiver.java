/*
 * Forwards each broadcast it receives to the callback given at construction, passing the intent's
 * action along with the intent; if the callback is null, broadcasts are dropped.
 */
package com.belvimex.tingche.base.svr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver 
{
	public interface ReceiverCallback
	{
		void onReceiveCallback(String action, Intent intent);
	};
	private static final String ACTION_PRE = "com.belvimex.";
	/**
	 * Resolves to "com.belvimex.loginout".
	 */
	public static final String RACTION_LOGIN_OUT = ACTION_PRE + "loginout";

	ReceiverCallback mReceiverCallback;

	public Receiver(ReceiverCallback callback)
	{
		this.mReceiverCallback = callback;
	}
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// No action filtering is done here, so every intent delivered to this receiver reaches the
		// callback.
		if (mReceiverCallback != null)
		{
			mReceiverCallback.onReceiveCallback(intent.getAction(), intent);
		}
	}
}
