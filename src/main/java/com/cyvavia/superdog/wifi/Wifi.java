/*
 * Connects to Wi-Fi hotspots through WifiManager. connectToNewNetwork maps the access point's
 * security to a ConfigSec label and, for an open network, trims old open-network configurations
 * first. It then adds and saves a configuration built by setupSecurity and looks that
 * configuration up again to get its network id before enabling it. Lookups match on both the
 * quoted SSID and the security label, so the same SSID saved with another security type does not
 * match.
 */
package com.cyvavia.superdog.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.cyvavia.superdog.model.AccessPoint;
import com.cyvavia.superdog.views.SearchWifiView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过系统 WifiManager 配置并连接热点
 */
public class Wifi {

	/**
	 * 为新热点建立配置（按加密方式写入密码）并连接；开放热点的已存配置最多保留 numOpenNetworksKept 个
	 */
	public static boolean connectToNewNetwork(Context ctx, WifiManager wifiMgr,
			AccessPoint accessPoint, String password, int numOpenNetworksKept) {
		String security = ConfigSec.getScanResultSecurity(accessPoint);
		if (ConfigSec.isOpenNetwork(security)) {
			checkForExcessOpenNetworkAndSave(wifiMgr, numOpenNetworksKept);
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = convertToQuotedString(accessPoint.getSSID());
		config.BSSID = accessPoint.getBSSID();
		ConfigSec.setupSecurity(config, security, password);
		// addNetwork returns -1 when the system refuses the configuration, and nothing is saved in
		// that case.
		int id = wifiMgr.addNetwork(config);
		if (id == -1) {
			return false;
		}
		wifiMgr.saveConfiguration();
		// Looked up again among the saved networks. If no saved entry matches by SSID and
		// security, the method returns false without connecting.
		config = getWifiConfiguration(wifiMgr, accessPoint, security);
		if (config == null) {
			return false;
		}
		// 正在连接的新配置，连接失败时由 SearchWifiView 删除
		SearchWifiView.CONFIGID = config.networkId;
		return connectToConfiguredNetwork(ctx, wifiMgr, config, false);
	}

	/**
	 * 启用已保存的配置并连接
	 */
	public static boolean connectToConfiguredNetwork(Context ctx, WifiManager wifiMgr,
			WifiConfiguration config, boolean reassociate) {
		// Passing true as the second argument also disables the other saved networks, so only this
		// one is tried.
		if (!wifiMgr.enableNetwork(config.networkId, true)) {
			return false;
		}
		// reassociate reconnects even when already associated, while reconnect acts only when
		// disconnected.
		return reassociate ? wifiMgr.reassociate() : wifiMgr.reconnect();
	}

	/**
	 * 查找该热点 SSID 和加密方式对应的已保存配置，没有则返回 null
	 */
	public static WifiConfiguration getWifiConfiguration(WifiManager wifiMgr,
			AccessPoint accessPoint, String security) {
		String ssid = convertToQuotedString(accessPoint.getSSID());
		List<WifiConfiguration> configs = wifiMgr.getConfiguredNetworks();
		// A null or empty SSID quotes to an empty string and returns null before any comparison.
		if (configs == null || ssid.length() == 0) {
			return null;
		}
		for (WifiConfiguration config : configs) {
			if (ssid.equals(config.SSID)
					&& security.equals(ConfigSec.getWifiConfigurationSecurity(config))) {
				return config;
			}
		}
		return null;
	}

	// 开放热点的配置超过上限时删除最早保存的
	private static void checkForExcessOpenNetworkAndSave(WifiManager wifiMgr,
			int numOpenNetworksKept) {
		List<WifiConfiguration> configs = wifiMgr.getConfiguredNetworks();
		if (configs == null) {
			return;
		}
		List<WifiConfiguration> open = new ArrayList<WifiConfiguration>();
		for (WifiConfiguration config : configs) {
			if (ConfigSec.isOpenNetwork(ConfigSec.getWifiConfigurationSecurity(config))) {
				open.add(config);
			}
		}
		// 新热点还要占一个位置
		boolean modified = false;
		// The loop removes the first entries in the list. Example with 3 kept and 4 open networks
		// saved: i runs 0 to 1, removing two, so 2 remain and the new network makes 3. With 2
		// saved, the bound is -1 and nothing is removed.
		for (int i = 0; i <= open.size() - numOpenNetworksKept; i++) {
			wifiMgr.removeNetwork(open.get(i).networkId);
			modified = true;
		}
		if (modified) {
			wifiMgr.saveConfiguration();
		}
	}

	/**
	 * Wraps the string in double quotes unless its first and last characters are already quotes;
	 * MyAP becomes "MyAP". A null or empty string gives an empty string.
	 */
	static String convertToQuotedString(String string) {
		if (string == null || string.length() == 0) {
			return "";
		}
		if (string.charAt(0) == '"' && string.charAt(string.length() - 1) == '"') {
			return string;
		}
		return "\"" + string + "\"";
	}

	/**
	 * 加密方式：OPEN、WEP、PSK、EAP
	 */
	public static class ConfigSec {
		public static final String OPEN = "Open";
		public static final String WEP = "WEP";
		public static final String PSK = "WPA-PSK";
		public static final String EAP = "WPA-EAP";

		public static String getScanResultSecurity(AccessPoint accessPoint) {
			switch (accessPoint.getSecurity()) {
			case AccessPoint.SECURITY_WEP:
				return WEP;
			case AccessPoint.SECURITY_PSK:
				return PSK;
			case AccessPoint.SECURITY_EAP:
				return EAP;
			default:
				return OPEN;
			}
		}

		public static String getWifiConfigurationSecurity(WifiConfiguration config) {
			// Checked in this order: PSK, then EAP or 802.1X, then a WEP key in slot 0, otherwise
			// open.
			if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
				return PSK;
			}
			if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
					|| config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
				return EAP;
			}
			if (config.wepKeys[0] != null) {
				return WEP;
			}
			return OPEN;
		}

		public static boolean isOpenNetwork(String security) {
			return OPEN.equals(security);
		}

		static void setupSecurity(WifiConfiguration config, String security, String password) {
			// Cleared first so flags from an earlier setup do not mix with this one.
			config.allowedKeyManagement.clear();
			if (WEP.equals(security)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				// 10、26、58 位十六进制的密钥不加引号
				int length = password.length();
				// Hex keys of 10, 26 or 58 digits are stored raw; any other password is quoted.
				// Example: 1A2B3C4D5E stays raw, while abcde becomes quoted.
				if ((length == 10 || length == 26 || length == 58)
						&& password.matches("[0-9A-Fa-f]*")) {
					config.wepKeys[0] = password;
				} else {
					config.wepKeys[0] = convertToQuotedString(password);
				}
				config.wepTxKeyIndex = 0;
			} else if (PSK.equals(security)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				// 64 位十六进制为原始密钥
				if (password.matches("[0-9A-Fa-f]{64}")) {
					config.preSharedKey = password;
				} else {
					config.preSharedKey = convertToQuotedString(password);
				}
			} else if (EAP.equals(security)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
				config.enterpriseConfig.setPassword(password);
			} else {
				// Open and any unrecognised label get key management NONE, and the password is not
				// used.
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
		}
	}
}
