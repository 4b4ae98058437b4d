// Stand-in for the WeChat open SDK's sign-in messages (SendAuth): WeChat can't be had. Req asks for an auth code,
// Resp carries it back. Only the members that this app calls.
package com.tencent.mm.opensdk.modelmsg;

public final class SendAuth {
    private SendAuth() {}

    public static class Req {
        public String scope;
        public String state;
    }

    public static class Resp {
        /** 0 when the user agreed. */
        public int errCode;
        public String code;
        public String state;
    }
}
