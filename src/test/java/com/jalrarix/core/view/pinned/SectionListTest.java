/*
 * Tests BaseSectionListAdapter together with PinnedHeaderListView. An anonymous adapter builds
 * each row as a LinearLayout whose first child is a section-header TextView, visible only when
 * initView is told the row heads a section. The same adapter is installed as the list's adapter,
 * scroll listener and item-click listener, and it updates the pinned TextView through
 * setHeaderViewText. The assertions cover the distinct section names, which rows show a header,
 * the pinned-header states, how header and row clicks are routed, and a null section name.
 */
package com.jalrarix.core.view.pinned;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarix.test.ServerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SectionListTest extends ServerTest {

    @Test
    public void sectionsHeadTheirRowsAndThePinnedHeaderFollowsTheScroll() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSectionListAdapter adapter = new BaseSectionListAdapter(a) {
            @Override
            public SectionView initView(int position, View convertView, ViewGroup viewGroup, boolean is_header) {
                // v.header is the header child and v.view the whole row; the header click asserted
                // below reports that row as its container.
                SectionView v = new SectionView();
                TextView header = new TextView(context);
                // getItem(position).section is the row's section name, so every row carries its
                // header text even when the header is hidden.
                header.setText(getItem(position).section);
                header.setVisibility(is_header ? View.VISIBLE : View.GONE);
                LinearLayout row = new LinearLayout(context);
                row.addView(v.header = header);
                v.view = row;
                return v;
            }

            @Override
            public void setHeaderViewText(View header, String title) {
                ((TextView) header).setText(title);
            }
        };
        List<SectionListItem> items = new ArrayList<SectionListItem>();
        // Three runs of section names, two rows, three rows and one row long, so sections start at
        // positions 0, 2 and 5.
        for (String s : new String[]{"南京", "南京", "上海", "上海", "上海", "苏州"}) items.add(new SectionListItem(null, s));
        adapter.addAll(items);
        final StringBuilder clicks = new StringBuilder();
        final View[] headerRow = new View[1];
        adapter.setOnItemClickListener(new BaseSectionListAdapter.SectionListItemClickListener() {
            @Override
            public void onSubItemClick(AdapterView<?> parent, View container, int position, long id) {
                clicks.append("item ").append(position);
            }

            @Override
            public void onHeaderItemClick(View container, int position, int sectionPosition) {
                headerRow[0] = container;
                clicks.append("header ").append(position).append('-').append(sectionPosition).append(", ");
            }
        });
        PinnedHeaderListView list = new PinnedHeaderListView(a);
        TextView pinned = new TextView(a);
        pinned.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        list.setPinnedHeaderView(pinned);
        list.setAdapter(adapter);
        list.setOnScrollListener(adapter);
        list.setOnItemClickListener(adapter);
        a.setContentView(list);
        // Idling runs layout, which makes all six rows children of the list before they are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // Each distinct name appears once, in the order it is first seen.
        assertArrayEquals(new Object[]{"南京", "上海", "苏州"}, adapter.getSections());
        // A header is visible only on the first row of each run: positions 0, 2 and 5.
        int[] headers = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 6; i++) assertEquals(headers[i], ((ViewGroup) list.getChildAt(i)).getChildAt(0).getVisibility());
        // The pinned view shows the section of the first visible row once the list has been laid
        // out.
        assertEquals("南京", pinned.getText().toString());
        // Position 1 is the last row of its section, so the next header pushes the pinned one up;
        // position 3 has another row of its own section after it, so the pinned header stays
        // plainly visible.
        assertEquals(PinnedHeaderListView.PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP, adapter.getPinnedHeaderState(1));
        assertEquals(PinnedHeaderListView.PinnedHeaderAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(3));

        ((ViewGroup) list.getChildAt(2)).getChildAt(0).performClick();
        // The click on row 2's header child goes to onHeaderItemClick with position 2 and section
        // position 4; a normal click on row 3 goes to onSubItemClick.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("header 2-4, item 3", clicks.toString());
        // The container handed to onHeaderItemClick is the list row itself, not the header
        // TextView.
        assertSame(list.getChildAt(2), headerRow[0]);
        // With row 3 as the first visible row, the pinned text switches to row 3's section.
        adapter.onScroll(list, 3, 3, 6);
        assertEquals("上海", pinned.getText().toString());

        adapter.clear();
        // After clear, a null section name is kept as its own entry ahead of the next name, rather
        // than being dropped.
        adapter.addAll(Arrays.asList(new SectionListItem(null, null), new SectionListItem(null, "南京")));
        assertArrayEquals(new Object[]{null, "南京"}, adapter.getSections());
    }
}
