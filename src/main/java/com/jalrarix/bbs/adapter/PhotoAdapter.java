/*
 * Shows each Atlas photo as a full-width, 110dp-tall cropped tile loaded through the base
 * adapter's image cache. After every notifyDataSetChanged the adapter checks the count, and the
 * owner's Handler gets message 0 when the list is empty.
 */
package com.jalrarix.bbs.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Atlas;
import com.jalrarix.bbs.v4.ui.util.DisplayUtil;
import com.jalrarix.core.adapter.BaseCacheListAdapter;
import com.jalrarix.core.image.AsyncImageLoader;

/** Photo thumbnail grid; tells the handler (what=0) when it has nothing to show. */
public class PhotoAdapter extends BaseCacheListAdapter<Atlas> {
    private final Handler handler;

    public PhotoAdapter(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The check runs after the base refresh, so it sees the new count; it fires on every empty
        // refresh, not only the first.
        if (getCount() == 0) {
            // handler must be non-null here; sendEmptyMessage queues the message for the handler's
            // thread.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) DisplayUtil.dp2px(context, 110)));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // getImages() serves as the tile's single picture URL, with img_list_default shown until
        // it loads.
        setCacheImage(view, getItem(position).getImages(), R.drawable.img_list_default,
                AsyncImageLoader.IMAGE_SCALE_TYPE_MIDDLE);
        return view;
    }
}
