/*
 * Receives an integer code with a nullable response and a nullable parameter string.
 */
package net.jalvovia.api;

import org.jetbrains.annotations.Nullable;

public interface ResultCallback {
    void onResult(int code, @Nullable String response, @Nullable String params);
}
