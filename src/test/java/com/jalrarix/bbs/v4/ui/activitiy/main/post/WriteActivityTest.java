/*
 * Covers posting end to end. A forum is chosen through ChoosePlateActivity and ChildPlateActivity,
 * a thread is written with a face code and two pictures, and a reply quotes another post. It also
 * checks the permission rules applied when WriteActivity opens. Screens are chained by taking each
 * started intent with next() and building the target activity from it. Results are checked in the
 * stub server's threads and posts tables and through app().getApi().
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Post;
import com.jalrarix.bbs.v4.common.model.Author;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.model.Thread;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.stub.StubServer;
import com.jalrarix.test.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WriteActivityTest extends ServerTest {

    /**
     * Writes a real 40 by 30 PNG into the app's cache directory and returns its path, so the
     * picture list and upload work on decodable image files.
     */
    private String picture(String name) throws Exception {
        File f = new File(app().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getPath();
    }

    @Test
    public void postNewThreadWithFacesAndPicturesThenReplyWithQuote() throws Exception {
        login("demo", "demo123");
        final ChoosePlateActivity choose = Robolectric.buildActivity(ChoosePlateActivity.class, new Intent()).setup().get();
        final ExpandableListView list = (ExpandableListView) choose.findViewById(R.id.list);
        final ExpandableListAdapter groups = list.getExpandableListAdapter();
        // The plate list loads asynchronously. The test waits for all five groups and for the
        // first group to be expanded, so its children can be clicked.
        await(() -> groups.getGroupCount() == 5 && list.isGroupExpanded(0));
        assertEquals("推荐版块", ((Forum) groups.getGroup(0)).getName());
        assertEquals("房产", ((Forum) groups.getChild(0, 0)).getName());
        // performItemClick on an ExpandableListView takes a flat position, so group 0, child 0 is
        // packed and then converted.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(groups.getChildView(0, 0, false, null, list), flat, 0);
        Intent childIntent = next(choose);
        final ChildPlateActivity child = Robolectric.buildActivity(ChildPlateActivity.class, childIntent).setup().get();
        final ListView children = (ListView) child.findViewById(R.id.list);
        await(() -> children.getAdapter().getCount() == 1);
        children.performItemClick(children.getAdapter().getView(0, null, children), 0, 0);
        // Hands the child screen's result back to the chooser, which then starts the writer with
        // the chosen forum.
        answer(choose, childIntent, child);
        Intent writeIntent = next(choose);
        assertEquals("新房", ((Forum) writeIntent.getSerializableExtra("forum")).getName());

        final WriteActivity write = Robolectric.buildActivity(WriteActivity.class, writeIntent).setup().get();
        // The send button becomes clickable only once the screen has finished its opening checks.
        await(() -> topbarRight(write).isClickable());
        write.findViewById(R.id.post_title).requestFocus();
        type(write, R.id.post_title, "新房交付了");
        // The title has five characters, and the counter reads 35 after typing it.
        assertEquals("35", ((android.widget.TextView) write.findViewById(R.id.title_num)).getText().toString());
        write.findViewById(R.id.btn_face).performClick();
        GridView faces = (GridView) write.findViewById(R.id.face_grid);
        // The first face inserts a code of the form :defNN: at the cursor, ahead of the appended
        // text, as the message check below expects.
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        EditText content = (EditText) write.findViewById(R.id.post_content);
        content.append("钥匙拿到了");

        ((ViewGroup) write.findViewById(R.id.ap_picture_layout)).getChildAt(0).performClick();
        // The photo dialog's choose button starts a picker. Its result returns both paths under
        // "dataList", and both end up in AddPictureLayout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_photo).performClick();
        Intent bucket = next(write);
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(picture("p1.png"));
        picked.add(picture("p2.png"));
        shadowOf(write).receiveResult(bucket, Activity.RESULT_OK, new Intent().putExtra("dataList", picked));
        assertEquals(2, ((com.jalrarix.bbs.v4.ui.view.AddPictureLayout) write.findViewById(R.id.ap_picture_layout)).getPicList().size());

        topbarRight(write).performClick();
        await(() -> write.isFinishing());
        JSONObject thread = server.find("threads", "subject", "新房交付了");
        // Forum 21 is the one chosen in the child list.
        assertEquals(21, thread.getInt("fid"));
        JSONObject body = server.findAll("posts", "tid", thread.getString("tid")).get(0);
        assertTrue(body.getString("message").matches(":def\\d\\d:钥匙拿到了"));
        assertEquals(2, body.getJSONArray("images").length());
        // Stored image URLs start with StubServer.UPLOAD_URL, so the pictures were uploaded before
        // the post was created.
        assertTrue(body.getJSONArray("images").getString(0).startsWith(StubServer.UPLOAD_URL));
        Intent opened = next(write);
        assertEquals(WebThreadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(thread.getString("tid"), ((Thread) opened.getSerializableExtra("thread")).getTid());
        // The new thread is first in the forum's list from the API.
        List<Thread> inForum = app().getApi().getThread("21", 0);
        assertEquals("新房交付了", inForum.get(0).getSubject());

        Thread replyTo = app().getApi().getThread("2", 0).get(0);
        // A URL is set on the reply target so the check at the end can confirm the same URL is
        // passed on after replying.
        replyTo.setUrl("http://mbbs.forum.example/app/showthread/1/2");
        Post quoted = new Post();
        quoted.setPid("2");
        quoted.setAuthor(new Author("lily"));
        quoted.setMessage("交通方便，价格偏高。");
        final WriteActivity reply = Robolectric.buildActivity(WriteActivity.class,
                new Intent(app(), WriteActivity.class).putExtra("thread", replyTo).putExtra("post", quoted)).setup().get();
        // Given a thread and a post, the writer is in reply mode and hides write_layout.
        assertEquals(View.GONE, reply.findViewById(R.id.write_layout).getVisibility());
        type(reply, R.id.post_content, "同意");
        topbarRight(reply).performClick();
        await(() -> reply.isFinishing());
        List<JSONObject> posts = server.findAll("posts", "tid", "1");
        // The quoted author and message are wrapped in [quote] markup ahead of the reply text, and
        // the quoted pid is stored as quotepid.
        assertEquals("[quote][i]最初由 lily 发布[/i][B]交通方便，价格偏高。[/B][/quote]同意", posts.get(posts.size() - 1).getString("message"));
        assertEquals("2", posts.get(posts.size() - 1).getString("quotepid"));
        assertEquals("http://mbbs.forum.example/app/showthread/1/2", ((Thread) next(reply).getSerializableExtra("thread")).getUrl());
    }

    @Test
    public void canPostCheck() throws Exception {
        // Forum 30 is added with canpost 0.
        server.table("forums").add(new JSONObject().put("fid", "30").put("fup", "0").put("name", "公告").put("canpost", 0));
        Intent closed = new Intent(app(), WriteActivity.class).putExtra("forum", new Forum(new JSONObject().put("fid", "30").put("name", "公告")));
        final WriteActivity notLoggedIn = Robolectric.buildActivity(WriteActivity.class, closed).setup().get();
        // Without a login, the writer sends the user to LoginActivity before any forum permission
        // check.
        assertEquals(LoginActivity.class.getName(), next(notLoggedIn).getComponent().getClassName());

        login("demo", "demo123");
        final WriteActivity write = Robolectric.buildActivity(WriteActivity.class, closed).setup().get();
        // Logged in, the writer refuses forum 30 with a toast, finishes, and keeps the send button
        // unclickable.
        await(() -> write.isFinishing());
        assertEquals("您没有在该版块发帖的权限", ShadowToast.getTextOfLatestToast());
        assertFalse(topbarRight(write).isClickable());

        // Login runs again after the server record changes. The finish is asserted with no await,
        // so this refusal happens within setup.
        server.user("1").put("groupid", 8).put("ismobile", 0);
        Intent open = new Intent(app(), WriteActivity.class).putExtra("forum", new Forum(new JSONObject().put("fid", "1963").put("name", "亲子")));
        login("demo", "demo123");
        WriteActivity inactive = Robolectric.buildActivity(WriteActivity.class, open).setup().get();
        assertTrue(inactive.isFinishing());
        assertEquals("您的账户未激活或被禁止发言", ShadowToast.getTextOfLatestToast());
    }
}
