/*
 * Runs an OkHttp Request and returns a nullable string, throwing IOException on I/O failure.
 */
package net.jalvovia.api;

import java.io.IOException;

import okhttp3.Request;

import org.jetbrains.annotations.Nullable;

public interface ResponseReader {
    @Nullable String execute(@Nullable Request request) throws IOException;
}
