/*
 * ResponseBody backed by an in-memory okio Buffer; it returns the media type and length exactly as
 * given at construction.
 */
package app.net.body;

import okio.Buffer;
import okio.BufferedSource;

public final class SourceResponseBody extends ResponseBody {

    public final MediaType mediaType;
    public final long contentLength;
    /**
     * Held as a BufferedSource; source() returns this same object on each call, so
     * ResponseBody.close closes this one buffer.
     */
    public final BufferedSource source;

    public SourceResponseBody(MediaType mediaType, long contentLength, Buffer source) {
        super();
        this.mediaType = mediaType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override public final MediaType contentType() {
        return mediaType;
    }

    @Override public final long contentLength() {
        return contentLength;
    }

    @Override public final BufferedSource source() {
        return source;
    }
}
