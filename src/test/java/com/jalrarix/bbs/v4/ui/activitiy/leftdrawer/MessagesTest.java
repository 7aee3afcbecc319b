/*
 * Exercises the messaging screens reached from the drawer: both pager pages of MyMessageActivity
 * (conversations and system messages), and ChatActivity for a conversation and for a system
 * message. Lists load asynchronously, so each page is waited on until its ExRecyclerView stops
 * refreshing and has an adapter, and rows are then read through the shared row, text and count
 * helpers. Server effects are checked in the message tables. Deleting keeps the record and adds a
 * del_ field for the deleting user, sending appends a record, and opening a system message adds
 * read_1.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.Message;
import com.jalrarix.bbs.v4.common.model.User;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends ServerTest {

    /**
     * Returns the list inside a pager page once its first load has finished; checking only for an
     * adapter could catch a refresh still in flight.
     */
    private ExRecyclerView loaded(View page) throws Exception {
        final ExRecyclerView list = (ExRecyclerView) page.findViewById(R.id.recyclerView);
        await(() -> !list.isRefreshing() && list.getRecyclerView().getAdapter() != null);
        return list;
    }

    private View chatRow(ChatActivity a, int position) {
        return row((RecyclerView) a.findViewById(R.id.recyclerView), position);
    }

    private int chatCount(ChatActivity a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void messageListsOpenChatsAndDeleteAfterConfirm() throws Exception {
        login("demo", "demo123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent i = drawerItem(main, 5);
        MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity.class, i).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        ExRecyclerView mine = loaded(pager.getChildAt(0));
        assertEquals(1, count(mine));
        View row = row(mine, 0);
        assertEquals("lily", text(row, R.id.message_username));
        assertEquals("上午十点小区门口见", text(row, R.id.message_body));
        // Lily's conversation is unread before it is opened; after the click the same row shows
        // the icon INVISIBLE.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ico_unread).getVisibility());
        row.performClick();
        Intent chat = next(a);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the other user as a serializable User under fuser; lily's uid is
        // 2.
        assertEquals("2", ((User) chat.getSerializableExtra("fuser")).getUid());
        assertEquals(View.INVISIBLE, row(mine, 0).findViewById(R.id.ico_unread).getVisibility());

        // The system page is populated only after the pager moves to it and the looper runs, and
        // its single row is awaited on its own after the load.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ExRecyclerView sys = loaded(pager.getChildAt(1));
        await(() -> count(sys) == 1);
        View sysRow = row(sys, 0);
        assertEquals("系统消息", text(sysRow, R.id.message_username));
        sysRow.performClick();
        // A system row starts the chat with the sysmsgid extra only, here 101.
        assertEquals("101", next(a).getStringExtra("sysmsgid"));

        // Long-press menu item 0 deletes. Message 3 stays on the server with del_1 set and no
        // del_2, so only user 1's copy is marked.
        row(mine, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !mine.isRefreshing() && count(mine) == 0);
        assertTrue(server.find("messages", "pmid", "3").has("del_1"));
        assertFalse(server.find("messages", "pmid", "3").has("del_2"));
    }

    @Test
    public void chatSendsCopiesAndDeletes() throws Exception {
        login("demo", "demo123");
        // The chat partner comes from the first conversation in the API's list, the same User the
        // list screen passes.
        Intent i = new Intent(app(), ChatActivity.class).putExtra("fuser", app().getApi().getMyMsgList(0).get(0).getUser());
        final ChatActivity a = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
        // The conversation holds three messages with the newest last at position 2, and opening
        // the chat clears message 3's isnew flag on the server.
        await(() -> chatCount(a) == 3);
        assertEquals("上午十点小区门口见", text(chatRow(a, 2), R.id.chat_text));
        assertFalse(server.find("messages", "pmid", "3").getBoolean("isnew"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.send_layout).getVisibility());

        TextView input = (TextView) a.findViewById(R.id.msg_text);
        // Empty input is rejected at once with a prompt toast. Whitespace-only text passes that
        // check, ends in the send-failure toast and adds no record, leaving the table at 3.
        input.setText("");
        a.findViewById(R.id.msg_button).performClick();
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        input.setText("  ");
        a.findViewById(R.id.msg_button).performClick();
        await(() -> "发送失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.table("messages").size());

        // A successful send appends row 3, shows the success toast and empties the input.
        input.setText("十点见");
        a.findViewById(R.id.msg_button).performClick();
        await(() -> chatCount(a) == 4);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        assertEquals("十点见", text(chatRow(a, 3), R.id.chat_text));
        // Logged in as lily, the same text is the fourth item of her list (uid 2 with 1). The
        // session is then switched back to demo for the steps that follow.
        login("lily", "lily123");
        List<Message> hers = app().getApi().getMessageList("2", "1", 0);
        assertEquals("十点见", hers.get(3).getMessage());
        login("demo", "demo123");

        // On a chat row's long-press menu, item 0 copies the text to the clipboard and item 1
        // deletes the message, dropping the count back to 3 and marking pmid 1 with del_1.
        chatRow(a, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好，周末一起去看房吗？", clip.getPrimaryClip().getItemAt(0).getText().toString());
        chatRow(a, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> chatCount(a) == 3);
        assertTrue(server.find("messages", "pmid", "1").has("del_1"));

        // A chat opened with only sysmsgid shows the single system message with the send bar GONE,
        // and opening it records read_1 for message 101.
        Intent sys = new Intent(app(), ChatActivity.class).putExtra("sysmsgid", "101");
        final ChatActivity s = Robolectric.buildActivity(ChatActivity.class, sys).setup().get();
        await(() -> chatCount(s) == 1);
        assertEquals("欢迎加入社区，每天签到可以领取元宝", text(chatRow(s, 0), R.id.chat_text));
        assertEquals(View.GONE, s.findViewById(R.id.send_layout).getVisibility());
        assertTrue(server.find("sysMessages", "pmid", "101").has("read_1"));
    }
}
