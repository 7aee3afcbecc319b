package com.jalrarix.bbs.v4.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.test.ServerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GroupViewsTest extends ServerTest {

    @Test
    public void aiImageViewKeepsItsShareOfTheScreenAndItsRatio() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AiImageView v = new AiImageView(a, Robolectric.buildAttributeSet().addAttribute(R.attr.widthRatio, "0.5")
                .addAttribute(R.attr.thanWidth, "4").addAttribute(R.attr.thanHeight, "3").build());
        v.measure(0, 0);
        assertEquals(app().getScreenWidth() / 2, v.getMeasuredWidth());
        assertEquals(v.getMeasuredWidth() * 3 / 4, v.getMeasuredHeight());
    }

    @Test
    public void itemGroupReportsClicksAndSelectGroupKeepsOneSelected() {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ItemGroup.OnInitViewListener make = pos -> {
            TextView t = new TextView(a);
            t.setText("选项" + pos);
            return t;
        };
        ItemGroup items = new ItemGroup(a);
        items.init(3, make);
        final List<Integer> clicked = new ArrayList<Integer>();
        items.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        items.getChildAt(2).performClick();
        items.getChildAt(0).performClick();
        assertEquals(Arrays.asList(2, 0), clicked);

        SelectGroup select = new SelectGroup(a);
        select.init(3, make, (view, isSelected) -> view.setSelected(isSelected));
        assertEquals(0, select.getSelected());
        assertEquals(true, select.getChildAt(0).isSelected());
        select.getChildAt(2).performClick();
        assertEquals(2, select.getSelected());
        boolean[] shown = new boolean[3];
        for (int i = 0; i < 3; i++) shown[i] = select.getChildAt(i).isSelected();
        assertEquals("[false, false, true]", Arrays.toString(shown));
    }
}
