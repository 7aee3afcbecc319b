/*
 * Runs IMManager against a live prosody XMPP server, which each test starts on a free loopback
 * port with a generated config and three registered users. setUp clears the MessageDBService
 * singleton, starts the server, and builds the manager for bob. It also records every broadcast of
 * the client's action and of the circle action, and registers the message sound so
 * ShadowMediaPlayer can play it. Each test logs bob in and sends messages from separate Smack
 * connections. It then polls with await, which idles the main looper, until the reconnect,
 * notification, broadcast or database state appears. tearDown closes the senders, stops the
 * client, kills the server and deletes its directory.
 */
package com.jalrarix.im.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.PowerManager;

import com.jalrarix.im.client.db.MessageDBService;
import com.jalrarix.im.client.dto.MessageData;
import com.jalrarix.im.client.dto.MessageDto;
import com.jalrarix.im.client.listener.Notifier;
import com.jalrarix.im.client.receiver.MessageReceiver;
import com.jalrarix.im.client.util.JIDUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * The IM client against a real XMPP server: Debian's prosody (apt-get install prosody), started by the test on loopback
 * with its own config and users alice, bob and carol; bob is the client's user.
 */
@RunWith(RobolectricTestRunner.class)
public class IMClientTest {
    /**
     * Used both as the server's VirtualHost and as the domain of every JID.
     */
    private static final String DOMAIN = "im.example";
    /**
     * The broadcast action handed to IMManager, which the foreground tests expect message
     * broadcasts to use.
     */
    private static final String ACTION = "com.jalrarix.bbs.action.IM_MESSAGE";

    /**
     * Empty activities used only as component names: RootActivity is passed to IMManager and put
     * in front by setForeground, and ChatActivity is the notification's target.
     */
    public static class RootActivity extends Activity {
    }

    public static class ChatActivity extends Activity {
    }

    /**
     * Filled by the receiver on the main thread, so it only grows while the main looper is idled.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Kept so tearDown can disconnect every sender a test opened.
     */
    private final List<XMPPConnection> senders = new ArrayList<>();
    private Context context;
    /**
     * Created on the first startServer and reused by later ones, so registered users and stored
     * data survive a restart within one test.
     */
    private File serverDir;
    /**
     * The current prosody process, replaced on every start.
     */
    private Process server;
    private int port;
    private IMManager im;
    private MessageDBService db;

    @Before
    public void setUp() throws Exception {
        SmackConfiguration.setPacketReplyTimeout(15000); // a busy CI machine
        Field instance = MessageDBService.class.getDeclaredField("instance"); // a singleton: one per test app
        instance.setAccessible(true);
        instance.set(null, null);
        // Binding port 0 picks a free port, and closing the socket right away lets prosody bind
        // it. port has to be set before startServer, because the config is written with it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        startServer();
        context = RuntimeEnvironment.getApplication();
        db = MessageDBService.getDBService(context);
        im = new IMManager(context, "127.0.0.1", port, DOMAIN, ACTION, RootActivity.class, ChatActivity.class);
        IntentFilter filter = new IntentFilter(ACTION);
        filter.addAction(Notifier.CIRCLE_NEW_MSG);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        // ShadowMediaPlayer needs media info registered for a data source before it can be
        // prepared, so the raw msg2 resource is declared here with a duration of 500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/"
                + com.jalrarix.core.R.raw.msg2), new ShadowMediaPlayer.MediaInfo(500, 0));
        // Records each player the client creates, so a test can count sounds played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() throws Exception {
        // Senders close first and the client stops before the server is killed; the walk is then
        // sorted in reverse, so files are deleted before the directories that hold them.
        for (XMPPConnection sender : senders) {
            sender.disconnect();
        }
        im.stop();
        stopServer();
        try (Stream<Path> files = Files.walk(serverDir.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
    }

    @Test
    public void connectsLogsInAndLogsInAgainWhenTheLinkIsLost() throws Exception {
        im.start("bob", "bob-pw");
        await("login", () -> IMManager.getXmppManager().isConnected());
        assertTrue(im.sendHeartBeatPkg());
        // The heartbeat is a repeating alarm with an interval of 60 seconds.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(60 * 1000, alarm.interval);

        // Killing the server drops bob's link, after which the heartbeat send fails.
        stopServer();
        await("link lost", () -> !IMManager.getXmppManager().isConnected());
        assertFalse(im.sendHeartBeatPkg());
        // The server comes back on the same port with the same data directory, so bob's account
        // still exists.
        startServer();
        final PowerManager.WakeLock wakeLock;
        synchronized (IMManager.getXmppManager()) { // holds the heartbeat's login back
            alarm.operation.send(); // the heartbeat alarm fires
            shadowOf(Looper.getMainLooper()).idle();
            // Firing the alarm takes a wake lock; it must be released once login succeeds, which
            // the last await checks.
            wakeLock = ShadowPowerManager.getLatestWakeLock();
            assertTrue(wakeLock.isHeld()); // the device stays awake while the heartbeat logs in
        }
        await("login again", () -> IMManager.getXmppManager().isConnected() && !wakeLock.isHeld());
    }

    /**
     * Where a received message ends up depends on the faked task list. In the background it
     * becomes a notification; in the foreground it becomes a broadcast with a sound; a circle join
     * becomes its own broadcast.
     */
    @Test
    public void receivedMessagesAreSavedThenNotifiedOrBroadcast() throws Exception {
        im.start("bob", "bob-pw");
        await("login", () -> IMManager.getXmppManager().isConnected());

        // app in the background: saved and shown as a notification
        final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // No task has been faked yet, so the client treats the app as being in the background.
        send("alice", NamespaceC.NAMESPACE_MESSAGE_TEXT, "你好");
        await("notification", () -> shadowOf(notifications).getNotification(Notifier.IM_PERSOAN) != null);
        assertEquals(1, db.getUnreadMessageCount("bob"));
        assertEquals("你好", db.getLastMessageDtoSignle("alice", "bob").getMessage());
        Notification notification = shadowOf(notifications).getNotification(Notifier.IM_PERSOAN);
        assertEquals(im.getAppName(), shadowOf(notification).getContentTitle().toString());
        // The notification opens ChatActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from outside any
        // activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(broadcasts.isEmpty());

        // app in the foreground: saved and broadcast to the caller's action with its MessageData, with the sound
        setForeground(RootActivity.class);
        // The image arrives after RootActivity has been put on top of the faked task.
        send("alice", NamespaceC.NAMESPACE_MESSAGE_IMAGE, "http://img.example/1.jpg");
        await("broadcast", () -> broadcasts.size() == 1);
        assertEquals(context.getPackageName(), broadcasts.get(0).getPackage()); // kept inside the app
        MessageData data = (MessageData) broadcasts.get(0).getSerializableExtra("NOTIFICATION_DATA");
        assertEquals(NamespaceC.NAMESPACE_MESSAGE_IMAGE, data.getNamespace());
        assertEquals("alice", JIDUtil.getNameOfJID(data.getFrom()));
        assertEquals("http://img.example/1.jpg", data.getBody());
        assertEquals(NamespaceC.MESSAGE_TYPE_IMAGE, db.getLastMessageDtoSignle("alice", "bob").getType());
        // Only the foreground message created a player; the background one made none.
        assertEquals(1, players.size());

        // circle join: its own broadcast
        send("alice", null, "###joinCircle###12");
        // Sent with no namespace extension, the body is recognised as a circle join and broadcast
        // on CIRCLE_NEW_MSG with its type and sender.
        await("circle broadcast", () -> broadcasts.size() == 2);
        Intent circle = broadcasts.get(1);
        assertEquals(Notifier.CIRCLE_NEW_MSG, circle.getAction());
        assertEquals("joinCircle", circle.getStringExtra(Notifier.MESSAGE_TYPE));
        assertEquals("alice", circle.getStringExtra(Notifier.MSG_FROM));
        assertEquals(context.getPackageName(), circle.getPackage());
    }

    /**
     * A message in the history namespace carries a JSON array of past messages, each of which is
     * stored. In this one alice and carol write to bob, and bob has one reply to alice.
     */
    @Test
    public void readsTheHistoryOfWhatWasReceived() throws Exception {
        im.start("bob", "bob-pw");
        await("login", () -> IMManager.getXmppManager().isConnected());
        send("alice", NamespaceC.NAMESPACE_MESSAGE_HISTORY, "["
                + "{\"starttime\":1000,\"fromuser\":\"alice@im.example\",\"touser\":\"bob@im.example\",\"message\":\"在吗\",\"type\":0},"
                + "{\"starttime\":2000,\"fromuser\":\"bob@im.example\",\"touser\":\"alice@im.example\",\"message\":\"在\",\"type\":0},"
                + "{\"starttime\":3000,\"fromuser\":\"carol@im.example\",\"touser\":\"bob@im.example\",\"message\":\"hi\",\"type\":0}]");
        await("notification", () -> shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(Notifier.IM_PERSOAN) != null);

        // Each chatter appears once, and bob's own reply counts under alice.
        assertEquals(Arrays.asList("alice", "carol"), db.getContactHistory("bob"));
        List<MessageDto> talk = db.getMessageDtos("alice", "bob", 0, 0, 20);
        // Messages come back oldest first.
        assertEquals(Arrays.asList("在吗", "在"), Arrays.asList(talk.get(0).getMessage(), talk.get(1).getMessage()));
        // Two of the three are addressed to bob and unread; his own reply is not counted.
        assertEquals(2, db.getUnreadMessageCount("bob"));
        assertEquals(1, db.getUnreadMessageCountByFromUser("alice", "bob"));
        // Marking alice's conversation read leaves carol's message as the only unread one.
        db.setMessageReaded(db.getMessageDtos("alice", "bob", 0, 0, 20));
        assertEquals(0, db.getUnreadMessageCountByFromUser("alice", "bob"));
        assertEquals(1, db.getUnreadMessageCount("bob"));
        // The last message in either direction is bob's reply, at time 2000; once it is removed,
        // alice's message at time 1000 is the last.
        assertEquals("在", db.getLastMessageDtoBoth("alice", "bob").getMessage());
        db.removeMessageDto(talk.get(1).getId());
        assertEquals("在吗", db.getLastMessageDtoBoth("alice", "bob").getMessage());
    }

    /**
     * A MessageReceiver sees every broadcast of the action but hands dealMessage only those that
     * match both its namespace and its chatter.
     */
    @Test
    public void messageReceiverTakesOnlyItsNamespaceAndChatter() throws Exception {
        final List<MessageData> dealt = new ArrayList<>();
        context.registerReceiver(new MessageReceiver() {
            @Override
            public String getNamespace() {
                return NamespaceC.NAMESPACE_MESSAGE_TEXT;
            }

            @Override
            public String getChater() {
                return "alice";
            }

            @Override
            public void dealMessage(MessageData data) {
                dealt.add(data);
            }
        }, new IntentFilter(ACTION));
        // With ChatActivity on top, all three messages are broadcast rather than notified.
        setForeground(ChatActivity.class); // the chat with alice is open
        im.start("bob", "bob-pw");
        await("login", () -> IMManager.getXmppManager().isConnected());

        send("carol", NamespaceC.NAMESPACE_MESSAGE_TEXT, "from carol");
        send("alice", NamespaceC.NAMESPACE_MESSAGE_IMAGE, "http://img.example/2.jpg");
        send("alice", NamespaceC.NAMESPACE_MESSAGE_TEXT, "from alice");
        // Three broadcasts arrive, but carol fails the chatter check and the image fails the
        // namespace check.
        await("three broadcasts", () -> broadcasts.size() == 3);
        assertEquals(1, dealt.size());
        assertEquals("from alice", dealt.get(0).getBody());
    }

    private void startServer() throws Exception {
        // The first start writes the config and registers the users, and prosodyctl must exit with
        // 0 for each. Later starts only launch the daemon again.
        if (serverDir == null) {
            serverDir = Files.createTempDirectory("prosody").toFile();
            try (Writer config = new FileWriter(new File(serverDir, "prosody.cfg.lua"))) {
                // The server listens only on loopback at the chosen port, without server-to-server
                // links, and accepts plain passwords without TLS, as the Smack connections here
                // log in that way.
                config.write("run_as_root = true\n"
                        + "data_path = \"" + serverDir + "\"\n"
                        + "log = { { levels = { min = \"info\" }, to = \"file\", filename = \"" + serverDir + "/prosody.log\" } }\n"
                        + "interfaces = { \"127.0.0.1\" }\n"
                        + "c2s_ports = { " + port + " }\n"
                        + "modules_enabled = { \"roster\", \"saslauth\", \"disco\", \"ping\" }\n"
                        + "modules_disabled = { \"s2s\" }\n"
                        + "c2s_require_encryption = false\n"
                        + "allow_unencrypted_plain_auth = true\n"
                        + "authentication = \"internal_plain\"\n"
                        + "VirtualHost \"" + DOMAIN + "\"\n");
            }
            for (String user : new String[] {"alice", "bob", "carol"}) {
                assertEquals(0, prosody("prosodyctl", "register", user, DOMAIN, user + "-pw").waitFor());
            }
        }
        // -F keeps prosody in the foreground, so this Process is the server itself and destroy
        // stops it.
        server = prosody("prosody", "-F");
        // Tries to connect every 50 ms for up to 15 seconds, and fails at once if the process has
        // exited.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                assertTrue("prosody did not start", server.isAlive() && System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
        }
    }

    private Process prosody(String... command) throws IOException {
        // Puts --config right after the program name. For example, ("prosodyctl", "register",
        // "alice", ...) becomes prosodyctl --config <dir>/prosody.cfg.lua register alice ...
        List<String> line = new ArrayList<>(Arrays.asList(command[0], "--config", serverDir + "/prosody.cfg.lua"));
        line.addAll(Arrays.asList(command).subList(1, command.length));
        // Output and errors of every run are appended to out.log in the server directory.
        return new ProcessBuilder(line).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(serverDir, "out.log"))).start();
    }

    private void stopServer() throws InterruptedException {
        server.destroy();
        // Waiting for the process to exit ensures that a following startServer does not overlap
        // the old server.
        server.waitFor();
    }

    /** Another XMPP user sends bob a message, with the client's namespace extension when given. */
    private void send(String user, String namespace, String body) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", port, DOMAIN);
        // These throwaway connections do not reconnect on their own.
        config.setReconnectionAllowed(false);
        XMPPConnection sender = new XMPPConnection(config);
        senders.add(sender);
        sender.connect();
        XmppManager.awaitSaslMechanisms(sender);
        sender.login(user, user + "-pw", "test");
        Message message = new Message("bob@" + DOMAIN, Message.Type.chat);
        message.setBody(body);
        // The namespace is sent as an x extension element; without one the message is a plain
        // chat, as the circle join uses.
        if (namespace != null) {
            message.addExtension(new DefaultPacketExtension("x", namespace));
        }
        sender.sendPacket(message);
    }

    private void setForeground(Class<? extends Activity> activity) {
        // Fakes a task list of one task whose base and top are the given activity, so code that
        // reads running tasks sees that activity in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(context, activity);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 30 seconds, idling the main looper on each round so
        // broadcasts and posted work run, and fails with the name of the condition on timeout.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle runs anything posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
