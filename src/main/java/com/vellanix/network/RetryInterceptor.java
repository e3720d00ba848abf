package com.vellanix.network;

import kotlin.collections.SetsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import okio.Buffer;

/**
 * Retries a request with exponential backoff on 408/429 responses, and on IO failures and
 * 500/502/503/504 responses where the endpoint allows it.
 */
public final class RetryInterceptor implements Interceptor {
    /**
     * Attempts run maxRetries + 1 times in total; a negative value means no attempt is made.
     */
    private final int maxRetries;
    private final long initialDelayMs;
    /**
     * Endpoints that are never retried on 5xx or an IO failure, either of which may come after the
     * server has acted.
     */
    private final Set<String> noRetryOn5xx = SetsKt.setOf(new String[]{
            "deposit_request.php",
            "withdraw_request.php",
            "create_deposit.php",
            "finalize_upi_deposit.php",
            "change_password.php"
    });
    /**
     * Bid endpoints are retried on 5xx or an IO failure only when the body contains
     * client_request_id.
     */
    private final Set<String> bidEndpoints = SetsKt.setOf(new String[]{"place_bid.php", "place_bid_batch.php"});

    public RetryInterceptor() {
        this(3, 1000L);
    }

    public RetryInterceptor(int maxRetries, long initialDelayMs) {
        this.maxRetries = maxRetries;
        this.initialDelayMs = initialDelayMs;
    }

    /**
     * Returns null when the request has no body or reading it throws. A null result skips the body
     * rebuild below and counts as having no client_request_id.
     */
    private byte[] readBodyBytes(Request request) {
        RequestBody body = request.body();
        if (body == null) return null;
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        List<String> pathSegments = request.url().pathSegments();
        String endpoint = pathSegments.isEmpty() ? null : pathSegments.get(pathSegments.size() - 1);
        if (endpoint == null) {
            endpoint = "";
        }
        byte[] bodyBytes = readBodyBytes(request);
        String bodyUtf8 = bodyBytes == null ? null : new String(bodyBytes, Charsets.UTF_8);

        // Rebuilds the request around a body made from the bytes read above, so every attempt
        // sends the same content.
        if (bodyBytes != null && request.body() != null) {
            MediaType contentType = request.body().contentType();
            // A body with no content type is treated as JSON in UTF-8.
            if (contentType == null) {
                try {
                    contentType = MediaType.get("application/json; charset=utf-8");
                } catch (IllegalArgumentException e) {
                    // an unparsable type leaves the body without a content type
                }
            }
            Request.Builder builder = request.newBuilder();
            if (contentType != null) {
                // A type with no charset gets "; charset=utf-8" appended. If that no longer
                // parses, the body goes out with no content type at all.
                if (contentType.charset(null) == null) {
                    String withCharset = contentType + "; charset=utf-8";
                    contentType = null;
                    try {
                        contentType = MediaType.get(withCharset);
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
            // The bytes go out as they were written, so nothing is decoded and re-encoded.
            RequestBody replacement = RequestBody.create(bodyBytes, contentType);
            builder.method(request.method(), replacement);
            request = builder.build();
        }

        // Bid endpoints retry on 5xx or an IO failure only when the body carries
        // client_request_id. Endpoints in noRetryOn5xx never do. Every other endpoint may.
        boolean hasIdempotencyKey = bodyUtf8 != null && StringsKt.contains(bodyUtf8, "client_request_id", false);
        boolean allowRetryThisEndpoint;
        if (bidEndpoints.contains(endpoint)) {
            allowRetryThisEndpoint = hasIdempotencyKey;
        } else {
            allowRetryThisEndpoint = !noRetryOn5xx.contains(endpoint);
        }

        Response response = null;
        IOException lastException = null;

        // With the defaults (3, 1000) there are at most 4 attempts. On the last attempt a
        // retryable response is returned as is, and an IOException is rethrown, as it is at
        // once where the endpoint allows no retry.
        for (int i = 0; i <= maxRetries; i++) {
            try {
                if (response != null) {
                    response.close();
                }
                response = chain.proceed(request);
                if (!shouldRetryHttp(response, allowRetryThisEndpoint) || i == maxRetries) {
                    return response;
                }
                response.close();
                response = null;
            } catch (IOException e) {
                lastException = e;
                if (!allowRetryThisEndpoint || !isRetryableIo(e) || i == maxRetries) {
                    throw e;
                }
            }
            sleepBackoff(i);
        }

        // Reached only when maxRetries is negative: the loop never runs, so lastException is
        // null and this message is thrown.
        if (lastException != null) {
            throw lastException;
        }
        throw new IOException("Request failed after " + maxRetries + " retries");
    }

    private boolean isRetryableIo(IOException e) {
        return true;
    }

    /**
     * 408 and 429 are retried on every endpoint, including those in noRetryOn5xx.
     */
    private boolean shouldRetryHttp(Response response, boolean allowRetryThisEndpoint) {
        int code = response.code();
        if (code == 408 || code == 429) {
            return true;
        }
        if (!allowRetryThisEndpoint) {
            return false;
        }
        return code == 500 || code == 502 || code == 503 || code == 504;
    }

    private void sleepBackoff(int attempt) {
        // The shift stops at 4, so the delay is at most 16 times the initial delay, capped at 8000
        // ms. With 1000 ms the waits are 1000, 2000, 4000, 8000, 8000, plus jitter.
        long capped = Math.min(initialDelayMs * (1L << Math.min(attempt, 4)), 8000L);
        long jitter = kotlin.random.Random.Default.nextLong(0, 250);
        try {
            Thread.sleep(jitter + capped);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The loop goes on, and every later sleep throws at once,
            // so the remaining attempts run without waiting.
            Thread.currentThread().interrupt();
        }
    }
}
