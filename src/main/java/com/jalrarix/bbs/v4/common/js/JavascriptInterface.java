/*
 * Bridge object for web pages in a WebView: each method marked with the JavascriptInterface
 * annotation can be called from page script. It passes its arguments unchanged to a listener set
 * by the native side. Every call except goBackToHome goes to the OnEventListener, while
 * goBackToHome goes to the separate OnWebEventListener. When the matching listener is unset, the
 * call is dropped silently. WebView runs these calls on its bridge thread rather than the main
 * thread, so listener code that touches views must post to the UI thread.
 */
package com.jalrarix.bbs.v4.common.js;

public class JavascriptInterface {
    /**
     * Null until setOnEventListener is called, so each bridge method checks it before use.
     */
    private OnEventListener eListener;
    private OnWebEventListener wListener;

    public void setOnWebEventListener(OnWebEventListener wListener) {
        this.wListener = wListener;
    }

    public void setOnEventListener(OnEventListener eListener) {
        this.eListener = eListener;
    }

    /**
     * 参数是否为true,title标题,url跳转地址,img匹配图片,des描述
     *
     */
    @android.webkit.JavascriptInterface
    public void isShare(boolean s_need, String s_title, String s_url, String s_img, String s_des) {
        // The five values arrive exactly as the page passed them, and none is checked for null or
        // emptiness here.
        if (eListener != null) {
            eListener.isShare(s_need, s_title, s_url, s_img, s_des);
        }
    }

    /**
     * 参数是否为true,c_status,c_g_id
     *
     */
    @android.webkit.JavascriptInterface
    public void isCollect(boolean c_need, String c_status, String c_g_id) {
        if (eListener != null) {
            eListener.isCollect(c_need, c_status, c_g_id);
        }
    }

    /**
     * 参数是否为true,当前手机号
     *
     */
    @android.webkit.JavascriptInterface
    public void customerService(boolean s_need, String s_phone) {
        if (eListener != null) {
            eListener.customerService(s_need, s_phone);
        }
    }

    /**
     * 参数记录创建订单的商品id
     *
     */
    @android.webkit.JavascriptInterface
    public void buyGoods(String g_id, String g_num) {
        // g_num arrives as a string, so the listener must convert it if it needs a number.
        if (eListener != null) {
            eListener.buyGoods(g_id, g_num);
        }
    }

    /**
     * 店铺详情
     *
     */
    @android.webkit.JavascriptInterface
    public void goShopDetail(String s_url) {
        if (eListener != null) {
            eListener.goShopDetail(s_url);
        }
    }

    /**
     * 帖子评论列表
     *
     */
    @android.webkit.JavascriptInterface
    public void goCommentList(String c_url) {
        if (eListener != null) {
            eListener.goCommentList(c_url);
        }
    }


    /**
     * 店铺商品列表
     *
     */
    @android.webkit.JavascriptInterface
    public void getShopGoodsList(String s_id) {
        if (eListener != null) {
            eListener.getShopGoodsList(s_id);
        }
    }

    /**
     * 返回页面到顶
     *
     */
    @android.webkit.JavascriptInterface
    public void goTheTop() {
        if (eListener != null) {
            eListener.goTheTop();
        }
    }


    /**
     * 回复帖子的某个楼层
     *
     */
    @android.webkit.JavascriptInterface
    public void replyTo(int tid, int pid, String replyFloor, String author, String message) {
        // Page script calls this as replyTo, but the listener receives it as onReplyTo. The thread
        // and post ids arrive as ints converted by WebView from the script's numbers.
        if (eListener != null) {
            eListener.onReplyTo(tid, pid, replyFloor, author, message);
        }
    }

    /**
     * Sends the thread and post ids of a report request from the page to onReportFloor.
     */
    @android.webkit.JavascriptInterface
    public void reportFloor(int tid, int pid) {
        if (eListener != null) {
            eListener.onReportFloor(tid, pid);
        }
    }

    /**
     * 返回首页
     */
    @android.webkit.JavascriptInterface
    public void goBackToHome() {
        // Unlike the other bridge methods, this one uses the second listener, so it works even
        // when no OnEventListener is set.
        if (wListener != null) {
            wListener.goBackToHome();
        }
    }

    public interface OnWebEventListener {
        void goBackToHome();
    }

    /**
     * A class with empty method bodies rather than an interface, so a caller overrides only the
     * events it handles and the rest do nothing.
     */
    public static class OnEventListener {

        public void isShare(boolean s_need, String s_title, String s_url, String s_img, String s_des) {
        }

        public void isCollect(boolean c_need, String c_status, String c_g_id) {
        }

        public void customerService(boolean s_need, String s_phone) {
        }

        public void buyGoods(String g_id, String g_num) {
        }

        public void goShopDetail(String s_url) {
        }

        public void goCommentList(String c_url) {
        }

        public void getShopGoodsList(String s_id) {
        }

        public void goTheTop() {
        }

        public void onReplyTo(int tid, int pid, String replyFloor, String author, String message) {
        }

        public void onReportFloor(int tid, int pid) {
        }

    }
}
