/*
 * Shows a drop-down menu of text actions next to a title-bar view. Callers fill mActionItems
 * through one of the refreshList overloads or addAction, and each addition marks the list dirty.
 * show then rebuilds the list adapter only when the list is dirty, and opens the popup beside the
 * anchor. Tapping a row dismisses the popup and passes the tapped ActionItem and its index to the
 * OnItemOnClickListener given at construction. The four-argument constructor is the one that
 * inflates the layout and wires the row click handler.
 */
package com.jalrarix.bbs.v4.ui.view.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.ActionItem;
import com.jalrarix.bbs.v4.ui.adapter.TitlePopupAdapter;
import com.jalrarix.bbs.v4.ui.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 标题栏弹出菜单
 */
@SuppressWarnings("deprecation")
public class TitlePopup extends PopupWindow {

    // 弹出列表间隔
    protected final int LIST_PADDING = 17;
    // Rect
    private Rect mRect = new Rect();
    // 弹出菜单坐标
    private final int[] mLocation = new int[2];
    // 弹出菜单项容器
    private ListView mListView;
    // 上下文
    private Context mContext;
    // 列表是否需要重新填充
    private boolean mIsDirty;
    // 弹出菜单位置
    private int popupGravity = Gravity.NO_GRAVITY;
    // 点击事件
    private OnItemOnClickListener mItemOnClickListener;
    // 屏幕宽度
    private int mScreenWidth;
    // 屏幕高度
    private int mScreenHeight;

    /**
     * Backing list for the menu. Its order is the order of the rows on screen, and the index
     * passed to the listener refers to it.
     */
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

    private final String STR_ITEM_FAV = "收藏";
    private final String STR_ITEM_SHARE = "分享";
    private final String STR_ITEM_SERVICE = "找客服";
    private final String STR_ITEM_JUDGE = "评价";

    TitlePopupAdapter titlePopupAdapter;

    float density;

    public TitlePopup(Context context) {
        super();
    }

    /**
     * 构造器
     * 
     * @param context
     * @param width
     * @param height
     * @param onItemOnClickListener
     */
    public TitlePopup(Context context, int width, int height, OnItemOnClickListener onItemOnClickListener) {
        super(context);
        mContext = context;
        this.mItemOnClickListener = onItemOnClickListener;

        // Focusable and outside-touchable, together with the non-null BitmapDrawable background
        // set below, let a touch outside the popup or the back key dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // 获得屏幕宽度
        mScreenWidth = DisplayUtil.getScreenWidth(mContext);
        mScreenHeight = DisplayUtil.getScreenHeight(mContext);
        density = DisplayUtil.getScreenDensity(mContext);
        // 设置宽度
        setWidth(width);
        // 设置高度
        setHeight(height);
        // 设置背景
        setBackgroundDrawable(new BitmapDrawable());
        // 设置View
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.v4_popup_title, null));

        // Must run after setContentView, because it looks up title_list inside the inflated
        // content view.
        initUI();
    }

    public TitlePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化
     */
    private void initUI() {
        mListView = (ListView) getContentView().findViewById(R.id.title_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the callback runs, so a listener that opens
                // another screen or dialog sees the menu already closed.
                dismiss();
                if (mItemOnClickListener != null) {
                    // position is used directly as an index into mActionItems, which matches the
                    // rows because the adapter is built from this same list.
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
    }

    /**
     * 显示弹出列表
     */
    public void show(View view) {
        // 获得视图在屏幕上的位置坐标
        view.getLocationOnScreen(mLocation);
        // 设置矩形的大小
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1] + view.getHeight());

        // 填充数据
        if (mIsDirty) {
            // The adapter is rebuilt only after items have changed, so calling show repeatedly
            // with the same items reuses the current adapter.
            populateActions();
        }

        // showAsDropDown places the popup under the anchor's bottom-left corner, and the x offset
        // of view.getWidth() moves it right. For a 48 px wide anchor, the popup's left edge lines
        // up with the anchor's right edge.
        showAsDropDown(view, view.getWidth(), 0);
    }

    /**
     * 弹出列表界面填充数据
     */
    private void populateActions() {
        // The flag is cleared and a fresh TitlePopupAdapter is made on each rebuild.
        mIsDirty = false;
        // 设置适配器
        titlePopupAdapter = new TitlePopupAdapter(mContext, mActionItems);
        mListView.setAdapter(titlePopupAdapter);
    }

    /**
     * 刷新列表
     * 
     * @param isFaved
     */
    public void refreshList(boolean isFaved) {
        if (mActionItems != null) {
            mActionItems.clear();
        }
        // The first row toggles between the un-favourite label and STR_ITEM_FAV, depending on
        // isFaved. Callers that dispatch by position must match this order.
        if (isFaved) {
            addAction(new ActionItem("取消收藏"));
        } else {
            addAction(new ActionItem(STR_ITEM_FAV));
        }

        addAction(new ActionItem(STR_ITEM_SHARE));
    }

    /**
     * 刷新列表
     * 
     * @param isFaved
     * @param isShow
     * @param isType
     */
    public void refreshList(boolean isFaved, boolean isShow, String isType) {
        if (mActionItems != null) {
            mActionItems.clear();
        }
        // Unlike the other overloads, this one puts share first, so favourite sits at index 1.
        addAction(new ActionItem(STR_ITEM_SHARE));
        if (isFaved) {
            addAction(new ActionItem("取消收藏"));
        } else {
            addAction(new ActionItem(STR_ITEM_FAV));
        }
        addAction(new ActionItem("举报"));
        if (isShow) {
            // The extra last row is the caller's isType text followed by the success suffix.
            addAction(new ActionItem(isType + "成功"));
        }
    }

    /**
     * 刷新列表
     * 
     * @param isFaved
     * @param isGroupon
     */
    public void refreshList(boolean isFaved, boolean isGroupon) {
        if (mActionItems != null) {
            mActionItems.clear();
        }
        if (isFaved) {
            addAction(new ActionItem("取消收藏"));
        } else {
            addAction(new ActionItem(STR_ITEM_FAV));
        }

        addAction(new ActionItem(STR_ITEM_SHARE));
        addAction(new ActionItem(STR_ITEM_SERVICE));
    }

    /**
     * 刷新列表
     * 
     * @param isFaved
     * @param isShowFav
     * @param isShowShare
     * @param isShowCommment
     * @param isShowCorrection
     */
    public void refreshList(boolean isFaved, boolean isShowFav, boolean isShowShare, boolean isShowCommment, boolean isShowCorrection) {
        if (mActionItems != null) {
            mActionItems.clear();
        }

        // Rows are appended only for the flags that are set, so indices shift. For example, with
        // isShowFav false, isShowShare true and isShowCommment false, share is at 0 and service at
        // 1.
        if (isShowFav) {
            if (isFaved) {
                addAction(new ActionItem("取消收藏"));
            } else {
                addAction(new ActionItem(STR_ITEM_FAV));
            }
        }
        if (isShowShare) {
            addAction(new ActionItem(STR_ITEM_SHARE));
        }
        if (isShowCommment) {
            addAction(new ActionItem("评论"));
        }
        // The customer-service row is added whatever the flags are, so this overload never leaves
        // the menu empty.
        addAction(new ActionItem(STR_ITEM_SERVICE));

        if (isShowCorrection) {
            addAction(new ActionItem("纠错"));
        }

    }

    public void refreshList(boolean isFaved, boolean isShowFav, boolean isShowShare, boolean isShowCommment, boolean isShowCorrection, boolean isDialogue) {
        if (mActionItems != null) {
            mActionItems.clear();
        }

        if (isShowFav) {
            if (isFaved) {
                addAction(new ActionItem("取消收藏"));
            } else {
                addAction(new ActionItem(STR_ITEM_FAV));
            }
        }
        if (isShowShare) {
            addAction(new ActionItem(STR_ITEM_SHARE));
        }
        if (isShowCommment) {
            addAction(new ActionItem("评论"));
        }
        addAction(new ActionItem(STR_ITEM_SERVICE));

        if (isShowCorrection) {
            addAction(new ActionItem("纠错"));
        }

        // The dialogue row always comes last, after the optional correction row.
        if (isDialogue) {
            addAction(new ActionItem("对话"));
        }

    }
    /** 增加项目 */

    public void addAction(ActionItem action) {
        // A null action is ignored, and neither the list nor the dirty flag changes.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    public void addAction(ActionItem action, int position) {
        if (action != null) {
            // ArrayList.add(index, item) throws IndexOutOfBoundsException when position is below 0
            // or greater than the current size.
            mActionItems.add(position, action);
            mIsDirty = true;
        }
    }

    /** 清除项目 */
    public void cleanAction() {
        if (mActionItems.isEmpty() || mActionItems.size() != 0 || mActionItems != null) {
            // Clearing also sets the dirty flag, so the next show rebuilds the adapter with an
            // empty list.
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    /** 根据位置得到项目 */
    public ActionItem getAction(int position) {
        // Out-of-range positions return null instead of throwing. With two items, positions 0 and
        // 1 return items and position 2 returns null.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    /** 根据id得到项目 */
    public ActionItem findActionById(int actionId) {
        // A linear scan that returns the first item whose id matches, or null if none does. It can
        // dereference each element because addAction never stores null.
        for (int i = 0; i < mActionItems.size(); i++) {
            if (mActionItems.get(i).id == actionId) {
                return mActionItems.get(i);
            }
        }
        return null;
    }

    /**
     * 子类项目监听接口
     */
    public interface OnItemOnClickListener {

        /**
         * item is the same object held at position in the popup's list.
         */
        public void onItemClick(ActionItem item, int position);
    }
}
