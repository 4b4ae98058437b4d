// Stand-in for the WeChat open SDK's API handle (IWXAPI): WeChat can't be had. Only the members that this app calls.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendAuth.Req req);
}
