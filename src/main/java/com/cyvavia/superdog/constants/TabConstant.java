/*
 * Tab bar icons and screens are matched by index: icon i belongs to screen class i. Keep both
 * arrays the same length and order.
 */
package com.cyvavia.superdog.constants;

import com.cyvavia.superdog.R;
import com.cyvavia.superdog.views.MyWifiView;
import com.cyvavia.superdog.views.SearchWifiView;
import com.cyvavia.superdog.views.WifiSettingView;

/**
 * 底部标签的图标和对应界面，两个数组按位置一一对应
 */
public class TabConstant {
	public static int[] mImageViewArray = { R.drawable.tab_icon1,
			R.drawable.tab_icon2, R.drawable.tab_icon3 };

	public static Class<?>[] mTabClassArray = { SearchWifiView.class,
			MyWifiView.class, WifiSettingView.class };
}
