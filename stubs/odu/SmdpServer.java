// Stand-in for the carrier's SM-DP+ server (the eSIM profile server; can't be had here), not the
// server: the four ES9+ functions the ODU's eSIM relay reaches through the phone, as JSON over HTTPS
// on 127.0.0.1. Each answer is built from the request:
// - initiateAuthentication {euiccChallenge, smdpAddress} opens a transaction (transactionId,
//   serverSigned1 = base64 JSON with the euiccChallenge and a serverChallenge);
// - authenticateClient {transactionId, authenticateServerResponse = base64 JSON with the
//   serverChallenge and the matching id from the activation code} checks the matching id against
//   matchingIds and returns the profile's metadata (ICCID derived from the matching id);
// - getBoundProfilePackage {transactionId, prepareDownloadResponse} returns the bound profile
//   package (base64 JSON with the ICCID) and ends the transaction;
// - handleNotification {pendingNotification = base64 JSON} takes the note (204, no body).
// A refused request gets {"header":{"functionExecutionStatus":{"status":"Failed",…}}}.
// Port: system property smdp.port (default 8443; 0 picks a free one, see address()); key store:
// odu.keystore (PKCS12, password "changeit", made by build/prepare.sh as target/odu-standin.p12).
package odu;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import static odu.OduHttpServer.read;
import static odu.OduState.map;
import static odu.OduState.str;

public final class SmdpServer {

    public static final String DEFAULT_MATCHING_ID = "MATCH-1";

    /** Matching ids this server has a profile for; anything else is refused at authenticateClient. */
    public static final Set<String> matchingIds = ConcurrentHashMap.newKeySet();

    /** Functions served, in order: "<function>" or, for notifications, "handleNotification <operation> <iccid>". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static final Map<String, Transaction> transactions = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpsServer server;

    static {
        matchingIds.add(DEFAULT_MATCHING_ID);
    }

    private SmdpServer() {
    }

    private static final class Transaction {
        final String serverChallenge;
        String step = "initiateAuthentication";
        String iccid;
        String matchingId;

        Transaction(String serverChallenge) {
            this.serverChallenge = serverChallenge;
        }
    }

    public static synchronized void start() {
        if (server != null) return;
        int port = Integer.getInteger("smdp.port", 8443);
        String store = System.getProperty("odu.keystore", "target/odu-standin.p12");
        try {
            SSLContext tls = OduHttpServer.tls(store);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.createContext("/", SmdpServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "smdp-standin");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("SM-DP+ stand-in: cannot serve https on 127.0.0.1:" + port + " with " + store, e);
        }
    }

    /** "127.0.0.1:<port>": the SM-DP+ address for activation codes ("LPA:1$" + address() + "$MATCH-1"). */
    public static synchronized String address() {
        int port = server != null ? server.getAddress().getPort() : Integer.getInteger("smdp.port", 8443);
        return "127.0.0.1:" + port;
    }

    /** Default matching ids, no open transactions, empty call log. */
    public static void reset() {
        matchingIds.clear();
        matchingIds.add(DEFAULT_MATCHING_ID);
        transactions.clear();
        calls.clear();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String prefix = "/gsma/rsp2/es9plus/";
            if (!path.startsWith(prefix)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            JsonObject in = object(read(exchange.getRequestBody()));
            String reply;
            switch (path.substring(prefix.length())) {
                case "initiateAuthentication":
                    reply = initiateAuthentication(in);
                    break;
                case "authenticateClient":
                    reply = authenticateClient(in);
                    break;
                case "getBoundProfilePackage":
                    reply = getBoundProfilePackage(in);
                    break;
                case "handleNotification":
                    reply = handleNotification(in);
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
            if (reply == null) {
                exchange.sendResponseHeaders(204, -1);
                return;
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.getResponseHeaders().set("X-Admin-Protocol", "gsma/rsp/v2.2.0");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    private static String initiateAuthentication(JsonObject in) {
        calls.add("initiateAuthentication");
        String euiccChallenge = str(in, "euiccChallenge");
        String address = str(in, "smdpAddress");
        // Only these two fields are required, and the smdpAddress value is copied without being
        // checked. A real SM-DP+ also requires euiccInfo1.
        if (euiccChallenge == null || address == null) return failed("8.1", "2.2", "Mandatory element missing");
        String transactionId = hex(16);
        Transaction t = new Transaction(random(16));
        transactions.put(transactionId, t);
        String signed = b64(GSON.toJson(map("transactionId", transactionId, "euiccChallenge", euiccChallenge,
                "serverAddress", address, "serverChallenge", t.serverChallenge)));
        // serverSignature1 here is only a base64 SHA-256 digest of serverSigned1, which needs no
        // key. A real SM-DP+ signs serverSigned1 with its private key, which the eUICC checks
        // against the server's certificate, and encodes it as ASN.1 DER, not JSON.
        return success(map("transactionId", transactionId, "serverSigned1", signed,
                "serverSignature1", digest(signed)));
    }

    private static String authenticateClient(JsonObject in) {
        String transactionId = str(in, "transactionId");
        Transaction t = transactionId == null ? null : transactions.get(transactionId);
        JsonObject response = decoded(str(in, "authenticateServerResponse"));
        String matchingId = str(response, "matchingId");
        calls.add("authenticateClient " + matchingId);
        if (t == null || !t.step.equals("initiateAuthentication")) return failed("8.10.1", "3.9", "Unknown transaction");
        // Only the echoed transaction id and serverChallenge are compared. A real SM-DP+ also
        // verifies the eUICC's signature and certificate chain.
        if (!transactionId.equals(str(response, "transactionId")) || !t.serverChallenge.equals(str(response, "serverChallenge"))) {
            transactions.remove(transactionId);
            return failed("8.1", "6.1", "Verification failed");
        }
        if (matchingId == null || !matchingIds.contains(matchingId)) {
            transactions.remove(transactionId);
            return failed("8.2.6", "3.8", "Matching ID refused");
        }
        t.step = "authenticateClient";
        t.matchingId = matchingId;
        // The ICCID is made from a hash of the matching id rather than taken from an operator's
        // profile stock.
        t.iccid = iccidFor(matchingId);
        String metadata = b64(GSON.toJson(profile(t)));
        // ccRequiredFlag is fixed at false, so no confirmation code is ever asked for. A real
        // server sets it per profile order.
        String signed = b64(GSON.toJson(map("transactionId", transactionId, "ccRequiredFlag", false)));
        return success(map("transactionId", transactionId, "profileMetadata", metadata, "smdpSigned2", signed,
                "smdpSignature2", digest(signed)));
    }

    private static String getBoundProfilePackage(JsonObject in) {
        calls.add("getBoundProfilePackage");
        String transactionId = str(in, "transactionId");
        Transaction t = transactionId == null ? null : transactions.get(transactionId);
        if (t == null || !t.step.equals("authenticateClient")) return failed("8.10.1", "3.9", "Unknown transaction");
        if (str(in, "prepareDownloadResponse") == null) return failed("8.1", "2.2", "Mandatory element missing");
        transactions.remove(transactionId);
        Map<String, Object> bpp = profile(t);
        bpp.put("transactionId", transactionId);
        // The package is plain base64 JSON. A real bound profile package is encrypted for one
        // eUICC with agreed session keys, and the real server verifies the signed
        // prepareDownloadResponse, which here only has to be present.
        return success(map("transactionId", transactionId, "boundProfilePackage", b64(GSON.toJson(bpp))));
    }

    private static String handleNotification(JsonObject in) {
        JsonObject note = decoded(str(in, "pendingNotification"));
        String operation = str(note, "profileManagementOperation");
        String iccid = str(note, "iccid");
        calls.add("handleNotification " + operation + " " + iccid);
        if (operation == null || iccid == null) return failed("8.1", "2.2", "Mandatory element missing");
        return null;
    }

    /** Derived from the matching id, so the same code always brings the same profile. */
    private static String iccidFor(String matchingId) {
        long h = matchingId.hashCode() & 0xffffffffL;
        return String.format(Locale.ROOT, "8999%015d", h);
    }

    private static Map<String, Object> profile(Transaction t) {
        return map("iccid", t.iccid, "serviceProviderName", "Stand-in Mobile",
                "profileName", "Stand-in Mobile " + t.matchingId, "profileClass", "operational");
    }

    // ---- helpers ----

    private static String success(Map<String, Object> body) {
        Map<String, Object> out = map("header", map("functionExecutionStatus", map("status", "Executed-Success")));
        out.putAll(body);
        return GSON.toJson(out);
    }

    private static String failed(String subject, String reason, String message) {
        return GSON.toJson(map("header", map("functionExecutionStatus", map("status", "Failed",
                "statusCodeData", map("subjectCode", subject, "reasonCode", reason, "message", message)))));
    }

    private static JsonObject object(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }

    static JsonObject decoded(String base64) {
        if (base64 == null) return new JsonObject();
        try {
            return object(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return new JsonObject();
        }
    }

    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getEncoder().encodeToString(b);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format(Locale.ROOT, "%02X", x & 0xff));
        return sb.toString();
    }

    private static String digest(String text) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
