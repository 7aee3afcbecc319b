/*
 * Shows a row of picked-image thumbnails followed by an add button and label, backed by the
 * picture list held in a PhotoChooseDialog. Tapping the button or the label opens the dialog. When
 * the dialog reports a selection, or a thumbnail's delete control posts its index to a main-looper
 * handler, the list changes and every child view is rebuilt from it. The dialog is only created in
 * onFinishInflate, so the view must be inflated before setMaxCount or getPicList is called.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.util.DisplayUtil;
import com.jalrarix.bbs.v4.ui.view.dialog.PhotoChooseDialog;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.util.ImageLoaderUtil;

import java.util.List;

/**
 * 添加图片view
 */
public class AddPictureLayout extends LinearLayout {
    private ImageView ivAddPic;

    private TextView tvAddPic;

    /**
     * Owns the selected picture list (its items field), which resetPic reads and the delete
     * handler edits in place.
     */
    private PhotoChooseDialog photoPopup;

    private int maxCount = 3;

    private OnClickListener listener;

    /**
     * Keeps the cap here for resetPic and forwards it to the dialog so that selection is capped
     * too.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        photoPopup.setMaxCount(maxCount);
    }

    public void setOnAddListener(OnClickListener l) {
        this.listener = l;
    }

    /**
     * Returns the dialog's own list field, so changes a caller makes show up on the next rebuild.
     */
    public List<String> getPicList() {
        return photoPopup.items;
    }

    public AddPictureLayout(Context context) {
        super(context);
    }

    public AddPictureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddPictureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(HORIZONTAL);
        photoPopup = new PhotoChooseDialog(getContext());
        photoPopup.setMaxCount(maxCount);
        photoPopup.setOnSelectedListener(new PhotoChooseDialog.OnSelectedListener() {
            @Override
            public void onSelected(List<String> items) {
                resetPic();
            }
        });
        ivAddPic = new ImageView(getContext());
        int size = (int) DisplayUtil.dp2px(getContext(), 50);
        ivAddPic.setBackgroundResource(R.drawable.v4_post_add_picture);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        ivAddPic.setLayoutParams(lp);
        // Notifies the optional outside listener before opening the chooser.
        ivAddPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                photoPopup.show();
            }
        });
        setGravity(Gravity.CENTER_VERTICAL);
        tvAddPic = new TextView(getContext());
        tvAddPic.setText("添加图片");
        tvAddPic.setPadding((int) DisplayUtil.dp2px(getContext(), 8), 0, 0, 0);
        tvAddPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ivAddPic.performClick();
            }
        });
        // Builds the initial children from whatever list the dialog starts with.
        resetPic();
    }

    /**
     * Deletions arrive here as messages on the main looper; arg1 is the thumbnail position
     * captured when the row was last built.
     */
    private Handler picHandler = new Handler(getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int index = msg.arg1;
            photoPopup.items.remove(index);
            resetPic();
        }
    };

    //先全部删除，在添加
    private void resetPic() {
        // Rebuilds from scratch so that, after a removal, every thumbnail's captured index matches
        // its current list position.
        removeAllViews();
        List<String> imgList = photoPopup.items;
        // The add button and label appear only while under the cap: with maxCount 3, two pictures
        // give thumbnail, thumbnail, button, label, and three pictures give thumbnails only.
        if (imgList.size() < maxCount) {
            addView(ivAddPic);
            addView(tvAddPic);
        }

        for (int i = 0; i < imgList.size(); i++) {
            DeletableImageView imageView = new DeletableImageView(getContext());
            int size = (int) DisplayUtil.dp2px(getContext(), 50);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = (int) DisplayUtil.dp2px(getContext(), 10);
            imageView.setLayoutParams(lp);
            // Inserting at i puts each thumbnail ahead of the button and label that were already
            // added.
            addView(imageView,i);
            // The stored string is URI-decoded before loading, with a default drawable as the
            // placeholder.
            ImageLoaderUtil.getInstance().displayImage(Uri.decode(imgList.get(i)).toString(),
                    imageView.getContentView(),
                    (com.jalrarix.ext.R.drawable.img_default));
            final int finalI = i;
            imageView.setOnDeleteClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message message = new Message();
                    message.arg1= finalI;
                    CorePreferences.DEBUG("arg2"+finalI);
                    picHandler.sendMessage(message);
                }
            });
        }
    }
}
