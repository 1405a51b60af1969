/*
 * Obtains a news feed from the module on each get(). A null result becomes a NullPointerException
 * with the given message.
 */
package app.news.di;

import com.zentalio.activities.news.mvp.model.NewsFeed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NewsModelFactory implements Factory<NewsFeed> {
  private final NewsModule module;

  public NewsModelFactory(NewsModule module) {
    this.module = module;
  }

  @Override
  public NewsFeed get() {
    return Preconditions.checkNotNull(
        module.provideModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NewsFeed> create(NewsModule module) {
    return new NewsModelFactory(module);
  }
}
