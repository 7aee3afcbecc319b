// Stand-in for the WeChat SDK's BaseResp (not served by any registry): WeChat's answer code.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    public int errCode;
}
