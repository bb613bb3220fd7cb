/*
 * Runs one HTTP request for a feed URL on its own thread and passes each outcome to the callback.
 * Callers set the auth token and any parsers before start(), and run() reads the token when it
 * builds the request. run() opens the connection, sends the headers and checks the status code. It
 * then lends the open body stream to the callback, whose return value decides whether the done
 * state follows. The volatile killed flag is the only state shared with other threads; it silences
 * reports but does not stop the request.
 */
package com.almero.app.video.youtube.request;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.parser.BaseParser;
import com.almero.app.video.youtube.parser.XmlThumbnailParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches one feed URL and hands the response to its callback on this thread: state 4 with the
 * body stream, then 6 when done. Failures come as -1 (bad URL), -2 (no connection object), -4 (no
 * body), -5 (exception, data is the exception) or -7 (HTTP error, data is the error body). After
 * kill() no state is reported.
 */
public class FetchThread extends Thread {
    private final String url;
    private final int requestType;
    /**
     * Passed back unchanged with every callback so the receiver can tell which request answered.
     */
    private final Object param;
    private final RequestManager.ResponseCallback callback;
    private String authToken;
    /**
     * Volatile so a kill() from another thread is seen by run(); it only suppresses callbacks,
     * while the connection still runs to its end and is disconnected.
     */
    private volatile boolean killed;
    /**
     * Stays 0 until the server answers; it is set before the -7 report so the callback can read
     * it.
     */
    private int responseCode;
    /**
     * Kept here for callers through the getter and setter; run() never reads either parser.
     */
    private BaseParser parser;
    private XmlThumbnailParser profileParser;

    public FetchThread(String url, int type, Object param, RequestManager.ResponseCallback callback) {
        this.url = url;
        this.requestType = type;
        this.param = param;
        this.callback = callback;
    }

    public FetchThread(ThreadGroup group, String name, String url, int type, Object param,
            RequestManager.ResponseCallback callback) {
        super(group, name);
        this.url = url;
        this.requestType = type;
        this.param = param;
        this.callback = callback;
    }

    /**
     * Read only when run() builds the request headers, so it must be set before start().
     */
    public void setAuthToken(String token) {
        authToken = token;
    }

    public void kill() {
        killed = true;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public BaseParser getParser() {
        return parser;
    }

    public void setParser(BaseParser parser) {
        this.parser = parser;
    }

    public XmlThumbnailParser getProfileParser() {
        return profileParser;
    }

    public void setProfileParser(XmlThumbnailParser parser) {
        profileParser = parser;
    }

    /**
     * Every state except 4 goes through here; state 4 calls the callback directly because its
     * return value matters.
     */
    private void report(int state, Object data) {
        if (!killed && callback != null) {
            callback.onResponse(this, state, param, data);
        }
    }

    @Override
    public void run() {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
        } catch (MalformedURLException e) {
            report(-1, e);
            return;
        } catch (IOException e) {
            report(-2, e);
            return;
        }
        try {
            connection.setRequestProperty("GData-Version", "2");
            if (authToken != null) {
                connection.setRequestProperty("Authorization", "GoogleLogin auth=" + authToken);
            }
            // This call sends the request; a network failure here is caught below and reported as
            // -5.
            responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // A missing error body gives null data, because readText returns null for a null
                // stream.
                report(-7, readText(connection.getErrorStream()));
                return;
            }
            InputStream in = connection.getInputStream();
            if (in == null) {
                report(-4, null);
                return;
            }
            try {
                // Returning -1 from the callback means no done state is reported; the stream is
                // closed in either case.
                if (killed || callback.onResponse(this, 4, param, in) == -1) {
                    return;
                }
            } finally {
                in.close();
            }
            report(6, null);
        } catch (Exception e) {
            AppLog.debug("YoutubeVideo", "fetch failed: " + url + " " + e);
            report(-5, e);
        } finally {
            // Runs on every path once a connection exists, including the early returns above.
            connection.disconnect();
        }
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8, trimmed; the stream is closed
     * even when reading fails.
     */
    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8").trim();
        } finally {
            in.close();
        }
    }
}
