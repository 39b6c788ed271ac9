package com.bridedex.tingba.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bridedex.tingba.AppConstants;
import com.bridedex.tingba.Cons;
import com.bridedex.tingba.utils.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Input checks, network state, small view and intent helpers, and the app's storage folder.
 */
public class StringUtils {

	public static final boolean DEBUG = false;
	public static final boolean isDebug = DEBUG;

	/** The app's folder on external storage; ROOT_DIR, appDir and cachePath name the same folder. */
	public static final String APP_DIR = AppConstants.StoragePaths.baseDir;
	public static final String ROOT_DIR = APP_DIR;
	public static final String appDir = APP_DIR;
	public static final String cachePath = APP_DIR;

	/** Null, empty or only blanks. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean phoneNumberIsTrue(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** An SMS code of 4 to 6 digits. */
	public static boolean verificationCodeIsTrue(String code) {
		return code != null && code.matches("\\d{4,6}");
	}

	/** 6 to 16 characters; blanks are checked separately by hasKongGe. */
	public static boolean passwordIsTrue(String password) {
		return password != null && password.length() >= 6 && password.length() <= 16;
	}

	public static boolean emailIsTrue(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
	}

	/** Whether the text contains a space. */
	public static boolean hasKongGe(String str) {
		return str != null && str.indexOf(' ') >= 0;
	}

	public static int Dp2Px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Like isConnected, but shows the no-connection toast when there is no network. */
	public static boolean isConnectedIfNotToToast(Context context) {
		boolean connected = isConnected(context);
		if (!connected) {
			ToastUtils.showToast4NoConnection(context);
		}
		return connected;
	}

	public static void hideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Opens the dialer with the number filled in. */
	public static void phoneTo(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void openBrower(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Hands the link (a page or an apk download) to the system browser. */
	public static void intentToWebView(Context context, String url) {
		openBrower(context, url);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 13812345678 gives 138****5678. */
	public static CharSequence buildSecretBindPhone(String phone) {
		return mask(phone, 3, 4);
	}

	/** The user's name in the menu is the phone number, masked like buildSecretBindPhone. */
	public static CharSequence nameCast(String name) {
		return mask(name, 3, 4);
	}

	/** Keeps the first and last 4 characters of an ID card number. */
	public static CharSequence carIdCast(String id) {
		return mask(id, 4, 4);
	}

	private static CharSequence mask(String str, int head, int tail) {
		if (str == null || str.length() <= head + tail) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.substring(0, head));
		for (int i = head; i < str.length() - tail; i++) {
			sb.append('*');
		}
		return sb.append(str.substring(str.length() - tail)).toString();
	}

	/** The register screen's line with the number of registered users highlighted. */
	public static CharSequence buildRegisterSlogan(int number) {
		String num = String.valueOf(number);
		SpannableString ss = new SpannableString("已有" + num + "位车主加入");
		ss.setSpan(new ForegroundColorSpan(0xffff6600), 2, 2 + num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/** URL-encodes the text as UTF-8, since it travels inside the request URL. */
	public static String getUTF8String(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/** The file name in the folder, creating the folder when missing. */
	public static File buildFilePathAndName(String path, String name) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	public static int getAutoScrollViewPagerHeight(Context context) {
		return context.getSharedPreferences(Cons.SP.MY_SETTING, Context.MODE_PRIVATE).getInt("autoScrollViewPagerHeight", 0);
	}

	public static void saveAutoScrollViewPagerHeight(Context context, int height) {
		context.getSharedPreferences(Cons.SP.MY_SETTING, Context.MODE_PRIVATE).edit().putInt("autoScrollViewPagerHeight", height).commit();
	}
}
