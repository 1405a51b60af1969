/*
 * Supplies news objects from the activity given at construction, each built anew on every call.
 * provideModel also makes its own new TradingRepository each time. Reuse of instances comes only
 * from the component's providers.
 */
package app.news.di;

import android.app.Activity;

import com.zentalio.activities.news.mvp.model.NewsFeed;
import com.zentalio.activities.news.mvp.view.NewsView;
import com.zentalio.app.data.TradingRepository;

import dagger.Module;
import dagger.Provides;

import app.news.data.NewsPresenter;

@Module
public class NewsModule {
  private final Activity activity;

  public NewsModule(Activity activity) {
    this.activity = activity;
  }

  @Provides
  public NewsFeed provideModel() {
    return new NewsFeed(activity, new TradingRepository(activity));
  }

  @Provides
  public NewsView provideNewsView() {
    return new NewsView(activity);
  }

  @Provides
  public NewsPresenter providePresenter(NewsView view, NewsFeed model) {
    return new NewsPresenter(view, model);
  }
}
