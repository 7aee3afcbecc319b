/*
 * Builds a bar in code with a back button on the left and a centred title. Both actions depend on
 * the context being an Activity.
 */
package com.jalrarix.core.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Title bar showing its activity's title, with a back button that closes the activity. */
public class HeadNavigateView extends RelativeLayout {
    public HeadNavigateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        // The back button fills the bar's height and stays its own width.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(back, lp);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        // The title is read once here, so a later setTitle on the activity is not shown. The cast
        // also makes inflation fail for a context that is not an Activity.
        title.setText(((Activity) context).getTitle());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar, not in the space left by the button, so a long title can run
        // under it.
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);
    }
}
