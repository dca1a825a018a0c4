/*
 * Holds one more-apps entry: text fields from the server plus an optional decoded icon.
 * AppsDatabase.getApps fills it and saveApp stores it back. The setters keep values as given,
 * without checks, so any field may be null.
 */
package com.zalsatro.more.app.sdk.model;

import android.graphics.Bitmap;

/**
 * The Class AppInfo holds one application of the more-apps list.
 */
public final class AppInfo {

	private String appId;
	private String appPkgName;
	private String appName;
	private String appDescription;
	private String appIconLink;
	/**
	 * May stay null; AppsDatabase then stores no icon blob and reads none back.
	 */
	private Bitmap icon;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppPkgName() {
		return appPkgName;
	}

	public void setAppPkgName(String appPkgName) {
		this.appPkgName = appPkgName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public String getAppIconLink() {
		return appIconLink;
	}

	public void setAppIconLink(String appIconLink) {
		this.appIconLink = appIconLink;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
}
