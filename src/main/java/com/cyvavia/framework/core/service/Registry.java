/*
 * Keeps one service registry per application context. getInstance replaces the shared instance
 * whenever it is called with a different application context. Services registered before start run
 * when start is called, in registration order. Services registered after start run at once.
 */
package com.cyvavia.framework.core.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用唯一的服务注册表：持有应用 Context，启动后注册的服务立即启动
 */
public class Registry {
	private static Registry activeInstance;
	private Context context;
	private boolean started = false;
	private List<Service> services = new ArrayList<Service>();

	private Registry(Context context) {
		this.context = context;
	}

	public static synchronized Registry getInstance(Context context) {
		// 每个应用 Context 只有一个注册表
		if (activeInstance == null
				|| activeInstance.context != context.getApplicationContext()) {
			activeInstance = new Registry(context.getApplicationContext());
		}
		return activeInstance;
	}

	public static Registry getActiveInstance() {
		return activeInstance;
	}

	public Context getContext() {
		return context;
	}

	public synchronized void start() {
		// The started flag stays true, so a second start call does not start any service again.
		if (!started) {
			started = true;
			for (Service service : services) {
				service.start();
			}
		}
	}

	public synchronized void register(Service service) {
		services.add(service);
		if (started) {
			service.start();
		}
	}
}
