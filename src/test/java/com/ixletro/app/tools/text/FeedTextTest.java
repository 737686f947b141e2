/*
 * Checks how FeedText splits a Feed's HTML into SmallText pieces: plain runs, stock links that
 * open the stock detail screen, page links resolved against the feed's link_url that open the web
 * screen, and broken tags kept as text.
 */
package com.ixletro.app.tools.text;

import static org.junit.Assert.assertEquals;

import com.ixletro.app.entity.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feed-text rule that every feed row renders through: plain text, stock links and page links. */
@RunWith(RobolectricTestRunner.class)
public class FeedTextTest {

    @Test
    public void splitsFeedHtmlIntoTextStockAndPageLinks() {
        Feed feed = new Feed();
        feed.setFeed_html("看好<a href='/gp/hq?code=sh600000&t=1'>浦发</a>和<a href='/zj/x'>这里</a>");
        feed.setLink_url("http://www.feedhost.example/page");
        FeedText text = new FeedText(feed);

        // Five pieces: the text before, the stock link, the text between, the page link, then one
        // piece added after the HTML's own.
        assertEquals(5, text.textList.size());
        assertEquals("看好", text.textList.get(0).getText());
        BaseText.SmallText stock = text.textList.get(1);
        assertEquals("浦发", stock.getText());
        // Only the code query value becomes the href; the path and the t=1 parameter are dropped.
        assertEquals("sh600000", stock.getHref());
        assertEquals("com.ixletro.app.activity.StockDetailActivity", stock.getActivity());
        BaseText.SmallText page = text.textList.get(3);
        // The relative path replaces the /page path of link_url, keeping its scheme and host.
        assertEquals("http://www.feedhost.example/zj/x", page.getHref());
        assertEquals("com.ixletro.app.activity.WebActivity", page.getActivity());
        assertEquals("[pic]网页链接", text.textList.get(4).getText());

        feed.setFeed_html("<a href='2'> asdf is </a>");                                // a bare id, as in the class's example
        assertEquals("http://www.feedhost.example/2", new FeedText(feed).textList.get(0).getHref());
    }

    /**
     * The timeout makes a parse that never ends fail instead of hanging the run.
     */
    @Test(timeout = 10000)
    public void aTagThatIsNoWholeLinkStaysText() {
        for (String html : new String[] {"价格<a", "看<a href='/zj/x'>未闭合"}) {   // e.g. a comment as typed
            Feed feed = new Feed();
            feed.setFeed_html(html);
            FeedText text = new FeedText(feed);
            assertEquals(1, text.textList.size());
            assertEquals(html, text.textList.get(0).getText());
        }
    }
}
