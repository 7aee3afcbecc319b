/*
 * Passes a MessageData broadcast extra to the subclass's dealMessage only when its namespace
 * matches getNamespace or the subclass listens to all namespaces. When getChater returns a
 * non-empty name, the sender's JID name (trimmed, lowercased, text before "@") must also equal it.
 */
package com.jalrarix.im.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrarix.im.client.NamespaceC;
import com.jalrarix.im.client.dto.MessageData;
import com.jalrarix.im.client.util.JIDUtil;

public abstract class MessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		MessageData data = (MessageData) intent
				.getSerializableExtra("NOTIFICATION_DATA");

			if (data != null && (data.getNamespace().equals(getNamespace())|| this.getNamespace().equals(NamespaceC.NAMESPACE_MESSAGE_ALL))) {
				
				this.getChater();
				
				if (data != null) {
					if(getChater() != null && getChater().length()>0) {
						if( JIDUtil.getNameOfJID(data.getFrom()).equals(getChater()) ) {
							dealMessage(data);
						} 
					} else {
						dealMessage(data);
					}
				}
			}
	}

	public abstract String getNamespace();
	public abstract String getChater();
	public abstract void dealMessage(MessageData data);

}
