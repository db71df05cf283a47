/*
 * Holds the state of one request: subclasses add headers, may apply timeouts and execute, while
 * setContent stores the body with its type, encoding and length for execute to read back through
 * the getters.
 */
package unnamed;

import java.io.IOException;

/**
 * One HTTP request of a transport: headers, content and its type, encoding and length.
 */
public abstract class HttpRequestBase {
    public Writable2 content;
    public String contentType;
    public String contentEncoding;
    /**
     * Starts at -1 and keeps that value until setContent replaces it.
     */
    public long contentLength = -1;

    public abstract void addHeader(String name, String value) throws IOException;

    /** Connect and read timeouts in milliseconds. */
    public void setTimeouts(int connectTimeout, int readTimeout) throws IOException {
    }

    public abstract HttpResponse2 execute() throws IOException;

    /**
     * Replaces all four content fields at once, so a call with a null type or encoding also clears
     * any earlier value.
     */
    public final void setContent(Writable2 content, String contentType, String contentEncoding, long contentLength) {
        this.content = content;
        this.contentType = contentType;
        this.contentEncoding = contentEncoding;
        this.contentLength = contentLength;
    }

    public final Writable2 getContent() {
        return content;
    }

    public final String getContentType() {
        return contentType;
    }

    public final String getContentEncoding() {
        return contentEncoding;
    }

    public final long getContentLength() {
        return contentLength;
    }
}
