/*
 * Declares a greenrobot EventBus subscriber method that receives EB_Interact4Fragment events, so
 * implementers registered on a bus get interaction events.
 */
package com.jalrarix.lib.extension.capabilities;

import com.jalrarix.lib.extension.events.EB_Interact4Fragment;

import de.greenrobot.event.Subscribe;

public interface InteractiveCapability {
	/**
	 * 接受并处理与 Activity 进行交互的事件
	 * 
	 */
	@Subscribe
	public void onEvent(EB_Interact4Fragment event);
}
