/*
 * Robolectric tests drive the simulated-trading screens as the seed reader: the portfolio, the buy
 * and sell panels, a holding's detail and the order and deal history. Each test checks what the
 * screens show and also what the server reports afterwards. Quotes are pinned before every test,
 * login() caches the reader's token in a field, and home() reaches the portfolio through the app
 * link. The buy, sell, detail and history screens are then built from the intents that the
 * portfolio starts. order() places open orders straight on the server so a test can set them up
 * without the UI, and account() and holding() read the results back.
 */
package com.ixletro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletro.app.JobTestBase;
import com.ixletro.app.R;
import com.ixletro.app.tools.WebViewTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 52-57, simulated trading: portfolio, buy, sell, cancel, a holding's detail, order and deal history.
 * Prices are set through /stub/quote, so the figures do not depend on the time of day. The reader's seed
 * account holds 1000 x 600101 (bought at 11.80) and 100 x 600404 (at 150.00) from earlier days: cash 973190.00.
 */
public class TradingJobsTest extends JobTestBase {

    /**
     * The reader's token, set once by login() and reused by every server call in the same test.
     * JUnit builds a new instance for each test, so each test logs in again.
     */
    private String token;

    /**
     * Runs before every test so each figure asserted below follows from these prices. 601606, the
     * suspended stock used in buyRefusals, is not pinned here.
     */
    @Before
    public void prices() throws Exception {
        server("stub/quote?code=600101&price=12.50");
        server("stub/quote?code=600404&price=160.00");
        server("stub/quote?code=600202&price=8.60");
        server("stub/quote?code=sh000001&price=3100");
    }

    @Test
    public void portfolioShowsAccountHoldingsOrdersAndIndices() throws Exception {
        SimulateStockHome a = home();
        // The index change of 49.88 implies a previous close of 3100 − 49.88 = 3050.12. 49.88 /
        // 3050.12 ≈ 1.635%, which is shown as 1.64%.
        waitFor("indices", () -> text(a, R.id.tv_indext1).equals("3100.00"));
        assertEquals("沪市综指", text(a, R.id.tv_index_name1));
        assertEquals("49.88", text(a, R.id.tv_index_change_num1));
        assertEquals("1.64%", text(a, R.id.tv_index_change_percent1));
        assertEquals("深市成指", text(a, R.id.tv_index_name2));
        assertEquals("创新板指", text(a, R.id.tv_index_name3));
        // 973190 cash + 1000 x 12.50 + 100 x 160.00; today's gain (12.50-12.34)x1000 + (160-156.80)x100
        waitFor("account header", () -> text(a, R.id.tv_net_value).equals("1.0017"));
        assertEquals("0.17%", text(a, R.id.tv_total_income));
        assertEquals("1", text(a, R.id.tv_rank));
        assertEquals("1001690.00", text(a, R.id.tv_total_assets));
        assertEquals("973190.00", text(a, R.id.tv_usable_money));
        assertEquals("480.00", text(a, R.id.tv_day_win));
        assertEquals("当前持仓(2)", text(a, R.id.tv_now_hold_position));
        // 12500 + 16000 = 28500, rendered with one decimal place and no thousands separator.
        assertEquals("最新市值28500.0", text(a, R.id.tv_now_market_value));
        View row = row(a, R.id.lv_now_hold, 0);
        assertEquals("远山科技(600101)", text(row, R.id.tv_now_hold_stock));
        assertEquals("12500.00", text(row, R.id.tv_now_market_price));
        assertEquals("1000", text(row, R.id.tv_can_sale_num));
        // No open orders exist yet, so the open-order header is hidden rather than showing a count
        // of zero.
        assertEquals(View.GONE, a.findViewById(R.id.tv_now_entrust_position).getVisibility());
        a.findViewById(R.id.tv_statistic).performClick();
        assertEquals("http://www.stock-sim.example/priwap/gupiao_tongji/?", started(a).getStringExtra("web_url"));
        // an order placed elsewhere shows up as an open order on the next refresh
        order("600202", "8.00", 1000, "buy");
        // This broadcast is the portfolio's refresh signal. portfolioSendsGuestToLogin checks that
        // the receiver for it is removed when the screen is destroyed.
        a.sendBroadcast(new Intent("com.ixletro.app.update"));
        waitFor("open order", () -> text(a, R.id.tv_now_entrust_position).equals("当前委托(1)"));
        assertEquals("青禾能源(600202)", text(row(a, R.id.lv_now_entrust, 0), R.id.tv_entrust_stock_name));
    }

    @Test
    public void portfolioSendsGuestToLogin() {
        // With no login the token field stays null. The same app link still starts the portfolio,
        // which must send the guest on to the login screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new WebViewTool(host).toUi("weicaixun://stock/mocktrade/", false);
        ActivityController<SimulateStockHome> c = Robolectric.buildActivity(SimulateStockHome.class, started(host)).setup();
        SimulateStockHome a = c.get();
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The full teardown has to run before the check, because the update receiver is only
        // released when the activity is destroyed.
        c.pause().stop().destroy();
        assertTrue("the closed portfolio no longer takes updates", shadowOf(a.getApplication()).getReceiversForIntent(new Intent("com.ixletro.app.update")).isEmpty());
    }

    @Test
    public void buyFillsBookAndPlacesLimitAndMarketOrders() throws Exception {
        SimulatePanelBuyActivity b = buyScreen();
        type(b, R.id.et_stock_code, "600202");
        // Typing the code alone loads the order book. The first ask of 8.60 also becomes the
        // default order price.
        waitFor("book", () -> text(b, R.id.sell_price1).equals("8.60"));
        assertEquals("青禾能源", text(b, R.id.tv_stock_name));
        assertEquals("8.59", text(b, R.id.buy_price1));
        assertEquals("9.42", text(b, R.id.tv_stock_max_price));
        assertEquals("7.70", text(b, R.id.tv_stock_min_price));
        assertEquals("8.60", text(b, R.id.et_stock_price));
        // The quick buttons take a quarter, a half and all of the 112822 buyable shares, each
        // rounded down to a multiple of 100. 112822/4 = 28205.5 gives 28200, 112822/2 = 56411
        // gives 56400, and 112822 gives 112800.
        assertEquals("可买112822股", text(b, R.id.tv_buy_max_num));
        b.findViewById(R.id.tv_buy1).performClick();
        assertEquals("28200", text(b, R.id.et_buy_num));
        b.findViewById(R.id.tv_buy2).performClick();
        assertEquals("56400", text(b, R.id.et_buy_num));
        b.findViewById(R.id.tv_buy3).performClick();
        assertEquals("112800", text(b, R.id.et_buy_num));

        type(b, R.id.et_buy_num, "1000");
        b.findViewById(R.id.btn_buy).performClick();
        // The confirmation popup of a limit order shows the typed price, while the market order
        // below shows "--" in the same field.
        assertEquals("8.60", text(popup().getContentView(), R.id.tv_stock_price));
        confirm("委托成功");
        JSONObject h = holding("600202");
        assertEquals("1000", h.getString("num"));
        assertEquals("964585.00", account().getString("can_use_cny"));   // 8600 + 5 fee

        type(b, R.id.et_buy_num, "200");
        // The market buy sends no price. The holding grows from 1000 to 1200 because the pinned
        // quote fills it.
        b.findViewById(R.id.btn_market_price_buy).performClick();
        assertEquals("--", text(popup().getContentView(), R.id.tv_stock_price));
        confirm("委托成功");
        assertEquals("1200", holding("600202").getString("num"));
        // The history is newest first, so row 0 is the market order just placed. Its order_type is
        // 1, whereas order() sends 0 for limit orders.
        JSONObject last = serverJson("priapi1/gp_order_history?token=" + token).getJSONArray("data").getJSONObject(0);
        assertEquals("1", last.getString("order_type"));
        b.findViewById(R.id.iv_num_add).performClick();          // the price still steps after a market order
        assertEquals("8.61", text(b, R.id.et_stock_price));
    }

    @Test
    public void buyRefusals() throws Exception {
        SimulatePanelBuyActivity b = buyScreen();
        type(b, R.id.et_stock_code, "600101");
        waitFor("book", () -> text(b, R.id.et_stock_price).equals("12.50"));
        // Switching to an unknown code must clear the earlier stock's code as well as its book.
        // Otherwise the buy below could still go out for 600101.
        type(b, R.id.et_stock_code, "999999");                   // the earlier stock's code does not stay behind
        // Gives the failed quote lookup time to finish before the buttons are tried.
        settle(500);
        type(b, R.id.et_buy_num, "100");
        assertToast(b, R.id.btn_buy, "请输入正确的股票代码");
        // The quarter-quantity button checks the code too, so it refuses instead of filling a
        // quantity.
        assertToast(b, R.id.tv_buy1, "请输入正确的股票代码");

        type(b, R.id.et_stock_code, "600202");
        waitFor("book", () -> text(b, R.id.et_stock_price).equals("8.60"));
        type(b, R.id.et_buy_num, "");
        assertToast(b, R.id.btn_buy, "请输入购买数量");
        type(b, R.id.et_buy_num, "200000");
        // 200000 is more than the 112822 shares that cash allows at 8.60.
        assertToast(b, R.id.btn_buy, "可购买数不能大于最大可购买数");
        type(b, R.id.et_buy_num, "150");
        assertToast(b, R.id.btn_buy, "购买的数量必须为100的整数倍");
        type(b, R.id.et_buy_num, "1000");
        type(b, R.id.et_stock_price, "9.50");
        // 9.50 is above the 9.42 upper limit shown in the book, and 7.00 below is under the 7.70
        // lower limit.
        assertToast(b, R.id.btn_buy, "委托价格不能大于涨停价格");
        type(b, R.id.et_stock_price, "7.00");
        assertToast(b, R.id.btn_buy, "委托价格不能小于跌停价格");
        // Setting "." first runs the price watcher on a partial number before the field is
        // emptied.
        type(b, R.id.et_stock_price, ".");                       // a price being typed, then none at all
        type(b, R.id.et_stock_price, "");
        assertToast(b, R.id.btn_buy, "请输入正确的委托价格");
        // With no price, the step buttons must neither crash nor invent a value, so the field
        // stays empty.
        click(b, R.id.iv_num_reduce);
        click(b, R.id.iv_num_add);
        assertEquals("", text(b, R.id.et_stock_price));
        // None of the refusals above got as far as the confirmation popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // a refusal of the server (a suspended stock) is shown as it sends it
        type(b, R.id.et_stock_code, "601606");
        waitFor("book", () -> text(b, R.id.et_stock_price).equals("6.78"));
        type(b, R.id.et_buy_num, "100");
        b.findViewById(R.id.btn_buy).performClick();
        // The server's own refusal text arrives as the toast after confirmation.
        confirm("该股票已停牌");
        // The refused order leaves no open order and no frozen cash, so the balance is still the
        // seed 973190.00.
        assertEquals(0, serverJson("priapi1/gp_get_active_orders?token=" + token).getJSONArray("data").length());
        assertEquals("973190.00", account().getString("can_use_cny"));
    }

    @Test
    public void sellAHolding() throws Exception {
        SimulatePanelSellActivity s = sellScreen();
        // On the sell panel the same three quick buttons take a fifth, a half and all of the 1000
        // sellable shares: 200, 500 and 1000.
        click(s, R.id.tv_buy1);
        assertEquals("200", text(s, R.id.et_sell_num));
        click(s, R.id.tv_buy2);
        assertEquals("500", text(s, R.id.et_sell_num));
        click(s, R.id.tv_buy3);
        assertEquals("1000", text(s, R.id.et_sell_num));
        type(s, R.id.et_sell_num, "500");
        click(s, R.id.btn_buy);
        assertEquals("500", text(popup().getContentView(), R.id.tv_stock_num));
        confirm("委托成功");
        // After the 500-share sale the panel's sellable count drops from 1000 to 500 without
        // reopening the screen.
        assertEquals("可卖500股", text(s, R.id.tv_sell_max_num));
        assertEquals("500", holding("600101").getString("num"));
        // 500 × 12.50 = 6250.00, and 6250 − 11.25 = 6238.75, so cash goes from 973190 + 6238.75 to
        // 979428.75.
        assertEquals("979428.75", account().getString("can_use_cny"));   // 6250 - 11.25 fee and tax
    }

    @Test
    public void sellRefusals() throws Exception {
        SimulatePanelSellActivity s = sellScreen();
        // With the quantity still empty, each of these refusals is shown as a toast and nothing
        // reaches the server.
        assertToast(s, R.id.btn_buy, "请输入卖出数量");
        type(s, R.id.et_sell_num, "1100");
        assertToast(s, R.id.btn_buy, "您可卖出的股票数最大为1000股");
        type(s, R.id.et_sell_num, "150");
        // The market-price button checks the lot rule exactly as the limit button does.
        assertToast(s, R.id.btn_market_price_buy, "您卖出的股票数必须是100的整数倍");
        type(s, R.id.et_sell_num, "50");
        assertToast(s, R.id.btn_buy, "您卖出的股票数必须是100的整数倍");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // can_sell_num still being 1000 shows that none of the refused sells froze any shares.
        assertEquals("1000", holding("600101").getString("can_sell_num"));

        type(s, R.id.et_stock_code, "600202");                   // the order sells 600101, so another quote leaves its price
        waitFor("other quote", () -> text(s, R.id.tv_stock_name).equals("青禾能源"));
        // The name follows the new quote, but the price field keeps 600101's 12.50 because this
        // panel sells only the holding it was opened for.
        assertEquals("12.50", text(s, R.id.et_stock_price));
    }

    @Test
    public void cancelOpenOrdersGivesCashAndSharesBack() throws Exception {
        login();
        order("600202", "8.00", 1000, "buy");
        // The buy freezes 1000 × 8.00 + 5 fee, and 973190 − 8005 = 965185.00. The sell of all 100
        // shares of 600404 freezes them, so can_sell_num drops to 0.
        order("600404", "170.00", 100, "sell");
        assertEquals("965185.00", account().getString("can_use_cny"));
        assertEquals("0", holding("600404").getString("can_sell_num"));
        SimulateStockHome a = home();
        assertEquals("当前委托(2)", text(a, R.id.tv_now_entrust_position));

        cancelRow(a, 0, "卖出");   // newest first
        waitFor("one left", () -> text(a, R.id.tv_now_entrust_position).equals("当前委托(1)"));
        // Cancelling the sell unfreezes the 100 shares of 600404.
        assertEquals("100", holding("600404").getString("can_sell_num"));
        cancelRow(a, 0, "买入");
        // Cancelling the buy returns the frozen 8005, bringing cash back to 973190.00.
        waitFor("cash back", () -> text(a, R.id.tv_usable_money).equals("973190.00"));
        // With no open orders left, the open-order section is hidden again.
        waitFor("order list hidden", () -> a.findViewById(R.id.tv_now_entrust_position).getVisibility() == View.GONE);
        assertEquals(0, serverJson("priapi1/gp_get_active_orders?token=" + token).getJSONArray("data").length());
    }

    @Test
    public void holdingDetailShowsItsTrades() throws Exception {
        login();
        // A market sell of 200 shares of 600101 at 12.50, placed before the portfolio loads. This
        // leaves 800 shares and two fills for that stock.
        server("priapi1/gp_add_order?token=" + token + "&code=600101&num=200&buy_sell=sell&order_type=1");
        SimulateStockHome a = home();
        row(a, R.id.lv_now_hold, 0).findViewById(R.id.tv_detail).performClick();
        Intent i = started(a);
        assertEquals(SimulateStockDetail.class.getName(), i.getComponent().getClassName());
        SimulateStockDetail d = Robolectric.buildActivity(SimulateStockDetail.class, i).setup().get();
        assertEquals("远山科技", text(d, R.id.tv_stock_name));
        assertEquals("800", text(d, R.id.tv_stock_num));
        // 800 × 12.50 = 10000.00.
        assertEquals("10000.00", text(d, R.id.tv_last_market_price));
        // The change is (12.50 − 12.34) / 12.34 ≈ 1.297%, shown as 1.30%.
        waitFor("change", () -> text(d, R.id.tv_stock_rise_percent).equals("1.30%"));
        waitFor("trades", () -> rows(d) == 2);
        // only this stock's two fills, newest first
        assertEquals("卖出", text(row(d, R.id.list, 0), R.id.tv_state));
        assertEquals("12.50", text(row(d, R.id.list, 0), R.id.tv_stock_deal_price));
        assertEquals("买入", text(row(d, R.id.list, 1), R.id.tv_state));
        assertEquals("1000", text(row(d, R.id.list, 1), R.id.tv_stock_deal_num));
    }

    @Test
    public void orderAndDealHistory() throws Exception {
        login();
        order("600202", "8.00", 1000, "buy");
        SimulateStockHome a = home();
        SimulateStockHistory orders = history(a, R.id.tv_history_entrust);
        assertEquals("历史委托", text(orders, R.id.tv_title));
        // Three orders: the open 600202 order placed above, followed by the two filled seed buys.
        waitFor("orders", () -> rows(orders) == 3);
        assertEquals("未成交", text(row(orders, R.id.list, 0), R.id.tv_stock_state));
        assertEquals("(600202)", text(row(orders, R.id.list, 0), R.id.tv_stock_code));
        // Row 1 is an older, filled order, so it carries the filled state instead of the open one.
        assertEquals("已成交", text(row(orders, R.id.list, 1), R.id.tv_stock_state));

        SimulateStockHistory deals = history(a, R.id.tv_history_deal);
        assertEquals("历史成交", text(deals, R.id.tv_title));
        // Only the two seed buys were filled. The open 600202 order has no deal.
        waitFor("deals", () -> rows(deals) == 2);
        assertEquals("江岸酒业", text(row(deals, R.id.list, 0), R.id.tv_stock_name));
        // The newest deal is the 600404 buy at 150.00.
        assertEquals("150.00", text(row(deals, R.id.list, 0), R.id.tv_stock_entrust_price));
    }

    @Test
    public void historyLoadMoreTakesEachScreensOwnNextPage() throws Exception {
        login();
        // Ten market buys of 600202, each filled. With the two seed buys this makes 12 orders and
        // 12 deals.
        for (int k = 0; k < 10; k++) server("priapi1/gp_add_order?token=" + token + "&code=600202&num=100&buy_sell=buy&order_type=1");
        SimulateStockHome a = home();
        SimulateStockHistory orders = history(a, R.id.tv_history_entrust);
        // Pages hold 8 rows, so page one shows 8 and loading more adds the remaining 4, giving 12.
        waitFor("orders", () -> rows(orders) == 8);
        orders.onLoadMore();
        waitFor("orders page 2", () -> rows(orders) == 12);
        // Deals are loaded by their own screen, which must ask for its own page 2 and not continue
        // from the orders screen's page count.
        SimulateStockHistory deals = history(a, R.id.tv_history_deal);
        waitFor("deals", () -> rows(deals) == 8);
        deals.onLoadMore();
        waitFor("deals page 2", () -> rows(deals) == 12);
        // A pull-to-refresh goes back to page one, so the next load-more has to ask for page 2
        // again rather than page 3.
        deals.onRefresh();
        waitFor("deals page 1", () -> rows(deals) == 8);
        deals.onLoadMore();
        waitFor("page 2 again after a refresh", () -> rows(deals) == 12);

        // the holding's own trades: the refresh icon starts the pages over as a pull does
        int k = 0;
        while (!text(row(a, R.id.lv_now_hold, k), R.id.tv_now_hold_stock).contains("600202")) k++;
        row(a, R.id.lv_now_hold, k).findViewById(R.id.tv_detail).performClick();
        SimulateStockDetail d = Robolectric.buildActivity(SimulateStockDetail.class, started(a)).setup().get();
        waitFor("trades", () -> rows(d) == 8);
        d.onLoadMore();
        // The holding has 10 fills, so page two adds only 2 rows.
        waitFor("trades page 2", () -> rows(d) == 10);
        // The refresh icon must reset the page counter just as a pull does. Otherwise the next
        // load-more would find nothing and stay at 8.
        d.findViewById(R.id.iv_refresh).performClick();
        waitFor("trades page 1", () -> rows(d) == 8);
        d.onLoadMore();
        waitFor("page 2 again after the icon", () -> rows(d) == 10);
    }

    // ------------------------------------------------------------------ helpers

    /** The portfolio, reached through the app link weicaixun://stock/mocktrade/, once its data is in. */
    private SimulateStockHome home() throws Exception {
        login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // toUi returns whether it handled the link, and the intent it starts must target the
        // portfolio.
        assertTrue(new WebViewTool(host).toUi("weicaixun://stock/mocktrade/", false));
        Intent i = started(host);
        assertEquals(SimulateStockHome.class.getName(), i.getComponent().getClassName());
        SimulateStockHome a = Robolectric.buildActivity(SimulateStockHome.class, i).setup().get();
        // Waits until the account header has left its "--" placeholder and both lists have
        // adapters. Only then can row() be called on either list.
        waitFor("portfolio", () -> !text(a, R.id.tv_usable_money).equals("--")
                && list(a, R.id.lv_now_hold).getAdapter() != null && list(a, R.id.lv_now_entrust).getAdapter() != null);
        return a;
    }

    private void login() throws Exception {
        // Logs in only when no token is cached, so calling home() after login() reuses the same
        // session.
        if (token == null) token = loginAs(READER, READER_PSW);
    }

    private SimulatePanelBuyActivity buyScreen() throws Exception {
        SimulateStockHome a = home();
        a.findViewById(R.id.tv_buy).performClick();
        Intent i = started(a);
        // The portfolio hands its cash balance to the buy panel as a string extra, and that figure
        // is the basis for the buyable share count.
        assertEquals("973190.00", i.getStringExtra("can_buy_money"));
        SimulatePanelBuyActivity b = Robolectric.buildActivity(SimulatePanelBuyActivity.class, i).setup().get();
        // Lets the panel's start-up requests finish before a test types into it.
        settle(300);
        return b;
    }

    /** The sell screen of the first holding (1000 x 600101), from its row's 卖出. */
    private SimulatePanelSellActivity sellScreen() throws Exception {
        SimulateStockHome a = home();
        // Row 0 is 600101, the first holding in the seed account.
        row(a, R.id.lv_now_hold, 0).findViewById(R.id.tv_sale).performClick();
        SimulatePanelSellActivity s = Robolectric.buildActivity(SimulatePanelSellActivity.class, started(a)).setup().get();
        // The panel fetches the holding's own quote and uses it as the default sell price.
        waitFor("quote", () -> text(s, R.id.et_stock_price).equals("12.50"));
        assertEquals("可卖1000股", text(s, R.id.tv_sell_max_num));
        return s;
    }

    private SimulateStockHistory history(SimulateStockHome a, int item) {
        // The overflow icon opens a popup menu. The given item inside it picks orders or deals,
        // and the screen it starts is built from that intent.
        a.findViewById(R.id.iv_more).performClick();
        popup().getContentView().findViewById(item).performClick();
        return Robolectric.buildActivity(SimulateStockHistory.class, started(a)).setup().get();
    }

    private void cancelRow(SimulateStockHome a, int pos, String side) {
        View row = row(a, R.id.lv_now_entrust, pos);
        // Checks the side label first so the test cancels the order it means to. The list is
        // newest first.
        assertEquals(side, text(row, R.id.tv_state));
        // Clearing the toast record first means the wait below can only be satisfied by this
        // cancellation's toast and not by an earlier one.
        ShadowToast.reset();
        row.findViewById(R.id.tv_cancel_order).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定撤销该委托订单吗？", shadowOf(dialog).getMessage().toString());
        // Only the positive button of the confirmation dialog sends the cancel to the server.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("撤销成功", () -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Confirms the order popup and waits for the toast of the server's answer. */
    private void confirm(String toast) {
        ShadowToast.reset();
        PopupWindow p = popup();
        // This is the latest popup the app has created, which can be an older one, so it is
        // clicked only while it is still showing. Otherwise the method just waits for the toast.
        if (p != null && p.isShowing()) p.getContentView().findViewById(R.id.btn_ensure).performClick();
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void assertToast(Activity a, int id, String toast) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        // Searches the whole decor view, so ids inside popups attached to the window are not
        // reached. Popup content goes through the View overload.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** The list's own adapter (an XListView wraps it with its header and footer). */
    private static ListAdapter adapter(Activity a, int listId) {
        ListAdapter ad = list(a, listId).getAdapter();
        // Unwraps the header/footer wrapper so positions and counts are the list's own rows,
        // without header or footer rows.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    private static View row(Activity a, int listId, int pos) {
        // Passing no convertView makes the adapter inflate a fresh row, so the view returned is
        // not the one on screen. Clicks on it still reach the adapter's listeners.
        return adapter(a, listId).getView(pos, null, list(a, listId));
    }

    private static int rows(Activity a) {
        // Returns −1 while no adapter is set, so a wait for a row count keeps polling instead of
        // failing on null.
        return adapter(a, R.id.list) == null ? -1 : adapter(a, R.id.list).getCount();
    }

    private void order(String code, String price, int num, String side) throws Exception {
        // order_type=0 sends a limit order at the given price.
        JSONObject r = serverJson("priapi1/gp_add_order?token=" + token + "&code=" + code + "&price=" + price
                + "&num=" + num + "&buy_sell=" + side + "&order_type=0");
        // The server's response is the failure message, so a rejection shows why the order was not
        // left open.
        assertEquals(r.toString(), "1", r.getJSONObject("data").getString("order_status"));   // open
    }

    private JSONObject account() throws Exception {
        return serverJson("priapi1/gp_user_info?token=" + token).getJSONObject("data");
    }

    private JSONObject holding(String code) throws Exception {
        // Reads the current holdings and returns the one with the given code, or null when the
        // code is not held.
        JSONArray l = serverJson("priapi1/gp_chicang?token=" + token).getJSONArray("data");
        for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).getString("code").equals(code)) return l.getJSONObject(i);
        return null;
    }
}
