/*
 * Holds the settings of one outgoing HTTP request, which other code reads back through the
 * getters. Headers and parameters are kept as maps from a name to a list of values. Each map is
 * created only when its first entry is added, so its getter returns null until then. A malformed
 * URL is logged instead of thrown, which leaves url() null.
 */
package com.zf3.network;

import com.zf3.core.ZLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Represents a HTTP request - its URL, HTTP method, headers and parameters.
 */
public class HttpRequest {
    enum Method { GET, POST, PUT }

    private URL m_url;
    private Method m_method;
    private HashMap<String, List<String>> m_headers;
    private HashMap<String, List<String>> m_parameters;
    private byte[] m_data;
    /**
     * Zero unless setTimeout is called; this class does not interpret the unit.
     */
    private int m_timeout;
    private boolean m_ignoreSslErrors;
    private boolean m_followRedirects;

    public HttpRequest(int method, String url) {
        // Numeric ids go through methodByMethodId, so an unknown id becomes GET.
        this(methodByMethodId(method), url);
    }

    public HttpRequest(Method method, String url) {
        m_method = method;
        try {
            m_url = new URL(url);
        }
        catch(MalformedURLException exception) {
            ZLog.taggedError("Network", String.format("Malformed URL: %s", url), exception);
        }
    }

    /**
     * Appends rather than replaces, so adding the same key twice keeps both values; for example,
     * two Accept headers give a list of two.
     */
    private static<T> void addToMultimap(HashMap<T, List<T>> map, T key, T value) {
        List<T> values = map.get(key);
        if (values == null) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(value);
    }

    /**
     * 1 is POST and 2 is PUT; every other id, including 0 or a negative number, falls back to GET.
     */
    public static Method methodByMethodId(int id) {
        switch (id) {
            case 1: { return Method.POST; }
            case 2: { return Method.PUT; }
            default: { return Method.GET; }
        }
    }

    public void addHeader(String key, String value) {
        if (m_headers == null) {
            m_headers = new HashMap<>();
        }
        addToMultimap(m_headers, key, value);
    }

    public void addParameter(String key, String value) {
        if (m_parameters == null) {
            m_parameters = new HashMap<>();
        }
        addToMultimap(m_parameters, key, value);
    }

    public byte[] data() {
        return m_data;
    }
    public boolean followRedirects() {
        return m_followRedirects;
    }
    public HashMap<String, List<String>> headers() {
        return m_headers;
    }
    public boolean ignoreSslErrors() {
        return m_ignoreSslErrors;
    }
    public Method method() {
        return m_method;
    }
    public HashMap<String, List<String>> parameters() {
        return m_parameters;
    }
    public void setData(byte[] data) {
        m_data = data;
    }
    public void setFollowRedirects(boolean follow) {
        m_followRedirects = follow;
    }
    public void setIgnoreSslErrors(boolean ignore) {
        m_ignoreSslErrors = ignore;
    }
    public void setTimeout(int timeout) {
        m_timeout = timeout;
    }
    public int timeout() {
        return m_timeout;
    }
    public URL url() {
        return m_url;
    }
}
