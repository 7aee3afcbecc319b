/*
 * Holds the data for one pending share in a single lazily created instance reached through
 * getInstance. That data covers text, links, thumbnail bitmaps or bytes, a WeChat SDK media
 * object, target flags and size. Callers fill it through the setters and read it back elsewhere,
 * so every caller of getInstance sees the same values until clearData resets them. clearData also
 * recycles the two bitmaps it holds, so anything still drawing those bitmaps must be finished with
 * them first.
 */
package com.jalrarix.core.sop.bean;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class Share {
    public static final int RESULT_ID = 10;
    private static Share share;

    private String systemMsg;
    private String title;
    private String description;
    private String thumbUrl;
    private byte[] thumbData;
    private Bitmap thumb;
    private String webpageUrl;
    private byte[] mediaObjects;
    private String urlImage;
    private String urlContent;
    private boolean isFriendCircle;
    private String extInfo;
    private String app;
    private ShareType shareType;
    private Bitmap originalBitmap;
    private int width;
    private int height;

    /**
     * The SDK media object is kept alongside the raw mediaObjects bytes; they are separate fields,
     * and setting one does not change the other.
     */
    private WXMediaMessage.IMediaObject mediaObject;

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * nothing here replaces it, so its state lasts for the whole process unless clearData is
     * called.
     */
    public static Share getInstance() {
        if (share == null) {
            share = new Share();
        }
        return share;
    }

    /**
     * Resets the share for reuse but leaves shareType, webpageUrl, app, width, height and the
     * activity-result listener as they were, so a caller that needs those empty must set them
     * itself.
     */
    public void clearData() {
        // Recycling frees the pixel memory at once; the same Bitmap object held by a view or
        // another caller can no longer be drawn afterwards.
        if (thumb != null)
            thumb.recycle();
        if (originalBitmap != null)
            originalBitmap.recycle();
        // Nulling after recycle keeps getThumb and getOriginalBitmap from handing out recycled
        // bitmaps.
        thumb = null;
        originalBitmap = null;
        title = null;
        description = null;
        mediaObjects = null;
        urlImage = null;
        urlContent = null;
        isFriendCircle = false;
        extInfo = null;
        mediaObject = null;
        systemMsg = null;
        thumbUrl = null;
        thumbData = null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte[] getMediaObjects() {
        return mediaObjects;
    }

    public void setMediaObjects(byte[] mediaObjects) {
        this.mediaObjects = mediaObjects;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getUrlContent() {
        return urlContent;
    }

    public void setUrlContent(String urlContent) {
        this.urlContent = urlContent;
    }

    public boolean isFriendCircle() {
        return isFriendCircle;
    }

    public void setFriendCircle(boolean isFriendCircle) {
        this.isFriendCircle = isFriendCircle;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public WXMediaMessage.IMediaObject getMediaObject() {
        return mediaObject;
    }

    public void setMediaObject(WXMediaMessage.IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public PreferenceManager.OnActivityResultListener getActivityResultListener() {
        return activityResultListener;
    }

    public void setActivityResultListener(PreferenceManager.OnActivityResultListener activityResultListener) {
        this.activityResultListener = activityResultListener;
    }

    /**
     * clearData does not reset this field, so a listener stays in place across shares until it is
     * replaced through the setter.
     */
    private PreferenceManager.OnActivityResultListener activityResultListener;

    public String getSystemMsg() {
        return systemMsg;
    }

    public void setSystemMsg(String systemMsg) {
        this.systemMsg = systemMsg;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }
}
