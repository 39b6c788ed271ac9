// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform, filled by the Platform stand-in's authorize.
package cn.sharesdk.framework;

public class PlatformDb {
	private String token, userId, userName, userIcon;

	void signIn(String userId, String token, String userName) {
		this.userId = userId;
		this.token = token;
		this.userName = userName;
		this.userIcon = ""; // no picture
	}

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
