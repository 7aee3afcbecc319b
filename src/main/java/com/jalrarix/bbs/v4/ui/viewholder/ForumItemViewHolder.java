/*
 * Binds one forum row. setValues fills the name, thread and post counts and the favorite icon,
 * stores the Forum in the row's tag, and attaches two listeners that the holder keeps for its
 * whole life. Both listeners read the Forum back from that tag, so setValues must run before any
 * click. Tapping the row opens the forum. Tapping the favorite button sends a user who is not
 * logged in to the login screen, and otherwise runs a favorite task that gets the button.
 */
package com.jalrarix.bbs.v4.ui.viewholder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.task.AppTasks;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.PlateActivity;

public class ForumItemViewHolder extends RecyclerView.ViewHolder {

    public TextView forumName;
    public TextView forumThreads;
    public TextView forumPosts;
    public TextView btnFav;
    private BBSApplication app;

    public static ForumItemViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v4_adapter_forum, parent, false);
        return new ForumItemViewHolder(view);
    }

    public ForumItemViewHolder(View itemView) {
        super(itemView);
        forumName = (TextView) itemView.findViewById(R.id.forum_name);
        forumThreads = (TextView) itemView.findViewById(R.id.forum_threads);
        forumPosts = (TextView) itemView.findViewById(R.id.forum_posts);
        btnFav = (TextView) itemView.findViewById(R.id.btn_fav);
        itemView.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);

        app = BBSApplication.getInstance();
    }

    /**
     * The listener is made once per holder and reused on every bind. It takes the current Forum
     * from the tag rather than a captured variable, so recycling the holder for another forum
     * needs no new listener.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (!app.isLogin()) {
                Intent intent = new Intent(itemView.getContext(), LoginActivity.class);
                itemView.getContext().startActivity(intent);
                return;
            }

            new AppTasks.FavTask(itemView.getContext(), (Forum) itemView.getTag(), btnFav).asyncExecute();
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PlateActivity.goToForum(itemView.getContext(), (Forum) itemView.getTag());
        }
    };

    public void setValues(Forum forum) {
        forumName.setText(forum.getName());
        forumThreads.setText("主题：" + forum.getThreads());
        forumPosts.setText(" 帖子：" + forum.getPosts());

        // Only an isfav of exactly 1 shows the faved drawable; any other value, such as 0 or 2,
        // shows the plain one.
        if (forum.getIsfav() == 1) {
            btnFav.setBackgroundResource(R.drawable.v4_forum_faved);
        } else {
            btnFav.setBackgroundResource(R.drawable.v4_forum_fav);
        }
        // The tag must be set on each bind, because both listeners resolve the clicked forum only
        // through it.
        itemView.setTag(forum);
        btnFav.setOnClickListener(btnClickListener);
        itemView.setOnClickListener(itemClickListener);
    }

}
