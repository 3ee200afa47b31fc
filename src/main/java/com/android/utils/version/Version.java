/*
 * Plain bean for the latest release that the server reports; VersionUtil receives it as the parsed
 * result of its request.
 */
package com.android.utils.version;

/**
 * 服务器上的最新版本
 */
public class Version {
	/**
	 * Compared with the installed versionCode; only a larger value brings up the update dialog.
	 */
	private int versionCode;
	private String versionName;
	/**
	 * Opened with ACTION_VIEW when the user taps the update button.
	 */
	private String url;
	private String description;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
