/*
 * Binds each Subject into a special_subject_item row: a cached cover image, the title, the event
 * time range, and a state line with the number of works.
 */
package com.jalrarix.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Subject;
import com.jalrarix.core.adapter.BaseCacheListAdapter;
import com.jalrarix.core.image.AsyncImageLoader;

/** Rows of the special subjects (photo events) list. */
public class SpecialSubjectAdapter extends BaseCacheListAdapter<Subject> {

    public SpecialSubjectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.special_subject_item, parent, false);
        }
        Subject subject = getItem(position);
        setCacheImage((ImageView) convertView.findViewById(R.id.subject_image), subject.getImages(),
                R.drawable.img_list_default, AsyncImageLoader.IMAGE_SCALE_TYPE_MIDDLE);
        ((TextView) convertView.findViewById(R.id.subject_title)).setText(subject.getTitle());
        ((TextView) convertView.findViewById(R.id.subject_time)).setText(
                "活动时间：" + subject.getStarttime() + " 至 " + subject.getEndtime());
        ((TextView) convertView.findViewById(R.id.subject_state)).setText(
                ("0".equals(subject.getIsend()) ? "进行中" : "已结束") + "  共" + subject.getCount() + "张作品");
        return convertView;
    }
}
