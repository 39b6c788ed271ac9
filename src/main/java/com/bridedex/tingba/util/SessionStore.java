/*
 * An eagerly created singleton holds in-memory session state: the app Context, version and
 * channel, the login session ID, addresses, user and config responses, server time and
 * reserve-order texts. initApp should run first, because it stores the Context and fills
 * packageName, versionName and channel; until it runs, their getters return null. Server time is
 * kept both as the raw string and as a lazily parsed Date cache. All other fields are plain
 * getters and setters, and nothing here is persisted.
 */
package com.bridedex.tingba.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.net.rsp.NrConfig;
import com.bridedex.tingba.net.rsp.NrHasReserveOrder;
import com.bridedex.tingba.net.rsp.NrUserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class SessionStore {

	private static SessionStore instance = new SessionStore();

	/**
	 * These two shared formatters are used only by formatDateTime, which turns a server string of
	 * the form yyyy-MM-ddTHH:mm:ss into the same value with a space instead of the T.
	 */
	private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Context context;
	private String channel;
	private String versionName;
	private String packageName;
	private Date serverTimeDate;// 服务器时间
	private String serverTime;// 服务器时间
	private int firstOrderFlag;
	private int firstNavFlag;
	private String reserveOrderRemark;// 预约停车订单提示文字
	private String changeReserveParkPointRemark;// 更改预约车位提示语
	private String reserveEachHourMoneyInter;// 预约费用
	/**
	 * Values are raw Lists keyed by string, and setOperateList replaces the whole map rather than
	 * merging into it.
	 */
	private HashMap<String, List> operateList = new HashMap<String, List>();
	private String sid;// 后台服务返回的会话ID，用于标识登录人
	private UserAddress homeAddress;// 登录用户设置的家庭所在的地址
	private UserAddress companyAddress;// 登录用户设置的公司所在的地址
	private ArrayList<UserAddress> favAddresses;
	private NrUserInfo userInfo;
	private NrConfig.AppVersionInfo newVersionInfo;
	private NrHasReserveOrder reserveOrder;
	private boolean navDisByOrder;

	private SessionStore() {

	}

	public static SessionStore getInstance() {
		return instance;
	}

	// 是否已登录到服务器
	public boolean isLogin() {
		// Setting sid to null or to an empty string makes isLogin return false.
		return sid != null && !sid.isEmpty();
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public UserAddress getHomeAddress() {
		return homeAddress;
	}

	public void setHomeAddress(UserAddress homeAddress) {
		this.homeAddress = homeAddress;
	}

	public UserAddress getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(UserAddress companyAddress) {
		this.companyAddress = companyAddress;
	}

	public ArrayList<UserAddress> getFavAddresses() {
		return favAddresses;
	}

	public void setFavAddresses(ArrayList<UserAddress> favAddresses) {
		this.favAddresses = favAddresses;
	}

	public NrUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(NrUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public NrConfig.AppVersionInfo getNewVersionInfo() {
		return newVersionInfo;
	}

	public void setNewVersionInfo(NrConfig.AppVersionInfo newVersion) {
		this.newVersionInfo = newVersion;
	}

	public Context getContext() {
		return context;
	}

	public void initApp(Context context) {
		this.context = context;
		packageName = this.context.getPackageName();
		try {
			PackageManager pm = context.getPackageManager();
			// Only versionName is read from the result, and it falls back to "1.0" if the lookup
			// throws.
			PackageInfo pinfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "1.0";
		}

		InputStream in = null;
		try {
			Properties prop = new Properties();
			in = context.getAssets().open("sys/system.ini");
			prop.load(in);
			channel = prop.getProperty("ChannelID");
			Log.e("BelviMex chl", channel);
		} catch (Exception e) {
			channel = "unknown";
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		// serverTimeDate is not cleared here, so a Date already cached by getServerTimeForDate
		// stays in effect after a new string is set.
		this.serverTime = serverTime;
	}

	public Date getServerTimeForDate() {
		// The first call parses serverTime and caches the result; later calls return the cached
		// Date without reparsing.
		if (serverTimeDate != null) {
			return serverTimeDate;
		} else {
			serverTimeDate = parseServerTime();
			return serverTimeDate;
		}
	}

	private Date parseServerTime() {
		try {
			if (!StringUtils.isEmpty(serverTime)) {
				// This pattern needs milliseconds and an RFC 822 zone such as +0800, so a string
				// without them fails to parse and falls through to the fallback below.
				serverTimeDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(serverTime);
				return serverTimeDate;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty or unparseable input yields the current device time, and that value is cached just
		// like a parsed one.
		serverTimeDate = new Date();
		return serverTimeDate;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String formatDateTime(String serverDateTime) {
		try {
			if (!StringUtils.isEmpty(serverDateTime)) {
				Date d = isoDateFormat.parse(serverDateTime);
				return displayDateFormat.format(d);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty or unparseable serverDateTime returns an empty string rather than null.
		return "";
	}

	public String getReserveOrderRemark() {
		return reserveOrderRemark;
	}

	public void setReserveOrderRemark(String reserveOrderRemark) {
		this.reserveOrderRemark = reserveOrderRemark;
	}

	public String getReserveEachHourMoneyInter() {
		return reserveEachHourMoneyInter;
	}

	public void setReserveEachHourMoneyInter(String reserveEachHourMoneyInter) {
		this.reserveEachHourMoneyInter = reserveEachHourMoneyInter;
	}

	public String getChangeReserveParkPointRemark() {
		return changeReserveParkPointRemark;
	}

	public void setChangeReserveParkPointRemark(String changeReserveParkPointRemark) {
		this.changeReserveParkPointRemark = changeReserveParkPointRemark;
	}

	public NrHasReserveOrder getmNrHasReserveOrder() {
		return reserveOrder;
	}

	public void setmNrHasReserveOrder(NrHasReserveOrder mNrHasReserveOrder) {
		this.reserveOrder = mNrHasReserveOrder;
	}

	public HashMap<String, List> getOperateList() {
		return operateList;
	}

	public void setOperateList(HashMap<String, List> operateList) {
		this.operateList = operateList;
	}

	public int getFirstOrderFlag() {
		return firstOrderFlag;
	}

	public void setFirstOrderFlag(int firstOrderFlag) {
		this.firstOrderFlag = firstOrderFlag;
	}

	public int getFirstNavFlag() {
		return firstNavFlag;
	}

	public void setFirstNavFlag(int firstNavFlag) {
		this.firstNavFlag = firstNavFlag;
	}

	public boolean isNavDisByOrder() {
		return navDisByOrder;
	}

	public void setNavDisByOrder(boolean navDisByOrder) {
		this.navDisByOrder = navDisByOrder;
	}

}
