/*
 * Checks the news model two ways. NewsFeed, built on TradingRepository, is run end to end, and the
 * running list it emits as each feed arrives is watched. ArticleResponseListener is also fed
 * hand-built JSON responses to check how single items are parsed. The end-to-end test needs
 * AppTestSupport.prepare and an idle loop before it asserts. The parse helper needs neither,
 * because the test reads the emitted value right after subscribing.
 */
package com.zentalio.activities.news.mvp.model;

import static com.zentalio.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zentalio.AppTestSupport;
import com.zentalio.app.data.TradingRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    @Test
    public void feedsMergeWithoutRepeatedTitlesNewestFirst() {
        AppTestSupport.prepare();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Subscribing starts the fetch at once, but values only arrive as the looper is idled
        // below.
        TestObserver<ArrayList<Article>> feed = new NewsFeed(activity, new TradingRepository(activity)).fetchArticles().test();

        // One emission per feed; the seven English feeds share some titles.
        assertTrue(idleUntil(10_000, () -> feed.valueCount() == 7));
        // The seventh emission is the final merged list, so every check runs on it alone.
        List<Article> articles = feed.values().get(6);
        HashSet<String> titles = new HashSet<>();
        for (int i = 0; i < articles.size(); i++) {
            Article a = articles.get(i);
            assertTrue(a.title, titles.add(a.title));
            assertTrue(a.description, a.description.contains(" traded at $"));
            // Equal dates may sit in either order; only an older item ahead of a newer one fails.
            assertTrue(i == 0 || articles.get(i - 1).pubDate >= a.pubDate);
        }
        // The list must be smaller than seven feeds times six, which shows that repeated titles
        // were not all kept.
        assertTrue(articles.size() < 7 * 6);
    }

    /** One response of items given as title, pubDate, description; its emitted list. */
    private static ArrayList<Article> parse(String language, String... items) throws Exception {
        JSONArray list = new JSONArray();
        // Items are read in threes, so the number of varargs must be a multiple of three or the
        // reads run past the end.
        for (int i = 0; i < items.length; i += 3) {
            // Each item gets a distinct link from its index and an empty thumbnail, so only the
            // title, date and description differ.
            list.put(new JSONObject().put("title", items[i]).put("link", "https://news.example/" + i)
                    .put("pubDate", items[i + 1]).put("description", items[i + 2]).put("thumbnail", ""));
        }
        JSONObject response = new JSONObject().put("items", list);
        TestObserver<ArrayList<Article>> feed = Observable.create((ObservableOnSubscribe<ArrayList<Article>>) emitter ->
                new ArticleResponseListener(null, language, new ArrayList(), new ArrayList(), emitter).onResponse(response)).test();
        feed.assertNoErrors();
        return feed.values().get(0);
    }

    @Test
    public void undatedShortAndDivlessItemsStillList() throws Exception {
        // The undated item has three paragraphs, and only the text of the last one is expected
        // back; the dated one keeps its markup.
        ArrayList<Article> en = parse("en", "Undated", "", "<p>a</p><p>b</p><p>Undated text</p>",
                "Dated", "2026-01-02 12:30:00", "<p>Short text</p>");
        // The dated item sorts first and the undated one lands last, with a null pubDate.
        assertEquals("Dated", en.get(0).title);
        assertEquals("<p>Short text</p>", en.get(0).description);
        assertEquals("Undated text", en.get(1).description);
        assertNull(en.get(1).pubDate);
        // For "ar" the opening tag stays but the closing tag and the newline go, a different trim
        // from the English case.
        assertEquals("<p>Arabic text", parse("ar", "Ar", "2026-01-02 12:30:00", "<p>Arabic text</p>\n").get(0).description);
    }
}
