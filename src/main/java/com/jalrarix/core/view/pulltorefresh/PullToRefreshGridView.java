/*
 * Supplies a GridView to the shared pull-to-refresh layout and builds it from the same XML
 * attributes.
 */
package com.jalrarix.core.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** Pull-to-refresh GridView (three columns unless the layout sets android:numColumns). */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView grid = new GridView(context, attrs);
        // Looks for android:numColumns in the android namespace; when the attribute is missing, or
        // there are no attrs, the grid gets three columns.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "numColumns") == null)
            grid.setNumColumns(3);
        return grid;
    }
}
