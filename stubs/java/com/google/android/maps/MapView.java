// Stand-in for the Google Maps add-on's MapView (not served by any registry): a View showing the whole world, no tiles.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public GeoPoint fromPixels(int x, int y) {
                int w = Math.max(getWidth(), 1);
                int h = Math.max(getHeight(), 1);
                return new GeoPoint((int) ((90.0 - 180.0 * y / h) * 1E6), (int) ((360.0 * x / w - 180.0) * 1E6));
            }
        };
    }
}
