// Stand-in for the app's backend server (part 5 of 7): the web pages the app's WebViews open (section 6 of
// ../shared/reference/endpoints.md), the captcha image pub/check_pic, and the media it serves (generated PNG/JPEG
// pictures, silent MP3 audio, the update package). Replaces the real site's pages. Each page is built from the
// server's state and carries the links and JS calls the app handles natively: appInstance.setComment(json),
// appInstance.stopLoadMore(), appInit(client, hidemore), loadDown(), weicaixun://... and gp/hq?code= links.
package stubserver;

import javax.imageio.ImageIO;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.Http.*;

/**
 * Maps paths to page builders that produce HTML from the shared State, or Bin for captcha PNGs and
 * update packages. The constructor first stores a generated icon in st.files and then fills the
 * map. Keys are either one path segment or two, and render tries the two-segment key first: for
 * zj/feed_detail/7, "zj/feed_detail" matches and the page gets ["7"] with the signed-in user.
 * Several pages change state as they render, through view counters, subscription purchases, new
 * trades and profile saves, so Main calls render while holding the State lock. Detail pages add a
 * script from bar that passes the like, share and comment settings to appInstance.setComment.
 */
final class Pages {
    record Bin(String type, byte[] data) {}

    interface Page { Object render(Req r, List<String> rest, State.User me); }

    final State st;
    final Map<String, Page> pages = new HashMap<>();

    Pages(State st) {
        this.st = st;
        st.files.put("img/icon-160.png", image(160, 160, 0xd04030, "png"));
        define();
    }

    /** A page for the path, or null. Keys are "seg0/seg1" or "seg0"; the remaining segments are passed on. */
    Object render(Req r) {
        String[] seg = r.path.split("/");
        State.User me = st.me(r);
        if (seg.length >= 2 && pages.containsKey(seg[0] + "/" + seg[1]))
            return pages.get(seg[0] + "/" + seg[1]).render(r, Arrays.asList(seg).subList(2, seg.length), me);
        if (pages.containsKey(seg[0])) return pages.get(seg[0]).render(r, Arrays.asList(seg).subList(1, seg.length), me);
        return null;
    }

    static String page(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}a{color:#246bb3}"
                + ".item{border-bottom:1px solid #eee;padding:8px 0}.muted{color:#999;font-size:12px}.red{color:#e5574e}.green{color:#2a9d4a}</style>"
                + "</head><body><h3>" + esc(title) + "</h3>" + body + "<script>function appInit(client,hidemore){}function loadDown(){}"
                + (script == null ? "" : script) + "</script></body></html>";
    }

    /** The like/share/comment bar of a detail page (WebActivity reads it through appInstance.setComment). */
    static String bar(String kind, String id, String title, String pageUrl, String img, int comments) {
        String json = json(map("show_like_btn", 1, "show_share_btn", 1, "show_comment_btn", 1, "comment_num", String.valueOf(comments),
                "like_url", "http://www.feedservice.example/priapi1/like_feed?" + kind + "_id=" + id,
                "comment_scheme", "weicaixun://comment/?type=" + kind + "_id&id=" + id + "&title=" + enc(title),
                "share_scheme", "weicaixun://share?title=" + enc(title) + "&url=" + enc(pageUrl) + "&content=" + enc(title) + "&img=" + enc(img)));
        return "var bar=" + json + ";appInit=function(client,hidemore){if(window.appInstance&&window.appInstance.setComment)"
                + "window.appInstance.setComment(JSON.stringify(bar));};window.onload=function(){appInit('android',1);};";
    }

    static String a(String href, String text) { return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a>"; }
    static String p(String s) { return "<p>" + s + "</p>"; }
    static String item(String s) { return "<div class=\"item\">" + s + "</div>"; }

    private String login() { return p("请先" + a("weicaixun://login_page", "登录")); }

    private void define() {
        pages.put("pub/check_pic", (r, rest, me) -> new Bin("image/png", captcha(st.captcha(r.get("sid", "null")))));
        pages.put("pub/help_lists", (r, rest, me) -> page("常见问题",
                item("<b>收不到验证码？</b>" + p("请确认图片验证码输入正确，60秒后可重新获取。"))
                        + item("<b>如何订阅主播？</b>" + p("进入主播主页，点击订阅并选择订阅时长。"))
                        + item("<b>如何充值？</b>" + p("在首页点击充值，选择金额和支付方式。")), null));
        pages.put("pubwap/about_us", (r, rest, me) -> page("关于我们", p("本应用为股民提供直播、FM、行情与模拟炒股服务。") + p("当前版本 " + st.config.get("version")), null));
        pages.put("pubwap/tiaokuan", (r, rest, me) -> page("用户协议", p("1. 用户应妥善保管账号和密码。") + p("2. 平台内容仅供参考，不构成投资建议。") + p("3. 股市有风险，投资需谨慎。"), null));
        pages.put("pubwap/jianjie", (r, rest, me) -> {
            State.User u = st.users.get(r.num("user_id", 0));
            if (u == null) return page("简介", p("用户不存在"), null);
            return page(u.nick + "的简介", p(esc(u.longIntro)) + p("资质：" + esc(u.license)) + p("公告：" + esc(u.notice))
                    + p("订阅人数：" + st.subers(u.id)), null);
        });
        pages.put("zj/feed_detail", (r, rest, me) -> {
            State.Feed f = rest.isEmpty() ? null : st.feeds.get(toInt(rest.get(0)));
            if (f == null || f.deleted) return page("直播详情", p("内容不存在或已删除"), null);
            State.User a = st.users.get(f.userId);
            String url = "http://www.feedservice.example/zj/feed_detail/" + f.id;
            StringBuilder b = new StringBuilder(p(a("weicaixun://user/?id=" + a.id, a.nick) + " <span class=\"muted\">" + f.ctime + "</span>"));
            if (st.canRead(f, me)) {
                b.append(p(esc(f.text)));
                for (String[] i : f.imgs) b.append("<img width=\"100%\" src=\"http://www.feedsite.example/").append(i[1]).append("\"/>");
                if (!f.voice.isEmpty()) b.append(p(a(f.voice, "语音 " + f.voiceLen)));
                if ("FM".equals(f.extType)) b.append(p(a("http://www.finance-app.example/fm/view/" + f.extId, "收听FM")));
            } else b.append(p("这是一条加密信息，请订阅后查看。")).append(p(a("http://www.api-host.example/zj/subinfo/" + a.id + "/", "订阅" + a.nick)));
            int n = 0;
            StringBuilder cs = new StringBuilder();
            for (State.Comment c : st.comments)
                if (c.kind.equals("feed") && c.target.equals(String.valueOf(f.id))) {
                    n++;
                    cs.append(item(esc(st.users.get(c.userId).nick) + "：" + esc(c.content) + " <span class=\"muted\">" + c.ctime + "</span>"));
                }
            b.append("<h4>评论(").append(n).append(")</h4>").append(cs);
            return page(a.nick + "的直播", b.toString(), bar("feed", String.valueOf(f.id), a.nick + "的直播", url, "http://www.stocklive.example/img/icon-160.png", n));
        });
        pages.put("zj/feeds", (r, rest, me) -> {
            State.User u = rest.isEmpty() ? null : st.users.get(toInt(rest.get(0)));
            if (u == null) return page("直播", p("用户不存在"), null);
            StringBuilder b = new StringBuilder();
            for (State.Feed f : st.feedsOf(u.id))
                if (f.secret != 2) b.append(item(a("http://www.feedservice.example/zj/feed_detail/" + f.id, st.canRead(f, me) ? f.text : "加密信息") + " <span class=\"muted\">" + f.ctime + "</span>"));
            return page(u.nick + "的直播", b + p(a("weicaixun://user/?id=" + u.id, "进入主页")), null);
        });
        pages.put("zj/subinfo", (r, rest, me) -> {
            State.User p = rest.isEmpty() ? null : st.users.get(toInt(rest.get(0)));
            if (p == null || p.utype != 1) return page("订阅", p("主播不存在"), null);
            if (me == null) return page("订阅" + p.nick, login(), null);
            String tk = "token=" + enc(r.get("token"));
            if (rest.size() > 1 && rest.get(1).equals("buy")) {
                Map<String, Object> res = st.buySub(me, p, r.num("days", 0), -1);
                if ((Integer) res.get("code") == 1)
                    return page("订阅成功", p("您已成功订阅" + esc(p.nick) + "，到期时间 " + ((Map<?, ?>) res.get("data")).get("end_time"))
                            + p(a("weicaixun://user/?id=" + p.id, "返回主播主页")), null);
                return page("订阅失败", p(esc((String) res.get("err_info")))
                        + p(a("http://www.api-host.example/home/deposit/?" + tk, "去充值")), null);
            }
            StringBuilder b = new StringBuilder(p("账户余额：" + Quotes.f2(me.suberBalance / 100.0) + "元"));
            int[] days = {1, 5, 30, 90, 180, 360};
            for (int i = 0; i < 6; i++)
                b.append(item(a("http://www.api-host.example/zj/subinfo/" + p.id + "/buy?days=" + days[i] + "&" + tk,
                        days[i] + "天 " + Quotes.f2(p.prices[i] / 100.0) + "元")));
            if (st.subscribed(me, p.id)) b.append(p("您已订阅，续订将顺延到期时间。"));
            return page("订阅" + p.nick, b.toString(), null);
        });
        pages.put("fm/view", (r, rest, me) -> {
            State.FM f = rest.isEmpty() ? null : st.fms.get(toInt(rest.get(0)));
            if (f == null) return page("FM", p("FM不存在"), null);
            State.User a = st.users.get(f.userId);
            Map<String, Object> info = st.fmJson(f, me);
            String body = p(esc(a.nick) + " · " + f.voiceLen + " · " + (f.price == 0 ? "免费" : f.price + "积分"))
                    + ("1".equals(info.get("is_buy")) ? p(a("http://www.finance-app.example/" + f.voice, "收听")) : p("购买后收听"))
                    + p(a("weicaixun://fm/list/?user_id=" + a.id, "更多FM"));
            return page(f.title, body, bar("baogao", String.valueOf(f.id), f.title, "http://www.stocklive.example/fm/view/" + f.id,
                    "http://www.stocklive.example/img/icon-160.png", st.commentCount("baogao", String.valueOf(f.id))));
        });
        pages.put("live", (r, rest, me) -> {
            StringBuilder b = new StringBuilder();
            for (int i = st.lives.size() - 1; i >= 0; i--) b.append(item(esc(st.lives.get(i).title) + " <span class=\"muted\">" + st.lives.get(i).time + "</span>"));
            return page("7x24直播", b.toString(), null);
        });
        pages.put("ask/question", (r, rest, me) -> {
            State.User p = st.users.get(r.num("puber_id", 0));
            if (p == null) return page("提问", p("主播不存在"), null);
            return page("向" + p.nick + "提问", me == null ? login() : "<form action=\"/ask/plaza/\"><textarea name=\"q\"></textarea>"
                    + "<input type=\"hidden\" name=\"puber_id\" value=\"" + p.id + "\"/><input type=\"submit\" value=\"提交\"/></form>", null);
        });
        pages.put("ask/plaza", (r, rest, me) -> page("问答广场", p("暂无新的问答。") + p(a("weicaixun://allpubers", "去找主播提问")), null));
        pages.put("ask/lists_by_stock", (r, rest, me) -> {
            Quotes.Stock s = st.q.find(r.get("symbol"));
            return page((s == null ? "" : s.name) + "问答", p("暂无关于该股票的问答。"), null);
        });
        pages.put("gp/hq", (r, rest, me) -> {
            Quotes.Stock s = st.q.find(r.get("code"));
            if (s == null) return page("行情", p("股票不存在"), null);
            Map<String, Object> g = st.q.gpInfo(s, false);
            return page(s.name + "(" + s.code + ")", p(g.get("trade") + " " + g.get("updownrate")) + p("开盘 " + g.get("open") + " 昨收 " + g.get("yesterday_price")), null);
        });
        pages.put("gp/f10", (r, rest, me) -> {
            Quotes.Stock s = st.q.find(r.get("symbol", r.get("code")));
            if (s == null) return page("资料", p("股票不存在"), null);
            return page(s.name + "资料", p("代码：" + s.code) + p("行业：" + esc(s.industry)) + p("概念：" + esc(s.concept))
                    + (s.index() ? "" : p("总股本：" + Quotes.big(s.totalShares) + "股") + p("流通股本：" + Quotes.big(s.floatShares) + "股")
                    + p("总市值：" + st.q.gpInfo(s, false).get("zongshizhi"))), null);
        });
        pages.put("gp/news_view", (r, rest, me) -> {
            State.Item n = find(st.stockNews, r.num("id", 0));
            if (n == null) return page("新闻", p("新闻不存在"), null);
            n.pv++;
            return page(n.title, p("<span class=\"muted\">" + n.time + "</span>") + p(esc(n.text)),
                    bar("stock_news", String.valueOf(n.id), n.title, "http://www.stockapp.example/gp/news_view?id=" + n.id, "", st.commentCount("stock_news", String.valueOf(n.id))));
        });
        pages.put("news/view", (r, rest, me) -> {
            State.Item n = rest.isEmpty() ? null : find(st.news, toInt(rest.get(0)));
            if (n == null) return page("要闻", p("新闻不存在"), null);
            n.pv++;
            return page(n.title, p("<span class=\"muted\">" + n.time + " 阅读 " + n.pv + "</span>") + p(esc(n.text)),
                    bar("news", String.valueOf(n.id), n.title, "http://www.newsapp.example/news/view/" + n.id, n.img, st.commentCount("news", String.valueOf(n.id))));
        });
        pages.put("blog/view", (r, rest, me) -> {
            State.Item n = rest.isEmpty() ? null : find(st.blogs, toInt(rest.get(0)));
            if (n == null) return page("金点", p("文章不存在"), null);
            n.pv++;
            return page(n.title, p("<span class=\"muted\">" + esc(n.source) + " " + n.time + "</span>") + p(esc(n.text)),
                    bar("blog", String.valueOf(n.id), n.title, n.url, "http://www.market-news.example/" + n.img, st.commentCount("blog", String.valueOf(n.id))));
        });
        pages.put("gp/hqzx", (r, rest, me) -> {
            boolean zx = "zx".equals(r.get("active"));
            StringBuilder b = new StringBuilder();
            if (zx && me == null) return page("自选", login(), null);
            List<Quotes.Stock> l = new ArrayList<>();
            if (zx) for (String c : st.watch.getOrDefault(me.id, Set.of())) l.add(st.q.find(c));
            else l.addAll(st.q.all);
            for (Quotes.Stock s : l) b.append(stockRow(s));
            if (!zx) b.append(p(a("http://www.stockapp.example/gp/block_list?window=new", "行业板块")) + p(a("http://www.stockapp.example/gp/class_list?window=new", "概念板块")));
            return page(zx ? "自选" : "沪深", b.length() == 0 ? p("还没有自选股") : b.toString(), null);
        });
        Page blocks = (r, rest, me) -> {
            boolean concept = r.path.endsWith("class_list");
            StringBuilder b = new StringBuilder();
            for (List<String> row : st.q.blocks(concept, !"asc".equals(r.get("order"))))
                b.append(item(a("http://www.stockapp.example/gp/block?window=new&name=" + row.get(0), row.get(1)) + " " + row.get(5) + "% 领涨 " + esc(row.get(12))));
            return page(concept ? "概念板块" : "行业板块", b.toString(), null);
        };
        pages.put("gp/block_list", blocks);
        pages.put("gp/class_list", blocks);
        pages.put("gp/block", (r, rest, me) -> {
            List<List<String>> row = st.q.blockByName(r.get("name", ""));
            StringBuilder b = new StringBuilder();
            List<Quotes.Stock> l = st.q.blockMembers(r.get("name", ""));
            if ("asc".equals(r.get("order"))) Collections.reverse(l);
            for (Quotes.Stock s : l) b.append(stockRow(s));
            return page(row.isEmpty() ? "板块" : row.get(0).get(1), b.length() == 0 ? p("板块不存在") : b.toString(), null);
        });
        pages.put("gp/paihang", (r, rest, me) -> {
            Map<String, String> keys = Map.of("zfb", "uplist", "dfb", "downlist", "hsl", "ratiolist", "zhenfb", "amplitudelist",
                    "jgb", "nowpxlist", "hgt", "hgtlist", "ah", "ahlist");
            String k = keys.getOrDefault(r.get("name", "zfb"), "uplist");
            List<Object> l = st.q.rank(k, 50);
            if ("asc".equals(r.get("order"))) Collections.reverse(l);
            StringBuilder b = new StringBuilder();
            for (Object o : l) {
                Map<?, ?> m = (Map<?, ?>) o;
                b.append(item(a("http://www.stockapp.example/gp/hq?code=" + m.get("stockcode"), m.get("stockname") + "(" + m.get("stockcode") + ")")
                        + " " + m.get("nowv") + " " + m.get("updownrate")));
            }
            return page("排行榜", b.toString(), null);
        });
        Page notices = (r, rest, me) -> {
            StringBuilder b = new StringBuilder();
            for (Map<String, Object> c : st.callResults()) {
                b.append(item(a("weicaixun://user/?id=" + c.get("puber_id"), (String) c.get("puber_nick")) + " 推荐 " + a("http://www.stockapp.example/gp/hq?code=" + c.get("stock_code"), (String) c.get("stock_name"))
                        + " " + c.get("notice_type") + " <span class=\"muted\">" + c.get("add_time") + "</span>"));
            }
            return page("实时战绩", b.toString(), null);
        };
        pages.put("gp/notice_list", notices);
        pages.put("gp/notice_list_more", notices);
        pages.put("baogao/lists", (r, rest, me) -> {
            int uid = r.num("user_id", 0);
            StringBuilder b = new StringBuilder();
            List<State.FM> l = new ArrayList<>(st.fms.values());
            Collections.reverse(l);
            for (State.FM f : l)
                if (uid == 0 || f.userId == uid)
                    b.append(item(a("http://www.finance-app.example/fm/view/" + f.id + "?window=new", f.title) + " " + (f.price == 0 ? "免费" : f.price + "积分") + " <span class=\"muted\">" + f.ctime + "</span>"));
            return page("投资策略", b.length() == 0 ? p("暂无内容") : b.toString(),
                    "loadDown=function(){if(window.appInstance&&window.appInstance.stopLoadMore)window.appInstance.stopLoadMore();};");
        });
        pages.put("dingzhi/lists", (r, rest, me) -> {
            State.User u = rest.isEmpty() ? st.users.get(r.num("user_id", 0)) : st.users.get(toInt(rest.get(0)));
            if (u == null) return page("私人定制", p("主播不存在"), null);
            return page(u.nick + "的私人定制", "1".equals(u.dingzhi) ? item("一对一持仓诊断：" + Quotes.f2(u.prices[2] * 3 / 100.0) + "元/月")
                    + item("定制选股策略：" + Quotes.f2(u.prices[3] * 2 / 100.0) + "元/季") + p(a("weicaixun://chat/?user_id=" + u.id + "&nick=" + enc(u.nick)
                    + "&head_img=" + enc(State.headUrl(u)), "私信咨询")) : p("该主播暂未开通私人定制"), null);
        });
        pages.put("home/deposit", (r, rest, me) -> {
            if (me == null) return page("充值", login(), null);
            if ("0".equals(st.config.get("can_deposit"))) return page("充值", p("充值功能暂未开放"), null);
            String tk = "token=" + enc(r.get("token"));
            if (!rest.isEmpty() && rest.get(0).equals("pay")) {
                int total = r.num("total", 0);
                if (total <= 0) return page("充值", p("请选择充值金额"), null);
                State.Deposit d = st.newTrade(me, total, "alipay".equals(r.get("method")) ? "支付宝" : "微信支付");
                String link = "alipay".equals(r.get("method"))
                        ? "weicaixun://alipay?out_trade_no=\"" + d.tradeId + "\"&subject=\"账户充值\"&total_fee=\"" + Quotes.f2(total / 100.0) + "\""
                        : "weicaixun://weixin?total_fee=" + total + "&trade_id=" + d.tradeId;   // the app takes the value after the second '='
                return page("确认支付", p("订单号：" + d.tradeId) + p("金额：" + Quotes.f2(total / 100.0) + "元") + p(a(link, "立即支付")), null);
            }
            StringBuilder b = new StringBuilder(p("账户余额：" + Quotes.f2(me.suberBalance / 100.0) + "元"));
            int want = r.num("total", 0);
            List<Integer> amounts = new ArrayList<>(List.of(1000, 5000, 10000, 50000));
            if (want > 0 && !amounts.contains(want)) amounts.add(0, want);
            for (int t : amounts)
                b.append(item(Quotes.f2(t / 100.0) + "元 " + a("http://www.api-host.example/home/deposit/pay?method=alipay&total=" + t + "&" + tk, "支付宝")
                        + " " + a("http://www.api-host.example/home/deposit/pay?method=weixin&total=" + t + "&" + tk, "微信")));
            return page("充值", b.toString(), null);
        });
        pages.put("home/user_liushui", (r, rest, me) -> {
            if (me == null) return page("账户明细", login(), null);
            StringBuilder b = new StringBuilder(p("账户余额：" + Quotes.f2(me.suberBalance / 100.0) + "元"));
            for (int i = st.ledger.size() - 1; i >= 0; i--) {
                String[] e = st.ledger.get(i);
                if (e[0].equals(String.valueOf(me.id))) {
                    int v = Integer.parseInt(e[2]);
                    b.append(item(esc(e[3]) + " <span class=\"" + (v >= 0 ? "red" : "green") + "\">" + (v >= 0 ? "+" : "") + Quotes.f2(v / 100.0) + "</span> <span class=\"muted\">" + e[1] + "</span>"));
                }
            }
            return page("账户明细", b.toString(), null);
        });
        pages.put("priwap/gupiao_tongji", (r, rest, me) -> {
            if (me == null) return page("模拟炒股统计", login(), null);
            Map<String, Object> info = st.trade.info(me.id);
            int orders = 0, fills = 0;
            for (Trade.Order o : st.trade.orders) if (o.userId == me.id) { orders++; if (o.status == 2) fills++; }
            return page("模拟炒股统计", p("总资产：" + info.get("current_total")) + p("总收益率：" + info.get("zong_shouyi") + "%")
                    + p("净值：" + info.get("jingzhi")) + p("排名：" + info.get("zong_paiming")) + p("仓位：" + info.get("cangwei"))
                    + p("委托笔数：" + orders + "，成交笔数：" + fills) + p("持股只数：" + st.trade.acc(me.id).hold.size()), null);
        });
        pages.put("priapi1/tongji", (r, rest, me) -> {
            if (me == null) return page("统计", login(), null);
            int orders = 0, income = 0, likes = 0, fmSold = 0;
            for (State.Sub s : st.subs) if (s.puberId == me.id) { orders++; income += s.total; }
            for (State.Feed f : st.feedsOf(me.id)) likes += f.likes;
            for (State.FM f : st.fms.values()) if (f.userId == me.id) fmSold += f.buyers.size();
            return page("统计", p("订阅人数：" + st.subers(me.id)) + p("订单数：" + orders) + p("订阅收入：" + Quotes.f2(income / 100.0) + "元")
                    + p("直播条数：" + st.feedsOf(me.id).size()) + p("获赞：" + likes) + p("FM售出：" + fmSold)
                    + p("账户余额：" + Quotes.f2(me.puberBalance / 100.0) + "元"), null);
        });
        pages.put("priapi1/edit_puber_info", (r, rest, me) -> {
            if (me == null) return page("资料编辑", login(), null);
            String msg = "";
            if ("1".equals(r.get("save"))) {
                if (r.get("nick") != null) me.nick = r.get("nick");
                me.trueName = r.get("true_name", me.trueName);
                me.intro = r.get("intro", me.intro);
                me.longIntro = r.get("long_intro", me.longIntro);
                me.license = r.get("license", me.license);
                me.notice = r.get("puber_notice", me.notice);
                if (me.status == 0) me.status = 1;
                msg = p("保存成功");
            }
            String f = "<form action=\"/priapi1/edit_puber_info/\"><input type=\"hidden\" name=\"save\" value=\"1\"/>"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + esc(r.get("token")) + "\"/>"
                    + field("nick", "昵称", me.nick) + field("true_name", "真实姓名", me.trueName) + field("intro", "简介", me.intro)
                    + field("long_intro", "详细介绍", me.longIntro) + field("license", "资质", me.license) + field("puber_notice", "公告", me.notice)
                    + "<input type=\"submit\" value=\"保存\"/></form>";
            return page("资料编辑", msg + f, null);
        });
        pages.put("message", (r, rest, me) -> {
            if (me == null) return page("发现", login(), null);
            StringBuilder b = new StringBuilder();
            for (int i = st.pushes.size() - 1; i >= 0; i--) {
                State.PushMsg m = st.pushes.get(i);
                if (m.userId == me.id) b.append(item(esc(m.title) + "：" + esc(m.txt) + " <span class=\"muted\">" + m.ctime + "</span>"));
            }
            return page("消息", b.length() == 0 ? p("暂无消息") : b.toString(), null);
        });
        Page puberMsg = (r, rest, me) -> {
            if (me == null) return page("群发消息", login(), null);
            return page("群发消息", p("订阅人数：" + st.subers(me.id)) + p(a("weicaixun://chat/list/", "查看私信")), null);
        };
        pages.put("puber_new/message_result", puberMsg);
        pages.put("puber_new/multi_message_list", puberMsg);
        pages.put("download", (r, rest, me) -> {
            String v = st.config.get("version");
            if (!rest.isEmpty() && rest.get(0).endsWith(".apk")) return new Bin("application/vnd.android.package-archive", apk(rest.get(0)));
            return page("下载", p("最新版本 " + v) + p(a("http://www.app-host.example/download/app-" + v + ".apk", "下载安装包")), null);
        });
    }

    private static String field(String name, String label, String value) {
        return "<p>" + label + "<br/><input name=\"" + name + "\" value=\"" + esc(value) + "\"/></p>";
    }

    private String stockRow(Quotes.Stock s) {
        Map<String, Object> g = st.q.gpInfo(s, false);
        String rate = (String) g.get("updownrate");
        return item(a("http://www.stockapp.example/gp/hq?code=" + s.code, s.name + "(" + s.code + ")") + " " + g.get("trade")
                + " <span class=\"" + (rate.startsWith("-") ? "green" : "red") + "\">" + rate + "</span>");
    }

    private static State.Item find(List<State.Item> l, int id) {
        for (State.Item n : l) if (n.id == id) return n;
        return null;
    }

    static int toInt(String s) {
        try { return Integer.parseInt(s.replaceAll("\\D.*$", "")); } catch (NumberFormatException e) { return 0; }
    }

    // ---------------------------------------------------------------- media

    static byte[] encode(BufferedImage img, String fmt) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(img, fmt.equals("jpg") ? "jpg" : "png", bo);
            return bo.toByteArray();
        } catch (IOException e) { throw new IllegalStateException(e); }
    }

    /** A plain picture: a colour field with a lighter band, as PNG or JPEG. */
    static byte[] image(int w, int h, int rgb, String fmt) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            boolean band = (x + y) % Math.max(8, w / 4) < Math.max(4, w / 8);
            img.setRGB(x, y, band ? (rgb & 0xffffff) | 0x404040 : rgb & 0xffffff);
        }
        return encode(img, fmt);
    }

    /** A 160 px wide copy of an uploaded picture, or the bytes as they are if they are not a picture. */
    static byte[] thumb(byte[] data) {
        try {
            BufferedImage src = ImageIO.read(new java.io.ByteArrayInputStream(data));
            if (src == null) return data;
            int w = 160, h = Math.max(1, src.getHeight() * 160 / Math.max(1, src.getWidth()));
            BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = t.createGraphics();
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            return encode(t, "jpg");
        } catch (Exception e) { return data; }
    }

    /** The captcha picture: its text drawn over a noisy background. */
    static byte[] captcha(String text) {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xf0f0e8));
        g.fillRect(0, 0, 100, 40);
        Random r = new Random(text.hashCode());
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(r.nextInt(0xffffff)).brighter());
            g.drawLine(r.nextInt(100), r.nextInt(40), r.nextInt(100), r.nextInt(40));
        }
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
            for (int i = 0; i < text.length(); i++) {
                g.setColor(new Color(0x20 + r.nextInt(0x60), 0x20 + r.nextInt(0x60), 0x40 + r.nextInt(0x80)));
                g.drawString(String.valueOf(text.charAt(i)), 10 + i * 22, 29 + r.nextInt(5) - 2);
            }
        } catch (Throwable fontsMissing) {
            System.err.println("captcha: no font to draw with: " + fontsMissing);
        }
        g.dispose();
        return encode(img, "png");
    }

    /** MPEG-1 layer III, 128 kbit/s, 44.1 kHz mono frames of silence. */
    static byte[] silentMp3(int seconds) {
        int frames = seconds * 38 + 1;
        byte[] out = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            out[i * 417] = (byte) 0xFF; out[i * 417 + 1] = (byte) 0xFB; out[i * 417 + 2] = (byte) 0x90; out[i * 417 + 3] = (byte) 0xC4;
        }
        return out;
    }

    /** The update package served at get_version's url: a zip naming its version. */
    static byte[] apk(String name) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(bo)) {
                ZipEntry entry = new ZipEntry("META-INF/stub-update.txt");
                entry.setTime(0);   // a fixed time: each download of a version is the same bytes
                z.putNextEntry(entry);
                z.write(("Update package " + name + " served by the backend stand-in.\n").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            return bo.toByteArray();
        } catch (IOException e) { throw new IllegalStateException(e); }
    }
}
