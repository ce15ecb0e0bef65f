// ODU stand-in (the outdoor router unit is a device that can't be had here), not the device: its
// Bluetooth LE face. The phone's radio stand-in
// (com.clj.fastble.BleManager) finds it, links to it, subscribes to its indications and writes to it.
// - GATT: service 3FBEDA67-…, write characteristic 3FBEDA68-…, indications on 3FBEDA69-…, MTU up to 512.
// - Written text (UTF-8) comes as slices "MM,TT,II\r\n" + at most 200 chars; a message is complete
//   when II == TT and the joined bodies form one JSON value.
// - An envelope {"RestfulCmd","HttpMethod","AuthId"|"AuthID","Data"} goes to OduState.handle(...)
//   (AuthId passed as ?AuthID=); replies go back cut into "NN,TT,II\r\n"-prefixed indications of at
//   most MTU-3 bytes (NN = the request's message id).
// - eSIM relay: ex_dl_profile and profile_op start a chain of {"HttpProxyCmd":step,"HttpReq":…}
//   requests for the SM-DP+ (odu.SmdpServer); the phone answers each with {"HttpProxyCmd":step,
//   "HttpResp":…}. See relay notes below.
// Test knobs: setInRange(false) takes the unit away (scans miss it, a live link drops); name, rssi;
// reset(). The Bluetooth MAC is OduState.btMac.
package odu;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static odu.OduState.map;
import static odu.OduState.or;
import static odu.OduState.str;
import static odu.SmdpServer.b64;
import static odu.SmdpServer.decoded;
import static odu.SmdpServer.random;

public final class OduBle {

    public static final String SERVICE_UUID = "3FBEDA67-C4E2-5178-BA7C-F4D934C44D98";
    public static final String WRITE_UUID = "3FBEDA68-C4E2-5178-BA7C-F4D934C44D98";
    public static final String INDICATE_UUID = "3FBEDA69-C4E2-5178-BA7C-F4D934C44D98";
    public static final int MTU = 512;

    private static final int DEFAULT_MTU = 23;
    private static final int HEADER = 10;          // "MM,TT,II\r\n"
    private static final int SLICE = 200;          // chars of body in every slice but the last
    private static final String DL_PATH = "/restful/euicc/ex_dl_profile";
    private static final String OP_PATH = "/restful/euicc/profile_op";
    private static final String INFO_PATH = "/restful/euicc/profile_info";
    private static final String DONE = "{\"HttpProxyCmd\":\"done\"}";
    private static final String FAIL = "{\"HttpProxyCmd\":\"fail\"}";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Advertised name and signal strength a scan / readRssi reports. */
    public static volatile String name = "RTL6300";
    public static volatile int rssi = -58;

    private static volatile boolean inRange = true;

    /** The phone's end of the link (the radio stand-in); called back from any thread. */
    public interface Central {
        void onIndication(byte[] packet);

        void onLinkLost();
    }

    private static Central central;
    private static int mtu = DEFAULT_MTU;
    private static boolean subscribed;
    private static byte[] undecoded = new byte[0];
    private static final StringBuilder input = new StringBuilder();    // decoded, not yet parsed
    private static final StringBuilder message = new StringBuilder();  // bodies of the message so far

    private static Relay relay;   // the eSIM relay step waiting for the phone's HttpResp
    private static int notificationSeq;
    private static final Map<String, String> notificationAddress = new HashMap<>();   // ICCID -> SM-DP+

    private OduBle() {
    }

    // ---- test knobs ----

    public static boolean isInRange() {
        return inRange;
    }

    /** false: scans no longer find the unit and a live link drops (the phone gets onDisConnected). */
    public static synchronized void setInRange(boolean value) {
        inRange = value;
        if (!value && central != null) {
            Central c = central;
            dropLink();
            c.onLinkLost();
        }
    }

    /** Back to power-on state: in range, no link (forgotten silently), no relay pending. */
    public static synchronized void reset() {
        inRange = true;
        name = "RTL6300";
        rssi = -58;
        dropLink();
        relay = null;
        notificationSeq = 0;
        notificationAddress.clear();
    }

    public static String mac() {
        OduState st = OduState.get();
        synchronized (st) {
            return st.btMac;
        }
    }

    // ---- the radio's side of the link ----

    public static synchronized boolean connect(Central c) {
        if (!inRange) return false;
        dropLink();
        central = c;
        return true;
    }

    public static synchronized void disconnect(Central c) {
        if (central == c) dropLink();
    }

    public static synchronized int requestMtu(Central c, int wanted) {
        int agreed = Math.min(wanted, MTU);
        if (central == c) mtu = agreed;
        return agreed;
    }

    public static synchronized boolean subscribe(Central c, String service, String characteristic) {
        if (central != c || !SERVICE_UUID.equalsIgnoreCase(service) || !INDICATE_UUID.equalsIgnoreCase(characteristic)) {
            return false;
        }
        subscribed = true;
        return true;
    }

    /** One written packet; false if this link or characteristic can't take it. */
    public static synchronized boolean write(Central c, String service, String characteristic, byte[] packet) {
        if (central != c || !inRange || !SERVICE_UUID.equalsIgnoreCase(service)
                || !WRITE_UUID.equalsIgnoreCase(characteristic)) {
            return false;
        }
        byte[] all = Arrays.copyOf(undecoded, undecoded.length + packet.length);
        System.arraycopy(packet, 0, all, undecoded.length, packet.length);
        int end = completeUtf8(all);
        input.append(new String(all, 0, end, StandardCharsets.UTF_8));
        undecoded = Arrays.copyOfRange(all, end, all.length);
        parse();
        return true;
    }

    private static void dropLink() {
        central = null;
        subscribed = false;
        mtu = DEFAULT_MTU;
        clearInput();
    }

    private static void clearInput() {
        undecoded = new byte[0];
        input.setLength(0);
        message.setLength(0);
    }

    /** Length of the prefix that ends on a whole UTF-8 character. */
    private static int completeUtf8(byte[] b) {
        int i = b.length - 1;
        int cont = 0;
        while (i >= 0 && cont < 3 && (b[i] & 0xC0) == 0x80) {
            i--;
            cont++;
        }
        if (i < 0) return b.length;
        int lead = b[i] & 0xff;
        int need = lead >= 0xF0 ? 4 : lead >= 0xE0 ? 3 : lead >= 0xC0 ? 2 : 1;
        return b.length - i < need ? i : b.length;
    }

    // ---- reassembly ----

    private static void parse() {
        while (input.length() >= HEADER) {
            String head = input.substring(0, HEADER);
            if (!head.matches("\\d\\d,\\d\\d,\\d\\d\r\n")) {
                clearInput();
                return;
            }
            String id = head.substring(0, 2);
            int total = Integer.parseInt(head.substring(3, 5));
            int index = Integer.parseInt(head.substring(6, 8));
            if (index < total) {
                if (input.length() < HEADER + SLICE) return;
                message.append(input, HEADER, HEADER + SLICE);
                input.delete(0, HEADER + SLICE);
                continue;
            }
            String candidate = message + input.substring(HEADER);
            int end = jsonEnd(candidate);
            if (end == -1) return;   // the rest is still on its way
            if (end == -2) {
                clearInput();
                send(id, status("fail", "Invalid request"));
                return;
            }
            int used = Math.max(0, end - message.length());
            input.delete(0, HEADER + used);
            message.setLength(0);
            for (String reply : dispatch(candidate.substring(0, end))) send(id, reply);
        }
    }

    /** Index after the first complete JSON object/array, -1 if incomplete, -2 if not JSON. */
    private static int jsonEnd(String s) {
        int i = 0;
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        if (i == s.length()) return -1;
        if (s.charAt(i) != '{' && s.charAt(i) != '[') return -2;
        int depth = 0;
        boolean inString = false;
        for (; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (inString) {
                if (ch == '\\') i++;
                else if (ch == '"') inString = false;
            } else if (ch == '"') {
                inString = true;
            } else if (ch == '{' || ch == '[') {
                depth++;
            } else if (ch == '}' || ch == ']') {
                if (--depth == 0) return i + 1;
            }
        }
        return -1;
    }

    /** The reply cut into indications of at most MTU-3 bytes, header included. */
    private static void send(String id, String json) {
        if (central == null || !subscribed) return;
        int budget = mtu - 3 - HEADER;
        List<String> pieces = new ArrayList<>();
        int start = 0;
        int bytes = 0;
        for (int i = 0; i < json.length(); ) {
            int cp = json.codePointAt(i);
            int n = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
            if (bytes + n > budget && i > start) {
                pieces.add(json.substring(start, i));
                start = i;
                bytes = 0;
            }
            bytes += n;
            i += Character.charCount(cp);
        }
        pieces.add(json.substring(start));
        for (int i = 0; i < pieces.size(); i++) {
            String packet = String.format(Locale.ROOT, "%s,%02d,%02d\r\n", id, pieces.size(), i + 1) + pieces.get(i);
            central.onIndication(packet.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- requests ----

    private static List<String> dispatch(String text) {
        JsonObject in = object(text);
        if (in == null) return list(status("fail", "Invalid JSON"));
        if (in.has("RestfulCmd")) return restful(in);
        if (in.has("HttpProxyCmd")) return proxy(in);
        return list(status("fail", "Unknown request"));
    }

    /**
     * Relay notes. profile_info: the state's reply, then the pending relay request if one waits for
     * the phone (else {"HttpProxyCmd":"done"}). profile_op (op 2 enable / 3 disable / 4 remove,
     * applied by OduState at once) and ex_dl_profile: an ack carrying "ModuleCommand":<path> (the app
     * skips replies naming the path), then the first relay request, or {"HttpProxyCmd":"fail"} if
     * the operation / activation code is refused.
     */
    private static List<String> restful(JsonObject in) {
        String path = str(in, "RestfulCmd");
        String method = or(str(in, "HttpMethod"), "GET").toUpperCase(Locale.ROOT);
        String auth = str(in, "AuthId") != null ? str(in, "AuthId") : str(in, "AuthID");
        JsonElement data = in.get("Data");
        JsonObject dataObj = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        if (DL_PATH.equals(path) && method.equals("PUT")) return download(auth, str(dataObj, "op_arg"));

        String body = data == null || data.isJsonNull() ? "" : data.toString();
        String reply = OduState.get().handle(method, auth == null ? path : path + "?AuthID=" + encode(auth), null, body);
        JsonObject replyObj = object(reply);
        String replyStatus = replyObj == null ? null : str(replyObj, "Status");
        if ("sessionid_error".equals(replyStatus)) return list(reply);
        if (INFO_PATH.equals(path) && method.equals("GET")) {
            return list(reply, relay != null ? relay.request : DONE);
        }
        if (OP_PATH.equals(path) && method.equals("PUT")) {
            List<String> out = list(withModule(path, replyObj));
            String iccid = str(dataObj, "op_arg");
            String op = str(dataObj, "op");
            if ("ok".equals(replyStatus)) {
                relay = new Relay(notificationAddress.containsKey(iccid) ? notificationAddress.get(iccid) : SmdpServer.address());
                relay.iccid = iccid;
                relay.notification("2".equals(op) ? "enable" : "3".equals(op) ? "disable" : "delete");
                out.add(relay.request);
            } else {
                out.add(FAIL);
            }
            return out;
        }
        return list(reply);
    }

    /** Activation code "1$<SM-DP+ address>$<matching id>[$…]". */
    private static List<String> download(String auth, String activationCode) {
        OduState st = OduState.get();
        boolean session;
        synchronized (st) {
            session = st.authId != null && st.authId.equals(auth);
        }
        if (!session) return list(GSON.toJson(map("Status", "sessionid_error")));
        String[] parts = activationCode == null ? new String[0] : activationCode.split("\\$", -1);
        if (parts.length < 3 || !"1".equals(parts[0]) || parts[1].isEmpty()) {
            return list(GSON.toJson(map("ModuleCommand", DL_PATH, "Status", "fail", "Result", "Invalid activation code")), FAIL);
        }
        relay = new Relay(parts[1]);
        relay.matchingId = parts[2];
        relay.euiccChallenge = random(16);
        relay.ask("initiateAuthentication", map("euiccChallenge", relay.euiccChallenge,
                "euiccInfo1", b64(GSON.toJson(map("svn", "2.2.0"))), "smdpAddress", parts[1]));
        return list(GSON.toJson(map("ModuleCommand", DL_PATH, "Status", "ok", "Result", "ok")), relay.request);
    }

    /**
     * The phone's answer for the waiting step. Without HttpResp it is the pending request handed
     * back (after profile_info): "done" if it is the waiting one. A reply with "status":"Failed", an
     * answer for another step or a reply the unit can't use ends the relay with "fail".
     */
    private static List<String> proxy(JsonObject in) {
        String step = str(in, "HttpProxyCmd");
        Relay r = relay;
        boolean waiting = r != null && r.step.equals(step);
        if (!in.has("HttpResp")) return list(waiting ? DONE : FAIL);
        JsonElement resp = in.get("HttpResp");
        String next = null;
        if (waiting && !resp.toString().contains("\"status\":\"Failed\"")) {
            try {
                next = r.advance(resp);
            } catch (RuntimeException e) {
                next = null;
            }
        }
        if (next == null || next.equals(DONE)) relay = null;
        return list(next == null ? FAIL : next);
    }

    /**
     * One eSIM session with the SM-DP+: download initiateAuthentication → authenticateClient →
     * getBoundProfilePackage (the profile is installed here: added to OduState.esimProfiles, State
     * "0", Class "2") → handleNotification → done; profile_op only handleNotification → done.
     */
    private static final class Relay {
        final String host;
        String step;
        String request;
        String matchingId;
        String euiccChallenge;
        String transactionId;
        String iccid;
        String profileName;
        String spn;

        Relay(String host) {
            this.host = host;
        }

        void ask(String next, Map<String, Object> body) {
            step = next;
            request = GSON.toJson(map("HttpProxyCmd", next, "HttpReq", map(
                    "Request-Line", map("Request-URI", "/gsma/rsp2/es9plus/" + next),
                    "Header", map("Host", host),
                    "Body", body)));
        }

        void notification(String operation) {
            notificationSeq++;
            ask("handleNotification", map("pendingNotification", b64(GSON.toJson(map("seqNumber", notificationSeq,
                    "profileManagementOperation", operation, "notificationAddress", host, "iccid", iccid)))));
        }

        /** The next request, DONE, or null when the server's reply can't be used. */
        String advance(JsonElement resp) {
            JsonObject o = resp.isJsonObject() ? resp.getAsJsonObject() : new JsonObject();
            switch (step) {
                case "initiateAuthentication": {
                    transactionId = str(o, "transactionId");
                    JsonObject signed = decoded(str(o, "serverSigned1"));
                    String serverChallenge = str(signed, "serverChallenge");
                    if (transactionId == null || serverChallenge == null
                            || !euiccChallenge.equals(str(signed, "euiccChallenge"))) return null;
                    ask("authenticateClient", map("transactionId", transactionId,
                            "authenticateServerResponse", b64(GSON.toJson(map("transactionId", transactionId,
                                    "serverChallenge", serverChallenge, "matchingId", matchingId)))));
                    return request;
                }
                case "authenticateClient": {
                    JsonObject meta = decoded(str(o, "profileMetadata"));
                    iccid = str(meta, "iccid");
                    profileName = or(str(meta, "profileName"), "");
                    spn = or(str(meta, "serviceProviderName"), "");
                    if (!transactionId.equals(str(o, "transactionId")) || iccid == null) return null;
                    ask("getBoundProfilePackage", map("transactionId", transactionId,
                            "prepareDownloadResponse", b64(GSON.toJson(map("transactionId", transactionId,
                                    "euiccOtpk", random(32))))));
                    return request;
                }
                case "getBoundProfilePackage": {
                    JsonObject bpp = decoded(str(o, "boundProfilePackage"));
                    if (!transactionId.equals(str(o, "transactionId")) || !iccid.equals(str(bpp, "iccid"))) return null;
                    OduState st = OduState.get();
                    synchronized (st) {
                        for (OduState.EsimProfile p : st.esimProfiles) if (iccid.equals(p.ICCID)) return null;
                        st.esimProfiles.add(new OduState.EsimProfile(iccid, profileName, "", spn, "2", "0"));
                    }
                    notificationAddress.put(iccid, host);
                    notification("install");
                    return request;
                }
                case "handleNotification":
                    return DONE;
                default:
                    return null;
            }
        }
    }

    // ---- JSON helpers ----

    private static JsonObject object(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static String withModule(String path, JsonObject reply) {
        JsonObject out = new JsonObject();
        out.addProperty("ModuleCommand", path);
        if (reply != null) {
            for (Map.Entry<String, JsonElement> e : reply.entrySet()) {
                if (!e.getKey().equals("ModuleCommand")) out.add(e.getKey(), e.getValue());
            }
        }
        return GSON.toJson(out);
    }

    private static String status(String status, String result) {
        return GSON.toJson(map("Status", status, "Result", result));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static List<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
