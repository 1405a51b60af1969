/*
 * Obtains a news view from the module on each get(). A null result becomes a NullPointerException
 * with the given message.
 */
package app.news.di;

import com.zentalio.activities.news.mvp.view.NewsView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NewsViewFactory implements Factory<NewsView> {
  private final NewsModule module;

  public NewsViewFactory(NewsModule module) {
    this.module = module;
  }

  @Override
  public NewsView get() {
    return Preconditions.checkNotNull(
        module.provideNewsView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NewsView> create(NewsModule module) {
    return new NewsViewFactory(module);
  }
}
