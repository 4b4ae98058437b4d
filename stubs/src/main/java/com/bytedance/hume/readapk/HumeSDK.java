// Stand-in for ByteDance Hume (com.bytedance.hume.readapk, closed, not served): reads the channel
// from the trailer at the end of the installed APK (the app's io.trailer.TrailerReader); an APK
// without a trailer has none.
package com.bytedance.hume.readapk;

import android.content.Context;

import io.trailer.TrailerReader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HumeSDK {
    public static String getChannel(Context context) {
        String trailer = TrailerReader.readTrailer(new File(context.getApplicationInfo().sourceDir));
        if (trailer == null || trailer.isEmpty()) {
            return "";
        }
        try {
            return new JSONObject(trailer).optString("hume_channel_id");
        } catch (JSONException e) {
            return "";
        }
    }
}
