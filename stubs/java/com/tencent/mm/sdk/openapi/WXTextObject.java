// Stand-in for the WeChat SDK's WXTextObject (not served by any registry): a text to share.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
