/*
 * Builds a news presenter on demand from a view and a feed pulled from its providers. With the
 * component's caching providers, those are the shared instances. A null from the module becomes a
 * NullPointerException with the given message.
 */
package app.news.di;

import com.zentalio.activities.news.mvp.model.NewsFeed;
import com.zentalio.activities.news.mvp.view.NewsView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.news.data.NewsPresenter;

import javax.inject.Provider;

public final class NewsPresenterFactory implements Factory<NewsPresenter> {
  private final NewsModule module;

  private final Provider<NewsView> viewProvider;

  private final Provider<NewsFeed> modelProvider;

  public NewsPresenterFactory(
      NewsModule module,
      Provider<NewsView> viewProvider,
      Provider<NewsFeed> modelProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.modelProvider = modelProvider;
  }

  @Override
  public NewsPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(viewProvider.get(), modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NewsPresenter> create(
      NewsModule module,
      Provider<NewsView> viewProvider,
      Provider<NewsFeed> modelProvider) {
    return new NewsPresenterFactory(module, viewProvider, modelProvider);
  }
}
