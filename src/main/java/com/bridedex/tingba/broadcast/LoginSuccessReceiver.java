/*
 * Handles the login-success broadcast. It writes the login JSON and the login flag, user name and
 * password into the private "user" preferences, then announces the login with a second broadcast.
 * It then stores the session id in SessionStore and the preferences and registers the JSON's "id"
 * as the JPush alias.
 */
package com.bridedex.tingba.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSuccessReceiver extends BroadcastReceiver {
	
	@Override  
    public void onReceive(final Context context, Intent intent) {  
		String action = intent.getAction(); 
		
        if("com.bridedex.tingba.login.success".equals(action)) {
        	SharedPreferences pref = context.getSharedPreferences("user",Context.MODE_PRIVATE); 
        	
        	// Returns before the flag, credentials and follow-up broadcast when the JSON cannot be
        	// written into the preferences.
        	if(!JsonUtils.putLoginInfoToUserPreferences(intent.getStringExtra("json"),pref)) {
        		return;
        	}
        	
        	SharedPreferences.Editor editor = pref.edit();
        	editor.putBoolean("isStateLogined", true);
        	editor.putString("username", intent.getStringExtra("user"));
        	editor.putString("password", intent.getStringExtra("psw"));
        	editor.commit();        
        	
        	Intent inteCenter = new Intent("com.bridedex.tingba.center.login.success");   
        	context.sendBroadcast(inteCenter);
        	
            try {
            	// The JSON is parsed again here. A missing "id" throws and is swallowed, so the
            	// alias is skipped, while a sid set just before it stays stored.
            	JSONObject json = new JSONObject(intent.getStringExtra("json"));
            	// the login's session, which BaseActivity.isStateLogined reads
            	if (json.has("sid")) {
            		SessionStore.getInstance().setSid(json.getString("sid"));
            		pref.edit().putString("sid", json.getString("sid")).commit();
            	}
            	JPushInterface.setAlias(context, json.getString("id"), null);
			} catch (JSONException e) {
			}
        } 
    }
}
