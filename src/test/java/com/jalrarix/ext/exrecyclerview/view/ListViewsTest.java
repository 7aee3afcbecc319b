/*
 * Robolectric tests of several list and layout widgets, each built in code and attached to an
 * activity, with the main looper idled so layout and posted work run. The widgets covered are
 * AnimationListView's swing-in rows, the click and selection behaviour of ItemGroup and
 * SelectGroup, AiImageView's ratio sizing, DividerLinearLayout's dividers, and ImageUtil loading
 * an image from the test server. It also checks LoadMoreDecoration and StickyHeaderDecoration on a
 * plain RecyclerView, and paging and long press in ExRecyclerView. blankRows and rows provide
 * fixed test data; the other helpers come from ServerTest.
 */
package com.jalrarix.ext.exrecyclerview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.v4.ui.view.AiImageView;
import com.jalrarix.bbs.v4.ui.view.ItemGroup;
import com.jalrarix.bbs.v4.ui.view.SelectGroup;
import com.jalrarix.core.view.pulltorefresh.AnimationListView;
import com.jalrarix.ext.R;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.decoration.LoadMoreDecoration;
import com.jalrarix.ext.exrecyclerview.decoration.StickyHeaderDecoration;
import com.jalrarix.ext.exrecyclerview.util.ImageUtil;
import com.jalrarix.test.ServerTest;
import com.nhaarman.listviewanimations.appearance.simple.SwingRightInAnimationAdapter;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

public class ListViewsTest extends ServerTest {

    /** An adapter of count blank rows, each height pixels tall. */
    static RecyclerView.Adapter<RecyclerView.ViewHolder> blankRows(final int count, final int height) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView t = new TextView(parent.getContext());
                // Full-width rows of a fixed pixel height, so the content height is exactly count
                // times height.
                t.setLayoutParams(new RecyclerView.LayoutParams(-1, height));
                return new RecyclerView.ViewHolder(t) {
                };
            }

            // Nothing is bound, so every row is an identical blank view.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    @Test
    public void rowsSwingInGroupsReportTheirChoiceAndGlideShowsTheImage() throws Exception {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The list wraps the adapter it is given, so getAdapter returns a
        // SwingRightInAnimationAdapter rather than the ArrayAdapter.
        AnimationListView list = new AnimationListView(a);
        list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[]{"南京", "上海"}));
        a.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getAdapter() instanceof SwingRightInAnimationAdapter);
        // The second row starts fully transparent and is opaque after two seconds of looper time,
        // so the swing-in animation runs on the main looper's clock.
        View row = list.getChildAt(1);
        assertEquals(0f, row.getAlpha(), 0.01f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, row.getAlpha(), 0.01f);

        // The factory ignores the position and gives every slot a blank TextView.
        ItemGroup.OnInitViewListener make = pos -> new TextView(a);
        ItemGroup items = new ItemGroup(a);
        items.init(3, make);
        final int[] clicked = {-1};
        items.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        // Clicking the third child reports position 2 to the group's listener.
        items.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
        SelectGroup select = new SelectGroup(a);
        // SelectGroup starts with the first child selected, and a click moves the selection, so
        // only one child is selected at a time; the callback applies the state through
        // setSelected.
        select.init(3, make, (view, isSelected) -> view.setSelected(isSelected));
        assertTrue(select.getSelected() == 0 && select.getChildAt(0).isSelected());
        select.getChildAt(2).performClick();
        assertTrue(select.getSelected() == 2 && select.getChildAt(2).isSelected() && !select.getChildAt(0).isSelected());

        AiImageView ai = new AiImageView(a, Robolectric.buildAttributeSet().addAttribute(R.attr.widthRatio, "0.5")
                .addAttribute(R.attr.thanWidth, "4").addAttribute(R.attr.thanHeight, "3").build());
        // measure(0, 0) passes UNSPECIFIED specs, so the size comes from the attributes alone:
        // width is half the screen and height is width times 3/4. A 1080-pixel screen, for
        // example, gives 540x405.
        ai.measure(0, 0);
        assertEquals(app().getScreenWidth() / 2 + "x" + app().getScreenWidth() * 3 / 8, ai.getMeasuredWidth() + "x" + ai.getMeasuredHeight());

        DividerLinearLayout layout = new DividerLinearLayout(a,
                Robolectric.buildAttributeSet().addAttribute(R.attr.divider_height, "2px").build());
        layout.addView(new TextView(a));
        // onFinishInflate is called by hand because the layout is built in code, not inflated; it
        // is what inserts the divider after the child.
        layout.onFinishInflate();
        ImageView divider = (ImageView) layout.getChildAt(1);
        // The divider is an ImageView holding a GradientDrawable, and its height is the 2px given
        // by divider_height.
        assertTrue(divider.getDrawable() instanceof GradientDrawable && divider.getLayoutParams().height == 2);

        // A 40x30 PNG is encoded in memory and served by the test server under the URL loaded
        // below.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        server.files.put("img.portal.example/ext/g.png", out.toByteArray());
        final ImageView v = new ImageView(a);
        a.setContentView(v);
        shadowOf(Looper.getMainLooper()).idle();
        // Loading is asynchronous, so the test polls until the view holds a drawable with the 4:3
        // shape of the served image. Checking the ratio rather than 40 and 30 keeps the test valid
        // if the bitmap is scaled.
        ImageUtil.displayImage(a, "http://img.portal.example/ext/g.png", v, R.drawable.img_default);
        await(() -> v.getDrawable().getIntrinsicWidth() > 0 && v.getDrawable().getIntrinsicWidth() * 3 == v.getDrawable().getIntrinsicHeight() * 4);
    }

    /**
     * NATIVE graphics mode makes drawing produce real pixels, so the footer can be found by
     * reading the bitmap back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadMoreFooterShowsBelowTheLastRowAndAsksOnceForMore() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        // Bottom padding with clipToPadding off leaves 100 pixels below the last row, inside the
        // view, where the footer can be drawn.
        rv.setPadding(0, 0, 0, 100);
        rv.setClipToPadding(false);
        rv.setAdapter(blankRows(20, 50));
        final int[] asked = {0};
        // The footer layout is drawn by the decoration, and its callback counts each request for
        // more.
        LoadMoreDecoration more = new LoadMoreDecoration(R.layout.layout_list_load_more, () -> asked[0]++);
        more.setItemCount(20);
        more.setLoadMoreEnable(true);
        rv.addItemDecoration(more);
        a.setContentView(rv);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap frame = Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888);
        rv.draw(new Canvas(frame));
        // With the top of the list in view, drawing asks for nothing.
        assertEquals(0, asked[0]);
        rv.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        // Two frames with the last row in view produce only one request: the decoration does not
        // ask again until onLoadMoreComplete is called.
        rv.draw(new Canvas(frame));
        rv.draw(new Canvas(frame));
        assertEquals(1, asked[0]);
        int lastBottom = rv.getChildAt(rv.getChildCount() - 1).getBottom();
        // Five pixels below the last row's bottom the footer has painted white, while the blank
        // rows near the top stay transparent.
        assertEquals(Color.WHITE, frame.getPixel(rv.getWidth() - 2, lastBottom + 5));
        assertEquals(Color.TRANSPARENT, frame.getPixel(rv.getWidth() - 2, 5));
        more.onLoadMoreComplete();
        rv.draw(new Canvas(frame));
        // After onLoadMoreComplete, the next frame with the footer still in view asks a second
        // time.
        assertEquals(2, asked[0]);

        RecyclerView empty = new RecyclerView(a); // no rows yet: no footer, nothing asked
        empty.setLayoutManager(new LinearLayoutManager(a));
        // This decoration gets no item count, and the list has no adapter.
        LoadMoreDecoration none = new LoadMoreDecoration(R.layout.layout_list_load_more, () -> asked[0]++);
        none.setLoadMoreEnable(true);
        empty.addItemDecoration(none);
        a.setContentView(empty);
        shadowOf(Looper.getMainLooper()).idle();
        empty.draw(new Canvas(frame));
        assertEquals(2, asked[0]);
    }

    /**
     * Rows 5000 pixels tall make the first row overflow the screen.
     */
    @Test
    public void stickyHeaderDrawsOverAFirstRowTallerThanTheScreen() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(blankRows(2, 5000));
        StickyHeaderDecoration sticky = new StickyHeaderDecoration(rv, R.layout.layout_list_load_more, null);
        // Both adapter items get a StickyHeader whose single method returns true.
        StickyHeaderDecoration.StickyHeader header = () -> true;
        sticky.setAdapterItems(Arrays.asList(header, header));
        rv.addItemDecoration(sticky);
        a.setContentView(rv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getChildCount()); // the second header is not laid out
        rv.draw(new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888)));
        // The header rectangle spans the list's full width, even though the first row is taller
        // than the screen.
        assertEquals(rv.getWidth(), sticky.getHeaderRect().width());
    }

    /**
     * Pages arrive through onRefreshComplete and onLoadMoreComplete. A press held past the
     * long-press delay is reported as a long click only, and refreshEnable set to false turns pull
     * to refresh off.
     */
    @Test
    public void listBuiltInCodeLoadsWholePagesAndTellsALongPressFromAClick() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final ExRecyclerView list = new ExRecyclerView(a);
        final ExAdapter<String> adapter = new ExAdapter<String>(a) {
            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                TextView t = new TextView(parent.getContext());
                t.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new RecyclerView.ViewHolder(t) {
                };
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(getItem(position));
            }

            @Override
            public int getRealItemViewType(int position) {
                // Every position is a plain item, so the only other row ExAdapter can add is its
                // footer.
                return TYPE_ITEM;
            }
        };
        list.setAdapter(adapter);
        final List<String> said = new ArrayList<>();
        list.setOnItemClickListener((v, pos) -> said.add("click " + pos));
        list.setOnItemLongClickListener((v, pos) -> said.add("long " + pos));
        // Each request answers with the next 20 rows, counted from the current real size. From 10
        // it delivers rows 10 to 19; from 20 it delivers rows(20, 20), an empty page.
        list.setOnLoadMoreListener(() -> list.onLoadMoreComplete(rows(adapter.getRealItemCount(), 20)));
        final int[] inserted = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Counts inserted items across all notifications.
                inserted[0] += itemCount; // what the list is told of a new page
            }
        });
        a.setContentView(list);
        // The first page of rows 0 to 9 arrives as a refresh.
        list.onRefreshComplete(rows(0, 10));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list.getRecyclerView();
        row(rv, 10); // the footer asks for the second page: rows 10 to 19
        // So far only the second page's ten rows have been reported as inserted; the first page
        // did not come as an insert.
        assertEquals(10, inserted[0]);
        assertEquals("行19", ((TextView) row(rv, 19)).getText().toString());
        rv.scrollToPosition(20); // the third page is empty: no more footer
        shadowOf(Looper.getMainLooper()).idle();
        // The count equals the 20 real rows, so the empty page added nothing and no footer row is
        // counted.
        assertEquals(20, adapter.getItemCount());

        View row = row(rv, 2);
        // The press stays down for one second of looper time before the release at the same point,
        // so only the long click fires, with no click after it.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("long 2"), said);

        ExRecyclerView fixed = new ExRecyclerView(a, Robolectric.buildAttributeSet() // a layout's refreshEnable="false"
                .addAttribute(R.attr.refreshEnable, "false").build());
        // Called by hand because this view is built in code rather than inflated.
        fixed.onFinishInflate();
        assertFalse(((View) fixed.getRecyclerView().getParent()).isEnabled()); // no pull to refresh
    }

    /**
     * Builds the strings for positions from (inclusive) to to (exclusive); the list is empty when
     * from is not below to.
     */
    private static List<String> rows(int from, int to) {
        List<String> rows = new ArrayList<>();
        for (int pos = from; pos < to; pos++) {
            rows.add("行" + pos);
        }
        return rows;
    }
}
