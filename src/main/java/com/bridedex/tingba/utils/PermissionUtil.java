/*
 * Reports whether a permission is granted, checked through the application context from AppG, with
 * null treated as not granted.
 */
package com.bridedex.tingba.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

	public static boolean checkPermission(String permission)
	{
		if (permission == null)
			return false;
		Context context = AppG.G().getContext();
		// Grants if either this app or the IPC caller being served holds the permission.
		int result = context.checkCallingOrSelfPermission(permission);
		if (result == PackageManager.PERMISSION_GRANTED)
			return true;
		return false;
	} 
}
