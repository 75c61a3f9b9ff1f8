/*
 * Abstract background service; Registry calls start on each one it holds.
 */
package com.cyvavia.framework.core.service;

/**
 * 由 Registry 统一启动和停止的后台服务
 */
public abstract class Service {

	public abstract void start();

	public abstract void stop();
}
