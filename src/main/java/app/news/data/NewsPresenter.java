package app.news.data;

import com.zentalio.activities.news.mvp.model.NewsFeed;
import com.zentalio.activities.news.mvp.view.NewsView;

import g.b.w.a;

/**
 * Loads the feed's articles into the view and hands the back key to it.
 */
public class NewsPresenter {
  private final NewsView view;
  private final NewsFeed model;
  private final a disposables = new a();

  public NewsPresenter(NewsView view, NewsFeed model) {
    this.view = view;
    this.model = model;
  }

  public void start() {
    disposables.b(model.fetchArticles()
        .a(g.b.v.c.a.a())
        .b(articles -> {
          view.setArticles(articles, model.createImageLoader());
        }));
  }

  public void resume() {
    view.reloadAds();
  }

  /**
   * Called from the fragment's onDestroy.
   */
  public void stop() {
    disposables.a();
  }

  /**
   * True when the view had an open article to close.
   */
  public boolean canGoBack() {
    return view.handleBackPress();
  }
}
