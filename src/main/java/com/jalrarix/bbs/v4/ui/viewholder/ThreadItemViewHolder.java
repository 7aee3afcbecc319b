/*
 * Shows one thread in a list and only opens it when the user's read permission is high enough. The
 * constructor looks up the six row views. setValues fills them, stores the Thread in the row's tag
 * and registers the holder itself as the click listener. onClick reads that Thread back from the
 * clicked view and compares the current user's power with the thread's required power. It then
 * either opens the thread screen or shows a short toast.
 */
package com.jalrarix.bbs.v4.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.util.TimeUtil;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.model.Thread;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.core.util.ImageLoaderUtil;
import com.makeramen.roundedimageview.RoundedImageView;

public class ThreadItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public RoundedImageView ivAvatar;
    public TextView tvTitle;
    public TextView tvAuthor;
    public TextView tvPlate;
    public TextView tvDate;
    public TextView tvReplyNum;

    public static ThreadItemViewHolder create(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v4_adapter_thread, parent, false);
        return new ThreadItemViewHolder(view);
    }

    public ThreadItemViewHolder(View itemView) {
        super(itemView);
        ivAvatar = (RoundedImageView) itemView.findViewById(R.id.at_riv_avatar);
        tvTitle = (TextView) itemView.findViewById(R.id.at_tv_title);
        tvAuthor = (TextView) itemView.findViewById(R.id.at_tv_author);
        tvPlate = (TextView) itemView.findViewById(R.id.at_tv_plate);
        tvDate = (TextView) itemView.findViewById(R.id.at_tv_date);
        tvReplyNum = (TextView) itemView.findViewById(R.id.at_tv_reply_num);

        itemView.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);
    }

    public void setValues(Thread thread){
        tvTitle.setText(thread.subject);
        tvAuthor.setText(thread.author.author);
        tvReplyNum.setText(thread.replies);
        tvPlate.setText(thread.fname);
        tvDate.setText(TimeUtil.toDate(thread.dateline));
        ImageLoaderUtil.getInstance().displayImage(thread.author.avatar, ivAvatar, R.drawable.v4_default_avatar);

        // The tag is the only link from a click back to the bound Thread, so it must be set on
        // every bind; a recycled holder then opens whichever thread was bound last.
        itemView.setTag(thread);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Thread thread = (Thread) view.getTag();
        // Equal power is enough: a user with power 10 can open a thread that requires 10, while a
        // thread that requires 11 shows the toast saying read permission is insufficient.
        if(BBSApplication.getInstance().getUser_2().getPower() >= thread.power) {
            WebThreadActivity.goToThread(itemView.getContext(), thread);
        }else {
            Toast.makeText(itemView.getContext(), "您的阅读权限不够", Toast.LENGTH_SHORT).show();
        }
    }
}
