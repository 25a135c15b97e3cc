package com.evdelix.toolkit.app;

/**
 * Interface for app change events
 */
public interface AppDelegate {
	public void appDidEnterForeground();	
	public void appDidEnterBackground();
}
