// Stand-in for the app's backend server (part 4 of 7): the state it keeps in memory while it runs and the
// JSON calls E2-E63 of ../shared/reference/endpoints.md (pubapi1/* and priapi1/*). Replaces the real backend:
// accounts, tokens, SMS/e-mail codes and captchas (written to the outbox file instead of being sent), feeds
// with likes, shares and comments (a post that names a stock is a stock call), publishers with subscriptions and orders, deposits, FMs bought from the
// balance, push registrations and messages, watchlists, uploads and the app version. Every answer is computed
// from this state; the seed (a few users, feeds, FMs and news) is built in code at start and by /stub/reset.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.BiFunction;

import static stubserver.Http.*;

/**
 * Keeps all server state in plain collections that reset() empties and refills from a fixed seed,
 * with users, feeds, FMs, news items, comments, subscriptions, push messages and uploaded files
 * all taking ids from the one counter in id(). routes() fills a path-to-handler map, and handlers
 * wrapped by priv() find the caller from the token parameter, answering relogin() when it maps to
 * no user. Handlers change the collections directly and build answers through the *Json helpers,
 * so fields that depend on the viewer, such as hidden secret-feed text, is_sub and FM voice links,
 * follow the subscriptions and purchases in place at call time. Subscriptions and FM purchases
 * move whole amounts from suberBalance to puberBalance and add a debit and a credit line to the
 * ledger. Publishing a feed that names a stock records a call at its current price, which
 * callResults() later compares with the live price.
 */
final class State {
    interface Api { Object call(Req r) throws Exception; }

    static final String FILES = "http://www.feedsite.example/";
    static final DateTimeFormatter TS = Quotes.TS;

    static final class User {
        int id, utype, status = 1, rank, price, suberBalance, puberBalance;
        int[] prices = new int[6];
        String email = "", mobile = "", psw, nick, trueName = "", intro = "", longIntro = "", head, ctime, chatPsw;
        String notice = "", license = "", pinyin = "", dingzhi = "0";
        String account() { return mobile.isEmpty() ? email : mobile; }
    }

    static final class Feed {
        int id, userId, type = 1, secret, likes, shares, extFeed;
        boolean top, select, index, deleted;
        String ctime, text, voice = "", voiceLen = "", link = "", extType = "", extId = "";
        final List<String[]> imgs = new ArrayList<>();
        final Set<Integer> likedBy = new HashSet<>(), collectedBy = new HashSet<>();
    }

    static final class Comment { int id, userId, toUserId, puberId; String kind, target, content, title, ctime; }
    static final class Sub { int id, suberId, puberId, amount, total; LocalDateTime start, end; String ctime, way; }
    static final class Deposit { int userId, total, status; String time, method, tradeId; }
    static final class FM { int id, userId, price; String title, voice, voiceLen, ctime; final Set<Integer> buyers = new HashSet<>(); }
    static final class Item { int id, flag; String title, text, time, url, img, source; int pv; }
    /** A publisher's stock call: a post of theirs that names a stock, with the price when posted. */
    static final class Call { int userId; String code, time, feedType; double price; }
    static final class PushMsg { int id, userId; String title, txt, scheme, channel, ctime, ackTime = ""; boolean delivered, acked; }

    final Path root;
    final Quotes q;
    Trade trade;
    Push push;

    // config a test can change through /stub/config
    final Map<String, String> config = new LinkedHashMap<>();

    Map<Integer, User> users;
    Map<String, Integer> tokens;
    Map<String, String> captchas;
    Map<String, Map<String, String[]>> codes;     // account -> purpose -> {code, millis}
    TreeMap<Integer, Feed> feeds;
    List<Comment> comments;
    List<Sub> subs;
    List<Deposit> deposits;
    Map<String, Deposit> trades;
    Map<Integer, FM> fms;
    Map<Integer, Set<String>> watch;
    Map<Integer, Map<String, Map<String, Object>>> pushRegs;
    Map<Integer, String> preferred;
    List<PushMsg> pushes;
    List<Map<String, Object>> receipts, invites;
    List<String[]> ledger;                           // user id, time, amount cents, text
    Set<String> likes;
    List<Item> news, blogs, lives, stockNews;
    List<Call> calls;
    Map<String, List<Map<String, Object>>> ads;
    List<Map<String, Object>> menu;
    final Map<String, byte[]> files = new HashMap<>();
    int nextId;

    State(Path root, Quotes q) {
        this.root = root;
        this.q = q;
        reset();
    }

    int id() { return ++nextId; }
    static String now() { return Quotes.nowStamp(); }
    static String ago(int minutes) { return LocalDateTime.now(Quotes.ZONE).minusMinutes(minutes).format(TS); }

    // ---------------------------------------------------------------- seed

    synchronized void reset() {
        config.clear();
        config.put("version", "4.5");
        config.put("version_log", "1. 行情页面优化\n2. 修复已知问题");
        config.put("app_alert_info", "");
        config.put("can_deposit", "1");
        config.put("show_deposit_page", "1");
        config.put("enable_wei_push", "1");
        users = new LinkedHashMap<>(); tokens = new HashMap<>(); captchas = new HashMap<>(); codes = new HashMap<>();
        feeds = new TreeMap<>(); comments = new ArrayList<>(); subs = new ArrayList<>(); deposits = new ArrayList<>();
        trades = new HashMap<>(); fms = new LinkedHashMap<>(); watch = new HashMap<>(); pushRegs = new HashMap<>();
        preferred = new HashMap<>(); pushes = new ArrayList<>(); receipts = new ArrayList<>(); invites = new ArrayList<>();
        ledger = new ArrayList<>(); likes = new HashSet<>(); news = new ArrayList<>(); blogs = new ArrayList<>();
        lives = new ArrayList<>(); calls = new ArrayList<>(); stockNews = new ArrayList<>(); ads = new HashMap<>();
        menu = new ArrayList<>();
        files.keySet().removeIf(k -> k.startsWith("upload/"));
        files.put("upload/head/2014/12/201412171949035527.jpg", Pages.image(120, 120, 0x999999, "jpg"));   // the old default head
        q.override.clear();
        nextId = 0;
        trade = new Trade(q);

        User p1 = puber("13800000001", "puber1@stub.example", "老周说股", "laozhoushuogu", 5, 980, "擅长短线题材，专注热点龙头。");
        p1.prices = new int[]{980, 3900, 19800, 49800, 89800, 159800};
        p1.license = "证券投资咨询(A0000000000001)";
        p1.notice = "每个交易日盘前发布当日策略。";
        User p2 = puber("13800000002", "puber2@stub.example", "价值猎手", "jiazhilieshou", 4, 680, "长线价值投资，只买看得懂的公司。");
        p2.prices = new int[]{680, 2900, 12800, 33800, 59800, 99800};
        p2.license = "证券分析师(S0000000000002)";
        User p3 = puber("13800000003", "", "短线小王", "duanxianxiaowang", 3, 300, "新人主播，每日复盘。");
        p3.dingzhi = "1";
        User r1 = user("13900000001", "reader1@stub.example", "reader123", "股市新手", 0);
        r1.suberBalance = 50000;
        User r2 = user("13900000002", "", "reader123", "观望者", 0);

        trade.seed(r1.id, "600101", 1000, 11.80, ago(60 * 24 * 3));
        trade.seed(r1.id, "600404", 100, 150.00, ago(60 * 24 * 2));
        for (String c : List.of("600101", "600303")) watch.computeIfAbsent(r1.id, k -> new LinkedHashSet<>()).add(c);
        subscribe(r1, p1, 30, p1.prices[2], "余额", 5);

        int[][] seed = {
                {p1.id, 0, 600}, {p2.id, 0, 540}, {p1.id, 1, 480}, {p3.id, 0, 420}, {p2.id, 0, 360},
                {p1.id, 0, 300}, {p3.id, 0, 240}, {p2.id, 0, 180}, {p1.id, 0, 120}, {p1.id, 0, 60}};
        String[] texts = {
                "今日大盘震荡，远山科技放量突破，关注回踩机会。", "银行板块估值处于低位，北辰银行股息率可观，适合长期配置。",
                "【加密】明日重点关注云帆航运，计划逢低分批建仓。", "复盘：创新药方向活跃，南山医药与星河生物领涨。",
                "江岸酒业业绩稳健，消费复苏逻辑不变。", "早盘策略：控制仓位，等待方向选择。", "新人报到，今天分享一个看盘小技巧。",
                "青禾能源新能源装机加速，中期看好。", "午评：人工智能板块回暖，东湖软件涨幅居前。", "收评：指数缩量整理，明天继续看热点轮动。"};
        for (int i = 0; i < seed.length; i++) {
            Feed f = feed(seed[i][0], texts[i], seed[i][1], seed[i][2]);
            f.select = i % 2 == 0;
            f.index = i >= 2;                            // the home page's selection, the secret one among them
            f.likes = 3 + i;
            f.shares = i;
            if (i == 0) f.top = true;
        }
        Feed img = feed(p2.id, "今天的持仓截图分享给大家。", 0, 50);
        img.type = 2;
        img.index = img.select = true;
        for (int i = 1; i <= 2; i++) {
            String org = "upload/feed/seed_" + i + ".jpg", th = "upload/feed/small/seed_" + i + ".jpg";
            files.put(org, Pages.image(640, 480, 0x3366aa + i * 0x202000, "jpg"));
            files.put(th, Pages.image(160, 120, 0x3366aa + i * 0x202000, "jpg"));
            img.imgs.add(new String[]{th, org});
        }
        Feed voice = feed(p1.id, "语音解读今日盘面", 0, 40);
        voice.type = 4;
        voice.voice = FILES + "upload/voice/seed_1.mp3";
        voice.voiceLen = "00:03";
        voice.index = true;
        files.put("upload/voice/seed_1.mp3", Pages.silentMp3(3));
        Feed repost = feed(p3.id, "转发一下老师的观点", 0, 30);
        repost.extFeed = feeds.firstKey();
        repost.extType = "feed";
        repost.extId = String.valueOf(feeds.firstKey());

        FM f1 = fm(p1, "周末访谈：如何看待本轮行情", 0, "00:05", 200);
        FM f2 = fm(p1, "独家：下周重点板块前瞻", 10, "00:04", 100);
        fm(p2, "价值投资入门第一课", 5, "00:03", 20);
        f2.buyers.add(r1.id);
        comment(r1, "baogao", String.valueOf(f1.id), p1.id, "讲得很清楚，谢谢老师！", f1.title);
        comment(r2, "feed", String.valueOf(feeds.firstKey()), p1.id, "远山科技我也在关注。", "");

        String[][] newsSeed = {
                {"央行开展公开市场操作 保持流动性合理充裕", "市场资金面保持平稳。"},
                {"多部门联合发文 支持新能源产业高质量发展", "政策利好持续释放。"},
                {"两市成交额连续放大 北向资金净流入", "市场情绪有所回暖。"},
                {"人工智能板块持续活跃 多只个股涨停", "产业催化不断。"},
                {"创新药出海加速 医药板块估值修复", "行业景气度回升。"},
                {"消费数据超预期 食品饮料板块走强", "假期消费表现亮眼。"},
                {"航运运价回升 交运板块迎来修复", "供需格局改善。"},
                {"银行板块分红季来临 高股息策略受青睐", "稳健资金持续配置。"},
                {"基建投资提速 建材需求有望改善", "项目开工率提高。"},
                {"半导体景气回暖 电子板块业绩改善", "库存周期见底。"},
                {"证监会发布新规 完善上市公司信息披露", "监管持续完善。"},
                {"新股发行节奏平稳 打新收益率保持高位", "一级市场热度不减。"}};
        for (int i = 0; i < newsSeed.length; i++) {
            Item n = item(news, newsSeed[i][0], newsSeed[i][1], 30 * (newsSeed.length - i));
            n.img = FILES + "upload/news/" + n.id + ".jpg";
            files.put("upload/news/" + n.id + ".jpg", Pages.image(200, 150, 0x884422 + i * 0x030507, "jpg"));
            n.url = "news/view/" + n.id;
            n.flag = i >= newsSeed.length - 3 ? 1 : 0;        // the last three are the banner
            n.pv = 100 + i * 7;
        }
        String[] blogSeed = {"老股民的十条交易纪律", "如何读懂一份财报", "止损的艺术", "仓位管理的三个原则", "熊市里该做什么",
                "量价关系入门", "题材股的生命周期", "复盘的正确方法", "价值投资的误区", "别让情绪左右交易", "均线系统怎么用", "新手常犯的五个错误"};
        for (int i = 0; i < blogSeed.length; i++) {
            Item b = item(blogs, blogSeed[i], blogSeed[i] + "。本文来自本站专栏作者的投资心得。", 45 * (blogSeed.length - i));
            b.url = "http://www.market-news.example/blog/view/" + b.id;
            b.img = "upload/blog/" + b.id + ".jpg";
            files.put(b.img, Pages.image(200, 150, 0x227744 + i * 0x050301, "jpg"));
            b.flag = i % 4 == 0 ? 1 : 0;
            b.source = i % 2 == 0 ? "本站专栏" : "投资笔记";
            b.pv = 300 + i * 11;
        }
        for (int i = 0; i < 15; i++) {
            Quotes.Stock s = q.stocks().get(i % q.stocks().size());
            Item l = item(lives, "【" + s.name + "】" + (i % 3 == 0 ? "盘中异动，短时拉升。" : i % 3 == 1 ? "发布公告，经营情况正常。" : "获机构调研。"), "", 8 * (15 - i));
            l.flag = i % 5 == 0 ? 1 : 0;
            l.pv = 50 + i;
        }
        User[] callers = {p1, p2, p1, p3, p2, p1};
        List<Quotes.Stock> live = new ArrayList<>();
        for (Quotes.Stock s : q.stocks()) if (!s.suspended()) live.add(s);
        for (int i = 0; i < 6; i++) {
            // past calls, priced below the day's floor (0.9 of the close) so that each one stands above its call price
            Quotes.Stock s = live.get(i % live.size());
            call(callers[i], s, Quotes.r2(s.prev * (0.8 + 0.02 * i)), ago(60 * 24 * (6 - i)));
        }
        for (Quotes.Stock s : q.all) {
            String[][] kinds = {{"xinwen", s.name + "：经营稳健 行业地位持续提升"}, {"xinwen", s.name + "获多家机构调研"},
                    {"xinwen", s.name + "所属板块今日表现活跃"}, {"gonggao", s.name + "关于召开股东大会的通知"},
                    {"gonggao", s.name + "年度报告摘要"}, {"yanbao", s.name + "深度报告：成长空间广阔"}, {"yanbao", s.name + "点评：业绩符合预期"}};
            for (int i = 0; i < kinds.length; i++) {
                Item n = item(stockNews, kinds[i][1], kinds[i][1] + "。详细内容请见正文。", 60 * (kinds.length - i) + 1);
                n.source = s.code;
                n.url = kinds[i][0];
            }
        }
        ad("index_short_banner", "weicaixun://user/?id=" + p1.id, "http://www.stockapp.example/gp/hqzx?active=hs&window=new", "weicaixun://fm/list/");
        ad("app_startup", "weicaixun://stock/mocktrade/");
        ad("zj_index", "http://www.finance-app.example/pubwap/about_us/?");
        ad("index_banner", "weicaixun://user/?id=" + p2.id);
        ad("index_free_feeds_top", "weicaixun://allpubers");
        String[][] menuSeed = {{"模拟炒股", "百万资金练手", "weicaixun://stock/mocktrade/"}, {"听FM", "名师语音解盘", "weicaixun://fm/list/"},
                {"沪深行情", "实时行情", "http://www.stockapp.example/gp/hqzx?active=hs&window=new"}, {"发现", "更多精彩", "weicaixun://discovery"}};
        for (int i = 0; i < menuSeed.length; i++) {
            String icon = "img/menu/" + (i + 1) + ".png";
            files.put(icon, Pages.image(96, 96, 0xcc5533 + i * 0x113355, "png"));
            menu.add(map("title", menuSeed[i][0], "sub_title", menuSeed[i][1], "icon", "http://www.finance-app.example/" + icon, "url", menuSeed[i][2]));
        }
        if (push != null) push.dropAll();
    }

    private User user(String mobile, String email, String psw, String nick, int utype) {
        User u = new User();
        u.id = id();
        u.mobile = mobile; u.email = email; u.psw = hash(psw); u.nick = nick; u.utype = utype;
        u.ctime = ago(60 * 24 * 30);
        u.chatPsw = md5("chat" + u.id + mobile + email).substring(0, 12);
        u.head = "upload/head/" + u.id + ".png";
        files.put(u.head, Pages.image(120, 120, 0x336699 + u.id * 0x101010, "png"));
        users.put(u.id, u);
        return u;
    }

    private User puber(String mobile, String email, String nick, String py, int rank, int price, String intro) {
        User u = user(mobile, email, "puber123", nick, 1);
        u.rank = rank; u.price = price; u.intro = intro; u.longIntro = intro + "从业十年，风格稳健。"; u.pinyin = py;
        u.trueName = nick.substring(0, 1) + "先生";
        for (int i = 0; i < 6; i++) u.prices[i] = price * new int[]{1, 4, 20, 50, 90, 160}[i];
        return u;
    }

    private Feed feed(int uid, String text, int secret, int minutesAgo) {
        Feed f = new Feed();
        f.id = id(); f.userId = uid; f.text = text; f.secret = secret; f.ctime = ago(minutesAgo);
        feeds.put(f.id, f);
        return f;
    }

    private FM fm(User u, String title, int price, String len, int minutesAgo) {
        FM f = new FM();
        f.id = id(); f.userId = u.id; f.title = title; f.price = price; f.voiceLen = len; f.ctime = ago(minutesAgo);
        f.voice = "upload/fm/" + f.id + ".mp3";
        files.put(f.voice, Pages.silentMp3(4));
        fms.put(f.id, f);
        Feed fd = feed(u.id, "我发布了FM：" + title, 0, minutesAgo);
        fd.extType = "FM"; fd.extId = String.valueOf(f.id);
        return f;
    }

    private Item item(List<Item> list, String title, String text, int minutesAgo) {
        Item n = new Item();
        n.id = id(); n.title = title; n.text = text; n.time = ago(minutesAgo);
        list.add(n);
        return n;
    }

    private void ad(String pos, String... links) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = 0; i < links.length; i++) {
            String img = "img/ad/" + pos + "_" + i + ".png";
            files.put(img, Pages.image(pos.equals("app_startup") ? 540 : 720, pos.equals("app_startup") ? 960 : 240, 0x994411 + i * 0x224466, "png"));
            l.add(map("img", "http://www.finance-app.example/" + img, "link_url", links[i]));
        }
        ads.put(pos, l);
    }

    Comment comment(User u, String kind, String target, int puberId, String content, String title) {
        Comment c = new Comment();
        c.id = id(); c.userId = u.id; c.kind = kind; c.target = target; c.puberId = puberId;
        c.content = content; c.title = title == null ? "" : title; c.ctime = now();
        comments.add(c);
        return c;
    }

    Sub subscribe(User suber, User puber, int days, int total, String way, int daysAgo) {
        LocalDateTime now = LocalDateTime.now(Quotes.ZONE).minusDays(daysAgo);
        LocalDateTime start = now;
        for (Sub s : subs) if (s.suberId == suber.id && s.puberId == puber.id && s.end.isAfter(start)) start = s.end;
        Sub s = new Sub();
        s.id = id(); s.suberId = suber.id; s.puberId = puber.id; s.amount = days; s.total = total; s.way = way;
        s.start = start; s.end = start.plusDays(days); s.ctime = now.format(TS);
        subs.add(s);
        ledger.add(new String[]{String.valueOf(suber.id), s.ctime, String.valueOf(-total), "订阅" + puber.nick + " " + days + "天"});
        ledger.add(new String[]{String.valueOf(puber.id), s.ctime, String.valueOf(total), suber.nick + "订阅 " + days + "天"});
        puber.puberBalance += total;
        return s;
    }

    static String hash(String psw) { return md5("stub-salt:" + psw); }

    // ---------------------------------------------------------------- helpers

    void outbox(String line) {
        try {
            Path p = root.resolve("target/stub-outbox.txt");
            Files.createDirectories(p.getParent());
            Files.writeString(p, System.currentTimeMillis() + "\t" + line + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) { System.err.println("outbox: " + e); }
    }

    User me(Req r) {
        String t = r.get("token");
        Integer id = t == null ? null : tokens.get(t);
        return id == null ? null : users.get(id);
    }

    User byAccount(String a) {
        if (a == null) return null;
        for (User u : users.values()) if (a.equals(u.mobile) || a.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    String login(User u) {
        String t = md5(u.id + ":" + System.nanoTime() + ":" + Math.random());
        tokens.put(t, u.id);
        return t;
    }

    boolean subscribed(User viewer, int puberId) {
        if (viewer == null) return false;
        if (viewer.id == puberId) return true;
        LocalDateTime now = LocalDateTime.now(Quotes.ZONE);
        for (Sub s : subs) if (s.suberId == viewer.id && s.puberId == puberId && s.end.isAfter(now) && !s.start.isAfter(now)) return true;
        return false;
    }

    static String headUrl(User u) { return FILES + u.head; }

    static <T> List<T> page(List<T> all, int page, int limit) {
        if (limit <= 0) limit = 20;
        int from = (Math.max(page, 1) - 1) * limit;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static String hashOf(Object data) { return md5(json(data)).substring(0, 16); }

    String html(String text) {
        String t = text.replace("<", "＜").replace(">", "＞");
        for (Quotes.Stock s : named(t)) {
            int i = t.indexOf(s.name);
            t = t.substring(0, i) + "<a href='/gp/hq?code=" + s.code + "'>" + s.name + "</a>" + t.substring(i + s.name.length());
        }
        return t;
    }

    /** The stocks a post names. */
    List<Quotes.Stock> named(String text) {
        List<Quotes.Stock> l = new ArrayList<>();
        for (Quotes.Stock s : q.stocks()) if (text.contains(s.name)) l.add(s);
        return l;
    }

    private void call(User u, Quotes.Stock s, double price, String time) {
        Call c = new Call();
        c.userId = u.id; c.code = s.code; c.price = price; c.time = time; c.feedType = "直播";
        calls.add(c);
    }

    /**
     * The calls whose stock now trades above the call price, newest first: the current price, the rise from the call
     * price, and the kind, 涨停 when the stock stands at its day's limit and 大涨 otherwise.
     */
    List<Map<String, Object>> callResults() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call c = calls.get(i);
            Quotes.Stock s = q.find(c.code);
            User p = users.get(c.userId);
            double now = q.price(s);
            if (now <= c.price) continue;
            String type = now >= Quotes.limitUp(s) ? "涨停" : "大涨";
            l.add(map("add_time", c.time, "notice_time", c.time.substring(0, 10), "text", p.nick + "推荐" + s.name + "，已" + type,
                    "notice_type", type, "puber_id", String.valueOf(p.id), "puber_nick", p.nick, "stock_code", s.code,
                    "stock_symbol", s.symbol, "stock_name", s.name, "feed_type", c.feedType, "notice_price", Quotes.f2(now),
                    "zhangfu", Quotes.sign((now - c.price) / c.price * 100) + "%"));
        }
        return l;
    }

    // ---------------------------------------------------------------- JSON shapes

    Map<String, Object> userJson(User u) {
        return map("id", u.id, "email", u.email, "mobile", u.mobile, "head_img", headUrl(u), "utype", u.utype,
                "puber_rank", u.rank, "puber_price", u.price, "feeds_num", feedsOf(u.id).size(), "nick", u.nick,
                "true_name", u.trueName, "intro", u.intro, "ctime", u.ctime, "suber_balance", u.suberBalance,
                "puber_balance", u.puberBalance, "status", u.status, "chat_psw", u.chatPsw);
    }

    List<Feed> feedsOf(int uid) {
        List<Feed> l = new ArrayList<>();
        for (Feed f : feeds.descendingMap().values()) if (f.userId == uid && !f.deleted) l.add(f);
        return l;
    }

    int subers(int puberId) {
        Set<Integer> s = new HashSet<>();
        LocalDateTime now = LocalDateTime.now(Quotes.ZONE);
        for (Sub x : subs) if (x.puberId == puberId && x.end.isAfter(now)) s.add(x.suberId);
        return s.size();
    }

    Map<String, Object> puberJson(User u, User viewer) {
        List<Feed> fl = feedsOf(u.id);
        Sub last = null;
        if (viewer != null) for (Sub s : subs) if (s.suberId == viewer.id && s.puberId == u.id) last = s;
        int likesSum = 0;
        for (Feed f : fl) likesSum += f.likes;
        Map<String, Object> m = map("id", u.id, "puber_id", u.id, "head_img", headUrl(u), "puber_rank", u.rank, "nick", u.nick,
                "intro", u.intro, "long_intro", u.longIntro, "feeds_num", fl.size(), "subers_num", subers(u.id),
                "true_name", u.trueName, "status", u.status, "is_sub", viewer != null && viewer.id != u.id && subscribed(viewer, u.id) ? 1 : 0,
                "puber_price", u.price);
        String[] days = {"1", "5", "30", "90", "180", "360"};
        for (int i = 0; i < 6; i++) m.put("price_" + days[i], u.prices[i]);
        m.put("puber_notice", u.notice);
        m.put("license", u.license);
        m.put("ask_num", "0");
        m.put("pinyin_all", u.pinyin);
        m.put("pinyin_first", u.pinyin.isEmpty() ? "" : u.pinyin.substring(0, 1));
        m.put("renqi", String.valueOf(subers(u.id) * 10 + likesSum));
        m.put("feed_time", fl.isEmpty() ? "" : fl.get(0).ctime);
        m.put("start_time", last == null ? "" : last.start.format(TS));
        m.put("end_time", last == null ? "" : last.end.format(TS));
        m.put("dingzhi", u.dingzhi);
        m.put("feed", fl.isEmpty() ? "" : fl.get(0).text);
        m.put("utype", String.valueOf(u.utype));
        return m;
    }

    boolean canRead(Feed f, User viewer) {
        if (f.secret == 0) return true;
        if (f.secret == 2) return viewer != null && viewer.id == f.userId;
        return subscribed(viewer, f.userId);
    }

    Map<String, Object> feedJson(Feed f, User viewer) {
        User a = users.get(f.userId);
        boolean read = canRead(f, viewer);
        String text = read ? f.text : "这是一条加密信息，请订阅后查看。";
        List<Object> imgs = new ArrayList<>();
        if (read) for (String[] i : f.imgs) imgs.add(map("thumb", i[0], "org", i[1]));
        List<Object> cl = new ArrayList<>();
        int cn = 0;
        for (Comment c : comments) {
            if (!c.kind.equals("feed") || !c.target.equals(String.valueOf(f.id))) continue;
            cn++;
            User cu = users.get(c.userId), to = users.get(c.toUserId);
            cl.add(map("comment_id", String.valueOf(c.id), "user_id", String.valueOf(c.userId), "to_user_id", String.valueOf(c.toUserId),
                    "feed_id", c.target, "baogao_id", "", "puber_id", String.valueOf(c.puberId), "nick", cu.nick, "content", c.content,
                    "ctime", c.ctime, "user_nick", cu.nick, "to_user_nick", to == null ? "" : to.nick));
        }
        if (cl.size() > 3) cl = cl.subList(cl.size() - 3, cl.size());
        Map<String, Object> ext = null;
        Feed e = f.extFeed > 0 ? feeds.get(f.extFeed) : null;
        if (e != null && !e.deleted) {
            boolean er = canRead(e, viewer);
            User ea = users.get(e.userId);
            List<Object> eimgs = new ArrayList<>();
            if (er) for (String[] i : e.imgs) eimgs.add(map("thumb", i[0], "org", i[1]));
            String et = er ? e.text : "这是一条加密信息，请订阅后查看。";
            ext = map("feed_id", e.id, "user_id", e.userId, "ctime", e.ctime, "imglist", eimgs, "link_url", e.link,
                    "voice", er ? e.voice : "", "voice_len", e.voiceLen, "feed_type", e.type, "secret", e.secret, "nick", ea.nick,
                    "feed_html", html(et), "long_feed_html", html(et), "feed", et, "long_feed", et);
        }
        Map<String, Object> m = map("feed_id", f.id, "user_id", f.userId, "ctime", f.ctime, "feed", text, "long_feed", text,
                "small_img", read && !f.imgs.isEmpty() ? FILES + f.imgs.get(0)[0] : "",
                "img", read && !f.imgs.isEmpty() ? FILES + f.imgs.get(0)[1] : "", "link_url", f.link,
                "voice", read ? f.voice : "", "voice_len", f.voiceLen, "feed_type", f.type, "feed_status", "1",
                "like_num", f.likes, "comment_num", String.valueOf(cn), "share_num", String.valueOf(f.shares),
                "secret", f.secret, "is_top", f.top ? 1 : 0, "is_sub", subscribed(viewer, f.userId) ? 1 : -1,
                "ext_id", f.extId, "ext_type", f.extType, "nick", a.nick, "head_img", headUrl(a),
                "feed_html", html(text), "long_feed_html", html(text), "ext_feed", ext, "ext_ask", null,
                "imglist", imgs, "comments", cl);
        return m;
    }

    /** Keyset paging over feeds: start 0 = newest; lt_gt "gt" newer than start, "lt" older. */
    List<Object> feedPage(Req r, User viewer, String startKey, java.util.function.Predicate<Feed> which, int defLimit) {
        int start = r.num(startKey, 0), limit = r.num("limit", defLimit);
        if (limit <= 0) limit = defLimit;
        String ltgt = r.get("lt_gt", "lt");
        List<Object> out = new ArrayList<>();
        List<Feed> sel = new ArrayList<>();
        for (Feed f : feeds.descendingMap().values()) {
            if (f.deleted || !which.test(f)) continue;
            if (f.secret == 2 && (viewer == null || viewer.id != f.userId)) continue;
            if (start > 0 && f.top) continue;           // pinned feeds head the first page only
            if (start > 0 && ltgt.equals("gt") && f.id <= start) continue;
            if (start > 0 && !ltgt.equals("gt") && f.id >= start) continue;
            sel.add(f);
        }
        if (start == 0) sel.sort((a, b) -> a.top == b.top ? b.id - a.id : a.top ? -1 : 1);
        for (Feed f : sel) { if (out.size() >= limit) break; out.add(feedJson(f, viewer)); }
        return out;
    }

    Map<String, Object> fmJson(FM f, User viewer) {
        User a = users.get(f.userId);
        boolean bought = f.price == 0 || (viewer != null && (viewer.id == f.userId || f.buyers.contains(viewer.id)));
        return map("id", String.valueOf(f.id), "user_id", f.userId, "nick", a.nick, "head_img", a.head, "feed", f.title,
                "price", String.valueOf(f.price), "is_buy", bought ? "1" : "0", "voice", bought ? f.voice : "",
                "voice_len", f.voiceLen, "ctime", f.ctime, "buy_num", String.valueOf(f.buyers.size()));
    }

    Map<String, Object> orderJson(Sub s, boolean puberSide) {
        User other = users.get(puberSide ? s.suberId : s.puberId);
        return map("id", s.id, "puber_id", s.puberId, "suber_id", s.suberId, "nick", other.nick, "head_img", headUrl(other),
                "amount", String.valueOf(s.amount), "total", s.total, "start_time", s.start.format(TS), "end_time", s.end.format(TS),
                "ctime", s.ctime, "ext_type", s.way);
    }

    List<Object> cursor(List<Item> list, Req r, java.util.function.Function<Item, Object> shape) {
        int from = r.num("from_id", 0), size = r.num("pagesize", 10);
        if (size <= 0) size = 10;
        List<Object> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0 && out.size() < size; i--) {
            Item n = list.get(i);
            if (from > 0 && n.id >= from) continue;
            out.add(shape.apply(n));
        }
        return out;
    }

    int commentCount(String kind, String target) {
        int n = 0;
        for (Comment c : comments) if (c.kind.equals(kind) && c.target.equals(target)) n++;
        return n;
    }

    Map<String, Object> newsJson(Item n) {
        return map("id", String.valueOf(n.id), "title", n.title, "brief", n.text, "url", n.url, "thumb_link", n.img,
                "create_time", n.time, "pv", String.valueOf(n.pv), "comment_num", String.valueOf(commentCount("news", String.valueOf(n.id))));
    }

    String saveUpload(Upload u, String dir, String defExt) {
        String name = u.filename() == null ? "" : u.filename();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : defExt;
        if (!ext.matches("[a-z0-9]{1,5}")) ext = defExt;
        String path = "upload/" + dir + "/" + LocalDateTime.now(Quotes.ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM")) + "/" + id() + "." + ext;
        files.put(path, u.data());
        return path;
    }

    PushMsg pushTo(User u, String title, String txt, String scheme, String channel) {
        PushMsg m = new PushMsg();
        m.id = id(); m.userId = u.id; m.title = title; m.txt = txt; m.scheme = scheme == null ? "" : scheme;
        m.channel = channel; m.ctime = now();
        pushes.add(m);
        return m;
    }

    static Map<String, Object> pushJson(PushMsg m) {
        return map("c", "3", "msg_id", String.valueOf(m.id), "title", m.title, "txt", m.txt, "scheme", m.scheme);
    }

    // ---------------------------------------------------------------- codes and captchas

    String captcha(String sid) {
        String key = sid == null || sid.isEmpty() ? "null" : sid;
        String t = captchas.get(key);
        if (t == null) {
            String abc = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
            StringBuilder sb = new StringBuilder();
            Random r = new Random();
            for (int i = 0; i < 4; i++) sb.append(abc.charAt(r.nextInt(abc.length())));
            t = sb.toString();
            captchas.put(key, t);
            outbox("captcha\tsid=" + key + "\ttext=" + t);
        }
        return t;
    }

    private Object sendCode(Req r, String purpose) {
        String account = r.get("mobile", r.get("email_mobile"));
        if (account == null) return fail("请输入手机号或邮箱");
        if (!account.matches("1\\d{10}") && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("请输入正确的手机号或邮箱");
        String sid = r.get("sid", "null");
        String want = captchas.get(sid);
        if (want == null) return fail("图片验证码已过期，请点击图片刷新");
        if (!want.equalsIgnoreCase(r.get("check_pic", ""))) return fail("图片验证码错误");
        User u = byAccount(account), me = me(r);
        if (purpose.equals("regist") && u != null && (me == null || me.id != u.id)) return fail("该账号已注册");
        if (!purpose.equals("regist") && u == null) return fail("该账号尚未注册");
        if (purpose.equals("regist") && u != null) purpose = "change";
        Map<String, String[]> m = codes.computeIfAbsent(account, k -> new HashMap<>());
        String[] old = m.get(purpose);
        long t = System.currentTimeMillis();
        String code = old != null && t - Long.parseLong(old[1]) < 60_000 ? old[0] : String.format("%06d", new Random().nextInt(1_000_000));
        if (old == null || !old[0].equals(code)) m.put(purpose, new String[]{code, String.valueOf(t)});
        outbox("code\taccount=" + account + "\tpurpose=" + purpose + "\tcode=" + code);
        return ok("", account.contains("@") ? "验证码已发送到您的邮箱" : "验证码已发送到您的手机");
    }

    /** True if code is a live (10 min) code of the account; consume removes it. */
    boolean checkCode(String account, String code, boolean consume) {
        if (account == null || code == null) return false;
        Map<String, String[]> m = codes.get(account);
        if (m == null) return false;
        for (Iterator<Map.Entry<String, String[]>> it = m.entrySet().iterator(); it.hasNext(); ) {
            String[] c = it.next().getValue();
            if (c[0].equals(code) && System.currentTimeMillis() - Long.parseLong(c[1]) < 600_000) {
                if (consume) it.remove();
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- routes

    Api priv(BiFunction<Req, User, Object> f) {
        return r -> { User u = me(r); return u == null ? relogin() : f.apply(r, u); };
    }

    void routes(Map<String, Api> m) {
        // E2-E13 accounts
        m.put("pubapi1/get_login_code", r -> sendCode(r, "login"));
        m.put("pubapi1/get_regist_code", r -> sendCode(r, "regist"));
        m.put("pubapi1/get_forget_password_code", r -> sendCode(r, "forget"));
        m.put("pubapi1/check_code", r -> checkCode(r.get("email_mobile", r.get("mobile")), r.get("code"), false) ? ok("") : fail("验证码错误或已过期"));
        m.put("pubapi1/login_by_code", r -> {
            String a = r.get("mobile", r.get("email_mobile"));
            User u = byAccount(a);
            if (u == null) return fail("该账号尚未注册");
            if (!checkCode(a, r.get("code"), true)) return fail("验证码错误或已过期");
            if (u.status < 0) return fail("该账号已被禁用");
            return ok(map("token", login(u), "utype", u.utype));
        });
        m.put("pubapi1/login", r -> {
            User u = byAccount(r.get("email_mobile", r.get("mobile")));
            if (u == null || !u.psw.equals(hash(r.get("psw", "")))) return fail("账号或密码错误");
            if (u.status < 0) return fail("该账号已被禁用");
            return ok(map("token", login(u), "utype", u.utype));
        });
        m.put("pubapi1/regist", r -> {
            String a = r.get("email_mobile", r.get("mobile")), psw = r.get("psw");
            if (a == null || psw == null) return fail("请输入账号和密码");
            if (psw.length() < 6) return fail("密码至少6位");
            if (byAccount(a) != null) return fail("该账号已注册");
            if (!checkCode(a, r.get("code"), true)) return fail("验证码错误或已过期");
            int utype = r.num("utype", 0) == 1 ? 1 : 0;
            boolean mail = a.contains("@");
            User u = user(mail ? "" : a, mail ? a : "", psw, "用户" + (mail ? a.substring(0, a.indexOf('@')) : a.substring(a.length() - 4)), utype);
            u.ctime = now();
            if (utype == 1) { u.status = 0; u.pinyin = u.nick.matches("[A-Za-z]+") ? u.nick.toLowerCase(Locale.ROOT) : ""; }
            return ok(map("token", login(u), "utype", u.utype, "id", u.id));
        });
        m.put("pubapi1/forget_password_reset", r -> {
            String a = r.get("email_mobile", r.get("mobile")), psw = r.get("psw");
            User u = byAccount(a);
            if (u == null) return fail("该账号尚未注册");
            if (psw == null || psw.length() < 6) return fail("密码至少6位");
            if (!checkCode(a, r.get("code"), true)) return fail("验证码错误或已过期");
            u.psw = hash(psw);
            tokens.values().removeIf(id -> id == u.id);
            return ok("", "密码已重置");
        });
        m.put("priapi1/change_password", priv((r, u) -> {
            String psw = r.get("psw", r.get("new_psw"));
            if (psw == null || psw.length() < 6) return fail("密码至少6位");
            if (r.get("old_psw") != null) {
                if (!u.psw.equals(hash(r.get("old_psw")))) return fail("原密码错误");
            } else if (!checkCode(u.mobile, r.get("code"), true) && !checkCode(u.email, r.get("code"), true)) return fail("验证码错误或已过期");
            u.psw = hash(psw);
            String keep = r.get("token");
            tokens.entrySet().removeIf(e -> e.getValue() == u.id && !e.getKey().equals(keep));
            return ok("", "修改密码成功");
        }));
        m.put("priapi1/change_nick", priv((r, u) -> {
            String n = r.get("nick");
            if (n == null) return fail("昵称不能为空");
            if (n.length() > 20) return fail("昵称最多20个字");
            for (User o : users.values()) if (o != u && o.nick.equals(n)) return fail("该昵称已被使用");
            u.nick = n;
            return ok("", "修改昵称成功");
        }));
        m.put("priapi1/upload_head", priv((r, u) -> {
            Upload f = r.file("img");
            if (f == null && !r.files.isEmpty()) f = r.files.get(0);
            if (f == null || f.data().length == 0) return fail("请选择图片");
            u.head = saveUpload(f, "head", "png");
            return ok(map("head_img", headUrl(u)), "头像修改成功");
        }));
        m.put("priapi1/my_info", priv((r, u) -> ok(userJson(u))));
        m.put("pubapi1/site_info", r -> ok(map("can_deposit", config.get("can_deposit"), "show_deposit_page", config.get("show_deposit_page"),
                "app_alert_info", config.get("app_alert_info"))));
        m.put("pubapi1/get_version", r -> ok(map("version", Double.parseDouble(config.get("version")), "log", config.get("version_log"),
                "url", "http://www.app-host.example/download/app-" + config.get("version") + ".apk")));

        // E14-E18 push
        m.put("priapi1/get_push_channels", priv((r, u) -> {
            Map<String, Map<String, Object>> regs = pushRegs.getOrDefault(u.id, Map.of());
            String pref = preferred.getOrDefault(u.id, "getui");
            List<Object> l = new ArrayList<>();
            String[][] ch = {{"baidu", "推送通道一"}, {"getui", "推送通道二"}, {"xiaomi", "推送通道三"}};
            for (String[] c : ch) l.add(map("name", c[0], "display", c[1], "is_default", c[0].equals(pref) ? "1" : "0", "used", regs.containsKey(c[0]) ? "1" : "0"));
            return ok(l);
        }));
        m.put("priapi1/set_push_info", priv((r, u) -> {
            String cid = r.get("push_channel_id", r.get("channel_id"));
            if (cid == null) return ok("", "渠道号为空，已忽略");
            String name = r.get("channel_name", r.get("push_userid") != null ? "baidu" : "getui");
            pushRegs.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put(name, map("channel_id", cid, "app_version", r.get("app_version", r.get("myversion", "")),
                    "push_userid", r.get("push_userid", ""), "device_model", r.get("device_model", ""), "time", now()));
            return ok("");
        }));
        m.put("priapi1/set_push_channels", priv((r, u) -> {
            String name = r.get("channel_name");
            if (name == null || !List.of("baidu", "getui", "xiaomi").contains(name)) return fail("推送渠道不正确");
            if (r.get("channel_id") == null) return fail("未获取到渠道信息");
            preferred.put(u.id, name);
            pushRegs.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put(name, map("channel_id", r.get("channel_id"),
                    "app_version", r.get("app_version", ""), "time", now()));
            PushMsg t = pushTo(u, "测试通知", "您已切换推送通道", "", name);
            t.delivered = true;
            return ok(map("msg_id", String.valueOf(t.id)));
        }));
        m.put("priapi1/push_feedback", r -> {
            User u = me(r);
            receipts.add(map("msg_id", r.get("msg_id", ""), "channel_name", r.get("channel_name", ""), "channel_id", r.get("channel_id", ""),
                    "user_id", u == null ? 0 : u.id, "time", now()));
            for (PushMsg p : pushes) if (String.valueOf(p.id).equals(r.get("msg_id")) && !p.acked) { p.acked = true; p.ackTime = now(); }
            return ok("");
        });
        m.put("priapi1/socket_service_info", r -> ok(map("wei_push_host", "push.example", "wei_push_port", Push.PORT,
                "enable_wei_push", Integer.parseInt(config.get("enable_wei_push")))));

        // E19-E27 pubers, orders, money
        Api pubers = r -> {
            User v = me(r);
            boolean fresh = r.path.contains("new_pubers") || "id_desc".equals(r.get("orderby"));
            List<User> l = new ArrayList<>();
            for (User u : users.values()) if (u.utype == 1 && u.status >= 0) l.add(u);
            l.sort(fresh ? Comparator.comparingInt((User u) -> -u.id) : Comparator.comparingInt((User u) -> -u.rank).thenComparingInt(u -> u.id));
            List<Object> data = new ArrayList<>();
            for (User u : page(l, r.num("page", 0), r.num("limit", 0) <= 0 ? 32 : r.num("limit", 0))) data.add(puberJson(u, v));
            String h = hashOf(data);
            return h.equals(r.get("hash_0")) ? ok(List.of(), h) : ok(data, h);
        };
        m.put("pubapi1/get_pubers", pubers);
        m.put("pubapi1/get_new_pubers", pubers);
        m.put("priapi1/get_my_pubers", priv((r, u) -> {
            List<Object> l = new ArrayList<>();
            Set<Integer> seen = new LinkedHashSet<>();
            for (int i = subs.size() - 1; i >= 0; i--) if (subs.get(i).suberId == u.id) seen.add(subs.get(i).puberId);
            for (int pid : seen) if (subscribed(u, pid)) l.add(puberJson(users.get(pid), u));
            return ok(page(l, r.num("page", 1), r.num("limit", 10)));
        }));
        m.put("pubapi1/get_puber", r -> {
            User p = users.get(r.num("puber_id", r.num("id", 0)));
            // no such user: a record marked as such (status -1, not a publisher), which the page shows as "does not exist"
            if (p == null) return ok(map("id", r.num("puber_id", r.num("id", 0)), "puber_id", r.num("puber_id", r.num("id", 0)),
                    "status", -1, "utype", "0", "nick", "", "feeds_num", 0, "subers_num", 0));
            return ok(puberJson(p, me(r)));
        });
        m.put("priapi1/get_puber_contacters", priv((r, u) -> {
            List<Object> on = new ArrayList<>(), off = new ArrayList<>();
            Set<Integer> seen = new HashSet<>();
            for (int i = subs.size() - 1; i >= 0; i--) {
                Sub s = subs.get(i);
                if (s.puberId != u.id || !seen.add(s.suberId)) continue;
                User f = users.get(s.suberId);
                Map<String, Object> fan = map("id", f.id, "user_id", f.id, "nick", f.nick, "head_img", headUrl(f), "chat_name", "wcx_" + f.id,
                        "end_time", s.end.format(TS));
                (subscribed(f, u.id) ? on : off).add(fan);
            }
            return ok(List.of(map("name", "订阅中", "data", on), map("name", "已过期", "data", off)));
        }));
        m.put("priapi1/get_suber_orders", priv((r, u) -> {
            List<Object> l = new ArrayList<>();
            for (int i = subs.size() - 1; i >= 0; i--) if (subs.get(i).suberId == u.id) l.add(orderJson(subs.get(i), false));
            return ok(page(l, r.num("page", 1), r.num("limit", 10)));
        }));
        m.put("priapi1/get_puber_orders", priv((r, u) -> {
            List<Object> l = new ArrayList<>();
            for (int i = subs.size() - 1; i >= 0; i--) if (subs.get(i).puberId == u.id) l.add(orderJson(subs.get(i), true));
            return ok(page(l, r.num("page", 1), r.num("limit", 10)));
        }));
        m.put("priapi1/get_my_deposit", priv((r, u) -> {
            List<Object> l = new ArrayList<>();
            for (int i = deposits.size() - 1; i >= 0; i--) {
                Deposit d = deposits.get(i);
                if (d.userId == u.id) l.add(map("total", d.total, "pay_time", d.time, "pay_method", d.method, "pay_status", d.status, "trade_id", d.tradeId));
            }
            return ok(page(l, r.num("page", 1), r.num("limit", 10)));
        }));
        m.put("priapi1/add_order", priv((r, u) -> {
            User p = users.get(r.num("puber_id", 0));
            if (p == null || p.utype != 1) return fail("主播不存在");
            return buySub(u, p, r.num("amount", 0), r.num("total", -1));
        }));
        m.put("priapi1/invite_contacter", priv((r, u) -> {
            String mob = r.get("mobile", "");
            List<String> l = new ArrayList<>();
            for (String s : mob.split("[,，;\\s]+")) if (!s.isEmpty()) l.add(s);
            invites.add(map("user_id", u.id, "mobiles", l, "time", now()));
            return ok(map("num", l.size()), "邀请已记录");
        }));

        // E28-E36 feeds
        m.put("pubapi1/free_feeds", r -> ok(feedPage(r, me(r), "start", f -> true, 10)));
        m.put("priapi1/get_my_puber_feeds", priv((r, u) -> ok(feedPage(r, u, "from_feed_id", f -> f.userId != u.id && subscribed(u, f.userId), 10))));
        m.put("pubapi1/get_feeds_select", r -> ok(feedPage(r, me(r), "start", f -> f.select, 10)));
        m.put("pubapi1/get_index_feed_select", r -> ok(feedPage(r, me(r), "start", f -> f.index, 10)));
        m.put("pubapi1/get_feeds", r -> {
            int pid = r.num("puber_id", r.num("id", 0));
            if (!users.containsKey(pid)) return fail("用户不存在");
            return ok(feedPage(r, me(r), "start", f -> f.userId == pid, 10));
        });
        m.put("pubapi1/get_feeds_by_stock", r -> {
            Quotes.Stock s = q.find(r.get("symbol", r.get("code")));
            if (s == null) return ok(List.of());
            return ok(feedPage(r, me(r), "start", f -> f.text.contains(s.name) || f.text.contains(s.code), 10));
        });
        m.put("priapi1/publish", priv((r, u) -> {
            if (u.utype != 1) return fail("只有主播可以发布");
            Feed f = newFeed(u, r);
            Upload v = r.file("voice");
            Upload img = r.file("img");
            if (v != null && v.data().length > 0) {
                f.type = 4;
                f.voice = FILES + saveUpload(v, "voice", "mp3");
                f.voiceLen = r.get("voice_len", "");
            } else if (img != null) addImages(f, r.filesOf("img"));
            String list = r.get("imglist");
            if (list != null) for (String s : list.split("[,;|]")) if (!s.isBlank() && files.containsKey(s.trim())) { f.imgs.add(new String[]{s.trim(), s.trim()}); f.type = 2; }
            return ok(map("feed_id", f.id), "发布成功");
        }));
        m.put("priapi1/upload_image", priv((r, u) -> {
            if (u.utype != 1) return fail("只有主播可以发布");
            List<Upload> l = r.filesOf("img");
            if (l.isEmpty()) l = r.files;
            if (l.isEmpty()) return fail("请选择图片");
            Feed f = newFeed(u, r);
            addImages(f, l);
            return ok(map("feed_id", f.id), "发布成功");
        }));
        Api like = priv((r, u) -> {
            String[] t = target(r);
            if (t == null) return fail("参数错误");
            if (t[0].equals("feed")) {
                Feed f = feeds.get(Integer.parseInt(t[1]));
                if (f == null || f.deleted) return fail("内容不存在");
                if (f.likedBy.add(u.id)) f.likes++;
                return ok(map("like_num", f.likes), "点赞+1");
            }
            likes.add(t[0] + ":" + t[1] + ":" + u.id);
            int n = 0;
            for (String s : likes) if (s.startsWith(t[0] + ":" + t[1] + ":")) n++;
            return ok(map("like_num", n), "点赞+1");
        });
        m.put("priapi1/like_feed", like);
        m.put("priapi1/collect_feed", priv((r, u) -> {
            Feed f = feeds.get(r.num("feed_id", 0));
            if (f == null || f.deleted) return fail("内容不存在");
            f.collectedBy.add(u.id);
            return ok("", "收藏成功");
        }));
        m.put("priapi1/del_feed", priv((r, u) -> {
            Feed f = feeds.get(r.num("feed_id", 0));
            if (f == null || f.deleted) return fail("内容不存在");
            if (f.userId != u.id) return fail("只能删除自己发布的内容");
            f.deleted = true;
            return ok("", "删除成功");
        }));
        m.put("priapi1/share_feed", priv((r, u) -> {
            Feed f = feeds.get(r.num("feed_id", 0));
            if (f == null || f.deleted) return fail("内容不存在");
            f.shares++;
            return ok(map("share_num", String.valueOf(f.shares)));
        }));
        m.put("priapi1/comment", priv((r, u) -> {
            String[] t = target(r);
            String content = r.get("content");
            if (t == null) return fail("参数错误");
            if (content == null) return fail("评论内容不能为空");
            int puberId = r.num("puber_id", 0);
            if (t[0].equals("feed")) {
                Feed f = feeds.get(Integer.parseInt(t[1]));
                if (f == null || f.deleted) return fail("内容不存在");
                puberId = f.userId;
            } else if (t[0].equals("baogao")) {
                FM f = fms.get(Integer.parseInt(t[1]));
                if (f == null) return fail("FM不存在");
                puberId = f.userId;
            }
            Comment c = comment(u, t[0], t[1], puberId, content, r.get("title", ""));
            return map("code", 1, "data", map("comment_id", c.id, "comment_num", commentCount(t[0], t[1])), "err_info", "评论成功");
        }));

        // E37-E42 FM
        m.put("pubapi1/get_baogao_lists", r -> {
            int pid = r.num("puber_id", 0);
            List<Object> l = new ArrayList<>();
            User v = me(r);
            List<FM> all = new ArrayList<>(fms.values());
            Collections.reverse(all);
            for (FM f : all) if (pid <= 0 || f.userId == pid) l.add(fmJson(f, v));
            return ok(page(l, r.num("page", 1), r.num("limit", 10)));
        });
        m.put("pubapi1/get_baogao_by_id", r -> {
            FM f = fms.get(r.num("id", r.num("item_id", 0)));
            return f == null ? fail("FM不存在") : ok(fmJson(f, me(r)));
        });
        m.put("pubapi1/comment_list", r -> {
            String bid = r.get("baogao_id");
            int min = r.num("min_id", 0), size = r.num("pagesize", 10);
            List<Object> l = new ArrayList<>();
            for (int i = comments.size() - 1; i >= 0 && l.size() < size; i--) {
                Comment c = comments.get(i);
                if (bid != null ? !(c.kind.equals("baogao") && c.target.equals(bid)) : c.puberId != r.num("puber_id", -1)) continue;
                if (min > 0 && c.id >= min) continue;
                User cu = users.get(c.userId);
                l.add(map("id", String.valueOf(c.id), "nick", cu.nick, "head_img", cu.head, "content", c.content, "ctime", c.ctime));
            }
            return ok(l);
        });
        m.put("priapi1/add_buy_order", priv((r, u) -> {
            if (!"baogao".equals(r.get("type", "baogao"))) return fail("不支持的商品类型");
            FM f = fms.get(r.num("item_id", 0));
            if (f == null) return fail("FM不存在");
            if (f.price == 0 || f.userId == u.id || f.buyers.contains(u.id)) return ok(map("item_id", f.id, "balance", u.suberBalance), "已购买");
            int cost = f.price * 100;
            if (u.suberBalance < cost) return fail("余额不足，请充值");
            u.suberBalance -= cost;
            User a = users.get(f.userId);
            a.puberBalance += cost;
            f.buyers.add(u.id);
            ledger.add(new String[]{String.valueOf(u.id), now(), String.valueOf(-cost), "购买FM：" + f.title});
            ledger.add(new String[]{String.valueOf(a.id), now(), String.valueOf(cost), u.nick + "购买FM：" + f.title});
            return ok(map("item_id", f.id, "balance", u.suberBalance), "购买成功");
        }));
        m.put("priapi1/get_mybuy_fm", priv((r, u) -> {
            List<Object> l = new ArrayList<>();
            List<FM> all = new ArrayList<>(fms.values());
            Collections.reverse(all);
            for (FM f : all) if (f.buyers.contains(u.id)) l.add(fmJson(f, u));
            return ok(page(l, r.num("page", 1), r.num("limit", 10)));
        }));
        m.put("priapi1/publish_fm", priv((r, u) -> {
            if (u.utype != 1) return fail("只有主播可以发布FM");
            Upload v = r.file("voice");
            if (v == null && !r.files.isEmpty()) v = r.files.get(0);
            if (v == null || v.data().length == 0) return fail("请先录音");
            FM f = new FM();
            f.id = id(); f.userId = u.id; f.title = r.get("feed", "我发布了FM"); f.price = Math.max(0, r.num("price", 0));
            f.voiceLen = r.get("voice_len", ""); f.ctime = now(); f.voice = saveUpload(v, "fm", "mp3");
            fms.put(f.id, f);
            Feed fd = newFeed(u, r);
            fd.text = "我发布了FM：" + f.title; fd.secret = 0; fd.extType = "FM"; fd.extId = String.valueOf(f.id);
            return ok(map("id", String.valueOf(f.id)), "发布成功");
        }));

        // E43-E49 home page, news, ads
        m.put("pubapi1/advert_one", r -> {
            List<Map<String, Object>> l = ads.getOrDefault(r.get("position", ""), List.of());
            String h = l.isEmpty() ? "" : hashOf(l);
            return !h.isEmpty() && h.equals(r.get("hash_0")) ? ok(List.of(), h) : ok(l, h);
        });
        m.put("pubapi1/get_easy_menu", r -> ok(menu));
        m.put("pubapi1/get_stock_notice_list", r -> ok(page(callResults(), r.num("page", 1), 10)));
        m.put("pubapi1/get_blog_list", r -> ok(cursor(blogs, r, n -> map("id", String.valueOf(n.id), "title", n.title, "url", n.url,
                "create_time", n.time, "pv", String.valueOf(n.pv), "origin_source", n.source, "highlight", n.flag,
                "images", List.of(FILES + n.img)))));
        m.put("pubapi1/get_news_list", r -> ok(cursor(news, r, this::newsJson)));
        m.put("pubapi1/get_news_banner_list", r -> {
            List<Object> l = new ArrayList<>();
            for (Item n : news) if (n.flag == 1) l.add(newsJson(n));
            String h = hashOf(l);
            return h.equals(r.get("hash_0")) ? ok(List.of(), h) : ok(l, h);
        });
        m.put("pubapi1/get_live_list", r -> ok(cursor(lives, r, n -> map("id", String.valueOf(n.id), "content", n.title, "ctime", n.time,
                "pv", String.valueOf(n.pv), "is_focus", String.valueOf(n.flag)))));

        // E50-E58 market data
        m.put("pubapi1/get_gp_info", r -> {
            Quotes.Stock s = q.find(r.get("code", r.get("symbol")));
            if (s == null) return fail("股票代码不存在");
            User u = me(r);
            return ok(q.gpInfo(s, u != null && watch.getOrDefault(u.id, Set.of()).contains(s.code)));
        });
        m.put("pubapi1/add_zixuan_gp", priv((r, u) -> {
            Quotes.Stock s = q.find(r.get("symbol", r.get("code")));
            if (s == null) return fail("股票代码不存在");
            watch.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).add(s.code);
            return ok("", "添加成功");
        }));
        m.put("pubapi1/delete_zixuan_gp", priv((r, u) -> {
            Quotes.Stock s = q.find(r.get("symbol", r.get("code")));
            if (s == null) return fail("股票代码不存在");
            watch.getOrDefault(u.id, new HashSet<>()).remove(s.code);
            return ok("", "删除成功");
        }));
        m.put("pubapi1/get_zixuan_lists", priv((r, u) -> {
            List<Object> l = new ArrayList<>();
            for (String c : watch.getOrDefault(u.id, Set.of())) l.add(q.gpInfo(q.find(c), true));
            return ok(l);
        }));
        m.put("pubapi1/gp_search_lists", r -> {
            User u = me(r);
            List<Object> l = new ArrayList<>();
            for (Quotes.Stock s : q.search(r.get("search_text", r.get("code"))))
                l.add(q.gpInfo(s, u != null && watch.getOrDefault(u.id, Set.of()).contains(s.code)));
            return ok(l);
        });
        m.put("pubapi1/multi_get_market_data", r -> ok(q.market()));
        m.put("pubapi1/get_gp_news_lists", r -> {
            Quotes.Stock s = q.find(r.get("symbol", r.get("code")));
            String type = r.get("type", "xinwen");
            int start = r.num("start", 0);
            List<Object> l = new ArrayList<>();
            if (s != null) for (int i = stockNews.size() - 1; i >= 0 && l.size() < 10; i--) {
                Item n = stockNews.get(i);
                if (!n.source.equals(s.code) || !n.url.equals(type) || (start > 0 && n.id >= start)) continue;
                l.add(map("id", n.id, "title", n.title, "ctime", n.time, "create_time", n.time, "source", "本站", "type", type,
                        "symbol", s.symbol, "url", "http://www.stockapp.example/gp/news_view?id=" + n.id));
            }
            return ok(l);
        });
        m.put("pubapi1/get_gp_kline", r -> {
            Quotes.Stock s = q.find(r.get("code", r.get("symbol")));
            return s == null ? fail("股票代码不存在") : ok(q.kline(s, r.get("type", r.get("ktype", "day"))));
        });
        m.put("pubapi1/get_gp_minute", r -> {
            Quotes.Stock s = q.find(r.get("code", r.get("symbol")));
            return s == null ? fail("股票代码不存在") : ok(q.minutes(s));
        });
        m.put("pubapi1/gupiao_info", r -> {
            Quotes.Stock s = q.find(r.get("code", r.get("symbol")));
            return s == null || s.index() ? fail("股票代码不存在") : ok(q.stockInfo(s));
        });
        m.put("pubapi1/gupiao_zhishu", r -> ok(q.zhishu()));

        // E59-E63 simulated trading
        m.put("priapi1/gp_user_info", priv((r, u) -> ok(trade.info(u.id))));
        m.put("priapi1/gp_chicang", priv((r, u) -> ok(trade.holdings(u.id))));
        m.put("priapi1/gp_get_active_orders", priv((r, u) -> ok(trade.active(u.id))));
        m.put("priapi1/gp_add_order", priv((r, u) -> trade.add(u.id, r)));
        m.put("priapi1/gp_cancel_order", priv((r, u) -> trade.cancel(u.id, r.get("order_id", ""))));
        m.put("priapi1/gp_trade_history", priv((r, u) -> ok(trade.history(u.id, true, r.num("page", 1), r.num("limit", 8), r.get("code")))));
        m.put("priapi1/gp_order_history", priv((r, u) -> ok(trade.history(u.id, false, r.num("page", 1), r.num("limit", 8), r.get("code")))));

        // Config.java calls whose screens are missing: the counter badge and the pay info of a deposit trade
        m.put("priapi1/user_counter", priv((r, u) -> {
            int cmt = 0, fmBuy = 0;
            for (Comment c : comments) if (c.puberId == u.id && c.userId != u.id) cmt++;
            for (FM f : fms.values()) if (f.userId == u.id) fmBuy += f.buyers.size();
            int unread = 0;
            for (PushMsg p : pushes) if (p.userId == u.id && !p.acked) unread++;
            return ok(map("user_id", u.id, "unread_msg_num", unread, "unread_cmt_num", cmt, "unread_question_num", 0,
                    "unread_ask_answer_num", 0, "new_baogao_buy_num", fmBuy, "new_fm_buy_num", fmBuy, "new_dingzhi_buy_num", 0, "new_ask_buy_num", 0));
        }));
        m.put("pubapi1/get_pay_info", r -> {
            Deposit d = trades.get(r.get("trade_id", r.get("tradeId", "")));
            if (d == null) return fail("订单不存在");
            if (!deposits.contains(d)) { d.method = "微信支付"; deposits.add(d); }
            return ok(map("appid", "wxstub", "partnerid", "0000000", "prepayid", "prepay_" + d.tradeId, "package", "Sign=WXPay",
                    "noncestr", md5(d.tradeId).substring(0, 16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", md5("pay:" + d.tradeId).toUpperCase(Locale.ROOT), "total", d.total, "trade_id", d.tradeId));
        });
    }

    private Feed newFeed(User u, Req r) {
        Feed f = new Feed();
        f.id = id(); f.userId = u.id; f.ctime = now();
        f.text = r.get("feed", "发布消息");
        f.secret = Math.max(0, Math.min(2, r.num("secret", 0)));
        f.link = r.get("link_url", "");
        if (!f.link.isEmpty()) f.type = 3;
        feeds.put(f.id, f);
        for (Quotes.Stock s : named(f.text)) call(u, s, q.price(s), f.ctime);
        return f;
    }

    private void addImages(Feed f, List<Upload> l) {
        for (Upload up : l) {
            if (up.data().length == 0) continue;
            String org = saveUpload(up, "feed", "jpg");
            String th = org.replace("upload/feed/", "upload/feed/small/");
            files.put(th, Pages.thumb(up.data()));
            f.imgs.add(new String[]{th, org});
        }
        if (!f.imgs.isEmpty()) f.type = 2;
    }

    /** The commented or liked target: {kind, id} from feed_id / news_id / baogao_id / type+id. */
    private String[] target(Req r) {
        for (String k : new String[]{"feed_id", "news_id", "baogao_id", "blog_id", "live_id", "stock_news_id"})
            if (r.get(k) != null && r.get(k).matches("\\d+")) return new String[]{k.substring(0, k.length() - 3), r.get(k)};
        String type = r.get("type"), id = r.get("id");
        if (type != null && id != null) return new String[]{type.replace("_id", ""), id};
        return null;
    }

    /** Pays a subscription from the reader's balance (add_order and the zj/subinfo page). */
    Map<String, Object> buySub(User u, User p, int days, int total) {
        int[] d = {1, 5, 30, 90, 180, 360};
        int price = -1;
        for (int i = 0; i < 6; i++) if (d[i] == days) price = p.prices[i];
        if (price < 0) price = p.price * Math.max(days, 0);
        if (days <= 0) return fail("订阅天数不正确");
        if (u.id == p.id) return fail("不能订阅自己");
        if (total >= 0 && total < price) return fail("订单金额不正确");
        if (u.suberBalance < price) return fail("余额不足，请充值");
        u.suberBalance -= price;
        Sub s = subscribe(u, p, days, price, "余额", 0);
        return ok(orderJson(s, false), "订阅成功");
    }

    /** A deposit trade made by the home/deposit page; paid through /stub/pay or /stub/deposit. */
    Deposit newTrade(User u, int total, String method) {
        Deposit d = new Deposit();
        d.userId = u.id; d.total = total; d.method = method; d.time = now(); d.status = 0;
        d.tradeId = "T" + id() + System.currentTimeMillis() % 100000;
        trades.put(d.tradeId, d);
        return d;
    }

    void pay(Deposit d) {
        if (d.status == 1) return;
        if (!deposits.contains(d)) deposits.add(d);
        d.status = 1;
        d.time = now();
        User u = users.get(d.userId);
        u.suberBalance += d.total;
        ledger.add(new String[]{String.valueOf(u.id), d.time, String.valueOf(d.total), "充值（" + d.method + "）"});
    }
}
