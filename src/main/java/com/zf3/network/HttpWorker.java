/*
 * Performs one blocking HTTP request through HttpURLConnection and streams the response body to
 * native code. performRequest opens and configures the connection from an HttpRequest, writes form
 * parameters or raw data, and connects. It posts begin and end events on the default EventBus
 * around that work. The caller then reads responseCode, walks headers with HeaderIterator and
 * calls readBody, which pushes chunks to the native onChunk; cancel stops reading between chunks.
 * All of these share m_connection, so they see a response only after performRequest has run and
 * before disconnect.
 */
package com.zf3.network;

import com.zf3.core.ZLog;
import com.zf3.network.events.NetworkRequestBegin;
import com.zf3.network.events.NetworkRequestEnd;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.greenrobot.eventbus.EventBus;

public class HttpWorker {
    /**
     * Chunk size; onChunk receives at most this many bytes per call.
     */
    private static final int BufferSize = 2048;

    private HttpURLConnection m_connection;
    /**
     * Checked before each read and before each chunk is forwarded. Nothing shown resets it, so
     * after cancel no further body is read.
     */
    private boolean m_cancel = false;

    /**
     * Flattens the connection's multi-valued header map into one key/value pair per next call;
     * next must be called before key or value. Example: {"Set-Cookie": [a, b]} yields (Set-Cookie,
     * a) and then (Set-Cookie, b).
     */
    public class HeaderIterator {
        private Iterator<Map.Entry<String, List<String>>> m_keyIterator;
        private Iterator<String> m_valueIterator;
        private Map.Entry<String, List<String>> m_currentKey;
        private String m_currentValue;

        public String key() {
            // May return null, because HttpURLConnection lists the status line under a null key.
            return m_currentKey.getKey();
        }

        public boolean next() {
            // The header map is fetched on the first next call, so the iterator uses whatever
            // connection exists at that moment. With no connection it yields nothing.
            if (m_keyIterator == null) {
                Map<String, List<String>> headers = m_connection != null ? m_connection.getHeaderFields() : null;
                if (headers != null)
                    m_keyIterator = headers.entrySet().iterator();
                else
                    return false;
            }
            if (m_valueIterator != null && m_valueIterator.hasNext())
                m_currentValue = m_valueIterator.next();
            else if (m_keyIterator.hasNext()) {
                m_currentKey = m_keyIterator.next();
                m_valueIterator = m_currentKey.getValue().iterator();
                // A key with an empty value list is still reported once, with a null value.
                m_currentValue = m_valueIterator.hasNext() ? m_valueIterator.next() : null;
            } else
                return false;

            return true;
        }

        public String value() {
            return m_currentValue;
        }
    }

    /**
     * Certificate and host name checks stay on whatever ignoreSslErrors asks: the connection gets
     * the platform's own socket factory and host name verifier.
     */
    private static void keepPlatformSslChecks(HttpsURLConnection conn) {
        conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        conn.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    /**
     * The same buffer is passed on every call, so native code must consume the bytes during
     * onChunk. The stream is closed even when a read throws or cancel ends the loop.
     */
    private void readFromStream(InputStream inputStream, long cppInstance) throws IOException {
        byte[] buffer = new byte[BufferSize];
        int read = 0;
        try {
            while ( (!m_cancel) && (read = inputStream.read(buffer)) != -1) {
                // Re-checked after the blocking read, so a cancel that lands during the read drops
                // the bytes already read.
                if (!m_cancel)
                    onChunk(cppInstance, buffer, read);
            }
        } finally {
            inputStream.close();
        }
    }

    public void cancel() {
        m_cancel = true;
    }

    public HttpURLConnection connection() {
        return m_connection;
    }

    /**
     * Clearing the field makes later header, response-code and body calls behave as if no request
     * was made.
     */
    public void disconnect() {
        if (m_connection != null)
            m_connection.disconnect();
        m_connection = null;
    }

    /**
     * I/O errors are logged rather than thrown, and NetworkRequestEnd is posted after both success
     * and I/O failure.
     */
    public void performRequest(HttpRequest params) {
        EventBus.getDefault().post(new NetworkRequestBegin());
        try {
            // HttpRequest logged a malformed URL and holds none.
            if (params.url() == null)
                throw new IOException("No URL to request.");
            m_connection = (HttpURLConnection)params.url().openConnection();
            m_connection.setDoInput(true);
            // The same timeout is applied to connecting and to each read.
            m_connection.setConnectTimeout(params.timeout());
            m_connection.setReadTimeout(params.timeout());
            switch (params.method()) {
                case GET:
                    m_connection.setRequestMethod("GET");
                    break;
                case POST:
                    m_connection.setRequestMethod("POST");
                    m_connection.setDoOutput(true);
                    break;
                case PUT:
                    m_connection.setRequestMethod("PUT");
                    m_connection.setDoOutput(true);
                    break;
                default:
                    throw new IOException("Unsupported HTTP method.");
            }
            if (m_connection instanceof HttpsURLConnection && params.ignoreSslErrors())
                keepPlatformSslChecks((HttpsURLConnection)m_connection);
            m_connection.setInstanceFollowRedirects(params.followRedirects());
            // Each value in a header's list becomes its own request property, so a repeated header
            // is sent repeatedly rather than joined.
            Map<String, List<String>> headers = params.headers();
            if (headers != null) {
                for (Map.Entry<String, List<String>> headerFieldItem : headers.entrySet()) {
                    for (String headerValue : headerFieldItem.getValue()) {
                        m_connection.addRequestProperty(headerFieldItem.getKey(), headerValue);
                    }
                }
            }
            // Parameters take priority over data: when both exist, only the URL-encoded parameters
            // are written.
            boolean hasParams = (params.parameters() != null) && (params.parameters().size() > 0);
            if (hasParams || (params.data() != null)) {
                DataOutputStream stream = new DataOutputStream(m_connection.getOutputStream());
                if (hasParams) {
                    StringBuilder postData = new StringBuilder();
                    boolean first = true;
                    for (Map.Entry<String, List<String>> parameter : params.parameters().entrySet()) {
                        for (String value : parameter.getValue()) {
                            if (first)
                                first = false;
                            else
                                postData.append("&");
                            // Example: {"a": ["1 2"], "b": ["x", "y"]} becomes a=1+2&b=x&b=y, in
                            // the map's iteration order.
                            postData.append(URLEncoder.encode(parameter.getKey(), "UTF-8"));
                            postData.append("=");
                            postData.append(URLEncoder.encode(value, "UTF-8"));
                        }
                    }
                    // writeBytes keeps only the low byte of each char, which is enough because
                    // URLEncoder output is ASCII.
                    stream.writeBytes(postData.toString());
                }
                else if (params.data() != null)
                    stream.write(params.data());
                stream.flush();
                stream.close();
            }
            m_connection.connect();
            // Fetching the input stream forces the response to be read, so an error status throws
            // here and is logged; readBody later falls back to the error stream.
            m_connection.getInputStream();
        } catch (IOException e) {
            ZLog.taggedError("Network", String.format("HTTP request to %s failed: ", params.url()), e);
        }
        EventBus.getDefault().post(new NetworkRequestEnd());
    }

    /**
     * Returns true only when the normal body was read. On failure any error-stream body is still
     * streamed to onChunk, but the result stays false.
     */
    public boolean readBody(long cppInstance) {
        boolean result = true;
        if (m_connection == null)
            return false;
        try {
            readFromStream(m_connection.getInputStream(), cppInstance);
        } catch (IOException e) {
            result = false;
            ZLog.taggedError("Network", "Read of input stream has failed.", e);
            try {
                InputStream errorStream = m_connection.getErrorStream();
                if (errorStream != null)
                    readFromStream(errorStream, cppInstance);
            } catch (IOException e2) {
                ZLog.taggedError("Network", "Read of error stream has failed.", e2);
            } catch (IllegalStateException e2) {
                ZLog.taggedError("Network", "Read of error stream has failed.", e2);
            }
        }
        return result;
    }

    /**
     * Returns 0 when there is no connection or the code cannot be read, otherwise the status from
     * HttpURLConnection, which is -1 for a response that is not valid HTTP.
     */
    public int responseCode() {
        int result = 0;
        if (m_connection == null)
            return result;
        try {
            result = m_connection.getResponseCode();
        } catch (IOException e) {
            ZLog.taggedError("Network", "Read of HTTP response code has failed.", e);
        }
        return result;
    }

    /**
     * Receives the target handle, the shared buffer and the count of valid bytes at its start.
     */
    static private native void onChunk(long cppInstance, byte buff[], int size);
}
