/*
 * Application object that holds a process-wide whitelist list for other components to read and
 * replace, and at startup creates the framework registry, starts it and registers a network
 * connection test service.
 */
package com.cyvavia.superdog;

import android.app.Application;

import com.cyvavia.framework.core.service.Registry;
import com.cyvavia.superdog.model.SysWhiteListModel;
import com.cyvavia.superdog.utils.NetworkConnectionTestService;

import java.util.List;

public class SuperDogApplication extends Application{
	
	//用户白名单
	private List<SysWhiteListModel> sysWhiteListModels;

	/**
	 * Returns null until the setter stores a list; the stored list itself is returned, not a copy.
	 */
	public List<SysWhiteListModel> getSysWhiteListModels() {
		return sysWhiteListModels;
	}

	public void setSysWhiteListModels(List<SysWhiteListModel> sysWhiteListModels) {
		this.sysWhiteListModels = sysWhiteListModels;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Called first with this application context, so the two getActiveInstance calls below act
		// on the registry created here.
		Registry.getInstance(this);
		Registry.getActiveInstance().start();
		Registry.getActiveInstance().register(new NetworkConnectionTestService());
	}
}
