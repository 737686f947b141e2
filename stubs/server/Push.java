// Stand-in for the app's backend server (part 6 of 7): the socket push peer that priapi1/socket_service_info
// announces (host push.example, port 9300 unless -Dstub.push.port says otherwise). Replaces the real long-connection
// push service that push_my/MyPushTool and its TranService talk to. Protocol, one UTF-8 JSON object per line:
//   client -> server  {"c":"2","t":"<token>"}   log in; the server then sends every message of that user not yet acked
//                     {"c":"4","id":"<md5(txt)>"} ack of a message (md5 of its txt, hex, any case)
//                     any other line, e.g. {"c":"1"}   heartbeat (never answered; counted per user for /stub/pushes)
//   server -> client  {"c":"3","msg_id":"..","title":"..","txt":"..","scheme":".."}   a pushed message (NotifyEntity)
// The server sends nothing but pushed messages, so every line a client reads is a NotifyEntity.
// Messages are made by the test path /stub/push (see Main) and kept with their delivered/acked state.
package stubserver;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Push {
    static final int PORT = Integer.getInteger("stub.push.port", 9300);

    final State st;
    /** Open connections and the user each one logged in as (0 = not logged in). */
    final Map<Socket, Integer> conns = new ConcurrentHashMap<>();
    /** Heartbeat lines received per logged-in user since the last reset (shown by /stub/pushes). */
    final Map<Integer, Integer> beats = new ConcurrentHashMap<>();

    Push(State st) { this.st = st; }

    void start() throws IOException {
        ServerSocket ss = new ServerSocket(PORT, 50, InetAddress.getByName(System.getProperty("stub.bind", "127.0.0.1")));
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = ss.accept();
                    conns.put(s, 0);
                    Thread c = new Thread(() -> serve(s), "push-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) { System.err.println("push accept: " + e); }
            }
        }, "push-accept");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                Map<String, String> f = Http.jsonFields(line);
                String c = f.getOrDefault("c", "");
                synchronized (st) {
                    if (c.equals("2")) {
                        Integer uid = f.get("t") == null ? null : st.tokens.get(f.get("t"));
                        conns.put(s, uid == null ? 0 : uid);
                        System.out.println("push: login " + (uid == null ? "refused (token unknown)" : "user " + uid));
                        if (uid != null) for (State.PushMsg m : st.pushes)
                            if (m.userId == uid && !m.acked && "socket".equals(m.channel)) { write(s, m); m.delivered = true; }
                    } else if (c.equals("4")) {
                        int uid = conns.getOrDefault(s, 0);
                        String id = f.getOrDefault("id", "");
                        for (State.PushMsg m : st.pushes)
                            if ((uid == 0 || m.userId == uid) && !m.acked && Http.md5(m.txt).equalsIgnoreCase(id)) {
                                m.acked = true; m.ackTime = State.now();
                                System.out.println("push: ack of message " + m.id);
                            }
                    } else if (conns.getOrDefault(s, 0) != 0) {
                        beats.merge(conns.get(s), 1, Integer::sum);
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            conns.remove(s);
            try { s.close(); } catch (IOException ignored) { }
        }
    }

    private boolean write(Socket s, State.PushMsg m) {
        try {
            synchronized (s) {
                OutputStream o = s.getOutputStream();
                o.write((Http.json(State.pushJson(m)) + "\n").getBytes(StandardCharsets.UTF_8));
                o.flush();
            }
            return true;
        } catch (IOException e) {
            conns.remove(s);
            return false;
        }
    }

    /** Sends the message to every connection logged in as its user; returns how many got it. */
    int deliver(State.PushMsg m) {
        int n = 0;
        for (Map.Entry<Socket, Integer> e : conns.entrySet()) if (e.getValue() == m.userId && write(e.getKey(), m)) n++;
        if (n > 0) m.delivered = true;
        return n;
    }

    int online(int uid) {
        int n = 0;
        for (int v : conns.values()) if (v == uid) n++;
        return n;
    }

    void dropAll() {
        for (Socket s : conns.keySet()) try { s.close(); } catch (IOException ignored) { }
        conns.clear();
        beats.clear();
    }
}
