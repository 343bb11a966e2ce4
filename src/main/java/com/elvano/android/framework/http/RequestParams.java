/*
 * Collects form fields and renders them as a URL-encoded body or query string.
 */
package com.elvano.android.framework.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters in the order they were added.
 */
public class RequestParams {
    /**
     * Re-adding a name replaces its value but keeps the position it first had.
     */
    private final Map<String, String> bodyParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public Map<String, String> getBodyParams() {
        // The live map, so changes made through it show up in later toString calls.
        return bodyParams;
    }

    /**
     * splitChar followed by k1=v1&k2=v2 with the values URL-encoded.
     */
    public String toString(String splitChar) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                // Only values are encoded: name a with value "x y" and splitChar "?" gives ?a=x+y.
                // A null value becomes "null", and no fields give an empty string without
                // splitChar.
                builder.append(builder.length() == 0 ? splitChar : "&").append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
