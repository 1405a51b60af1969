/*
 * Ties a NewsFeed model to a NewsView. start subscribes once to the feed's article stream and
 * passes each result to the view on the main thread. Every subscription is held in one
 * CompositeDisposable that stop empties, so stop cancels only what an earlier start began.
 */
package app.news.data;

import com.zentalio.activities.news.mvp.model.NewsFeed;
import com.zentalio.activities.news.mvp.view.NewsView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the feed's articles into the view and hands the back key to it.
 */
public class NewsPresenter {
  private final NewsView view;
  private final NewsFeed model;
  private final CompositeDisposable disposables = new CompositeDisposable();

  public NewsPresenter(NewsView view, NewsFeed model) {
    this.view = view;
    this.model = model;
  }

  public void start() {
    disposables.add(model.fetchArticles()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(articles -> {
          // createImageLoader is called again for every emission, so each batch of articles
          // reaches the view with its own loader.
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
    // clear disposes the held subscriptions but leaves the container usable, so a later start can
    // subscribe again.
    disposables.clear();
  }

  /**
   * True when the view had an open article to close.
   */
  public boolean canGoBack() {
    return view.handleBackPress();
  }
}
