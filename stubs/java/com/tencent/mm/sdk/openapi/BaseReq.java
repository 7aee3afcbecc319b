// Stand-in for the WeChat SDK's BaseReq (not served by any registry).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public abstract int getType();
}
