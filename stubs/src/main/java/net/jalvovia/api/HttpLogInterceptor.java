// Stand-in for net.jalvovia.api.HttpLogInterceptor, the app's renamed copy of the LoggingInterceptor library
// (com.ihsanbal.logging, JitPack only): an OkHttp interceptor that logs calls at the level the builder sets.
package net.jalvovia.api;

import android.util.Log;

import com.ihsanbal.logging.Level;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLogInterceptor implements Interceptor {

    private final Builder builder;

    private HttpLogInterceptor(Builder builder) {
        this.builder = builder;
    }

    /**
     * Logs only the method, URL and status, and only after the call returns, so a call that throws
     * logs nothing; the LoggingInterceptor library logs the request before sending it, with
     * headers and body.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (builder.level != Level.NONE) {
            Log.d(builder.tag, builder.requestTag + " " + request.method() + " " + request.url());
            Log.d(builder.tag, builder.responseTag + " " + response.code() + " " + request.url());
        }
        return response;
    }

    public static class Builder {
        private Level level = Level.BASIC;
        private String tag = "HttpLog";
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder level(Level level) { this.level = level; return this; }

        public Builder maxLength(int maxLength) { return this; }

        public Builder tag(String tag) { this.tag = tag; return this; }

        public Builder prefix(String prefix) { this.tag = prefix; return this; }

        public Builder type(int type) { return this; }

        public Builder requestTag(String tag) { this.requestTag = tag; return this; }

        public Builder responseTag(String tag) { this.responseTag = tag; return this; }

        public HttpLogInterceptor build() { return new HttpLogInterceptor(this); }
    }
}
