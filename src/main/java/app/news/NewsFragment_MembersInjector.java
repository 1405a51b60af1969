/*
 * Fills a news fragment's view and presenter fields from providers. injectMembers gets each value
 * and hands it to a static setter. The setters share the fragment's package because the fields are
 * package-private, and the component uses them directly.
 */
package app.news;

import com.zentalio.activities.news.mvp.view.NewsView;

import dagger.MembersInjector;

import app.news.data.NewsPresenter;

import javax.inject.Provider;

public final class NewsFragment_MembersInjector implements MembersInjector<NewsFragment> {

  private final Provider<NewsView> newsViewProvider;

  private final Provider<NewsPresenter> presenterProvider;

  public NewsFragment_MembersInjector(
      Provider<NewsView> newsViewProvider, Provider<NewsPresenter> presenterProvider) {
    this.newsViewProvider = newsViewProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(NewsFragment instance) {
    injectView(instance, newsViewProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectView(NewsFragment instance, NewsView newsView) {
    instance.newsView = newsView;
  }

  public static void injectPresenter(NewsFragment instance, NewsPresenter presenter) {
    instance.presenter = presenter;
  }
}
