/*
 * Listens for the change-tab broadcast and passes its tab index to the TabChanger given at
 * construction.
 */
package com.jalrarix.core.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TabChangeReceiver extends BroadcastReceiver {
	private final TabChanger tabChanger;

	public TabChangeReceiver(TabChanger tabChanger) {
		this.tabChanger = tabChanger;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Compares against the current ActionTag value, so initTags must have run before the
		// sender built its intent.
		if (ActionTag.INTENT_ACTION_CHANGE_TAB.equals(action)) {

			// A missing extra selects tab 0.
			int tabIndex = intent.getIntExtra("tab_index", 0);

			tabChanger.changeTab(tabIndex);
		}

	}

}
