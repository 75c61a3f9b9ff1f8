/*
 * Plain holder for one feedback message and the phone details sent with it: a uuid, operating
 * system name and version, app version, phone model, screen size and the message text. Every field
 * is a String with a getter and setter and no checks. Any field stays null until it is set.
 */
package com.cyvavia.superdog.model;

/**
 * 意见反馈内容及手机信息
 */
public class FeedBackModel {
	private String uuid;
	private String operatorSys;
	private String operatorSysVersion;
	private String appVersion;
	private String mobileModel;
	/**
	 * Screen size is held as one text value, not as separate width and height numbers.
	 */
	private String screenSize;
	private String content;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOperatorSys() {
		return operatorSys;
	}

	public void setOperatorSys(String operatorSys) {
		this.operatorSys = operatorSys;
	}

	public String getOperatorSysVersion() {
		return operatorSysVersion;
	}

	public void setOperatorSysVersion(String operatorSysVersion) {
		this.operatorSysVersion = operatorSysVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getMobileModel() {
		return mobileModel;
	}

	public void setMobileModel(String mobileModel) {
		this.mobileModel = mobileModel;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
