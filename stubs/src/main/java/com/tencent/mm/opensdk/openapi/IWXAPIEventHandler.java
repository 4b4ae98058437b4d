// Stand-in for the WeChat open SDK's answer handler (IWXAPIEventHandler): WeChat can't be had. Only the member that
// this app needs.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface IWXAPIEventHandler {
    void onResp(SendAuth.Resp resp);
}
