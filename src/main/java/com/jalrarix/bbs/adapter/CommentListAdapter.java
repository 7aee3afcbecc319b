/*
 * Lists photo comments in comment_list_item rows, each showing the author, a relative time that
 * TimeUtil.getBetween builds from the dateline, and the text. getCount caps the rows, so a preview
 * can show only the first few comments while the full data stays in the base adapter.
 */
package com.jalrarix.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Comment;
import com.jalrarix.bbs.util.TimeUtil;
import com.jalrarix.core.adapter.BaseListAdapter;

/** Comments of a photo; shows at most maxCount rows (all when maxCount is negative). */
public class CommentListAdapter extends BaseListAdapter<Comment> {
    private final int maxCount;

    public CommentListAdapter(Context context, int maxCount) {
        super(context);
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        // E.g. maxCount 3 with 10 comments gives 3 rows, and with 2 comments gives 2; maxCount -1
        // gives all 10, and maxCount 0 shows none.
        return maxCount < 0 ? super.getCount() : Math.min(maxCount, super.getCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, parent, false);
        }
        // position is below the capped count, so it lies inside the base list.
        Comment comment = getItem(position);
        ((TextView) convertView.findViewById(R.id.comment_username)).setText(comment.getUsername());
        ((TextView) convertView.findViewById(R.id.comment_time)).setText(TimeUtil.getBetween(comment.getDateline()));
        ((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
        return convertView;
    }
}
