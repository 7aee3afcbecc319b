/*
 * Supplies a plain ListView to the shared pull-to-refresh layout.
 */
package com.jalrarix.core.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Pull-to-refresh ListView. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Passing attrs lets list attributes from the layout XML, such as the divider, reach the
        // inner ListView.
        return new ListView(context, attrs);
    }
}
