/*
 * Checks image loading through the cache adapters. activity() publishes two PNGs on the stub
 * server, A at 40x30 and B at 20x10. A list adapter and a pager adapter bind them into ImageViews,
 * and in the list, A passes through SQUARE first. A second list still shows A after the server's
 * files are cleared, so the disk cache serves it. A URL set on a view becomes its tag at once, a
 * missing image reaches imageLoadedFailure, and the "image_loader" threads drop back to their
 * earlier count.
 */
package com.jalrarix.core.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrarix.core.R;
import com.jalrarix.core.image.CacheImageUtil;
import com.jalrarix.core.image.ImageViewLoadListener;
import com.jalrarix.test.ServerTest;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CacheAdapterTest extends ServerTest {
    static final String A = "http://img.portal.example/shop/a.png", B = "http://img.portal.example/shop/b.png";
    /**
     * DEF is the default drawable passed to the cache setters together with HIGH.
     */
    static final int HIGH = 1, DEF = R.drawable.img_default;
    /**
     * Crops from the top-left corner to a height-by-height square, so 40x30 becomes 30x30; the
     * image must be at least as wide as it is tall, or createBitmap throws.
     */
    static final CacheImageUtil.ImageOperate SQUARE = b -> Bitmap.createBitmap(b, 0, 0, b.getHeight(), b.getHeight());

    private Activity activity() {
        for (Object[] f : new Object[][]{{A, 40, 30}, {B, 20, 10}}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap((Integer) f[1], (Integer) f[2], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            server.files.put(((String) f[0]).substring(7), out.toByteArray());
        }
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Waits until the view holds a BitmapDrawable whose size, written as "WxH", equals size.
     */
    private void awaitImage(final View v, final String size) throws Exception {
        await(() -> ((ImageView) v).getDrawable() instanceof BitmapDrawable && size.equals(((BitmapDrawable) ((ImageView) v)
                .getDrawable()).getBitmap().getWidth() + "x" + ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getHeight()));
    }

    private ListView shopList(Activity a) {
        ListView list = new ListView(a);
        BaseCacheListAdapter<String> adapter = new BaseCacheListAdapter<String>(a) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled view when the list passes one.
                ImageView v = convertView != null ? (ImageView) convertView : new ImageView(context);
                // Only row 0 is cropped, which is why it shows 30x30 while row 1 keeps B's 20x10.
                if (position == 0) setCacheImageWithImageOper(v, getItem(position), DEF, HIGH, SQUARE);
                else setCacheImage(v, getItem(position), DEF, HIGH);
                return v;
            }
        };
        adapter.addAll(Arrays.asList(A, B));
        list.setAdapter(adapter);
        a.setContentView(list);
        // Lets the list lay out its rows so getChildAt returns them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void listRowsShowServedImagesAndTheDiskCacheServesThemAgain() throws Exception {
        ListView list = shopList(activity());
        awaitImage(list.getChildAt(0), "30x30");
        awaitImage(list.getChildAt(1), "20x10");
        assertTrue(app().getDiskCache().exists(A));
        // With the files gone, the second list can only get A from the disk cache.
        server.files.clear();
        awaitImage(shopList(Robolectric.buildActivity(Activity.class).setup().get()).getChildAt(0), "30x30");
    }

    private static long loaderThreads() {
        // Counts live threads named "image_loader".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("image_loader")).count();
    }

    @Test
    public void rowIsBoundAtOnceAFailedImageIsToldAndTheLoaderThreadEndsWhenDone() throws Exception {
        long threads = loaderThreads();
        ListView list = shopList(activity());
        BaseCacheListAdapter<?> adapter = (BaseCacheListAdapter<?>) list.getAdapter();
        ImageView v = new ImageView(list.getContext());
        adapter.setCacheImageWithImageOper(v, B, DEF, HIGH, null);
        // The tag is the URL as soon as the setter returns, before any image has loaded.
        assertEquals(B, v.getTag());
        final String[] failed = {"no"};
        // c.png was never published, so this load must end in imageLoadedFailure.
        adapter.mAil.loadDrawable(new ImageView(list.getContext()), "http://img.portal.example/shop/c.png", new ImageViewLoadListener() {
            public void imageLoading() {
            }

            public void imageLoaded(Bitmap bitmap, String url, int loadType) {
            }

            public void imageLoadedFailure() {
                failed[0] = "yes";
            }
        }, HIGH);
        awaitImage(v, "20x10");
        // Both conditions together show that the failure was reported and that the loader threads
        // ended.
        await(() -> failed[0].equals("yes") && loaderThreads() <= threads);
    }

    @Test
    public void pagerPagesLoadTheirImages() throws Exception {
        Activity a = activity();
        ViewPager pager = new ViewPager(a);
        BaseCacheListPagerAdapter<String> pages = new BaseCacheListPagerAdapter<String>(a) {
            @Override
            public View getAdapterView(PagerAdapter pagerAdapter, View view, int position) {
                ImageView v = new ImageView(context);
                // No image operation here, so A keeps its 40x30 size in the pager.
                setCacheImageWithImageOper(v, getItem(position), DEF, HIGH, null);
                return v;
            }
        };
        pages.addAll(Arrays.asList(A, B));
        pager.setAdapter(pages);
        a.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        awaitImage(pager.getChildAt(0), "40x30");
        awaitImage(pager.getChildAt(1), "20x10");
    }
}
