/*
 * Holds one system white-list hotspot, matching one row of the standard table. SysWhiteListDBUtil
 * fills it from that row's columns and writes it back. deleteAndInsertStandard uses ssid as the
 * key to replace.
 */
package com.cyvavia.superdog.model;

/**
 * 系统白名单热点，对应 standard 表的一行
 */
public class SysWhiteListModel {
	private String ssid;
	private String name;
	private String cityName;
	private String providerName;
	/**
	 * serviceType and hotspotType are integer codes, stored in the service_type and hotspot_type
	 * columns.
	 */
	private int serviceType;
	private int hotspotType;
	private String trademark;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public int getHotspotType() {
		return hotspotType;
	}

	public void setHotspotType(int hotspotType) {
		this.hotspotType = hotspotType;
	}

	public String getTrademark() {
		return trademark;
	}

	public void setTrademark(String trademark) {
		this.trademark = trademark;
	}
}
