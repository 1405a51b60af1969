package com.zentalio.activities.news.mvp.model;

import static com.zentalio.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zentalio.AppTestSupport;
import com.zentalio.app.data.TradingRepository;

import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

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
        TestObserver<ArrayList<Article>> feed = new NewsFeed(activity, new TradingRepository(activity)).fetchArticles().test();

        // One emission per feed; the seven English feeds share some titles.
        assertTrue(idleUntil(10_000, () -> feed.valueCount() == 7));
        List<Article> articles = feed.values().get(6);
        HashSet<String> titles = new HashSet<>();
        for (int i = 0; i < articles.size(); i++) {
            Article a = articles.get(i);
            assertTrue(a.title, titles.add(a.title));
            assertTrue(a.description, a.description.contains(" traded at $"));
            assertTrue(i == 0 || articles.get(i - 1).pubDate >= a.pubDate);
        }
        assertTrue(articles.size() < 7 * 6);
    }
}
