/*
 * Drives the order review flow against the stub server that ServerTest shares. The first test
 * finds an order on the to-review tab and opens ReviewActivity from it. It then adds a picture
 * through the photo dialog and an album result, enters a rating and text, and submits. It checks
 * the stored comment, the uploaded file, the order status and the list refresh. The second test
 * checks the validation toasts in the order they fire, and that a back press needs confirmation
 * before the screen finishes.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.groupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.MyOrderActivity;
import com.jalrarix.bbs.v4.ui.fragment.main.OrderListTest;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReviewTest extends ServerTest {

    /**
     * Clicks the top bar's right button, which acts as submit, and returns the latest toast text.
     * If the click shows no toast, the result is whatever toast came before it.
     */
    private String submit(ReviewActivity r) {
        topbarRight(r).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void reviewWithStarsTextAndAPicture() throws Exception {
        login("demo", "demo123");
        // The returned object is the server's own order record, so its o_status can be read again
        // after the submit.
        JSONObject order = OrderListTest.order(server, 1, 5);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        final ExRecyclerView toReview = OrderListTest.tab(orders, 5);
        // The tab loads asynchronously, so the test waits for the single order row to appear
        // before touching it.
        await(() -> count(toReview) == 1);
        row(toReview, 0).findViewById(R.id.btn_todo1).performClick();
        Intent i = next(orders);
        assertEquals("1", i.getStringExtra("g_id"));
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, i).setup().get();

        ((ViewGroup) review.findViewById(R.id.layout_add_pic)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_photo).performClick();
        File pic = File.createTempFile("review", ".jpg");
        // Three known bytes are written so that the file-length check after upload can confirm the
        // bytes reached the server unchanged.
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        Intent album = next(review);
        // The album screen returns picked paths as a String list under "dataList".
        shadowOf(review).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("dataList", new ArrayList<String>(Arrays.asList(pic.getPath()))));
        assertEquals(3, ((ViewGroup) review.findViewById(R.id.layout_add_pic)).getChildCount()); // the picture, the add button and its word

        ((RatingBar) review.findViewById(R.id.rb_rating)).setRating(4);
        // This text is longer than 15 characters, so it passes the length check that the second
        // test trips.
        type(review, R.id.et_review, "味道很好，分量也足，服务热情周到，下次还来。");
        submit(review);
        await(review::isFinishing);
        JSONObject c = server.find("comments", "c_o_id", "1");
        assertEquals(4, c.getInt("c_score"));
        assertEquals(1, c.getJSONArray("c_images").length());
        // Dropping the first seven characters of the stored image reference gives the key under
        // which server.files holds the upload. The expected length of 3 matches the bytes written
        // above.
        assertEquals(3, server.files.get(c.getJSONArray("c_images").getString(0).substring(7)).length);
        // Submitting the review moves the order to status 8, which removes it from the to-review
        // tab, as the next wait shows.
        assertEquals(8, order.getInt("o_status"));
        await(() -> count(toReview) == 0);
    }

    @Test
    public void reviewChecks() throws Exception {
        login("demo", "demo123");
        OrderListTest.order(server, 1, 5);
        // The activity is built straight from o_id and g_id extras, skipping the order list.
        Intent i = new Intent().putExtra("o_id", "1").putExtra("g_id", "1");
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, i).setup().get();
        EditText text = (EditText) review.findViewById(R.id.et_review);
        // The first failure is empty text. After that, a four-character text fails the minimum of
        // 15 characters. Only then is a missing rating reported.
        assertEquals("请输入评论内容", submit(review));
        text.setText("太好吃了");
        assertEquals("评论不得少于15字", submit(review));
        text.setText("味道很好，分量也足，服务热情周到，下次还来。");
        assertEquals("请给商户打分", submit(review));
        // None of the failed submits stored a comment.
        assertTrue(server.table("comments").isEmpty());

        // Back press alone leaves the screen open. Only accepting the confirmation dialog with
        // confirm() finishes it.
        review.onBackPressed();
        assertFalse(review.isFinishing());
        confirm();
        assertTrue(review.isFinishing());
    }
}
