// ODU stand-in (the outdoor router unit is a device that can't be had here), not the device: the
// HTTPS face of its web API on 127.0.0.1. Every request goes to OduState.get().handle(...); while
// OduState.online is false each exchange is closed without a reply (a transport error for the app).
// Port: system property odu.port (default 443); key store: odu.keystore (PKCS12, password
// "changeit", made by build/prepare.sh as target/odu-standin.p12).
package odu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class OduHttpServer {

    private static HttpsServer server;
    private static ExecutorService executor;

    private OduHttpServer() {
    }

    public static synchronized void start() {
        if (server != null) return;
        int port = Integer.getInteger("odu.port", 443);
        String store = System.getProperty("odu.keystore", "target/odu-standin.p12");
        try {
            SSLContext tls = tls(store);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("odu.host", "127.0.0.1")), port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.createContext("/", OduHttpServer::serve);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "odu-standin-http");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("ODU stand-in: cannot serve https on " + System.getProperty("odu.host", "127.0.0.1") + ":" + port + " with " + store, e);
        }
    }

    /** TLS with the stand-in's key pair (PKCS12 [store], password "changeit"); the SM-DP+ stand-in serves with it too. */
    static SSLContext tls(String store) throws IOException, GeneralSecurityException {
        char[] secret = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, secret);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, secret);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            OduState state = OduState.get();
            if (!state.online) return;   // closed below with no reply
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = read(exchange.getRequestBody());
            String reply = state.handle(exchange.getRequestMethod(), query == null ? path : path + "?" + query,
                    exchange.getRequestHeaders().getFirst("cookie"), exchange.getRequestHeaders().getFirst("content-type"), body);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) {
        start();
        System.out.println("ODU stand-in listening on https://" + server.getAddress().getAddress().getHostAddress()
                + ":" + server.getAddress().getPort() + "/");
    }
}
