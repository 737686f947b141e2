// Stand-in for the app's backend server (part 3 of 7): the simulated-trading book behind priapi1/gp_user_info,
// gp_chicang, gp_get_active_orders, gp_add_order, gp_cancel_order, gp_trade_history and gp_order_history.
// Replaces the real backend's paper-trading accounts. Each user gets 1,000,000 CNY on first use; a buy
// freezes cash and a sell freezes shares; an open order fills at the current quote once the price allows
// (a market order at once); cancel gives the frozen cash or shares back; shares bought today sell tomorrow.
package stubserver;

import java.time.LocalDate;
import java.util.*;

import static stubserver.Http.*;
import static stubserver.Quotes.f2;
import static stubserver.Quotes.r2;

/**
 * Keeps every user's account, holdings and one shared order list in memory, with accounts created
 * lazily by acc on first lookup. add, cancel, info, holdings, active and history each call match
 * first, so pending orders fill only when that user makes a later request and find the quote past
 * their price; add also calls match again right after queuing. Buys move their price and fee out
 * of avail into frozen when queued; a fill releases that frozen amount and charges the fill price
 * instead. info ranks a user by comparing totals across all accounts.
 */
final class Trade {
    static final double START = 1_000_000;

    static final class Holding {
        String code; long num, today, frozen; LocalDate day; double cost, todayCost; String ctime;
        long canSell(LocalDate d) { return num - (d.equals(day) ? today : 0) - frozen; }
    }

    static final class Account {
        int id, userId; double avail, frozen; String ctime, uptime;
        final Map<String, Holding> hold = new LinkedHashMap<>();
    }

    static final class Order {
        int id, userId, type, status; String code, name, side, ctime, ftime; double price, frozen, fill, fee; long num;
    }

    final Quotes q;
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    int nextOrder = 1;

    Trade(Quotes q) { this.q = q; }

    Account acc(int uid) {
        return accounts.computeIfAbsent(uid, k -> {
            Account a = new Account();
            a.id = accounts.size() + 1; a.userId = uid; a.avail = START; a.ctime = a.uptime = Quotes.nowStamp();
            return a;
        });
    }

    static double fee(double amount, boolean sell) { return r2(Math.max(5, amount * 0.0003) + (sell ? amount * 0.001 : 0)); }

    /** The seed: a holding bought on an earlier day (so it can be sold today) and its filled order. */
    void seed(int uid, String code, long num, double price, String when) {
        Account a = acc(uid);
        Quotes.Stock s = q.find(code);
        double amount = r2(price * num), fee = fee(amount, false);
        Order o = new Order();
        o.id = nextOrder++; o.userId = uid; o.code = s.code; o.name = s.name; o.side = "buy"; o.type = 0; o.price = o.fill = price;
        o.num = num; o.status = 2; o.fee = fee; o.ctime = o.ftime = when;
        orders.add(o);
        Holding h = new Holding();
        h.code = s.code; h.num = num; h.cost = amount + fee; h.ctime = when;
        a.hold.put(s.code, h);
        a.avail = r2(a.avail - amount - fee);
        a.ctime = when;
    }

    /** Fills every open order of the user whose price the current quote allows. */
    void match(int uid) {
        Account a = acc(uid);
        LocalDate today = Quotes.today();
        for (Order o : orders) {
            if (o.userId != uid || o.status != 1) continue;
            Quotes.Stock s = q.find(o.code);
            if (s == null || s.suspended()) continue;
            double p = q.price(s);
            boolean buy = o.side.equals("buy");
            if (o.type == 0 && (buy ? p > o.price + 1e-9 : p < o.price - 1e-9)) continue;
            double amount = r2(p * o.num);
            o.fill = p; o.fee = fee(amount, !buy); o.status = 2; o.ftime = Quotes.nowStamp();
            Holding h = a.hold.get(o.code);
            if (buy) {
                a.frozen = r2(a.frozen - o.frozen);
                a.avail = r2(a.avail + o.frozen - amount - o.fee);
                if (h == null) { h = new Holding(); h.code = o.code; h.ctime = o.ftime; a.hold.put(o.code, h); }
                if (!today.equals(h.day)) { h.today = 0; h.todayCost = 0; h.day = today; }
                h.num += o.num; h.today += o.num; h.cost += amount + o.fee; h.todayCost += amount;
            } else {
                a.avail = r2(a.avail + amount - o.fee);
                h.cost -= h.cost * o.num / h.num;
                h.num -= o.num; h.frozen -= o.num;
                if (h.num <= 0) a.hold.remove(o.code);
            }
            a.uptime = o.ftime;
        }
    }

    /** gp_add_order: the reply's message goes in data, as SimulatePanelBuy/SellActivity read it. */
    Map<String, Object> add(int uid, Req r) {
        Account a = acc(uid);
        match(uid);
        Quotes.Stock s = q.find(r.get("code"));
        String side = r.get("buy_sell", "");
        int type = r.num("order_type", 0);
        long num = r.num("num", 0);
        String err = null;
        if (s == null) err = "股票代码不存在";
        else if (s.index()) err = "指数不能交易";
        else if (s.suspended()) err = "该股票已停牌";
        else if (!side.equals("buy") && !side.equals("sell")) err = "委托方向不正确";
        else if (num <= 0) err = "请输入委托数量";
        if (err == null) {
            double cur = q.price(s), price = type == 1 ? cur : r2(r.dbl("price", 0));
            double max = Quotes.limitUp(s), min = Quotes.limitDown(s);
            Holding h = a.hold.get(s.code);
            LocalDate today = Quotes.today();
            if (type != 1 && price > max + 1e-9) err = "委托价格不能大于涨停价格";
            else if (type != 1 && price < min - 1e-9) err = "委托价格不能小于跌停价格";
            else if (side.equals("buy") && num % 100 != 0) err = "购买的数量必须为100的整数倍";
            else if (side.equals("buy") && r2(price * num) + fee(price * num, false) > a.avail + 1e-9) err = "可用资金不足";
            else if (side.equals("sell") && (h == null || h.canSell(today) < num)) err = "可卖股数不足";
            else if (side.equals("sell") && num % 100 != 0 && num != h.canSell(today)) err = "卖出的数量必须为100的整数倍";
            if (err == null) {
                Order o = new Order();
                o.id = nextOrder++; o.userId = uid; o.code = s.code; o.name = s.name; o.side = side; o.type = type;
                o.price = price; o.num = num; o.status = 1; o.ctime = Quotes.nowStamp();
                if (side.equals("buy")) {
                    o.frozen = r2(price * num + fee(price * num, false));
                    a.avail = r2(a.avail - o.frozen); a.frozen = r2(a.frozen + o.frozen);
                } else h.frozen += num;
                orders.add(o);
                match(uid);
                return ok(map("order_id", String.valueOf(o.id), "order_status", String.valueOf(o.status)), "委托成功");
            }
        }
        return map("code", -1, "data", err, "err_info", err);
    }

    Map<String, Object> cancel(int uid, String orderId) {
        match(uid);
        Account a = acc(uid);
        for (Order o : orders) {
            if (o.userId != uid || !String.valueOf(o.id).equals(orderId)) continue;
            if (o.status != 1) return fail("该委托已成交或已撤销");
            o.status = -1; o.ftime = Quotes.nowStamp();
            if (o.side.equals("buy")) { a.avail = r2(a.avail + o.frozen); a.frozen = r2(a.frozen - o.frozen); }
            else { Holding h = a.hold.get(o.code); if (h != null) h.frozen -= o.num; }
            return ok("", "撤销成功");
        }
        return fail("委托不存在");
    }

    double value(Account a) {
        double v = 0;
        for (Holding h : a.hold.values()) v += q.price(q.find(h.code)) * h.num;
        return r2(v);
    }

    /** UserStockInfo (gp_user_info). */
    Map<String, Object> info(int uid) {
        match(uid);
        Account a = acc(uid);
        double guzhi = value(a), cny = r2(a.avail + a.frozen), total = r2(cny + guzhi), day = 0;
        LocalDate today = Quotes.today();
        for (Holding h : a.hold.values()) {
            Quotes.Stock s = q.find(h.code);
            double p = q.price(s);
            long fresh = today.equals(h.day) ? Math.min(h.today, h.num) : 0;
            day += (p - s.prev) * (h.num - fresh) + (fresh == 0 ? 0 : p * fresh - h.todayCost * fresh / h.today);
        }
        double yest = r2(total - day);
        int rank = 1;
        for (Account o : accounts.values()) if (o != a && r2(o.avail + o.frozen + value(o)) > total) rank++;
        return map("auto_id", String.valueOf(a.id), "user_id", String.valueOf(uid), "cny", f2(cny), "can_use_cny", f2(a.avail),
                "frozen_cny", f2(a.frozen), "cangwei", f2(total == 0 ? 0 : guzhi / total * 100) + "%", "guzhi", f2(guzhi),
                "ri_shouyi", f2(day), "ri_shouyilv", f2(yest == 0 ? 0 : day / yest * 100), "current_total", f2(total),
                "zong_paiming", String.valueOf(rank), "zong_shouyi", f2((total / START - 1) * 100), "yesterday_total", f2(yest),
                "jingzhi", String.format(Locale.ROOT, "%.4f", total / START), "yue_shouyilv", f2((total / START - 1) * 100),
                "ctime", a.ctime, "uptime", a.uptime);
    }

    /** gp_chicang rows. */
    List<Object> holdings(int uid) {
        match(uid);
        Account a = acc(uid);
        LocalDate today = Quotes.today();
        List<Object> l = new ArrayList<>();
        for (Holding h : a.hold.values()) {
            Quotes.Stock s = q.find(h.code);
            double p = q.price(s), avg = h.cost / h.num, val = r2(p * h.num), pl = r2(val - h.cost);
            l.add(map("code", h.code, "name", s.name, "num", String.valueOf(h.num), "can_sell_num", String.valueOf(h.canSell(today)),
                    "avg_price", f2(avg), "current_price", f2(p), "current_total", f2(val), "yesterday_price", f2(s.prev),
                    "yingkui", f2(pl), "yingkui_bili", f2(h.cost == 0 ? 0 : pl / h.cost * 100), "ctime", h.ctime));
        }
        return l;
    }

    /** gp_get_active_orders rows. */
    List<Object> active(int uid) {
        match(uid);
        List<Object> l = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.userId == uid && o.status == 1) l.add(row(o, false));
        }
        return l;
    }

    private Map<String, Object> row(Order o, boolean fill) {
        double price = fill ? o.fill : o.price;
        return map("order_id", String.valueOf(o.id), "code", o.code, "name", o.name, "buy_sell", o.side,
                "order_type", String.valueOf(o.type), "price", f2(price), "num", String.valueOf(o.num),
                "total", f2(price * o.num), "fee", f2(o.fee), "ctime", fill ? o.ftime : o.ctime,
                "order_status", String.valueOf(o.status), "deal_price", o.status == 2 ? f2(o.fill) : "");
    }

    /** gp_trade_history (fills only) and gp_order_history (every order), newest first, paged from 1. */
    List<Object> history(int uid, boolean fills, int page, int limit, String code) {
        match(uid);
        List<Object> l = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.userId != uid || (fills && o.status != 2)) continue;
            if (code != null && q.find(code) != null && !q.find(code).code.equals(o.code)) continue;
            l.add(row(o, fills));
        }
        return State.page(l, page, limit);
    }
}
