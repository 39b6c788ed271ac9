/*
 * Version information: a version name, an apkUrl string and a force flag held as an int, which has
 * a setter but no getter.
 */
package com.bridedex.tingba.bean;

public class VersionBean {
	private String versionName;
	private String apkUrl;
	private int force;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setForce(int force) {
		this.force = force;
	}
}
