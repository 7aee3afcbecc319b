package com.jalrarix.im.client;

import android.content.Context;
import android.util.Log;

import com.jalrarix.im.client.listener.MessagePacketListener;
import com.jalrarix.im.client.util.LogUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

/** Owns the Smack connection: connects, logs in, pings, and hands received messages to MessagePacketListener. */
public class XmppManager {
	private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);

	private final IMManager imManager;
	private final ConnectionConfiguration config;
	private volatile XMPPConnection connection;
	/**
	 * This is volatile because IMManager writes it on the caller's thread and login reads it on
	 * its own thread.
	 */
	volatile boolean stopped;

	XmppManager(IMManager imManager, String host, int port, String domain) {
		this.imManager = imManager;
		config = new ConnectionConfiguration(host, port, domain);
		// Smack does not reconnect by itself; a new link comes only through login().
		config.setReconnectionAllowed(false);
	}

	public Context getContext() {
		return imManager.getContext();
	}

	public IMManager getImManager() {
		return imManager;
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}

	/** Drops any old link, then connects and logs in anew, unless IMManager.stop() came first. */
	synchronized void login(String username, String password) {
		// login and disconnect share the lock, so at most one link exists. stopped is read after
		// the old one is gone.
		disconnect();
		if (stopped) {
			return;
		}
		XMPPConnection conn = new XMPPConnection(config);
		try {
			conn.connect();
			awaitSaslMechanisms(conn);
			// The listener is added before login, so messages arriving as soon as the session
			// opens are not missed.
			conn.addPacketListener(new MessagePacketListener(this), new PacketTypeFilter(Message.class));
			conn.login(username, password, NamespaceC.XMPP_RESOURCE_NAME);
			// The field is set only after login succeeds, so isConnected() and ping() never see a
			// half-open link.
			connection = conn;
			Log.i(LOGTAG, "logged in as " + conn.getUser());
		} catch (XMPPException e) {
			Log.e(LOGTAG, "login failed", e);
			// A failed connection was never published, so it must be closed here or it stays open.
			conn.disconnect();
		}
	}

	/** Smack 3.1 returns from connect() before the stream features (after STARTTLS, if any) are read: waits for SASL. */
	static void awaitSaslMechanisms(XMPPConnection conn) {
		// This polls every 20 ms up to the reply timeout; with 5000 ms that is at most about 250
		// polls, after which login is tried anyway.
		long end = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout();
		try {
			while (!conn.getSASLAuthentication().hasNonAnonymousAuthentication() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			// The interrupt flag is restored; login then goes on and may fail without mechanisms.
			Thread.currentThread().interrupt();
		}
	}

	/** Sends an XMPP ping (XEP-0199) to the server: true when any reply comes back in time. */
	boolean ping() {
		// A local copy is used, so a disconnect() nulling the field mid-ping cannot cause a
		// NullPointerException.
		XMPPConnection conn = connection;
		if (conn == null || !conn.isConnected()) {
			return false;
		}
		IQ ping = new IQ() {
			@Override
			public String getChildElementXML() {
				return "<ping xmlns=\"urn:xmpp:ping\"/>";
			}
		};
		ping.setTo(conn.getServiceName());
		// The collector exists before the send, so a fast reply is caught. Matching by packet ID
		// counts any reply to this ping, error replies too.
		PacketCollector collector = conn.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		conn.sendPacket(ping);
		boolean replied = collector.nextResult(SmackConfiguration.getPacketReplyTimeout()) != null;
		// Without cancel() the collector stays on the connection and keeps gathering packets.
		collector.cancel();
		return replied;
	}

	synchronized void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
