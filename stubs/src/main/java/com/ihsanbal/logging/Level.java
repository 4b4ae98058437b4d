// Stand-in for com.ihsanbal.logging.Level of the LoggingInterceptor library (JitPack only): how much of a call is logged.
package com.ihsanbal.logging;

public enum Level {
    NONE, BASIC, HEADERS, BODY
}
