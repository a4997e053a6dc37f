/*
 * Plain holder for the update details parsed from the server: install URL, force flag,
 * description, offered version and the minimum-version threshold. UpdateInfoManage fills every
 * field. UpdateDialog compares the threshold with the installed versionCode to decide whether the
 * update is mandatory.
 */
package com.school.react_native_update;

public class UpdateInfo{
	private String androidinstallurl;
	private boolean androidmustupdate;
	private String androiddesc;
	/**
	 * The version number offered by the server.
	 */
	private int androidver;
	private int androidlastmustupdatever;//定义最低版本,在最低版本到此版之间的需要强制升级.

	public String getAndroidinstallurl() {
		return androidinstallurl;
	}

	public void setAndroidinstallurl(String androidinstallurl) {
		this.androidinstallurl = androidinstallurl;
	}

	public boolean isAndroidmustupdate() {
		return androidmustupdate;
	}

	public void setAndroidmustupdate(boolean androidmustupdate) {
		this.androidmustupdate = androidmustupdate;
	}

	public String getAndroiddesc() {
		return androiddesc;
	}

	public void setAndroiddesc(String androiddesc) {
		this.androiddesc = androiddesc;
	}

	public int getAndroidver() {
		return androidver;
	}

	public void setAndroidver(int androidver) {
		this.androidver = androidver;
	}

	public int getAndroidlastmustupdatever() {
		return androidlastmustupdatever;
	}

	public void setAndroidlastmustupdatever(int androidlastmustupdatever) {
		this.androidlastmustupdatever = androidlastmustupdatever;
	}
}
