/*
 * Plain holder for the server's latest-version reply: request code, version name, integer version
 * code, download url, description, force-update flag and update type. Each field has its own
 * getter and setter. No field is checked, so unset Strings stay null and unset ints stay 0.
 */
package com.cyvavia.superdog.model;

/**
 * 服务器返回的最新版本信息
 */
public class AppVersionInfoModel {
	private int requestCode;
	private String version;
	private String url;
	private String description;
	private int versionCode;
	/**
	 * The underscore in this field's name carries into its accessor names, isForce_update and
	 * setForce_update.
	 */
	private boolean force_update;
	private int updateType;

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public boolean isForce_update() {
		return force_update;
	}

	public void setForce_update(boolean force_update) {
		this.force_update = force_update;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
}
