/*
 * Extends the common bar with a write button on the right that appears only once a forum is
 * supplied. A tap sends guests to login, stops some accounts with a message, and otherwise opens
 * either a board chooser or the editor for that forum. setForum empties the right side, so it
 * should run before addRightImage, whose images would otherwise be removed.
 */
package com.jalrarix.bbs.v4.ui.view.topbar;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.post.ChoosePlateActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.post.WriteActivity;

public class ThreadTopBar extends CommonTopBar {

    private AppCompatImageView ivWrite;

    public ThreadTopBar(Context context) {
        super(context);
    }

    public ThreadTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreadTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);

        // Created here but placed only when setForum receives a non-null forum.
        ivWrite = new AppCompatImageView(getContext());
        ivWrite.setBackgroundResource(R.drawable.v4_topbar_icon_write);
        // Because this tint is set, the label that addWord puts beside the button takes the same
        // colour selector.
        ivWrite.setSupportBackgroundTintList(getResources().getColorStateList(R.color.v4_dark_text_color_selector));
    }

    public void addRightImage(int resId, OnClickListener listener) {
        AppCompatImageView iv = createImage(resId, listener);
        iv.setSupportBackgroundTintList(getResources().getColorStateList(R.color.v4_dark_text_color_selector));
        // Appends without clearing, after whatever is already on the right.
        addComponent(RIGHT_POSITION, iv);
    }

    public void setForum(final Forum forum){
        if(forum != null){
            // A null or empty name keeps the current title, such as one from the topTitle
            // attribute.
            if(!TextUtils.isEmpty(forum.getName())){
                setTitle(forum.getName());
            }
            ivWrite.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BBSApplication app = BBSApplication.getInstance();
                    if (!app.isLogin()) {
                        Intent i = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(i);
                    } else {
                        // Accounts with group id 8 and an ismobile value other than 1 only get the
                        // inactive-user toast and go no further.
                        if (app.getUser_2().getGroupid() == 8 && app.getUser_2().getIsmobile() != 1){
                            Toast.makeText(getContext(), R.string.user_inactive_text, Toast.LENGTH_SHORT).show();
                            return ;
                        }

                        // A fid of "0" leads to choosing a board first; fid must not be null, or
                        // this comparison throws.
                        if(forum.getFid().equals("0")){
                            Intent i = new Intent(getContext(), ChoosePlateActivity.class);
                            getContext().startActivity(i);
                        }else{
                            Intent i = new Intent(getContext(), WriteActivity.class);
                            i.putExtra("forum", forum);
                            getContext().startActivity(i);
                        }
                    }
                }
            });
            // Empties the right side, so repeated calls keep a single write button but drop images
            // added earlier through addRightImage.
            setImage(RIGHT_POSITION, ivWrite);
            addWord(RIGHT_POSITION, "发帖");
        }
    }
}
