package app;

import static com.zentalio.AppTestSupport.find;
import static com.zentalio.AppTestSupport.idleFor;
import static com.zentalio.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.mopub.nativeads.MoPubAdAdapter;
import com.zentalio.AppTestSupport;
import com.zentalio.R;
import com.zentalio.activities.home.HomeActivity;
import com.zentalio.activities.leaderboard.mvp.view.LeaderboardView;
import com.zentalio.activities.news.mvp.model.Article;
import com.zentalio.activities.news.mvp.model.NewsFeed;
import com.zentalio.activities.news.mvp.view.ArticleAdapter;
import com.zentalio.app.network.model.User;

import app.leaderboard.data.LeaderboardPresenter;
import app.leaderboard.data.UserRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The leaderboard and news pages, reached from their tabs in Hard mode. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardNewsJobsTest {

    private HomeActivity activity;
    private DatabaseReference users;

    @Before
    public void setUp() {
        // prepare runs first because it resets the Firebase singletons; the reference below must
        // come from the fresh instance.
        AppTestSupport.prepare();
        users = FirebaseDatabase.getInstance().getReference("user");
    }

    private void player(String uid, String name, double money) {
        // Stores the player at user/<uid> with an empty wallet, so its key is the uid passed in.
        users.child(uid).setValue(new User(money, new ArrayList<>(), uid, name));
    }

    /** Ann, signed in, opens the app in Hard mode and taps a tab; returns that page. */
    private View open(int tab, int page) {
        // Ann is written under the uid of the anonymous sign-in, so she is the signed-in user and
        // appears on the board with 10,000.
        player(FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid(), "Ann", 10_000);
        // EASY false selects Hard mode. FIRST_LAUNCH false keeps showTabs from calling
        // chooseMode(true), so no settings dialog or tutorial covers the tabs.
        RuntimeEnvironment.getApplication().getSharedPreferences("EASY", 0).edit()
                .putBoolean("EASY", false).putBoolean("FIRST_LAUNCH", false).commit();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // find returns only a view that is on screen, so this clicks the visible tab button.
        find(activity.getWindow().getDecorView(), tab).performClick();
        idleFor(300);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; positions
        // 2 and 3 match the leaderboard and news indices that HomeActivity passes to showPage.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mPager + ":" + page).getView();
    }

    private static String row(ListView list, int i) {
        // Each call builds a new row with no view to reuse and joins its rank, name and points, as
        // in "1 Bob 25,000.5$".
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.numb)).getText() + " " + ((TextView) row.findViewById(R.id.name)).getText()
                + " " + ((TextView) row.findViewById(R.id.points)).getText();
    }

    @Test
    public void leaderboardRanksTheRichestFirstAndFollowsChanges() {
        player("b", "Bob", 25_000.5);
        player("c", "Cy", 500);
        ListView list = open(R.id.leaderboard, 2).findViewById(R.id.leaderboard);
        assertTrue(idleUntil(5000, () -> list.getCount() == 3));
        assertEquals("1 Bob 25,000.5$", row(list, 0));
        assertEquals("2 Ann 10,000$", row(list, 1));
        assertEquals("3 Cy 500$", row(list, 2));

        // Only Cy's money changes. The list must re-sort by itself, which puts Cy first and pushes
        // Ann from second to third.
        users.child("c").child("money").setValue(30_000.0);
        assertTrue(idleUntil(5000, () -> row(list, 0).equals("1 Cy 30,000$")));
        assertEquals("3 Ann 10,000$", row(list, 2));
    }

    @Test
    public void newsListsEachArticleOnceAndOpensOneUntilBackToArticles() {
        View news = open(R.id.news, 3);
        ListView list = news.findViewById(R.id.articles);
        WebView web = news.findViewById(R.id.webview_article);
        assertTrue(idleUntil(10000, () -> list.getChildCount() > 0));
        assertTrue(list.getAdapter() instanceof MoPubAdAdapter);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Set.add returns false for a title already seen, so any duplicated article fails
            // here.
            assertTrue(titles.add(((Article) list.getAdapter().getItem(i)).title));
        }

        // Opening the first row must hide the list and load that article's link in the web view.
        list.getChildAt(0).performClick();
        idleFor(300);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(((Article) list.getAdapter().getItem(0)).link, shadowOf(web).getLastLoadedUrl());

        news.findViewById(R.id.back_to_articles).performClick();
        idleFor(300);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());
        // Going back must also load about:blank, so the closed article is no longer shown.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void leaderboardStopsTheLoadOfAnotherOrder() {
        player("b", "Bob", 500);
        LeaderboardView view = new LeaderboardView(Robolectric.buildActivity(Activity.class).setup().get());
        LeaderboardPresenter presenter = new LeaderboardPresenter(view, new UserRepository());
        presenter.start();
        // This requests a load ordered by name just before stop; once stopped, that load must
        // never set an adapter.
        view.getLoad().onNext("name");
        presenter.stop();
        idleFor(1000);
        assertNull(((ListView) view.findViewById(R.id.leaderboard)).getAdapter());
    }

    /** A reused news row shows no earlier article's picture, and shows its own after a failed one. */
    @Test
    public void reusedNewsRowShowsOnlyItsOwnPicture() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Article> articles = new ArrayList<>();
        for (String image : new String[] {"1", "none", "2"}) {
            articles.add(new Article(image, "", "2026-01-02 12:30:00", image, "https://api.rss2json.com/thumb/" + image + ".png"));
        }
        ImageLoader images = new NewsFeed(context, null).createImageLoader();
        // A delay of 0 makes Volley's ImageLoader deliver each image as soon as it arrives instead
        // of batching responses.
        images.setBatchedResponseDelay(0);
        ArticleAdapter adapter = new ArticleAdapter(context, articles, images);
        // The row made for article 0 is passed back in as the recycled view for article 1, as a
        // ListView does when it scrolls.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        ImageView picture = row.findViewById(R.id.picture);
        assertTrue(idleUntil(5000, () -> picture.getVisibility() == View.GONE));
        // The extra second gives article 0's image time to arrive late; it still must not show up
        // in the reused row.
        idleFor(1000);
        assertNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

        // The same row now goes to article 2, whose picture loads, so the view must show again
        // after being hidden.
        adapter.getView(2, row, null);
        assertTrue(idleUntil(5000, () -> ((BitmapDrawable) picture.getDrawable()).getBitmap() != null));
        assertEquals(View.VISIBLE, picture.getVisibility());
    }
}
