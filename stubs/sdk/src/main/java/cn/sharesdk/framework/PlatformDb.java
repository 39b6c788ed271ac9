// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform; empty, as no sign-in server is reachable here.
package cn.sharesdk.framework;

public class PlatformDb {
	private String token, userId, userName, userIcon;

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
