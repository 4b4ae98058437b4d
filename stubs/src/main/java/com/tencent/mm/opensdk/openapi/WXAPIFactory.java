// Stand-in for the WeChat open SDK's factory (WXAPIFactory): WeChat and its sign-in can't be had. The real SDK
// answers through the app's WXEntryActivity; here the handler given at creation gets the answer on the main looper.
// A sign-in request of a registered app is agreed to at once and answered with a fresh auth code ("wxcode_" + 32 hex
// digits), which the app's backend then exchanges for the user.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public final class WXAPIFactory {
    private WXAPIFactory() {}

    public static IWXAPI createWXAPI(Context context, String appId, IWXAPIEventHandler handler) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                if (id == null || id.isEmpty()) return false;
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                // Unlike the SDK, this never needs WeChat installed; only registration and a
                // non-null req are checked.
                if (registeredAppId == null || req == null) return false;
                final SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = 0;
                resp.code = "wxcode_" + UUID.randomUUID().toString().replace("-", "");
                resp.state = req.state;
                new Handler(Looper.getMainLooper()).post(() -> handler.onResp(resp));
                return true;
            }
        };
    }
}
