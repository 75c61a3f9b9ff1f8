/*
 * Mutable screen size in pixels, set by SplashView.onCreate.
 */
package com.cyvavia.superdog.constants;

/**
 * 屏幕尺寸（像素），启动页读取后供各界面计算对话框大小
 */
public class SearchConstant {
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
}
