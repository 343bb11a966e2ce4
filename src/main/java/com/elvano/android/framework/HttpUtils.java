/*
 * Sends one form POST per call on its own thread and reports back on the main thread through
 * Callback. The body is the k=v&... string from RequestParams. The reply is read whole, parsed as
 * JSON, and turned into either the answer or an error text.
 */
package com.elvano.android.framework;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.http.RequestParams;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * POSTs form parameters on a new thread and answers on the main thread. The server answers JSON
 * {"code":1,"msg":"...","data":...}: code 1 hands on the answer, any other code its msg.
 */
public class HttpUtils {

    public interface Callback {
        /** Exactly one of answer and error is null. */
        void onResult(JSONObject answer, String error);
    }

    public static void post(final String url, final RequestParams params, final Callback callback) {
        // Made before the thread starts; because it is tied to the main looper, the callback runs
        // there whatever thread called post.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject answer = null;
            String error;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                // Enabling output makes HttpURLConnection send a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.toString("").getBytes("UTF-8"));
                }
                try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                    // The \A delimiter makes the whole reply one token; an empty reply throws and
                    // becomes the error.
                    JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
                    // A missing code reads as 0, so the call fails with msg, or with "request
                    // failed" if msg is absent.
                    error = json.optInt("code") == 1 ? null : json.optString("msg", "request failed");
                    answer = error == null ? json : null;
                }
            } catch (Exception e) {
                // Network errors, HTTP error statuses (getInputStream throws for them) and bad
                // JSON all end up here as the exception's text.
                error = e.toString();
            }
            final JSONObject result = answer;
            final String message = error;
            handler.post(() -> callback.onResult(result, message));
        }).start();
    }
}
