// Stand-in for the WeChat SDK's WXMediaMessage (not served by any registry): the shared message.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public interface IMediaObject {
    }
}
