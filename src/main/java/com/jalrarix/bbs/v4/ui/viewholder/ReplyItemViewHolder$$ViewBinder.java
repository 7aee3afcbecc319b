/*
 * Wires a ReplyItemViewHolder's avatar and three text fields to a row view through ButterKnife.
 * bind finds each required id in source, casts it and stores it on the target. unbind clears the
 * same four fields so the holder no longer refers to the views.
 */
package com.jalrarix.bbs.v4.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.view.RoundImageView;

public class ReplyItemViewHolder$$ViewBinder<T extends ReplyItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name labels the finder's error when the id is missing from source or
        // the view has the wrong type.
        view = finder.findRequiredView(source, R.id.at_riv_avatar, "field 'ivAvatar'");
        target.ivAvatar = (RoundImageView) finder.castView(view, R.id.at_riv_avatar, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.at_tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.at_tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.at_tv_author, "field 'tvAuthor'");
        target.tvAuthor = (TextView) finder.castView(view, R.id.at_tv_author, "field 'tvAuthor'");
        view = finder.findRequiredView(source, R.id.at_tv_date, "field 'tvDate'");
        target.tvDate = (TextView) finder.castView(view, R.id.at_tv_date, "field 'tvDate'");
    }

    @Override
    public void unbind(T target) {
        // Mirrors bind: each field assigned there is nulled here.
        target.ivAvatar = null;
        target.tvTitle = null;
        target.tvAuthor = null;
        target.tvDate = null;
    }
}
