/*
 * Offers two choices for a post: open its thread, or write a reply to it. show remembers the post
 * and puts up the list, and onClick converts that post to a Thread for either action.
 */
package com.jalrarix.bbs.v4.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalrarix.bbs.model.Post;
import com.jalrarix.bbs.v4.common.model.Thread;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.post.WriteActivity;

/** For a reply in the user's lists: view its thread, or reply to that thread. */
public class ReplySelectionDialog implements DialogInterface.OnClickListener {

    private static final String[] ITEMS = {"查看帖子", "回复帖子"};

    private Context context;
    private Post post;

    public ReplySelectionDialog(Context context) {
        this.context = context;
    }

    public void show(Post post) {
        // Kept for onClick; a later show replaces it, so one instance can serve many posts.
        this.post = post;
        new AlertDialog.Builder(context).setTitle(post.getSubject()).setItems(ITEMS, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Thread thread = Post.convertToThread(post);
        // Index 0 is the first entry of ITEMS; any other index opens the reply editor with the
        // thread and the "post_reply" source.
        if (which == 0) {
            WebThreadActivity.goToThread(context, thread);
        } else {
            Intent intent = new Intent(context, WriteActivity.class);
            intent.putExtra("thread", thread);
            intent.putExtra("from_type", "post_reply");
            context.startActivity(intent);
        }
    }
}
