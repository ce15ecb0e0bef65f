// ODU stand-in (the outdoor router unit is a device that can't be had here), not the device: one
// in-memory unit and the JSON answers of its web API,
// built from this state and the request. A test sets the public fields; reset() restores the
// factory defaults. OduHttpServer serves it over HTTPS; the Bluetooth stand-in calls handle() too.
package odu;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.mindrot.jbcrypt.BCrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class OduState {

    public static final String DEFAULT_PASSWORD = "pw1";

    private static OduState instance;

    public static synchronized OduState get() {
        if (instance == null) instance = new OduState();
        return instance;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    // ---- reachability: false makes OduHttpServer drop every exchange without a reply ----
    public volatile boolean online;

    // ---- admin account and the one session (null = nobody logged in / session expired) ----
    public String userName;
    public String password;
    public String authId;

    // ---- model facts (GetDeviceInfo) ----
    public String model;
    public String esim;          // "0" nano-SIM model, "1" eSIM model
    public String btMac;
    public String wifiChanged;   // "000000000000" = Wi-Fi never set up

    // ---- SIM (sim_status: 0 initial, 1 no PIN, 2 PIN unlocked, 3 PIN locked, 4 PUK blocked, 5 no SIM,
    //      6 SIM error, 7 invalid SIM, 8 in progress) ----
    public String simStatus;
    public int pinRetries;
    public int pukRetries;
    public String simPin;
    public String simPuk;
    public boolean pinLock;
    public boolean rememberPin;

    // ---- cellular ----
    public String signalLevel;
    public String techStatus;
    public String networkName;
    public String plmnName;
    public String roamStatus;
    public long downRate;        // bytes/s around which throughput readings vary
    public long upRate;
    private int throughputReads;
    public List<Map<String, String>> cells4g;   // /lte/cellular_info_ex rows (RadioData4GResult keys)
    public Map<String, String> signal5g;        // /lte/signal_info (RadioData5GResult keys)
    public Map<String, String> ipv4;            // Ipv4Result keys
    public Map<String, String> ipv6;            // Ipv6Result keys

    // ---- device info ----
    public String imei;
    public String imsi;
    public String iccid;
    public String msisdn;
    public String eid;
    public String fwApps;
    public String fwModem;
    public String fwFailReason;
    public List<String> macAddrs;

    // ---- LAN ----
    public String lanIp;
    public String lanNetmask;
    public String primaryDns;
    public String secondaryDns;
    public String dhcpDomain;
    public String dhcpEnable;
    public String dhcpStart;
    public String dhcpEnd;
    public String dhcpLease;
    public String ledMode;
    public String ledOffTime;

    // ---- Wi-Fi ----
    public List<WifiRadio> radios;
    public String bsEnable;
    public String bsSsid;
    public String bsSecuMode;
    public String bsCipher;
    public String bsPsk;

    // ---- clients and access control ----
    public List<Client> clients;
    public List<Blocked> blocked;
    public String blockEnable;
    public String blockListMode;

    // ---- APN ----
    public int profileIndex;     // 0 = automatic (carrier) profile
    public String apnIsEnable;
    public String apnMtu;
    public String apnVlanIdList;
    public List<ApnProfile> apnProfiles;

    // ---- EasyMesh ----
    public String meshEnable;
    public List<MeshNode> topology; // first entry: the primary node (layer "0")
    public AddNode addNode;

    // ---- eSIM ----
    public List<EsimProfile> esimProfiles;

    // ---- counters (kept by a factory reset) ----
    public int rebootCount;
    public int resetCount;

    // ---- encrypted mode (text/plain requests): the device's copy of the shared API key (16 characters;
    // null = none); the key of the last login, whose session answers Check encrypted with it ----
    public String apiKey;
    private String loginKey;

    public static class WifiRadio {
        public String ifname, ssid, enable, ch_band, ch_mode, ch_width, channel, country_code, ext_ch,
                max_clients, ssid_hidden, secu_mode, wpa_PSK, wpa_cipher, wpa_key_interval;

        public WifiRadio(String ifname, String ssid, String enable, String band, String width, String channel,
                         String secuMode, String psk) {
            this.ifname = ifname;
            this.ssid = ssid;
            this.enable = enable;
            this.ch_band = band;
            this.ch_mode = "11ax";
            this.ch_width = width;
            this.channel = channel;
            this.country_code = "US";
            this.ext_ch = "0";
            this.max_clients = "32";
            this.ssid_hidden = "0";
            this.secu_mode = secuMode;
            this.wpa_PSK = psk;
            this.wpa_cipher = "aes";
            this.wpa_key_interval = "3600";
        }
    }

    /** type: "1" 2.4G, "2" 5G, "3"/"4"/"5" LAN port, "6" 2.4G guest, "7" 5G guest. */
    public static class Client {
        public String idx, type, mac, ip, v6ip, name, rssi;
        public long rx, tx, rxPerRead, txPerRead;

        public Client(String idx, String type, String mac, String ip, String name, String rssi) {
            this.idx = idx;
            this.type = type;
            this.mac = mac;
            this.ip = ip;
            this.v6ip = "";
            this.name = name;
            this.rssi = rssi;
            this.rx = 1_000_000;
            this.tx = 250_000;
            this.rxPerRead = 120_000;
            this.txPerRead = 30_000;
        }
    }

    public static class Blocked {
        public String enable, mac, name;

        public Blocked(String enable, String mac, String name) {
            this.enable = enable;
            this.mac = mac;
            this.name = name;
        }
    }

    /** apn_password is kept as sent (the app sends it TDES-encrypted). */
    public static class ApnProfile {
        public String apn_auth_method, apn_name, apn_password, apn_user, dial_num, is_used, profile_name, type;

        public ApnProfile(String profileName, String apnName, String isUsed) {
            this.apn_auth_method = "0";
            this.apn_name = apnName;
            this.apn_password = "";
            this.apn_user = "";
            this.dial_num = "*99#";
            this.is_used = isUsed;
            this.profile_name = profileName;
            this.type = "10";  // PDN type as the app reads it: "4" IPv4, "6" IPv6, "10" IPv4+v6
        }
    }

    public static class MeshNode {
        public String alias, backhaul_link, hostname, ip, layer, mac, online, rssi, type, upstream;

        public MeshNode(String alias, String layer, String type, String mac, String ip, String rssi,
                        String upstream, String hostname) {
            this.alias = alias;
            this.backhaul_link = "0".equals(layer) ? "" : "5G";
            this.hostname = hostname;
            this.ip = ip;
            this.layer = layer;
            this.mac = mac;
            this.online = "1";
            this.rssi = rssi;
            this.type = type;
            this.upstream = upstream;
        }
    }

    /** status: "idle", "inprogress", then "success" or "failure". */
    public static class AddNode {
        public String status = "idle";
        public String mac = "";
        public String rssi = "0";
        public int polls;
        public int pollsToFinish = 1;   // status reads before the push-button pairing ends
        public boolean nodeAnswers = true;
        public String joinRssi = "45";
    }

    /** State "1" enabled, "0" disabled; Class "2" operational. */
    public static class EsimProfile {
        public String ICCID, ProfileName, NickName, SPN, Class, State;

        public EsimProfile(String iccid, String profileName, String nickName, String spn, String cls, String state) {
            this.ICCID = iccid;
            this.ProfileName = profileName;
            this.NickName = nickName;
            this.SPN = spn;
            this.Class = cls;
            this.State = state;
        }
    }

    private OduState() {
        reset();
    }

    /** Factory defaults; also clears the counters and makes the unit reachable. */
    public synchronized void reset() {
        online = true;
        userName = "admin";
        password = DEFAULT_PASSWORD;
        authId = null;
        apiKey = null;
        loginKey = null;

        model = "NCQ2200B2V";
        esim = "0";
        btMac = "AA:BB:CC:DD:EE:FF";
        wifiChanged = "000000000000";

        simStatus = "1";
        pinRetries = 3;
        pukRetries = 10;
        simPin = "1234";
        simPuk = "12345678";
        pinLock = false;
        rememberPin = false;

        signalLevel = "4";
        techStatus = "5G NSA";
        networkName = "Test Network";
        plmnName = "00101";
        roamStatus = "0";
        downRate = 6_250_000;
        upRate = 1_250_000;
        throughputReads = 0;
        cells4g = new ArrayList<>();
        cells4g.add(map("band", "B3", "bandw", "20M", "pci", "64", "rsrp", "-85", "rsrq", "-9", "rssi", "-58",
                "rxch", "1300", "rxfreq", "1815.0", "sinr", "15", "txch", "19300", "txfreq", "1720.0"));
        signal5g = map("5g_band", "n78", "5g_bandw", "100M", "5g_pci", "301", "5g_rsrp", "-90", "5g_rsrq", "-11",
                "5g_rxch", "636666", "5g_sinr", "18", "5g_txch", "636666", "5g_txpwr", "10",
                "lte_rsrp", "-85", "lte_rsrq", "-9", "lte_rssi", "-58", "lte_sinr", "15", "lte_txpwr", "12",
                "nr5g_rxfreq", "3549.99", "nr5g_txfreq", "3549.99");
        ipv4 = map("connect_status", "1", "connect_time", "3600", "connectivity_type", "IPv4",
                "gateway", "10.64.0.1", "ifname", "rmnet_data0", "ip", "10.64.12.34", "netmask", "255.255.255.0",
                "primary_dns", "10.64.0.53", "protocol", "IPv4", "secondary_dns", "10.64.0.54");
        ipv6 = map("connect_status", "1", "connect_time", "3600", "connectivity_type", "IPv6",
                "gateway", "fe80::1", "ifname", "rmnet_data0", "ip", "2001:db8:10::1234", "pd_addr", "2001:db8:20::",
                "pd_len", "56", "plen", "64", "primary_dns", "2001:db8::53", "protocol", "IPv6",
                "secondary_dns", "2001:db8::54");

        imei = "350000000000017";
        imsi = "001010000000017";
        iccid = "8901001000000000017";
        msisdn = "15550000017";
        eid = "89049032000001000000000000000017";
        fwApps = "1.0.17";
        fwModem = "M1.0.17";
        fwFailReason = "";
        macAddrs = new ArrayList<>();
        macAddrs.add("AA:BB:CC:DD:EE:00");

        lanIp = "192.168.1.1";
        lanNetmask = "255.255.255.0";
        primaryDns = "192.168.1.1";
        secondaryDns = "";
        dhcpDomain = "lan";
        dhcpEnable = "1";
        dhcpStart = "192.168.1.100";
        dhcpEnd = "192.168.1.200";
        dhcpLease = "86400";
        ledMode = "1";
        ledOffTime = "1800";

        radios = new ArrayList<>();
        radios.add(new WifiRadio("ath1", "ODU-1", "1", "2.4G", "20", "6", "2", "secret123"));
        radios.add(new WifiRadio("ath0", "ODU-1", "1", "5G", "80", "36", "2", "secret123"));
        radios.add(new WifiRadio("ath11", "ODU-1-Guest", "0", "2.4G", "20", "6", "2", "guest1234"));
        radios.add(new WifiRadio("ath01", "ODU-1-Guest", "0", "5G", "80", "36", "2", "guest1234"));
        bsEnable = "1";
        bsSsid = "ODU-1";
        bsSecuMode = "2";
        bsCipher = "aes";
        bsPsk = "secret123";

        clients = new ArrayList<>();
        clients.add(new Client("1", "1", "a0:b1:c2:d3:e4:01", "192.168.1.101", "phone-24", "40"));
        clients.add(new Client("2", "2", "a0:b1:c2:d3:e4:02", "192.168.1.102", "laptop-5", "60"));
        clients.add(new Client("3", "3", "a0:b1:c2:d3:e4:03", "192.168.1.103", "desktop-lan", ""));
        blocked = new ArrayList<>();
        blockEnable = "1";
        blockListMode = "0";

        profileIndex = 0;
        apnIsEnable = "1";
        apnMtu = "1500";
        apnVlanIdList = "";
        apnProfiles = new ArrayList<>();
        apnProfiles.add(new ApnProfile("Auto", "internet", "1"));
        apnProfiles.add(new ApnProfile("", "", "0"));
        apnProfiles.add(new ApnProfile("", "", "0"));
        apnProfiles.add(new ApnProfile("", "", "0"));

        meshEnable = "1";
        topology = new ArrayList<>();
        String primary = macAddrs.get(0);
        topology.add(new MeshNode("", "0", "Controller", primary, lanIp, "0", "", "ODU"));
        topology.add(new MeshNode("Office", "1", "Agent", "AA:BB:CC:DD:EF:01", "192.168.1.20", "45", primary,
                "ODU-Satellite-1"));
        MeshNode station = new MeshNode("", "2", "Station", "a0:b1:c2:d3:e4:01", "192.168.1.101", "40",
                "AA:BB:CC:DD:EF:01", "phone-24");
        station.backhaul_link = "";
        topology.add(station);
        addNode = new AddNode();

        esimProfiles = new ArrayList<>();
        esimProfiles.add(new EsimProfile("8901001000000000017", "Test Operator", "", "TestOp", "2", "1"));

        rebootCount = 0;
        resetCount = 0;
    }

    /** Reboot: counts, ends the session, stops a pairing; a PIN-locked SIM asks for its PIN again. */
    public synchronized void reboot() {
        rebootCount++;
        authId = null;
        addNode = new AddNode();
        if (pinLock && !rememberPin && "2".equals(simStatus)) simStatus = "3";
    }

    /** Factory reset: counts, then reset(); the counters and reachability survive. */
    public synchronized void factoryReset() {
        int reboots = rebootCount;
        int resets = resetCount + 1;
        boolean on = online;
        reset();
        rebootCount = reboots;
        resetCount = resets;
        online = on;
    }

    /** eSIM profile operation: op "2" enable, "3" disable, "4" remove (disabled profiles only). */
    public synchronized boolean profileOp(String op, String iccidArg) {
        EsimProfile p = null;
        for (EsimProfile e : esimProfiles) if (e.ICCID != null && e.ICCID.equals(iccidArg)) p = e;
        if (p == null) return false;
        if ("2".equals(op)) {
            for (EsimProfile e : esimProfiles) e.State = e == p ? "1" : "0";
            iccid = p.ICCID;
            if ("1".equals(esim)) simStatus = "1";
            return true;
        }
        if ("3".equals(op)) {
            p.State = "0";
        } else if ("4".equals(op)) {
            if ("1".equals(p.State)) return false;
            esimProfiles.remove(p);
        } else {
            return false;
        }
        boolean anyEnabled = false;
        for (EsimProfile e : esimProfiles) anyEnabled |= "1".equals(e.State);
        if (!anyEnabled && "1".equals(esim)) simStatus = "5";
        return true;
    }

    // ------------------------------------------------------------------------------------------

    /** One API request (path may carry ?AuthID=…); returns the reply JSON text. */
    public synchronized String handle(String method, String pathAndQuery, String cookie, String body) {
        return handle(method, pathAndQuery, cookie, null, body);
    }

    /**
     * contentType text/plain is the encrypted form: the body is hex(AES-CTR(key, JSON)) with IV = key, the query
     * one bare name: on /auth.fcgi the login key itself, elsewhere hex(AES-CTR(apiKey, "AuthID=<id>")). The reply
     * goes back encrypted with the key the caller decrypts it with: the login key, apiKey for Logout and the API
     * routes; a (plain) Check in a session opened by an encrypted login with that login key.
     */
    public synchronized String handle(String method, String pathAndQuery, String cookie, String contentType, String body) {
        String m = method == null ? "GET" : method.toUpperCase(Locale.ROOT);
        String path = pathAndQuery == null ? "/" : pathAndQuery;
        String query = null;
        int q = path.indexOf('?');
        if (q >= 0) {
            query = path.substring(q + 1);
            path = path.substring(0, q);
        }
        String replyKey = null;
        if (contentType != null && contentType.startsWith("text/plain")) {
            String name = decode(or(query, ""));
            String key = path.equals("/auth.fcgi") ? name : apiKey;
            if (body != null && !body.isEmpty()) body = open(body, key);
            if (!path.equals("/auth.fcgi")) query = open(name, key);
            replyKey = "Logout".equals(str(parseBody(body), "AuthCmd")) ? apiKey : key;
        }
        Map<String, String> params = parseQuery(query);
        JsonObject in = parseBody(body);
        String uid = cookieUid(cookie);
        if (path.equals("/auth.fcgi")) {
            String cmd = str(in, "AuthCmd");
            if ("Login".equals(cmd)) loginKey = replyKey;
            return seal(auth(in, params.get("AuthID"), uid), "Check".equals(cmd) && replyKey == null ? loginKey : replyKey);
        }
        if (m.equals("GET") && path.equals("/restful/system/language")) return json(map("SYSLANG", 1, "TAG", "en", "MODE", 0));
        if (!sessionOk(params.get("AuthID"), uid)) return seal(json(map("Status", "sessionid_error")), replyKey);
        return seal(route(m, path, in), replyKey);
    }

    private String auth(JsonObject in, String queryId, String uid) {
        String cmd = str(in, "AuthCmd");
        if ("GetDeviceInfo".equals(cmd)) {
            return ok(list(map("BT_MAC", btMac, "Model", model, "esim", esim, "WiFiChanged", wifiChanged)));
        }
        if ("Login".equals(cmd)) {
            String hash = str(in, "UserPW");
            boolean good = userName.equals(str(in, "UserName")) && hash != null && checkPw(password, hash);
            if (!good) return json(map("Status", "fail", "Result", new ArrayList<Object>()));
            authId = newSessionId();
            return ok(list(map("AccountPrivilege", "0",
                    "DefaultLogin", DEFAULT_PASSWORD.equals(password) ? "1" : "0",
                    "FwPage", "0",
                    "IfChanged", "000000000000".equals(wifiChanged) ? "0" : "1",
                    "Login", authId)));
        }
        if ("Logout".equals(cmd)) {
            String bodyId = str(in, "AuthID");
            boolean good = authId != null && (queryId != null || uid != null || bodyId != null)
                    && (queryId == null || queryId.equals(authId)) && (uid == null || uid.equals(authId))
                    && (bodyId == null || bodyId.equals(authId));
            if (!good) return json(map("Status", "sessionid_error"));
            authId = null;
            return ok(list(map("Logout", "ok")));
        }
        if ("Check".equals(cmd)) {
            if (authId == null || !authId.equals(str(in, "AuthID"))) return json(map("Status", "sessionid_error"));
            return ok(list(map("Check", "ok")));
        }
        return fail("Unknown AuthCmd");
    }

    private String route(String m, String path, JsonObject in) {
        boolean get = m.equals("GET"), put = m.equals("PUT"), post = m.equals("POST"), del = m.equals("DELETE");
        String[] seg = path.split("/");           // "", "restful", area, name, [index]
        String tail = seg.length == 5 ? seg[4] : null;
        String base = tail == null ? path : path.substring(0, path.length() - tail.length() - 1);

        switch (path) {
            case "/restful/fwup/fw_version":
                if (get) return ok(map("FailReason", fwFailReason, "apps", fwApps, "modem", fwModem));
                break;
            case "/restful/lte/status_info_ex":
                if (get) return ok(map("network_name", networkName, "pin", String.valueOf(pinRetries),
                        "plmn_name", plmnName, "puk", String.valueOf(pukRetries), "roam_status", roamStatus,
                        "signal_level", signalLevel, "sim_status", simStatus, "tech_status", techStatus));
                break;
            case "/restful/lte/sim_pin_lock":
                if (put) return simPinLock(str(in, "enable"), str(in, "pin_code"));
                break;
            case "/restful/lte/sim_unlock_pin":
                if (put) return unlockPin(str(in, "pin_code"));
                break;
            case "/restful/lte/sim_unlock_puk":
                if (put) return unlockPuk(str(in, "new_pin_code"), str(in, "puk_code"));
                break;
            case "/restful/lte/remember_sim_pin_status":
                if (get) return ok(map("enable", rememberPin ? "1" : "0"));
                if (put) {
                    rememberPin = "1".equals(str(in, "enable"));
                    return ok("ok");
                }
                break;
            case "/restful/lte/throughput":
                if (get) {
                    throughputReads++;
                    long swing = throughputReads % 7;
                    return ok(map("down", String.valueOf(downRate + downRate * swing / 20),
                            "up", String.valueOf(upRate + upRate * swing / 20)));
                }
                break;
            case "/restful/lte/device_info":
                if (get) return ok(map("iccid", iccid, "imei", imei, "imsi", imsi, "msisdn", msisdn));
                break;
            case "/restful/lte/slot_eid":
                if (get) return ok(map("eid", eid));
                break;
            case "/restful/lte/led_signal_mode":
                if (get) return ok(map("mode", ledMode, "off_time", ledOffTime));
                if (put) {
                    ledMode = or(str(in, "mode"), ledMode);
                    ledOffTime = or(str(in, "off_time"), ledOffTime);
                    return ok("ok");
                }
                break;
            case "/restful/lte/cellular_info_ex":
                if (get) return ok(listOrSingle(new ArrayList<Object>(cells4g)));
                break;
            case "/restful/lte/signal_info":
                if (get) return ok(signal5g);
                break;
            case "/restful/qcmap/v4_internet_info":
            case "/restful/CMGR/v4_internet_info":
                if (get) return ok(ipv4);
                break;
            case "/restful/qcmap/v6_internet_info":
            case "/restful/CMGR/v6_internet_info":
                if (get) return ok(ipv6);
                break;
            case "/restful/lte/apn/0":
                if (get) return ok(map("is_enable", apnIsEnable, "modem_index", "0", "mtu", apnMtu,
                        "profile_index", String.valueOf(profileIndex),
                        "profile_name", activeProfile().profile_name, "reserved", "false",
                        "vlan_id_list", apnVlanIdList));
                if (post) {
                    Integer idx = index(str(in, "profile_index"), apnProfiles.size());
                    if (idx == null) return fail("Invalid profile index");
                    profileIndex = idx;
                    apnIsEnable = or(str(in, "is_enable"), apnIsEnable);
                    return ok("ok");
                }
                break;
            case "/restful/lte/profile":
                if (get) {
                    List<Object> rows = new ArrayList<>();
                    for (ApnProfile p : apnProfiles) rows.add(p);
                    return ok(listOrSingle(rows));
                }
                if (put) {
                    int idx = freeProfileSlot();
                    writeProfile(apnProfiles.get(idx), in);
                    return ok("ok");
                }
                break;
            case "/restful/lte/apn":
                if (get) {
                    ApnProfile p = activeProfile();
                    return ok(map("auth", p.apn_auth_method, "auto", profileIndex == 0 ? "1" : "0",
                            "name", p.apn_name, "pdn", p.type, "pwd", p.apn_password, "user", p.apn_user));
                }
                if (put) {
                    if ("1".equals(str(in, "auto"))) {
                        profileIndex = 0;
                    } else {
                        int idx = profileIndex != 0 ? profileIndex : freeProfileSlot();
                        ApnProfile p = apnProfiles.get(idx);
                        p.apn_name = or(str(in, "name"), p.apn_name);
                        p.apn_user = or(str(in, "user"), p.apn_user);
                        p.apn_password = or(str(in, "pwd"), p.apn_password);
                        p.apn_auth_method = or(str(in, "auth"), p.apn_auth_method);
                        p.type = or(str(in, "pdn"), p.type);
                        p.is_used = "1";
                        profileIndex = idx;
                    }
                    return ok("ok");
                }
                break;
            case "/restful/lte/auto":
                if (get) return ok(map("auto", profileIndex == 0 ? "1" : "0", "type", activeProfile().type));
                if (put) {
                    if ("1".equals(str(in, "auto"))) {
                        profileIndex = 0;
                    } else if (profileIndex == 0) {
                        for (int i = 1; i < apnProfiles.size() && profileIndex == 0; i++) {
                            if ("1".equals(apnProfiles.get(i).is_used)) profileIndex = i;
                        }
                    }
                    activeProfile().type = or(str(in, "type"), activeProfile().type);
                    return ok("ok");
                }
                break;
            case "/restful/lte/profile_index":
                if (get) return ok(map("idx", String.valueOf(profileIndex)));
                if (put) {
                    Integer idx = index(str(in, "idx"), apnProfiles.size());
                    if (idx == null) return fail("Invalid profile index");
                    profileIndex = idx;
                    return ok("ok");
                }
                break;
            case "/restful/lan/config":
                if (get) return ok(map("ipaddr", lanIp, "netmask", lanNetmask));
                break;
            case "/restful/lan/dns":
                if (get) return ok(map("primary_dns", primaryDns, "secondary_dns", secondaryDns));
                break;
            case "/restful/lan/dhcp":
                if (get) return ok(map("domain", dhcpDomain, "enable", dhcpEnable, "endip", dhcpEnd,
                        "gateway", lanIp, "lease", dhcpLease, "startip", dhcpStart));
                break;
            case "/restful/lan/macaddr":
                if (get) {
                    List<Object> rows = new ArrayList<>();
                    for (String mac : macAddrs) rows.add(map("macaddr", mac));
                    return ok(listOrSingle(rows));
                }
                break;
            case "/restful/CoreM/reboot":
                if (put) {
                    reboot();
                    return ok("ok");
                }
                break;
            case "/restful/CoreM/reset_default":
                if (put) {
                    factoryReset();
                    return ok("ok");
                }
                break;
            case "/restful/euicc/profile_info":
                if (get) {
                    if (esimProfiles.isEmpty()) return fail("No profile info");
                    return ok(listOrSingle(new ArrayList<Object>(esimProfiles)));
                }
                break;
            case "/restful/euicc/profile_op":
                if (put) {
                    return profileOp(str(in, "op"), str(in, "op_arg")) ? ok("ok") : fail("Profile operation failed");
                }
                break;
            case "/restful/wifiap/basic":
                if (get) {
                    List<Object> rows = new ArrayList<>();
                    for (WifiRadio r : radios) rows.add(map("ch_band", r.ch_band, "ch_mode", r.ch_mode,
                            "ch_width", r.ch_width, "channel", r.channel, "country_code", r.country_code,
                            "enable", r.enable, "ext_ch", r.ext_ch, "ifname", r.ifname, "max_clients", r.max_clients,
                            "ssid", r.ssid, "ssid_hidden", r.ssid_hidden));
                    return ok(map("data", rows));
                }
                if (put) return putRadios(in, "ch_band", "ch_mode", "ch_width", "channel", "country_code", "enable",
                        "ext_ch", "max_clients", "ssid", "ssid_hidden");
                break;
            case "/restful/wifiap/wifi_secu_wpa":
                if (get) {
                    List<Object> rows = new ArrayList<>();
                    for (WifiRadio r : radios) rows.add(map("ifname", r.ifname, "wpa_PSK", r.wpa_PSK,
                            "wpa_cipher", r.wpa_cipher, "wpa_key_interval", r.wpa_key_interval));
                    return ok(map("data", rows));
                }
                if (put) return putRadios(in, "wpa_PSK", "wpa_cipher", "wpa_key_interval");
                break;
            case "/restful/wifiap/secu_mode":
                if (get) {
                    List<Object> rows = new ArrayList<>();
                    for (WifiRadio r : radios) rows.add(map("ifname", r.ifname, "secu_mode", r.secu_mode));
                    return ok(map("data", rows));
                }
                if (put) return putRadios(in, "secu_mode");
                break;
            case "/restful/wifiap/bandsteering":
                if (get) return ok(map("enable", bsEnable, "secu_mode", bsSecuMode, "ssid", bsSsid,
                        "wpa_PSK", bsPsk, "wpa_cipher", bsCipher));
                if (put) {
                    bsEnable = or(str(in, "enable"), bsEnable);
                    bsSsid = or(str(in, "ssid"), bsSsid);
                    bsSecuMode = or(str(in, "secu_mode"), bsSecuMode);
                    bsCipher = or(str(in, "wpa_cipher"), bsCipher);
                    bsPsk = or(str(in, "wpa_PSK"), bsPsk);
                    if ("1".equals(bsEnable)) {
                        for (WifiRadio r : radios) {
                            if (r.ifname.equals("ath1") || r.ifname.equals("ath0")) {
                                r.ssid = bsSsid;
                                r.secu_mode = bsSecuMode;
                                r.wpa_cipher = bsCipher;
                                r.wpa_PSK = bsPsk;
                            }
                        }
                    }
                    wifiChanged = "000000000001";
                    return ok("ok");
                }
                break;
            case "/restful/wifiap/AssociatedDeviceInfo":
                if (get) {
                    int n2 = 0, n5 = 0;
                    for (Client c : clients) {
                        if (is24(c)) n2++;
                        if (is5(c)) n5++;
                    }
                    return ok(map("Number2g", String.valueOf(n2), "Number5g", String.valueOf(n5)));
                }
                break;
            case "/restful/wifiap/AssociatedDeviceInfo_Result_2g":
            case "/restful/wifiap/AssociatedDeviceInfo_Result_5g":
                if (get) {
                    boolean band24 = path.endsWith("_2g");
                    tick();
                    List<Object> rows = new ArrayList<>();
                    for (Client c : clients) if (band24 ? is24(c) : is5(c)) rows.add(rssiRow(c));
                    return ok(listOrSingle(rows));
                }
                break;
            case "/restful/clientlist/list":
                if (get) {
                    tick();
                    List<Object> rows = new ArrayList<>();
                    for (Client c : clients) rows.add(clientRow(c, isBlocked(c.mac) ? (Object) 1 : (Object) 0));
                    return ok(listOrSingle(rows));
                }
                break;
            case "/restful/firewall/access_control_list":
            case "/restful/firewall/access_control_list_v01":
                if (get) return ok(blockedList());
                if (post && path.endsWith("access_control_list")) {
                    blocked.add(new Blocked(or(str(in, "enable"), "1"), or(str(in, "mac"), ""), or(str(in, "name"), "")));
                    return ok("ok");
                }
                break;
            case "/restful/firewall/access_control_enable":
                if (put) {
                    blockEnable = or(str(in, "enable"), blockEnable);
                    blockListMode = or(str(in, "list_mod"), blockListMode);
                    return ok(blockedList());
                }
                break;
            case "/restful/wifiap/easymesh_cfg":
                if (get) return ok(map("enable", meshEnable));
                if (put) {
                    meshEnable = or(str(in, "enable"), meshEnable);
                    return ok("ok");
                }
                break;
            case "/restful/wifiap/easymesh_topology":
                if (get) {
                    if (!"1".equals(meshEnable)) return ok("EasyMesh disabled");
                    if (topology.size() == 1) return ok(map("data", topology.get(0)));
                    return ok(map("data", new ArrayList<Object>(topology)));
                }
                break;
            case "/restful/wifiap/easymesh_alias":
                if (get) {
                    List<Object> rows = new ArrayList<>();
                    for (MeshNode n : topology) {
                        if ("Controller".equals(n.type) || "Agent".equals(n.type)) rows.add(map("alias", n.alias, "mac", n.mac));
                    }
                    return ok(map("data", rows));
                }
                if (put) {
                    String mac = str(in, "mac");
                    for (MeshNode n : topology) {
                        if (n.mac.equalsIgnoreCase(or(mac, ""))) {
                            n.alias = or(str(in, "alias"), "");
                            return ok("ok");
                        }
                    }
                    return fail("Unknown node");
                }
                break;
            case "/restful/wifiap/wps_pbc_all":
                if (put) {
                    AddNode a = addNode;
                    if ("1".equals(str(in, "enable"))) {
                        a.status = "inprogress";
                        a.polls = 0;
                        a.mac = "";
                        a.rssi = "0";
                    } else {
                        a.status = "idle";
                    }
                    return ok("ok");
                }
                break;
            case "/restful/wifiap/easymesh_addnode_status":
                if (get) {
                    AddNode a = addNode;
                    if ("inprogress".equals(a.status) && ++a.polls >= a.pollsToFinish) {
                        if (a.nodeAnswers) {
                            MeshNode n = joinSatellite(a.joinRssi);
                            a.status = "success";
                            a.mac = n.mac;
                            a.rssi = n.rssi;
                        } else {
                            a.status = "failure";
                        }
                    }
                    return ok(map("mac", a.mac, "rssi", a.rssi, "status", a.status));
                }
                break;
            default:
                break;
        }

        if (tail != null) {
            switch (base) {
                case "/restful/lte/profile": {
                    Integer idx = index(tail, apnProfiles.size());
                    if (get) return idx == null ? fail("Invalid profile index") : ok(apnProfiles.get(idx));
                    if (post) {
                        idx = index(tail, apnProfiles.size() + 1);
                        if (idx == null) return fail("Invalid profile index");
                        if (idx == apnProfiles.size()) apnProfiles.add(new ApnProfile("", "", "0"));
                        writeProfile(apnProfiles.get(idx), in);
                        return ok("ok");
                    }
                    break;
                }
                case "/restful/clientlist/list":
                    if (get) {
                        tick();
                        for (Client c : clients) {
                            if (c.idx.equals(tail)) return ok(clientRow(c, isBlocked(c.mac) ? "1" : "0"));
                        }
                        return fail("No such client");
                    }
                    break;
                case "/restful/firewall/access_control_list": {
                    Integer idx = index(tail, blocked.size());
                    if (put) {
                        if (idx == null) return fail("Invalid index");
                        Blocked b = blocked.get(idx);
                        b.enable = or(str(in, "enable"), b.enable);
                        b.mac = or(str(in, "mac"), b.mac);
                        b.name = or(str(in, "name"), b.name);
                        return ok("ok");
                    }
                    if (del) {
                        if (idx == null) return fail("Invalid index");
                        blocked.remove((int) idx);
                        return ok("ok");
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return fail("Unsupported request: " + m + " " + path);
    }

    // ---- SIM rules ----

    private String simPinLock(String enable, String pin) {
        if ("4".equals(simStatus) || pinRetries == 0) return fail("SIM blocked");
        if (pin == null || !pin.equals(simPin)) return wrongPin();
        pinRetries = 3;
        pinLock = "1".equals(enable);
        if ("1".equals(simStatus) || "2".equals(simStatus) || "3".equals(simStatus)) simStatus = pinLock ? "2" : "1";
        return ok("ok");
    }

    private String unlockPin(String pin) {
        if ("4".equals(simStatus) || pinRetries == 0) return fail("SIM blocked");
        if (pin == null || !pin.equals(simPin)) return wrongPin();
        pinRetries = 3;
        if ("3".equals(simStatus)) simStatus = pinLock ? "2" : "1";
        return ok("ok");
    }

    private String wrongPin() {
        pinRetries = Math.max(0, pinRetries - 1);
        if (pinRetries == 0) simStatus = "4";
        return fail("Wrong PIN");
    }

    private String unlockPuk(String newPin, String puk) {
        if (pukRetries == 0) return fail("SIM blocked");
        if (puk == null || !puk.equals(simPuk)) {
            pukRetries--;
            if (pukRetries == 0) simStatus = "7";
            return fail("Wrong PUK");
        }
        if (newPin != null && !newPin.isEmpty()) simPin = newPin;
        pinRetries = 3;
        pukRetries = 10;
        pinLock = true;
        simStatus = "2";
        return ok("ok");
    }

    // ---- helpers for the routes ----

    private String putRadios(JsonObject in, String... keys) {
        JsonElement data = in.get("data");
        if (data == null || !data.isJsonArray()) return fail("Missing data");
        JsonArray rows = data.getAsJsonArray();
        List<WifiRadio> targets = new ArrayList<>();
        for (JsonElement e : rows) {
            WifiRadio r = e.isJsonObject() ? radio(str(e.getAsJsonObject(), "ifname")) : null;
            if (r == null) return fail("Unknown ifname");
            targets.add(r);
        }
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            WifiRadio r = targets.get(i);
            for (String k : keys) {
                String v = str(row, k);
                if (v != null) setRadio(r, k, v);
            }
        }
        wifiChanged = "000000000001";
        return ok("ok");
    }

    private static void setRadio(WifiRadio r, String key, String v) {
        switch (key) {
            case "ch_band": r.ch_band = v; break;
            case "ch_mode": r.ch_mode = v; break;
            case "ch_width": r.ch_width = v; break;
            case "channel": r.channel = v; break;
            case "country_code": r.country_code = v; break;
            case "enable": r.enable = v; break;
            case "ext_ch": r.ext_ch = v; break;
            case "max_clients": r.max_clients = v; break;
            case "ssid": r.ssid = v; break;
            case "ssid_hidden": r.ssid_hidden = v; break;
            case "secu_mode": r.secu_mode = v; break;
            case "wpa_PSK": r.wpa_PSK = v; break;
            case "wpa_cipher": r.wpa_cipher = v; break;
            case "wpa_key_interval": r.wpa_key_interval = v; break;
            default: break;
        }
    }

    private WifiRadio radio(String ifname) {
        for (WifiRadio r : radios) if (r.ifname.equals(ifname)) return r;
        return null;
    }

    private static boolean is24(Client c) {
        return "1".equals(c.type) || "6".equals(c.type);
    }

    private static boolean is5(Client c) {
        return "2".equals(c.type) || "7".equals(c.type);
    }

    private void tick() {
        for (Client c : clients) {
            c.rx += c.rxPerRead;
            c.tx += c.txPerRead;
        }
    }

    private boolean isBlocked(String mac) {
        for (Blocked b : blocked) if ("1".equals(b.enable) && b.mac != null && b.mac.equalsIgnoreCase(mac)) return true;
        return false;
    }

    private static Map<String, Object> clientRow(Client c, Object isblocked) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("idx", c.idx);
        row.put("ip", c.ip);
        row.put("isblocked", isblocked);
        row.put("mac", c.mac);
        row.put("name", c.name);
        row.put("rx", String.valueOf(c.rx));
        row.put("total", String.valueOf(c.rx + c.tx));
        row.put("tx", String.valueOf(c.tx));
        row.put("type", c.type);
        row.put("v6ip", c.v6ip);
        return row;
    }

    private static Map<String, String> rssiRow(Client c) {
        String ifname = "1".equals(c.type) ? "ath1" : "2".equals(c.type) ? "ath0" : "6".equals(c.type) ? "ath11" : "ath01";
        return map("Active", "1", "AssociationTime", "600", "AuthenticationState", "1",
                "BytesReceived", String.valueOf(c.tx), "BytesSent", String.valueOf(c.rx), "ErrorsSent", "0",
                "FailedRetransCount", "0", "LastDataDownlinkRate", "866000", "LastDataUplinkRate", "650000",
                "MACAddress", c.mac, "MultipleRetryCount", "0",
                "PacketsReceived", String.valueOf(c.tx / 1000), "PacketsSent", String.valueOf(c.rx / 1000),
                "RetransCount", "0", "RetryCount", "0", "SignalStrength", c.rssi, "ifname", ifname);
    }

    private Object blockedList() {
        return listOrSingle(new ArrayList<Object>(blocked));
    }

    private MeshNode joinSatellite(String rssi) {
        String primary = topology.isEmpty() ? macAddrs.get(0) : topology.get(0).mac;
        int n = 1;
        while (hasNode(satelliteMac(n))) n++;
        MeshNode node = new MeshNode("", "1", "Agent", satelliteMac(n), "192.168.1." + (19 + n), rssi, primary,
                "ODU-Satellite-" + n);
        topology.add(node);
        return node;
    }

    private static String satelliteMac(int n) {
        return String.format(Locale.ROOT, "AA:BB:CC:DD:EF:%02X", n);
    }

    private boolean hasNode(String mac) {
        for (MeshNode x : topology) if (x.mac.equalsIgnoreCase(mac)) return true;
        return false;
    }

    private ApnProfile activeProfile() {
        if (profileIndex < 0 || profileIndex >= apnProfiles.size()) profileIndex = 0;
        return apnProfiles.get(profileIndex);
    }

    /** First unused profile slot above 0, else a new one appended. */
    private int freeProfileSlot() {
        for (int i = 1; i < apnProfiles.size(); i++) if (!"1".equals(apnProfiles.get(i).is_used)) return i;
        apnProfiles.add(new ApnProfile("", "", "0"));
        return apnProfiles.size() - 1;
    }

    private static void writeProfile(ApnProfile p, JsonObject in) {
        p.profile_name = or(str(in, "profile_name"), p.profile_name);
        p.apn_name = or(str(in, "apn_name"), p.apn_name);
        p.apn_user = or(str(in, "apn_user"), p.apn_user);
        p.apn_password = or(str(in, "apn_password"), p.apn_password);
        p.apn_auth_method = or(str(in, "apn_auth_method"), p.apn_auth_method);
        p.type = or(str(in, "type"), p.type);
        p.is_used = "1";
    }

    private static Integer index(String s, int size) {
        try {
            int i = Integer.parseInt(s == null ? "" : s.trim());
            return i >= 0 && i < size ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- session ----

    private boolean sessionOk(String queryId, String uid) {
        if (authId == null || (queryId == null && uid == null)) return false;
        return (queryId == null || queryId.equals(authId)) && (uid == null || uid.equals(authId));
    }

    private String newSessionId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format(Locale.ROOT, "%02x", x & 0xff));
        return sb.toString();
    }

    private static boolean checkPw(String plain, String hash) {
        try {
            return BCrypt.checkpw(plain, hash);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String cookieUid(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith("UID=")) return p.substring(4);
        }
        return null;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> out = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return out;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // ---- encrypted form: AES/CTR/NoPadding, key = IV = the key's UTF-8 bytes, uppercase hex ----

    private static String seal(String text, String key) {
        if (key == null) return text;
        StringBuilder hex = new StringBuilder();
        for (byte b : ctr(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format(Locale.ROOT, "%02X", b & 0xff));
        }
        return hex.toString();
    }

    /** null when the text is no hex or the key no AES key. */
    private static String open(String hex, String key) {
        try {
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            return new String(ctr(Cipher.DECRYPT_MODE, key, b), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] ctr(int mode, String key, byte[] in) {
        try {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
            c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            return c.doFinal(in);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---- JSON ----

    private static JsonObject parseBody(String body) {
        try {
            JsonElement e = new JsonParser().parse(body == null ? "" : body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String or(String v, String fallback) {
        return v != null ? v : fallback;
    }

    /** One entry: the entry itself; otherwise {"data":[…]} (the device's list-or-single replies). */
    private static Object listOrSingle(List<Object> rows) {
        if (rows.size() == 1) return rows.get(0);
        return map("data", rows);
    }

    private static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) l.add(o);
        return l;
    }

    @SuppressWarnings("unchecked")
    static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return m;
    }

    private static String ok(Object result) {
        return json(map("Status", "ok", "Result", result));
    }

    private static String fail(Object result) {
        return json(map("Status", "fail", "Result", result));
    }

    private static String json(Object o) {
        return GSON.toJson(o);
    }
}
