package app.news;

import com.zentalio.activities.news.mvp.view.NewsView;

import dagger.MembersInjector;

import app.news.data.NewsPresenter;

public final class NewsFragment_MembersInjector implements MembersInjector<NewsFragment> {

  public static void injectView(NewsFragment instance, NewsView newsView) {
    instance.newsView = newsView;
  }

  public static void injectPresenter(NewsFragment instance, NewsPresenter presenter) {
    instance.presenter = presenter;
  }
}
