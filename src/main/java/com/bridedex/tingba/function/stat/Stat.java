/*
 * Forwards user-action events to Umeng analytics. Callers pass the current Activity and one of the
 * string IDs collected in Event, and onEvent hands both to MobclickAgent unchanged.
 */
package com.bridedex.tingba.function.stat;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

public class Stat {

	/**
	 * Fields of an interface are implicitly public static final, so these IDs act as shared
	 * constants. The grouping comments mark the screen each block belongs to, and the string
	 * values are what gets reported.
	 */
	public interface Event {
		// main
		String Map_INCREASE = "50050";
		String Map_DECREASE = "50051";
		String Map_POS = "50052";
		String Main_MENU = "50002";
		String Main_NAV = "10000";
		String Main_SEARCH = "50001";
		String Main_SEARCH_VOICE = "40100";
		String Main_PIN_CAR = "50000";
		String Main_TRAFFIC = "50053";

		String Upgrade_UPGRADE = "50100";
		String Upgrade_FORSE_UPGRADE = "50102";
		// search
		String Search_EDIT = "40000";
		String Search_VOICE = "40101";
		String Search_HISTORY = "40201";
		String Search_CLEAN = "40202";
		String Search_CUR = "40200";
		String Search_HOME = "40300";
		String Search_COMP = "40301";

		// park detail
		String Main_PARK_DETAIL = "10001";
		String ParkDetail_COMMENT = "10100";
		String ParkDetail_SUPPLE = "10102";
		String ParkDetail_NAV = "10101";
		String ParkDetail_CORRECT = "10103";

		// pin car
		String PinPark_FINISH = "20000";

		// take car
		String TakeCar_DEL = "20102";
		String Main_TAKE_CAR = "20100";

		// my car position
		String Main_POS_MY_CAR = "20101";
		
		

		// menu
		String MainMenu_FEEL_BACK = "30000";
		String Login_GET_MSG = "30200";
		String Login_PROTOCAL = "30201";
		String Login_LOGIN = "30202";

		String FeelBack_SEND = "30001";

		String Setting_CLEAN_CACHE = "30100";
		String Setting_ABOUT_US = "30101";
		String Setting_EXIT = "30102";

		String UserAdr_ADD = "30300";
		String UserAdr_SET_HOME = "30301";
		String UserAdr_SET_COMP = "30302";

	}

	/**
	 * sample : 
	 * Stat.onEvent(this, Stat.Event.Main_NAV);
	 * */
	public static void onEvent(Activity act, String id) {
		// Nothing checks that id comes from Event, so any string is passed on as an event ID.
		MobclickAgent.onEvent(act, id);
		
	}

}
