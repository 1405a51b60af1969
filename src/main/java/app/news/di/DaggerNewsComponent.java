/*
 * Wires the news fragment from a required module. initialize wraps the view, feed and presenter
 * factories in DoubleCheck providers, so each component yields one of each. The presenter
 * therefore gets the same view that inject places in the fragment.
 */
package app.news.di;

import com.zentalio.activities.news.mvp.model.NewsFeed;
import com.zentalio.activities.news.mvp.view.NewsView;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import app.news.NewsFragment;
import app.news.NewsFragment_MembersInjector;
import app.news.data.NewsPresenter;

import javax.inject.Provider;

public final class DaggerNewsComponent implements NewsComponent {

  private Provider<NewsFeed> modelProvider;

  private Provider<NewsView> newsViewProvider;

  private Provider<NewsPresenter> presenterProvider;

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(NewsFragment fragment) {
    injectNewsFragment(fragment);
  }

  private NewsFragment injectNewsFragment(NewsFragment instance) {
    NewsFragment_MembersInjector.injectView(instance, newsViewProvider.get());
    NewsFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  private DaggerNewsComponent(Builder builder) {
    initialize(builder);
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The view and feed providers are built before the presenter factory that captures them.
    this.newsViewProvider = DoubleCheck.provider(NewsViewFactory.create(builder.module));
    this.modelProvider = DoubleCheck.provider(NewsModelFactory.create(builder.module));
    this.presenterProvider =
        DoubleCheck.provider(
            NewsPresenterFactory.create(builder.module, newsViewProvider, modelProvider));
  }

  public static final class Builder {
    private NewsModule module;

    private Builder() {}

    public NewsComponent build() {
      // Throws IllegalStateException if setModule was skipped; setModule rejects null with
      // NullPointerException.
      if (module == null) {
        throw new IllegalStateException(NewsModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerNewsComponent(this);
    }

    public Builder setModule(NewsModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
