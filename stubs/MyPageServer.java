/*
 * MyPageServer: a stand-in for the church's server, for running and testing the app here.
 *
 * The real server can't be had. This one answers the paths the app asks for (comm/APIInterface, the
 * file downloads named in comm/Common and comm/WatvCheckListDownload), on loopback, with the JDK only.
 * Sign-in is plain: users, passwords, PINs and levels come from users.txt beside this file.
 * The record endpoints keep what the app sends, per user (by enLifeSeqNo), in memory, and answer from it.
 * Files come from files/ beside this file; the monthly WATV XML is made from watv.xml, the season zips
 * and the tape audio are made at start.
 *
 *   java stubs/MyPageServer.java <port> [stubs dir]      (the app: -Dmypage.server=http://127.0.0.1:<port>)
 *   new MyPageServer(0, Path.of("stubs")).getPort() ... stop()      (in-process, 0 = any free port)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MyPageServer implements HttpHandler {

    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PIN_TRIES = 5; // the 5th wrong PIN in a row answers 429 until the next sign-in

    // sync groups (QAdapter.getUploadData) and the ITEM attributes that make a record's key
    private static final Map<String, String[]> KEYS = Map.of(
            "50", new String[]{"QIDX", "YYYYMM", "WEEK_NO"},
            "60", new String[]{"BOOK_NO", "CHAPTER", "PAN_NO"},
            "65", new String[]{"PAN_NO", "MENU_NM"},
            "70", new String[]{"SERMON_NO"},
            "100", new String[]{"M_NO"});

    private static class User {
        String id, pwd, pin, name, en, lsn, lms, notice, loginMsg, mainMsg, passes;
        String[] level; // level, season, capsule1..4
        int wrongPins;
        String lastListen = "";
        final Set<String> tapes = new HashSet<>(); // M_NOs the user confirmed as tapes (chkTapeListen)
        final Map<String, Rec> recs = new LinkedHashMap<>();
    }

    private static class Rec {
        final String group, stored;
        final Map<String, String> a;

        Rec(String group, Map<String, String> a, String stored) {
            this.group = group;
            this.a = a;
            this.stored = stored;
        }
    }

    private final Path dir;
    private final HttpServer server;
    private final Map<String, User> byId = new HashMap<>();
    private final Map<String, User> byEn = new HashMap<>();
    private final byte[] wav = wav();
    private final Map<String, byte[]> zips = new HashMap<>();

    public MyPageServer(int port, Path dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("users.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            User u = new User();
            u.id = f[0]; u.pwd = f[1]; u.pin = f[2]; u.name = f[3]; u.en = f[4]; u.lsn = f[5]; u.lms = f[6];
            u.level = f[7].split(","); u.notice = f[8]; u.loginMsg = f[9]; u.mainMsg = f[10]; u.passes = f[11];
            byId.put(u.id, u);
            byEn.put(u.en, u);
        }
        for (int season = 3; season <= 4; season++) zips.put("level" + season + "_video.zip", zip(season));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MyPageServer s = new MyPageServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Path.of(args.length > 1 ? args[1] : "stubs"));
        System.out.println("MyPage stand-in server on http://127.0.0.1:" + s.getPort());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            Map<String, String> f = form(ex);
            User u = byEn.get(f.getOrDefault("enLifeSeqNo", ""));
            String now = LocalDateTime.now(ZoneOffset.UTC).format(UTC);
            String td = f.getOrDefault("utcTimeDiff", "0");
            int diff = td.matches("-?\\d+") ? Integer.parseInt(td) : 0;

            if (path.equals("login/watv")) {
                User l = byId.get(f.getOrDefault("id", ""));
                String code = l == null ? "2" : !l.pwd.equals(f.get("pwd")) ? "3" : l.loginMsg.isEmpty() ? "0" : "88";
                if (code.equals("0")) l.wrongPins = 0;
                json(ex, 200, "TOKEN", code.equals("0") ? UUID.randomUUID().toString() : "",
                        "EN_LIFE_SEQ_NO", code.equals("0") ? l.en : "", "LMS_LEVEL_YN", l == null ? "N" : l.lms,
                        "ERROR_MSG", code, "SAINT_NM", code.equals("0") ? l.name : "",
                        "OUT_MSG_TXT", code.equals("88") ? l.loginMsg : "");
            } else if (path.startsWith("decrypt/") && byEn.containsKey(path.substring(8))) {
                send(ex, 200, "text/plain; charset=UTF-8", byEn.get(path.substring(8)).lsn.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("auth/verify-pin")) {
                if (u == null) {
                    json(ex, 403, "resultCode", 403, "resultMessage", "unknown member");
                } else if (u.wrongPins < PIN_TRIES && u.pin.equals(f.get("pin"))) {
                    u.wrongPins = 0;
                    json(ex, 200, "resultCode", 200, "resultMessage", "OK");
                } else if (u.wrongPins >= PIN_TRIES || ++u.wrongPins >= PIN_TRIES) {
                    json(ex, 429, "resultCode", 429, "resultMessage", "too many wrong PINs: sign in again");
                } else {
                    json(ex, 403, "resultCode", 403, "resultMessage", "wrong PIN (" + u.wrongPins + " of " + PIN_TRIES + ")");
                }
            } else if (path.equals("mypage/getUrlTask")) {
                String m = f.getOrDefault("masterNo", "");
                String host = ex.getRequestHeaders().getFirst("Host");
                json(ex, 200, "OUT_MP3URL", m.matches("\\d+") ? "http://" + (host != null ? host : "127.0.0.1:" + getPort())
                        + "/MyPage/Tape/" + m + ".wav" : "", "OUT_MSG", m.matches("\\d+") ? "" : "no such tape");
            } else if (path.startsWith("mypage/") && u == null) {
                send(ex, 404, "text/plain", "unknown member".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("mypage/checkMyLevel")) {
                json(ex, 200, "OUT_LEVEL", u.level[0], "OUT_SEASON", u.level[1], "OUT_CAPSULE1", u.level[2],
                        "OUT_CAPSULE2", u.level[3], "OUT_CAPSULE3", u.level[4], "OUT_CAPSULE4", u.level[5],
                        "OUT_NOTICE_CHK", u.notice, "OUT_DAILY_SYNC_CHK", daily(u, diff), "OUT_MSG", u.mainMsg);
            } else if (path.equals("mypage/chkTapeListen")) {
                String m = f.getOrDefault("masterNo", "");
                if (!m.matches("\\d+")) {
                    json(ex, 200, "OUT_MY_CNT", "");
                    return;
                }
                Rec r = u.recs.get("100:" + m);
                int cnt = (r == null ? 0 : Integer.parseInt(r.a.getOrDefault("MY_COUNT", "0"))) + 1;
                u.recs.put("100:" + m, new Rec("100", new HashMap<>(Map.of("M_NO", m, "MY_COUNT", "" + cnt, "TIME_UTC", now)), now));
                u.tapes.add(m);
                u.lastListen = now;
                json(ex, 200, "OUT_MY_CNT", "" + cnt);
            } else if (path.equals("mypage/sermon70")) {
                String batch = "";
                for (String p : u.passes.split(",")) {
                    String d = p.contains("_") ? p.substring(p.indexOf('_') + 1) : "N";
                    if (!d.equals("N") && d.compareTo(batch) > 0) batch = d;
                }
                json(ex, 200, "OUT_APPLY_BATCH", batch.length() >= 10 ? batch.substring(0, 10) : "", "OUT_EVAL_PASS_LIST", u.passes);
            } else if (path.equals("mypage/UploadMyFaithData")) {
                String code = "00";
                try {
                    store(u, "50", f.get("xmldata"), now);
                } catch (Exception e) {
                    code = "99";
                }
                send(ex, 200, "text/plain; charset=UTF-8", code.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("mypage/sendChkData")) {
                String last = f.getOrDefault("lastUserUTC", "");
                boolean exists = u.recs.values().stream().anyMatch(r -> r.stored.compareTo(last) >= 0);
                String today = LocalDateTime.now(ZoneOffset.UTC).plusHours(diff).toLocalDate().toString();
                json(ex, 200, "DATA_EXISTS_YN", exists ? "Y" : "N", "DATA_MEDIA_SERMON_YN", day(u.lastListen, diff).equals(today) ? "Y" : "N");
            } else if (path.equals("mypage/dataSync")) {
                Set<String> sent = store(u, "100", f.get("xmldata"), now); // the device has these: not sent back
                sent.addAll(store(u, "60", f.get("xmldata_bible"), now));
                sent.addAll(store(u, "65", f.get("xmldata_mypan"), now));
                sent.addAll(store(u, "70", f.get("xmldata_sermon"), now));
                String ucd = num(f.get("userCd")), lang = str(f.get("lang")), last = f.getOrDefault("lastUserUTC", "");
                List<String> sql = new ArrayList<>(); // in order, repeats kept: a week's average runs after each of its points
                for (Map.Entry<String, Rec> e : u.recs.entrySet())
                    if (!sent.contains(e.getKey()) && e.getValue().stored.compareTo(last) >= 0) sql.addAll(sql(e.getValue(), ucd, lang));
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FILE>\n");
                for (String s : sql) sb.append("<ITEM>").append(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</ITEM>\n");
                send(ex, 200, "text/xml; charset=UTF-8", sb.append("</FILE>\n").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                file(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // keeps the ITEMs of an uploaded xml (QAdapter.getUploadData) as the user's records; a later TIME_UTC wins.
    // Answers the keys of the records it took.
    private static Set<String> store(User u, String group, String xml, String now) throws Exception {
        Set<String> taken = new HashSet<>();
        if (xml == null || xml.isBlank()) return taken;
        NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml.trim()))).getElementsByTagName("ITEM");
        for (int i = 0; i < items.getLength(); i++) {
            NamedNodeMap at = items.item(i).getAttributes();
            Map<String, String> a = new HashMap<>();
            for (int j = 0; j < at.getLength(); j++) a.put(at.item(j).getNodeName(), at.item(j).getNodeValue());
            StringBuilder key = new StringBuilder(group);
            for (String k : KEYS.get(group)) key.append(':').append(a.get(k));
            Rec old = u.recs.get(key.toString());
            if (old != null && old.a.getOrDefault("TIME_UTC", "").compareTo(a.getOrDefault("TIME_UTC", "")) > 0) continue;
            u.recs.put(key.toString(), new Rec(group, a, now));
            taken.add(key.toString());
        }
        return taken;
    }

    // the statements that put a kept record into the app's mypage.db (tables and columns as QAdapter uses them)
    private static List<String> sql(Rec r, String ucd, String lang) {
        Map<String, String> a = r.a;
        String t = str(a.get("TIME_UTC")), ts = "datetime(" + t + ", 'localtime')";
        List<String> l = new ArrayList<>();
        switch (r.group) {
            case "50":
                l.add("INSERT OR REPLACE INTO T_FAITHCHECK_MY (Q_IDX, YYYYMM, WEEK_NO, USER_CD, POINT, TIME_STAMP, SYNC_YN, TIME_UTC) VALUES ("
                        + num(a.get("QIDX")) + ", " + str(a.get("YYYYMM")) + ", " + num(a.get("WEEK_NO")) + ", " + ucd + ", "
                        + num(a.get("POINT")) + ", " + ts + ", 'Y', " + t + ")");
                l.add("INSERT OR REPLACE INTO T_FAITHCHECK_AVG (YYYYMM, WEEK_NO, GROUP_CD, USER_CD, AVG, TIME_STAMP)"
                        + " SELECT A.YYYYMM, A.WEEK_NO, B.GROUP_CD, A.USER_CD, ROUND(AVG(A.POINT), 1), datetime('now', 'localtime')"
                        + " FROM T_FAITHCHECK_MY A INNER JOIN T_FAITHCHECK_LIST B ON (B.DEL_YN = 'N' AND B.Q_IDX = A.Q_IDX AND B.LANG = " + lang + ")"
                        + " WHERE A.YYYYMM = " + str(a.get("YYYYMM")) + " AND A.WEEK_NO = " + num(a.get("WEEK_NO")) + " AND A.USER_CD = " + ucd
                        + " GROUP BY B.GROUP_CD");
                break;
            case "60":
                l.add("INSERT OR REPLACE INTO T_BIBLE_READ (BOOK_NO, CHAPTER, USER_CD, PAN_NO, CNT, TIME_STAMP, SYNC_YN, DEL_YN, TIME_UTC) VALUES ("
                        + num(a.get("BOOK_NO")) + ", " + num(a.get("CHAPTER")) + ", " + ucd + ", " + num(a.get("PAN_NO")) + ", "
                        + num(a.get("CNT")) + ", " + ts + ", 'Y', " + str(a.getOrDefault("DEL_YN", "N")) + ", " + t + ")");
                break;
            case "65":
                l.add("INSERT OR REPLACE INTO T_MYPAN (PAN_NO, USER_CD, MENU_NM, START_DT, END_DT, INFO, PERCENT, SYNC_YN, DEL_YN, TIME_UTC) VALUES ("
                        + num(a.get("PAN_NO")) + ", " + ucd + ", " + str(a.get("MENU_NM")) + ", " + str(a.get("START_DT")) + ", "
                        + str(a.get("END_DT")) + ", " + str(a.get("INFO")) + ", " + num(a.get("PERCENT")) + ", 'Y', "
                        + str(a.getOrDefault("DEL_YN", "N")) + ", " + t + ")");
                break;
            case "70": // update in place: WMC_PASS_YN and the pass date are not uploaded
                l.add("INSERT OR IGNORE INTO T_SERMON50_MY (SERMON_NO, USER_CD) VALUES (" + num(a.get("SERMON_NO")) + ", " + ucd + ")");
                l.add("UPDATE T_SERMON50_MY SET L1_CNT = " + num(a.get("L1_CNT")) + ", L2_CNT = " + num(a.get("L2_CNT"))
                        + ", PASS_YN = " + str(a.getOrDefault("PASS_YN", "N")) + ", TIME_UTC = " + t + ", SYNC_YN = 'Y'"
                        + " WHERE SERMON_NO = " + num(a.get("SERMON_NO")) + " AND USER_CD = " + ucd);
                break;
            case "100": // truth-book reads and tape listens come mixed: the app's own lists tell which M_NO is which
                String m = num(a.get("M_NO")), c = num(a.get("MY_COUNT"));
                l.add("INSERT OR REPLACE INTO T_TRUTHBOOK_READ (M_NO, USER_CD, R_CNT, TIME_STAMP, TIME_UTC, SYNC_YN) SELECT "
                        + m + ", " + ucd + ", " + c + ", " + ts + ", " + t + ", 'Y' WHERE EXISTS (SELECT 1 FROM T_TRUTHBOOK_CHAPLIST WHERE M_NO = " + m + ")");
                l.add("INSERT OR REPLACE INTO T_TAPE_CHECK (M_NO, USER_CD, L_CNT, TIME_STAMP, TIME_UTC, SYNC_YN) SELECT "
                        + m + ", " + ucd + ", " + c + ", " + ts + ", " + t + ", 'Y' WHERE EXISTS (SELECT 1 FROM T_TAPE_LIST WHERE M_NO = " + m + ")");
                break;
        }
        return l;
    }

    // OUT_DAILY_SYNC_CHK as Main reads it: [0] synced today, [1] bible, [2] faith, [3] truth book, [4] tape, [5] tape confirmed
    private static String daily(User u, int diff) {
        String today = LocalDateTime.now(ZoneOffset.UTC).plusHours(diff).toLocalDate().toString();
        boolean[] f = new boolean[6];
        for (Rec r : u.recs.values()) {
            f[0] |= day(r.stored, diff).equals(today);
            if (!day(r.a.get("TIME_UTC"), diff).equals(today)) continue;
            if (r.group.equals("60")) f[1] = true;
            if (r.group.equals("50")) f[2] = true;
            if (r.group.equals("100")) f[u.tapes.contains(r.a.get("M_NO")) ? 4 : 3] = true;
        }
        f[5] = day(u.lastListen, diff).equals(today);
        StringBuilder sb = new StringBuilder();
        for (boolean b : f) sb.append(sb.length() > 0 ? "," : "").append(b ? "1" : "0");
        return sb.toString();
    }

    private static String day(String utc, int diff) {
        try {
            return LocalDateTime.parse(utc.trim().substring(0, 19), UTC).plusHours(diff).toLocalDate().toString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String num(String v) {
        return v != null && v.trim().matches("-?\\d+(\\.\\d+)?") ? v.trim() : "NULL";
    }

    private static String str(String v) {
        return v == null || v.isEmpty() ? "NULL" : "'" + v.replace("'", "''") + "'";
    }

    private void file(HttpExchange ex, String path) throws IOException {
        Path files = dir.resolve("files"), p = files.resolve(path).normalize();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (p.startsWith(files) && Files.isRegularFile(p)) {
            send(ex, 200, type(name), Files.readAllBytes(p));
        } else if (name.matches("\\d{6}_[A-Z]{3}\\.xml")) { // monthly WATV articles, made from watv.xml
            String ym = name.substring(0, 6);
            String xml = Files.readString(dir.resolve("watv.xml"), StandardCharsets.UTF_8).replace("@YYYYMM", ym)
                    .replace("@YYYY-MM", ym.substring(0, 4) + "-" + ym.substring(4)).replace("@LANG", name.substring(7, 10));
            send(ex, 200, type(name), xml.getBytes(StandardCharsets.UTF_8));
        } else if (name.matches("notice_android(_70)?_(?!eng)[a-z]{3}\\.html")) { // a language without its own notice reads the English one
            file(ex, path.replaceFirst("_[a-z]{3}\\.html$", "_eng.html"));
        } else if (zips.containsKey(name)) {
            send(ex, 200, type(name), zips.get(name));
        } else if (path.matches("MyPage/Tape/\\d+\\.wav")) {
            send(ex, 200, type(name), wav);
        } else {
            send(ex, 404, "text/plain", ("not here: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String type(String name) {
        return name.endsWith(".html") ? "text/html; charset=UTF-8" : name.endsWith(".xml") ? "text/xml; charset=UTF-8"
                : name.endsWith(".zip") ? "application/zip" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
    }

    // the season videos the app plays after unzipping: level<season>_video<level>.mp4 (placeholders)
    private static byte[] zip(int season) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            for (int level = 1; level <= 12; level++) {
                z.putNextEntry(new ZipEntry("level" + season + "_video" + level + ".mp4"));
                z.write(("stand-in video, season " + season + " level " + level + "\n").getBytes(StandardCharsets.US_ASCII));
                z.closeEntry();
            }
        }
        return bo.toByteArray();
    }

    // one second of a 440 Hz tone, 8 kHz 8-bit mono WAV
    private static byte[] wav() {
        int n = 8000;
        byte[] b = new byte[44 + n];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
        return b;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : ((q == null ? "" : q) + "&" + body).split("&")) {
            int i = s.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(s.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(s.substring(i + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    private static void json(HttpExchange ex, int status, Object... kv) throws IOException {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i > 0 ? "," : "").append('"').append(kv[i]).append("\":");
            if (kv[i + 1] instanceof Number) sb.append(kv[i + 1]);
            else sb.append('"').append(String.valueOf(kv[i + 1]).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        send(ex, status, "application/json; charset=UTF-8", sb.append('}').toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
