package com.bridedex.tingba.utils;

import com.bridedex.tingba.util.SessionStore;

/**
 * Reaches the app-wide holder: SessionStore, whose context MyApplication sets through initApp.
 */
public class AppG {
	public static SessionStore G() {
		return SessionStore.getInstance();
	}
}
