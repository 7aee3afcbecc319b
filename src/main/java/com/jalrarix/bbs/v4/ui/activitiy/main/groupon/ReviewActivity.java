/*
 * Collects a text review, a star rating and up to three pictures for one order item, then posts
 * them to the server. goToReview passes the order and goods ids as extras, and initView reads them
 * back and wires the "完成" action. That action validates the input, copies it into a Review and
 * runs ReviewTask. ReviewTask shows a loading dialog, calls postReview and, on result 1,
 * broadcasts a user update and closes the screen. Pressing back with text entered asks for
 * confirmation first.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.groupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.BroadcastCenter;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.model.Review;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.view.AddPictureLayout;
import com.jalrarix.bbs.v4.ui.view.dialog.SimpleConfirmDialog;
import com.jalrarix.bbs.v4.ui.view.topbar.CommonTopBar;
import com.jalrarix.bbs.v4.ui.view.topbar.TopBar;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;

import java.io.IOException;

public class ReviewActivity extends CommonFragmentActivity {

    private CommonTopBar topBar;
    private EditText etReview;
    private RatingBar rbRating;
    private AddPictureLayout picLayout;
    private String o_id;
    private String g_id;
    private InputMethodManager imm;

    /**
     * The extra keys "o_id" and "g_id" must match the keys that initView reads back.
     */
    public static void goToReview(Context context, String o_id, String g_id) {
        Intent i = new Intent(context, ReviewActivity.class);
        i.putExtra("o_id", o_id);
        i.putExtra("g_id", g_id);
        context.startActivity(i);
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens; it must be set before setContentView
        // builds the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.v4_activity_review);
    }

    @Override
    protected void initView() {
        // imm is stored here because the add-picture listener below hides the keyboard through it.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        o_id = getIntent().getStringExtra("o_id");
        g_id = getIntent().getStringExtra("g_id");
        topBar = (CommonTopBar) findViewById(R.id.topbar);
        etReview = (EditText) findViewById(R.id.et_review);
        rbRating = (RatingBar) findViewById(R.id.rb_rating);
        picLayout = (AddPictureLayout) findViewById(R.id.layout_add_pic);
        picLayout.setMaxCount(3);
        picLayout.setOnAddListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard over the review text whenever the picture layout's add
                // action is clicked.
                imm.hideSoftInputFromWindow(etReview.getWindowToken(), 0);
            }
        });
        topBar.addSubText(TopBar.RIGHT_POSITION, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and the first failing one shows its toast and stops the
                // submit. The text is trimmed, so a text of 15 characters plus spaces is rejected
                // by the length check, and 16 characters pass.
                String content = etReview.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入评论内容");
                } else if (content.length() <= 15) {
                    showToast("评论不得少于15字");
                } else if (rbRating.getRating() == 0) {
                    showToast("请给商户打分");
                } else {
                    Review review = new Review();
                    review.c_desc = content;
                    // The float rating is sent as text, so four stars become "4.0".
                    review.c_score = rbRating.getRating() + "";
                    review.c_images = picLayout.getPicList();
                    review.o_id = o_id;
                    review.c_g_id = g_id;
                    new ReviewTask(ReviewActivity.this, review).execute();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // With empty text the screen closes at once. Otherwise only the dialog's confirm closes
        // it, through ReviewActivity.super, which calls the base back handling and does not enter
        // this override again.
        if (TextUtils.isEmpty(etReview.getText())) {
            super.onBackPressed();
        } else {
            SimpleConfirmDialog.show(this, "确认取消评论？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReviewActivity.super.onBackPressed();
                }
            });
        }
    }

    private class ReviewTask extends CommonTask<CommonResultInfo> {
        Review review;

        public ReviewTask(Context context, Review review) {
            super(context);
            this.review = review;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在提交……");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo r) {
            dismissLoadingDialog();
            // A null result is reported as a network error.
            if (r != null) {
                showToast(r.getMsg());
                // Only result 1 is success: other screens are told through ACTION_USER_UPDATE and
                // this one finishes. Any other result leaves the screen open so the server message
                // shown above can be acted on.
                if (r.getResult() == 1) {
                    sendBroadcast(new Intent(BroadcastCenter.ACTION_USER_UPDATE));
                    finish();
                }
            } else {
                showToast("网络错误，请稍后再试");
            }
        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, IOException {
            // The fields come from the Review built when 完成 was pressed, so editing the text
            // afterwards does not change this request.
            return getApp().getApi().postReview(review.o_id, review.c_g_id, review.c_score, review.c_desc, review.c_images);
        }
    }
}
