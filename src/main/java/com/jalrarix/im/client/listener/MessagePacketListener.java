/*
 * Routes each incoming XMPP message by its body and extensions. Bodies starting with a circle join
 * or exit marker are rebroadcast at once under Notifier.CIRCLE_NEW_MSG. Otherwise the first
 * matching extension (text, then history, then image) decides the branch: the message is saved
 * through MessageDBService, then broadcast to the IMManager callback action if the root or
 * callback activity is in front, or posted through Notifier if not. The shared XmppManager
 * supplies the context, the IMManager settings and the database handle, and a message with none of
 * the three extensions is dropped without a log.
 */
package com.jalrarix.im.client.listener;

import android.content.Intent;
import android.util.Log;

import com.jalrarix.core.json.JSONArray;
import com.jalrarix.core.json.JSONObject;
import com.jalrarix.im.client.IMManager;
import com.jalrarix.im.client.NamespaceC;
import com.jalrarix.im.client.XmppManager;
import com.jalrarix.im.client.db.MessageDBService;
import com.jalrarix.im.client.dto.AudioData;
import com.jalrarix.im.client.dto.MessageData;
import com.jalrarix.im.client.dto.MessageDto;
import com.jalrarix.im.client.dto.NotificationData;
import com.jalrarix.im.client.util.ActivityUtil;
import com.jalrarix.im.client.util.JIDUtil;
import com.jalrarix.im.client.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * A listener class for monitoring Message packets.
 */
public class MessagePacketListener implements PacketListener {

    private static final String LOGTAG = LogUtil.makeLogTag( MessagePacketListener.class );

    /**
     * Gives every branch its Android context, the IMManager settings and the database service.
     */
    private final XmppManager xmppManager;
    
    public MessagePacketListener(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

	/**
	 * Everything below the two circle checks runs inside one try, so a failure in any step is
	 * printed and the rest of that branch is skipped.
	 */
	public void processPacket(Packet packet) {
		Log.d(LOGTAG, "MessagePacketListener.processPacket()...");
		Log.d(LOGTAG, "packet.toXML()=" + packet.toXML());
		Message message = (Message) packet;

		// The circle checks run before any extension lookup, so join and exit messages are never
		// stored in the message database.
		if (message.getBody().startsWith("###joinCircle###")) {// 用户加入圈子消息
			Intent intent = new Intent();
			intent.setAction(Notifier.CIRCLE_NEW_MSG);
			intent.putExtra(Notifier.MESSAGE_TYPE, "joinCircle");
			// Only the name part of the sender JID is sent, as taken by JIDUtil.getNameOfJID.
			intent.putExtra(Notifier.MSG_FROM, JIDUtil.getNameOfJID(message.getFrom()));
			intent.putExtra(Notifier.CIRCLE_MSG, message.getBody());
			// Setting the package limits delivery of the broadcast to this app's own receivers.
			intent.setPackage(xmppManager.getContext().getPackageName());
			xmppManager.getContext().sendBroadcast(intent);
		} else if (message.getBody().startsWith("###exitCircle###")) {// 用户退出圈子消息
			Intent intent = new Intent();
			intent.setAction(Notifier.CIRCLE_NEW_MSG);
			intent.putExtra(Notifier.MESSAGE_TYPE, "exitCircle");
			intent.putExtra(Notifier.MSG_FROM, JIDUtil.getNameOfJID(message.getFrom()));
			intent.putExtra(Notifier.CIRCLE_MSG, message.getBody());
			intent.setPackage(xmppManager.getContext().getPackageName());
			xmppManager.getContext().sendBroadcast(intent);
		} else {
			try {
				// Order matters: a message carrying both a text and an image extension is handled
				// only as text.
				PacketExtension packetExt  = message.getExtension(NamespaceC.NAMESPACE_MESSAGE_TEXT);
				if (packetExt != null) {// 单人文本消息
					// The stored time is the local receive time, not a time sent by the server.
					MessageDto messageDto = new MessageDto(System.currentTimeMillis(), JIDUtil.getNameOfJID(message.getFrom()), JIDUtil.getNameOfJID(message.getTo()),
							message.getBody(), 0);
					// Saving comes before the foreground check, so the message is stored whether
					// or not anything is shown.
					MessageDBService.getDBService(xmppManager.getContext()).saveMessageDto(messageDto);
					
					// The app counts as in front when either the root activity or the callback
					// activity is on top.
					if (ActivityUtil.isAppOnForeground(xmppManager.getContext(), xmppManager.getImManager().getRootActivity())
							|| ActivityUtil.isAppOnForeground(xmppManager.getContext(), xmppManager.getImManager().getCallbackActivityClassName())) {
						// 如果应用程序是在前台
						Log.d(LOGTAG, "AppOnForeground");
						// In front, nothing is shown unless broadcasting is enabled and the action
						// is non-empty; no notification is posted in that case.
						if (xmppManager.getImManager().isNotificationBroadcastEnabled()) {
							String action = xmppManager.getImManager().getCallbackBrocastAction();
							if (action.length() > 0) {
								MessageData messageData = new MessageData(NamespaceC.NAMESPACE_MESSAGE_TEXT,
										message.getFrom(), message.getTo(), message.getSubject(),
										message.getBody());
								// The broadcast carries the same time as the stored row, so the
								// receiver and the database agree.
								messageData.setTime(messageDto.getStarttime());
								xmppManager.getImManager().playSound(AudioData.AUDIO_MESSAGE2);
								Intent intent = new Intent(action);
								intent.putExtra("NOTIFICATION_DATA", messageData);
								intent.setPackage(xmppManager.getContext().getPackageName());
								xmppManager.getContext().sendBroadcast(intent);
							}
						}
					} else {
						// 如果应用程序是在后台

						// 创建新通知
						Log.d(LOGTAG, "AppOnBackround ");
						Notifier notifier = new Notifier(xmppManager);
						// The id is a random integer as text. The "1" text only becomes the
						// ticker, because Notifier.notify replaces the message with its own
						// counter text afterwards.
						NotificationData notificationData = new NotificationData("" + new Random().nextInt(), xmppManager.getImManager().getAppName(), "你有" + 1 + "条新信息",
								"");
						// The raw body goes into the message data, and Notifier matches it against
						// its circle pattern to pick the notification.
						notificationData.setMessageData(message.getBody());
						notifier.notify(notificationData);
					}
				} else if (message.getExtension(NamespaceC.NAMESPACE_MESSAGE_HISTORY) != null) {
					List<MessageDto> messageDtos = new ArrayList<MessageDto>();
					// The body must be a JSON array of objects with starttime, fromuser, touser,
					// message and type; a missing key throws, and entries saved before it stay
					// saved.
					JSONArray array = new JSONArray(message.getBody());
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						MessageDto messageDto = new MessageDto(json.getLong("starttime"), JIDUtil.getNameOfJID(json.getString("fromuser")),
									JIDUtil.getNameOfJID(json.getString("touser")), json.getString("message"), 0, json.getInt("type"));
						MessageDBService.getDBService(xmppManager.getContext())
								.saveMessageDto(messageDto);
						messageDtos.add(messageDto);
					}

						
					
					// The foreground broadcast carries the raw JSON body, not the parsed list, and
					// plays no sound, unlike the text and image branches.
					if (ActivityUtil.isAppOnForeground(xmppManager.getContext(), xmppManager.getImManager().getRootActivity())
							|| ActivityUtil.isAppOnForeground(xmppManager.getContext(), xmppManager.getImManager().getCallbackActivityClassName())) {
						// 如果应用程序是在前台
						Log.d(LOGTAG, "AppOnForeground");
						if (xmppManager.getImManager().isNotificationBroadcastEnabled()) {
							String action =  xmppManager.getImManager().getCallbackBrocastAction();
							if (action.length() > 0) {
								Intent intent = new Intent(action);
								intent.putExtra("NOTIFICATION_DATA", new MessageData(NamespaceC.NAMESPACE_MESSAGE_HISTORY, message.getFrom(), message.getTo(),
										message.getSubject(), message.getBody()));
								intent.setPackage(xmppManager.getContext().getPackageName());
								xmppManager.getContext().sendBroadcast(intent);
							}
						}
					} else {
						// 如果应用程序是在后台
						if (!messageDtos.isEmpty()) {
							// 创建新通知
							Log.d(LOGTAG, "AppOnBackround ");
							// Runs only if the array had entries; for example, a three-entry array
							// gives the ticker "你有3条新消息".
							Notifier notifier = new Notifier(xmppManager);
							NotificationData notificationData = new NotificationData("" + new Random().nextInt(), xmppManager.getImManager().getAppName(),
									"你有" + messageDtos.size() + "条新消息", "");
							notificationData.setMessageData(message.getBody());
							notifier.notify(notificationData);
						}
					}
				} else if (message.getExtension(NamespaceC.NAMESPACE_MESSAGE_IMAGE) != null) {// 图片消息
					// Stored like a text message, but the body is kept as the content and the row
					// is marked with NamespaceC.MESSAGE_TYPE_IMAGE.
					MessageDto messageDto = new MessageDto(System.currentTimeMillis(), JIDUtil.getNameOfJID(message.getFrom()), JIDUtil.getNameOfJID(message.getTo()),
							message.getBody(), 0, NamespaceC.MESSAGE_TYPE_IMAGE);
					MessageDBService.getDBService(xmppManager.getContext()).saveMessageDto(messageDto);
					if (ActivityUtil.isAppOnForeground(xmppManager.getContext(), xmppManager.getImManager().getRootActivity())
							|| ActivityUtil.isAppOnForeground(xmppManager.getContext(), xmppManager.getImManager().getCallbackActivityClassName())) {
						// 如果应用程序是在前台
						Log.d(LOGTAG, "AppOnForeground");
						if (xmppManager.getImManager().isNotificationBroadcastEnabled()) {
							String action = xmppManager.getImManager().getCallbackBrocastAction();
							if (action.length() > 0) {
								// The sound plays only when a broadcast is actually sent.
								xmppManager.getImManager().playSound(AudioData.AUDIO_MESSAGE2);
								Intent intent = new Intent(action);
								intent.putExtra("NOTIFICATION_DATA", new MessageData(NamespaceC.NAMESPACE_MESSAGE_IMAGE, message.getFrom(), message.getTo(),
										message.getSubject(), message.getBody()));
								intent.setPackage(xmppManager.getContext().getPackageName());
								xmppManager.getContext().sendBroadcast(intent);
							}
						}
					} else {
						// 如果应用程序是在后台
						// 创建新通知
						Log.d(LOGTAG, "AppOnBackround ");
						Notifier notifier = new Notifier(xmppManager);
						NotificationData notificationData = new NotificationData("" + new Random().nextInt(), xmppManager.getImManager().getAppName(), "你有" + 1 + "条新信息",
								"");
						notificationData.setMessageData(message.getBody());
						notifier.notify(notificationData);
					}
					
				}
			} catch (Exception e) {
				// Exceptions are printed rather than passed to the caller.
				e.printStackTrace();
			}
		}

	}
}
