/*
 * request hands each call to one pool shared by every instance. The pooled task runs send, turns
 * an IOException into a no-response Response, and passes that to report, which posts the callback
 * through this instance's main-thread handler. send disconnects in its finally block, so the
 * connection is released whether the reply was read or an exception was thrown.
 */
package crop.computer.askey.androidlib.http.request;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import crop.computer.askey.androidlib.http.response.Response;

/**
 * Runs each request on a background executor with HttpURLConnection (an https URL gives an
 * HttpsURLConnection with the platform's trust) and reports the end on the main thread: a 2xx
 * status is a success, any other status or an I/O failure is a fail.
 */
public class ExecutorRequestManager implements RequestManager {

    /**
     * Applied separately to opening the connection and to each wait for reply data, so a silent
     * device ends in a fail instead of a hang.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Cached pool: threads are made on demand and reused when idle, so parallel requests do not
     * queue; daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "askey-http");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void request(String method, String url, List<HeaderField> headerFields, String body, RequestCallback callback) {
        EXECUTOR.execute(() -> {
            Response response;
            try {
                response = send(method, url, headerFields, body);
            } catch (IOException e) {
                // Unreachable host or timeout: the fail gets Response.ERROR_TYPE_NO_RESPONSE (-1)
                // as its status and the exception text as its message.
                response = new Response(Response.ERROR_TYPE_NO_RESPONSE, e.toString(), null);
            }
            report(url, response, callback);
        });
    }

    private Response send(String method, String url, List<HeaderField> headerFields, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (headerFields != null) {
                for (HeaderField headerField : headerFields) {
                    connection.setRequestProperty(headerField.getName(), headerField.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                return new Response(read(connection.getInputStream()));
            }
            // A 404 becomes an error Response with 404 as type, the status text as message and the
            // error body, or null when there is none, as result; report then calls onFail with
            // 404.
            return new Response(status, connection.getResponseMessage(), read(connection.getErrorStream()));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return null;
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // The chunks are decoded as UTF-8 only once at the end, so a character split across
            // two chunks stays whole.
            for (int n; (n = stream.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private void report(String url, Response response, RequestCallback callback) {
        if (callback == null) return;
        mainHandler.post(() -> {
            if (response.hasError()) {
                callback.onFail(url, response, response.getErrorType(), response.getErrorMessage());
            } else {
                callback.onSuccess(url, response, response.getResult());
            }
        });
    }
}
