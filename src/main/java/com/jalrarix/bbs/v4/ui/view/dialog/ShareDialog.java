/*
 * Shows a bottom dialog of share targets and sends the current Share to whichever one the user
 * taps. onClick dispatches by button id. The two WeChat buttons build a webpage object and
 * thumbnail on a worker thread, then hand the Share to WXEntryApp. Three other buttons go through
 * shareToApp, which finds the target package among ACTION_SEND image handlers and launches it
 * directly; the rest use the QQ SDK, SMS or the clipboard. Each success reaches an optional
 * ShareEventListener as a channel name. setActivity and setShare must be called before any button
 * except cancel is tapped, because those branches read both fields.
 */
package com.jalrarix.bbs.v4.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.sop.Constants;
import com.jalrarix.core.sop.Util;
import com.jalrarix.core.sop.bean.Share;
import com.jalrarix.core.sop.bean.ShareType;
import com.jalrarix.core.sop.message.SystemMessage;
import com.jalrarix.core.sop.weixin.WXEntryApp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ShareDialog extends BaseBottomDialog implements View.OnClickListener {
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the dialog; worker threads use it to get the Toast shown there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ERR:
                    // toastText is written by the worker thread just before it sends MSG_ERR, so
                    // it holds the message for this error.
                    Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SHARED:
                    if (listener != null) {
                        // msg.obj must be a String channel name, or this cast fails.
                        listener.onShareSuccess((String) msg.obj);
                    }
                    break;
            }
        }
    };
    /**
     * Used for Toasts, resources, the clipboard, the WeChat API and MediaStore inserts; it is null
     * until setActivity is called.
     */
    private Activity activity;

    /**
     * The content being shared; initWeiXin mutates it (media object, share type, thumbnail) before
     * it is passed on.
     */
    private Share share;

    private static final String TAG = "ShareUtil";

    /**
     * 如果想分享成功后后处理一些事情，请实现此接口的回调
     *
     */
    public interface ShareEventListener {
        void onShareSuccess(String channel);
    }

    public void setShareEventListener(ShareEventListener listener) {
        this.listener = listener;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    /**
     * May stay null, in which case successes are silently dropped by shareSuccess and the handler.
     */
    private ShareEventListener listener;

    public static final int MSG_ERR = 0;
    public static final int MSG_SHARED = 1;

    /**
     * Shared between the worker thread that sets it and the handler that reads it.
     */
    private String toastText;

    public ShareDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v4_dialog_share);
        initView();
    }

    private void initView() {
        findViewById(com.jalrarix.ext.R.id.sina_weibo).setOnClickListener(this);
        findViewById(com.jalrarix.ext.R.id.weixin).setOnClickListener(this);
        findViewById(com.jalrarix.ext.R.id.friend_circle).setOnClickListener(this);
        findViewById(com.jalrarix.ext.R.id.system_msg).setOnClickListener(this);
        findViewById(com.jalrarix.ext.R.id.qqzone).setOnClickListener(this);
        findViewById(com.jalrarix.ext.R.id.tencent_weibo).setOnClickListener(this);
        findViewById(com.jalrarix.ext.R.id.tencent_friend).setOnClickListener(this);
        findViewById(com.jalrarix.ext.R.id.sys_copy).setOnClickListener(this);
        findViewById(com.jalrarix.ext.R.id.share_poplayout_cancel).setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every branch falls through to dismiss(), so the dialog closes even while a WeChat worker
        // thread is still running.
        switch (v.getId()) {
            case com.jalrarix.ext.R.id.friend_circle:
                // Set here on the calling thread, before the worker starts; the plain WeChat
                // branch instead clears it inside its thread.
                share.setFriendCircle(true);
                new Thread() {
                    public void run() {
                        // Runs off the main thread because initWeiXin may open a network stream
                        // for the thumbnail.
                        initWeiXin();
                        weixinApi("朋友圈");
                    }

                    ;
                }.start();

                break;
            case com.jalrarix.ext.R.id.weixin:
                new Thread() {
                    public void run() {
                        share.setFriendCircle(false);
                        initWeiXin();
                        weixinApi("微信");
                    }

                    ;
                }.start();
                break;
            case com.jalrarix.ext.R.id.qqzone:
                // All three app branches pass an empty path, so shareToApp tries to attach the
                // Share's thumbnail image.
                if (shareToApp(activity, "com.qzone", "", share.getSystemMsg(), "", ""))
                    shareSuccess("QQ空间");
                break;
            case com.jalrarix.ext.R.id.sina_weibo:
                if (shareToApp(activity, "com.sina.weibo", "", share.getSystemMsg(), "", ""))
                    shareSuccess("新浪微博");
                break;
            case com.jalrarix.ext.R.id.tencent_weibo:
                if (shareToApp(activity, "com.tencent.WBlog", "", share.getSystemMsg(), "", ""))
                    shareSuccess("腾讯微博");
                break;
            case com.jalrarix.ext.R.id.system_msg:
                SystemMessage.sendMsg(activity, share.getSystemMsg(), new SystemMessage.MsgListener() {

                    @Override
                    public void OnSendSuccess() {
                        // Reported only when SystemMessage calls back success, not merely when the
                        // compose screen opens.
                        shareSuccess("短信");
                    }
                });
                break;
            case com.jalrarix.ext.R.id.tencent_friend:
                onClickShare(activity);
                break;
            case com.jalrarix.ext.R.id.sys_copy:
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                // Copies the webpage URL, not the share message text.
                cmb.setText(share.getWebpageUrl());
                Toast.makeText(activity, "已经复制到剪切板", Toast.LENGTH_SHORT).show();
                break;
        }
        dismiss();
    }

    private void onClickShare(Context activity) {
        String APP_ID = "YOUR_QQ_APP_ID"; // 替换为您的APPID
        Tencent mTencent = null;

        try {
            // Any exception from the SDK is swallowed and leaves mTencent null, which is handled
            // by the Toast below.
            mTencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
        } catch (Exception e) {

        }

        if (mTencent == null) {
            Toast.makeText(activity, "认证未通过", Toast.LENGTH_SHORT).show();
        } else {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", share.getTitle()); // 标题
            params.putString("summary", share.getSystemMsg());// 摘要
            params.putString("targetUrl", share.getWebpageUrl()); // 内容地址
            params.putString("imageUrl", share.getUrlImage()); // 网络图片地址

            params.putString("appName", "365小区宝");// 应用名称

            mTencent.shareToQQ((Activity) activity, params, new IUiListener() {
                @Override
                public void onComplete(Object response) {
                }

                @Override
                public void onError(UiError e) {
                    CorePreferences.ERROR("QQ share error");
                }

                @Override
                public void onCancel() {
                    CorePreferences.ERROR("QQ share cancel");
                }
            });
            // Success is reported as soon as shareToQQ returns, independent of which IUiListener
            // callback later fires.
            shareSuccess("QQ好友");

        }
    }

    private void initWeiXin() {
        WXWebpageObject webpage = new WXWebpageObject();
        // The WeChat payload is always a webpage object pointing at the Share's URL.
        webpage.webpageUrl = share.getWebpageUrl();
        share.setMediaObject(webpage);
        share.setShareType(ShareType.WEBPAGE);
        try {
            // A non-empty thumbUrl is downloaded and compressed into thumbData; otherwise the
            // launcher icon becomes the thumbnail bitmap.
            if (!StringUtils.isEmpty(share.getThumbUrl())) {
                URL infoUrl = new URL(share.getThumbUrl());
                InputStream inStream = infoUrl.openStream();
                byte[] b = Util.compressInputStreamToByte(inStream, 20);
                share.setThumbData(b);
            } else {
                Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
                        com.jalrarix.ext.R.drawable.ic_launcher);
                share.setThumb(bmp);
            }

        } catch (MalformedURLException e) {
            // On a bad URL or a read failure the Share keeps its webpage object and weixinApi
            // still sends it without the downloaded thumbnail.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void weixinApi(String channel) {

        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.WEIXIN_APP_ID);
        // When WeChat is missing, nothing is sent and the error Toast goes through the handler,
        // since this method runs on a worker thread.
        if (!api.isWXAppInstalled()) {
            toastText = activity.getString(com.jalrarix.ext.R.string.not_install_weixin);
            handler.sendMessage(handler.obtainMessage(MSG_ERR));
            return;
        }
        WXEntryApp wxShareUtil = new WXEntryApp(activity, share, api);
        wxShareUtil.setWXAPIEventListener(new WXEntryApp.WXAPIEventListener() {

            public void onResp(int code) {
                // 0: 成功, -4: 拒绝授权, -2: 用户取消
                switch (code) {
                    case 0:
                        CorePreferences.ERROR("Weixin ok");
                        // Only result code 0 counts as a share; the other codes are logged and the
                        // listener is not called.
                        shareSuccess(channel);
                        break;
                    case -4:
                        CorePreferences.ERROR("Weixin denied");
                        break;
                    case -2:
                        CorePreferences.ERROR("Weixin cancel");
                        break;
                }

            }
        });
        // The listener must be registered before sendReq so the response can reach it.
        wxShareUtil.sendReq();
    }

    private void shareSuccess(String channel) {
        // Shared endpoint for every channel; a null listener makes this a no-op.
        if (listener != null) {
            listener.onShareSuccess(channel);
        }
    }

    /**
     * 调用android系统服务获取所有支持mimeType的应用程序，
     *
     * @return
     */
    public static List<ResolveInfo> getShareList(Context context) {
        // Lists activities that accept ACTION_SEND with an image MIME type; shareToApp searches
        // this list by package name.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * 分享到指定程序的方法
     *
     * @param shareText
     *            --分享内容
     * @param targetPackage
     *            --指定程序包名
     * @param path
     *            --为空时附带分享缩略图
     * @return boolean 设备上是否存在指定程序
     *
     */
    @SuppressWarnings("unchecked")
    public boolean shareToApp(Context context, String targetPackage, String subject_str, String shareText, String path,
                              String imagePath) {
        List<ResolveInfo> result = getShareList(context);
        // No matching handlers at all means no target can be launched, so this returns false
        // without a Toast.
        if (result == null || result.size() == 0) {
            return false;
        }
        boolean haveTarget = false;
        ResolveInfo targetR = null;
        Iterator<ResolveInfo> it = result.iterator();
        while (it.hasNext()) {
            ResolveInfo temp = it.next();
            String packageName = temp.activityInfo.packageName;
            // The first matching activity in query order wins; later activities from the same
            // package are ignored.
            if (targetPackage.equals(packageName)) {
                haveTarget = true;
                targetR = temp;
                break;
            }
        }
        if (!haveTarget) {
            // The specific message replaces the generic one only for the three package names
            // checked below.
            String text = "您还没有安装该应用哦，请先下载安装后再分享";
            if ("com.sina.weibo".equals(targetPackage)) {
                text = "您还没有安装新浪微博哦，请先下载安装后再分享";
            } else if ("com.qzone".equals(targetPackage)) {
                text = "您还没有安装QQ空间哦，请先下载安装后再分享";
            } else if ("com.tencent.WBlog".equals(targetPackage)) {
                text = "您还没有安装腾讯微博哦，请先下载安装后再分享";
            }

            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // An empty path, as every caller in this class passes, triggers inserting share.getThumb()
        // into MediaStore to get a content Uri for EXTRA_STREAM.
        if (TextUtils.isEmpty(path)) {
            Uri uri = null;
            try {
                String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), share.getThumb(), null,
                        null);
                uri = Uri.parse(url);
            } catch (Exception e) {
                // Any failure here is only logged, and the intent is sent with text and no image
                // stream.
                CorePreferences.ERROR(e);
            }
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }
        intent.setType("image/*");
        // 分享内容
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The text is also put under sms_body, so receivers that read that key get the same
        // message.
        intent.putExtra("sms_body", shareText);

        // Targeting the exact activity found above skips the system chooser.
        intent.setClassName(targetR.activityInfo.packageName, targetR.activityInfo.name);
        // NEW_TASK lets startActivity work even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
        // True means the target activity was started, not that the user completed the share.
        return true;
    }

}
