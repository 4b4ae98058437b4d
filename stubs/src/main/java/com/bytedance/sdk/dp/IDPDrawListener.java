// Stand-in for the content SDK's draw-feed listener (com.bytedance.sdk.dp.IDPDrawListener): the SDK can't be
// had. Every callback is a no-op by default; the stand-in feed (DrawWidgetFragment) fires them.
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public abstract class IDPDrawListener {
    public void onDPClickAuthorName(Map<String, Object> map) {}

    public void onDPClickAvatar(Map<String, Object> map) {}

    public void onDPClickComment(Map<String, Object> map) {}

    public void onDPClickLike(boolean isLike, Map<String, Object> map) {}

    public void onDPClickShare(Map<String, Object> map) {}

    public void onDPClose() {}

    public void onDPPageChange(int position) {}

    public void onDPRefreshFinish() {}

    public void onDPRequestFail(int code, String msg, Map<String, Object> map) {}

    public void onDPRequestStart(Map<String, Object> map) {}

    public void onDPRequestSuccess(List<Map<String, Object>> list) {}

    public void onDPVideoCompletion(Map<String, Object> map) {}

    public void onDPVideoContinue(Map<String, Object> map) {}

    public void onDPVideoOver(Map<String, Object> map) {}

    public void onDPVideoPause(Map<String, Object> map) {}

    public void onDPVideoPlay(Map<String, Object> map) {}
}
