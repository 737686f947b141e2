// Stand-in for the app's backend server (part 7 of 7): entry point. Replaces the real backend that every host name in the code
// stands for (stubs/hosts maps them all to 127.0.0.1). Serves the same paths under every host on 127.0.0.1:80 (http)
// and 127.0.0.1:443 (https, with target/stub-keystore.p12 made by keytool on first start, SAN = every host in
// stubs/hosts), plus the socket push peer (Push). Started by stubs/start.sh; args: the project root.
// Test-only paths under /stub/ (any host): ping, reset, push, pushes, outbox, config, quote, deposit, pay, keystore.
package stubserver;

import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;

import static stubserver.Http.*;

/**
 * Builds the quote data, the shared State, the Pages and the API route table, starts the socket
 * push peer and checks the key store before opening the plain and TLS listeners, which share the
 * handler handle. The key store is rebuilt by keytool whenever stubs/hosts is newer than it, and
 * it is then held in memory so that /stub/keystore can write it back. Each request goes, in this
 * order, to the /stub commands, the API map, the pages and the stored files, and gets a 404 if
 * none match. API calls, page rendering, file lookups and admin commands all run while holding the
 * lock on st.
 */
public final class Main {
    static Path root, keystore;
    static byte[] keystoreBytes;
    static State st;
    static Pages pages;
    static final Map<String, State.Api> api = new HashMap<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        root = Path.of(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        keystore = root.resolve("target/stub-keystore.p12");
        Quotes q = new Quotes(root.resolve("stubs/data/quotes.txt"));
        st = new State(root, q);
        pages = new Pages(st);
        st.routes(api);
        st.push = new Push(st);
        st.push.start();
        ensureKeystore();

        HttpHandler h = Main::handle;
        HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.bind", "127.0.0.1"), Integer.getInteger("stub.http.port", 80)), 64);
        http.createContext("/", h);
        http.setExecutor(Executors.newCachedThreadPool());
        HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.bind", "127.0.0.1"), Integer.getInteger("stub.https.port", 443)), 64);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore.toFile())) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", h);
        https.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https.start();
        System.out.println("stub server: http " + http.getAddress() + ", https " + https.getAddress() + ", push port " + Push.PORT
                + ", outbox " + root.resolve("target/stub-outbox.txt"));
    }

    /** Every host name in stubs/hosts (localhost aside). */
    static List<String> hosts() throws IOException {
        List<String> l = new ArrayList<>();
        for (String line : Files.readAllLines(root.resolve("stubs/hosts"))) {
            int c = line.indexOf('#');
            String[] f = (c >= 0 ? line.substring(0, c) : line).trim().split("\\s+");
            for (int i = 1; i < f.length; i++) if (!f[i].equals("localhost") && !l.contains(f[i])) l.add(f[i]);
        }
        return l;
    }

    /** Makes the key store with keytool when it is missing or older than stubs/hosts. */
    static void ensureKeystore() throws Exception {
        Path hostsFile = root.resolve("stubs/hosts");
        if (!Files.exists(keystore) || Files.getLastModifiedTime(keystore).compareTo(Files.getLastModifiedTime(hostsFile)) < 0) {
            Files.createDirectories(keystore.getParent());
            Files.deleteIfExists(keystore);
            StringJoiner san = new StringJoiner(",", "SAN=", "");
            for (String host : hosts()) san.add("dns:" + host);
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=stub", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", keystore.toString(), "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
            System.out.println("stub server: made " + keystore);
        }
        keystoreBytes = Files.readAllBytes(keystore);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            Req r = Http.parse(ex);
            System.out.println(r.method + " " + r.host + "/" + r.path + " " + r.p.keySet() + (r.files.isEmpty() ? "" : " files " + r.files.size()));
            if (r.path.equals("stub") || r.path.startsWith("stub/")) { admin(r); return; }
            State.Api a = api.get(r.path);
            if (a != null) {
                Object o;
                synchronized (st) { o = a.call(r); }
                sendJson(ex, 200, o);
                return;
            }
            Object page;
            synchronized (st) { page = pages.render(r); }
            if (page instanceof String s) { send(ex, 200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); return; }
            if (page instanceof Pages.Bin b) { send(ex, 200, b.type(), b.data()); return; }
            byte[] f;
            synchronized (st) { f = st.files.get(r.path); }
            if (f != null) { send(ex, 200, mime(r.path), f); return; }
            if (r.path.startsWith("pubapi1/") || r.path.startsWith("priapi1/")) sendJson(ex, 404, fail("没有这个接口：" + r.path));
            else send(ex, 404, "text/html; charset=utf-8", Pages.page("404", "<p>页面不存在</p>", null).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            sendJson(ex, 500, fail("服务器错误：" + t));
        }
    }

    static String mime(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".amr")) return "audio/amr";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    static State.User adminUser(Req r) {
        State.User u = st.me(r);
        if (u == null && r.get("user_id") != null) u = st.users.get(r.num("user_id", 0));
        if (u == null) u = st.byAccount(r.get("account"));
        return u;
    }

    static void admin(Req r) throws IOException {
        String cmd = r.path.equals("stub") ? "ping" : r.path.substring(5);
        Object out;
        synchronized (st) {
            switch (cmd) {
                case "ping" -> out = ok("pong");
                case "reset" -> { st.reset(); out = ok("reset"); }
                case "keystore" -> { Files.createDirectories(keystore.getParent()); Files.write(keystore, keystoreBytes); out = ok(keystore.toString()); }
                case "outbox" -> {
                    Path p = root.resolve("target/stub-outbox.txt");
                    send(r.ex, 200, "text/plain; charset=utf-8", Files.exists(p) ? Files.readAllBytes(p) : new byte[0]);
                    return;
                }
                case "push" -> {
                    State.User u = adminUser(r);
                    if (u == null) out = fail("unknown user (give token, user_id or account)");
                    else {
                        State.PushMsg m = st.pushTo(u, r.get("title", "新消息"), r.get("txt", "您有一条新消息"), r.get("scheme", ""), "socket");
                        int n = st.push.deliver(m);
                        out = ok(map("msg_id", String.valueOf(m.id), "user_id", u.id, "delivered", n > 0, "connections", n));
                    }
                }
                case "pushes" -> {
                    State.User u = adminUser(r);
                    List<Object> l = new ArrayList<>();
                    for (State.PushMsg m : st.pushes)
                        if (u == null || m.userId == u.id)
                            l.add(map("msg_id", String.valueOf(m.id), "user_id", m.userId, "title", m.title, "txt", m.txt, "scheme", m.scheme,
                                    "channel", m.channel, "ctime", m.ctime, "delivered", m.delivered, "acked", m.acked, "ack_time", m.ackTime));
                    out = ok(map("messages", l, "receipts", st.receipts, "online", u == null ? st.push.conns.size() : st.push.online(u.id),
                            "heartbeats", u == null ? st.push.beats.values().stream().mapToInt(Integer::intValue).sum() : st.push.beats.getOrDefault(u.id, 0),
                            "registrations", u == null ? st.pushRegs : st.pushRegs.getOrDefault(u.id, Map.of())));
                }
                case "config" -> {
                    for (String k : st.config.keySet().toArray(new String[0])) if (r.p.containsKey(k)) st.config.put(k, r.p.get(k));
                    out = ok(st.config);
                }
                case "quote" -> {
                    Quotes.Stock s = st.q.find(r.get("code"));
                    if (s == null) out = fail("unknown code");
                    else {
                        if (r.get("price") == null) st.q.override.remove(s.code);
                        else st.q.override.put(s.code, r.dbl("price", s.prev));
                        out = ok(st.q.gpInfo(s, false));
                    }
                }
                case "deposit" -> {
                    State.User u = adminUser(r);
                    if (u == null) out = fail("unknown user");
                    else {
                        State.Deposit d = st.newTrade(u, r.num("total", 10000), r.get("method", "支付宝"));
                        st.pay(d);
                        out = ok(map("trade_id", d.tradeId, "suber_balance", u.suberBalance));
                    }
                }
                case "pay" -> {
                    State.Deposit d = st.trades.get(r.get("trade_id", ""));
                    if (d == null) out = fail("unknown trade");
                    else { st.pay(d); out = ok(map("trade_id", d.tradeId, "suber_balance", st.users.get(d.userId).suberBalance)); }
                }
                default -> out = fail("unknown stub command");
            }
        }
        sendJson(r.ex, 200, out);
    }
}
