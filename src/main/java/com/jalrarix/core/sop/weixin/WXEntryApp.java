/*
 * Builds a WeChat message from a Share, sends it and passes result codes to an optional listener.
 * The constructor hands the host activity's intent to the API with this object as event handler.
 * sendReq registers the app ID and only then builds and sends the message. The listener gets 0
 * right after sending, plus each errCode from onResp.
 */
package com.jalrarix.core.sop.weixin;

import android.app.Activity;
import android.content.Context;

import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.sop.Constants;
import com.jalrarix.core.sop.Util;
import com.jalrarix.core.sop.bean.Share;
import com.jalrarix.core.sop.bean.ShareType;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public class WXEntryApp implements IWXAPIEventHandler {

    private IWXAPI api;
    private Share share;
    private WXAPIEventListener listener;

    public WXEntryApp(Context context, Share share, IWXAPI api) {
        this.api = api;
        this.share = share;

        // The cast fails with ClassCastException unless context is an Activity.
        api.handleIntent(((Activity) context).getIntent(), this);
    }

    public void sendReq() {
        boolean register = api.registerApp(Constants.WEIXIN_APP_ID);
        // If registration fails, nothing is sent and the listener is not called.
        if (register) {
            sendMultiData();
        }

    }

    public void setWXAPIEventListener(WXAPIEventListener listener) {
        this.listener = listener;
    }

    private void sendMultiData() {
        WXMediaMessage msg = new WXMediaMessage();
        // Text shares wrap the description in a text object; other types use the share's media
        // object, and mediaObject stays unset when that is null.
        if (share.getShareType() == ShareType.TXT) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = share.getDescription();
            msg.mediaObject = textObj;
        } else {
            if (share.getMediaObject() != null) {
                msg.mediaObject = share.getMediaObject();
            }
        }

        msg.title = share.getTitle();
        // Timeline posts append the description to the title: title "A" with description "B" gives
        // "A B".
        if (share.isFriendCircle()) {
            msg.title = share.getTitle() + " "
                    + share.getDescription();
        }
        msg.description = share.getDescription();
        // Prebuilt thumbnail bytes take priority; otherwise the thumb image goes through
        // Util.compressImage with 32.
        if (share.getThumbData() != null) {
            msg.thumbData = share.getThumbData();
        } else if (share.getThumb() != null) {
            byte[] thumbData = Util.compressImage(share.getThumb(), 32);
            msg.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type label followed by current milliseconds, such as "text" plus
        // the timestamp digits.
        req.transaction = buildTransaction(share.getShareType().toString());
        req.message = msg;
        req.scene = share.isFriendCircle() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        if (listener != null) {
            // This 0 is reported whatever the SDK later returns.
            listener.onResp(0);
        }
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void onReq(BaseReq req) {
        CorePreferences.ERROR("onResp: " + req.getType());
    }

    public void onResp(BaseResp resp) {
        CorePreferences.ERROR("onResp: " + resp.errCode);
        if (listener != null) {
            listener.onResp(resp.errCode);
        }
    }

    public interface WXAPIEventListener {
        void onResp(int errCode);
    }
}
