package com.vellanix.network;

import c6.p;

import app.net.body.Interceptor;
import app.net.body.MediaType;
import app.net.body.Request;
import app.net.body.RequestBody;
import app.net.body.Response;
import app.net.body.y_2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Set;

import k6.b_2;

import w6.Buffer;

import x5.c_2;

/**
 * Retries a request with exponential backoff on IO failures, on 408/429 responses,
 * and on 500/502/503/504 responses where the endpoint allows it.
 */
public final class RetryInterceptor implements Interceptor {
    /**
     * Attempts run maxRetries + 1 times in total; a negative value means no attempt is made.
     */
    private final int maxRetries;
    private final long initialDelayMs;
    /** Endpoints that are never retried on 5xx. */
    private final Set<String> noRetryOn5xx = r2.a_2.b0(new String[]{
            "deposit_request.php",
            "withdraw_request.php",
            "create_deposit.php",
            "finalize_upi_deposit.php",
            "change_password.php"
    });
    /** Bid endpoints are retried on 5xx only when the body contains client_request_id. */
    private final Set<String> bidEndpoints = r2.a_2.b0(new String[]{"place_bid.php", "place_bid_batch.php"});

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
    private String readBodyUtf8(Request request) {
        RequestBody body = request.d;
        if (body == null) return null;
        try {
            Buffer buffer = new Buffer();
            body.c(buffer);
            return buffer.D();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        // Checked exceptions are rethrown unchanged although intercept() does not declare them.
        try {
            Request request = chain.a();
            List<String> pathSegments = request.a.f;
            String endpoint = pathSegments.isEmpty() ? null : pathSegments.get(pathSegments.size() - 1);
            if (endpoint == null) {
                endpoint = "";
            }
            String bodyUtf8 = readBodyUtf8(request);

            // Rebuilds the request around a body made from the text read above, so every attempt
            // sends the same content.
            if (bodyUtf8 != null && request.d != null) {
                MediaType contentType = request.d.b();
                // A body with no content type is treated as JSON in UTF-8.
                if (contentType == null) {
                    try {
                        contentType = MediaType.Companion.a("application/json; charset=utf-8");
                    } catch (IllegalArgumentException e) {
                        // an unparsable type leaves the body without a content type
                    }
                }
                Request.Builder builder = new Request.Builder(request);
                Charset charset = c6.a_2.b;
                if (contentType != null) {
                    Charset declaredCharset = contentType.a(null);
                    // A type with no charset gets "; charset=utf-8" appended. If that no longer
                    // parses, the body goes out with no content type at all.
                    if (declaredCharset == null) {
                        String withCharset = contentType + "; charset=utf-8";
                        contentType = null;
                        try {
                            contentType = MediaType.Companion.a(withCharset);
                        } catch (IllegalArgumentException e) {
                        }
                    } else {
                        charset = declaredCharset;
                    }
                }
                byte[] bytes = bodyUtf8.getBytes(charset);
                b_2.c(bytes.length, 0, bytes.length);
                y_2 replacement = new y_2(contentType, bytes, bytes.length, 0);
                builder.c(request.b, replacement);
                request = builder.a();
            }

            // Bid endpoints retry on 5xx only when the body carries client_request_id. Endpoints
            // in noRetryOn5xx never retry on 5xx. Every other endpoint may.
            boolean hasIdempotencyKey = bodyUtf8 != null && p.R0(bodyUtf8, "client_request_id", false);
            boolean allowRetryThisEndpoint;
            if (bidEndpoints.contains(endpoint)) {
                allowRetryThisEndpoint = hasIdempotencyKey;
            } else {
                allowRetryThisEndpoint = !noRetryOn5xx.contains(endpoint);
            }

            Response response = null;
            IOException lastException = null;

            // With the defaults (3, 1000) there are at most 4 attempts. On the last attempt a
            // retryable response is returned as is, and an IOException is rethrown.
            for (int i = 0; i <= maxRetries; i++) {
                try {
                    if (false) {
                        // proceed declares no checked exception; this keeps the IOException handler valid
                        throw (IOException) null;
                    }
                    if (response != null) {
                        response.close();
                    }
                    response = chain.b(request);
                    if (!shouldRetryHttp(response, allowRetryThisEndpoint) || i == maxRetries) {
                        return response;
                    }
                    response.close();
                    response = null;
                } catch (IOException e) {
                    lastException = e;
                    if (!isRetryableIo(e) || i == maxRetries) {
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
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private boolean isRetryableIo(IOException e) {
        return true;
    }

    /**
     * 408 and 429 are retried on every endpoint, including those in noRetryOn5xx.
     */
    private boolean shouldRetryHttp(Response response, boolean allowRetryThisEndpoint) {
        int code = response.e;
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
        long jitter = c_2.b.f();
        try {
            Thread.sleep(jitter + capped);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The loop goes on, and every later sleep throws at once,
            // so the remaining attempts run without waiting.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Erasure turns the cast into a no-op, so checked exceptions escape without being declared or
     * wrapped. The return type lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
