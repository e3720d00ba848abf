package app.net.body;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.internal.Util;
import kotlin.text.Charsets;
import okio.BufferedSource;

/**
 * Body of a response, read from a {@link BufferedSource}. Closing the body
 * closes its source.
 */
public abstract class ResponseBody implements Closeable {
    public BomAwareReader reader;

    abstract public MediaType contentType();

    abstract public long contentLength();

    public abstract BufferedSource source();

    /**
     * Closes this response body and by extension its source, quietly.
     */
    @Override
    public void close() {
        // Each close() calls source() again and closes that source through Util.closeQuietly.
        Util.closeQuietly(this.source());
    }

    /**
     * Reader over a source that detects a byte-order mark (BOM) and picks the
     * charset from it, falling back to the charset given in the constructor.
     */
    final static public class BomAwareReader extends Reader {

        public boolean closed;

        public InputStreamReader streamReader;

        public final BufferedSource source;

        public final Charset charset;

        public BomAwareReader(BufferedSource source, Charset charset) {
            super();
            this.source = source;
            this.charset = charset;
        }

        /** Read characters into a portion of an array. */
        @Override
        public final int read(char[] cbuf, int off, int len) throws IOException {
            // Once closed, every read fails, even if no reader was ever created.
            if (this.closed)
                throw new IOException("Stream closed");

            InputStreamReader reader;
            // The reader is created on the first read. okio's select consumes only a matched BOM,
            // so the BOM bytes are not decoded as text. When no option matches, select returns -1
            // and consumes nothing.
            if ((reader = streamReader) == null) {
                InputStream stream = source.inputStream();
                Charset charset = this.charset;
                byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;

                // A recognised BOM decides the charset; otherwise the given one is used.
                int bomIndex = source.select(Util.UNICODE_BOMS);
                if (bomIndex != -1) {
                    // Case indexes follow the order of Util.UNICODE_BOMS. Any other index means
                    // this switch and that list disagree.
                    switch (bomIndex) {
                        case 0:
                            charset = StandardCharsets.UTF_8;
                            break;
                        case 1:
                            charset = StandardCharsets.UTF_16BE;
                            break;
                        case 2:
                            charset = StandardCharsets.UTF_16LE;
                            break;
                        case 3:
                            charset = Charsets.INSTANCE.UTF32_BE();
                            break;
                        case 4:
                            charset = Charsets.INSTANCE.UTF32_LE();
                            break;
                        default:
                            throw new AssertionError();
                    }
                }

                reader = new InputStreamReader(stream, charset);
                streamReader = reader;
            }
            return reader.read(cbuf, off, len);
        }

        /**
         * Close the stream reader, or the source if no reader was opened yet.
         */
        @Override
        public final void close() throws IOException {
            this.closed = true;
            Reader streamReader = this.streamReader;

            // Closing the InputStreamReader closes the stream from source.inputStream(), and with
            // it the source. Without a reader, the source is closed directly.
            if (streamReader != null)
                streamReader.close();
            else
                source.close();
        }
    }
}
