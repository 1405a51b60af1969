/*
 * Wires the leaderboard fragment. A builder takes the required module, initialize wraps the
 * module's three factories in caching providers, and inject fills the fragment's fields through
 * the members-injector setters. Each provider is wrapped in DoubleCheck, so one component hands
 * out one view, one repository and one presenter. The view placed in the fragment is therefore the
 * same object the presenter updates.
 */
package app.leaderboard.di;

import com.zentalio.activities.leaderboard.mvp.view.LeaderboardView;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import app.leaderboard.LeaderboardFragment;
import app.leaderboard.LeaderboardFragment_MembersInjector;
import app.leaderboard.data.LeaderboardPresenter;
import app.leaderboard.data.UserRepository;

import javax.inject.Provider;

public final class DaggerLeaderboardComponent implements LeaderboardComponent {

  private Provider<UserRepository> repositoryProvider;

  private Provider<LeaderboardView> leaderboardViewProvider;

  private Provider<LeaderboardPresenter> presenterProvider;

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(LeaderboardFragment fragment) {
    injectLeaderboardFragment(fragment);
  }

  private LeaderboardFragment injectLeaderboardFragment(LeaderboardFragment instance) {
    // The view is fetched first. The presenter provider later reuses that same cached view.
    LeaderboardFragment_MembersInjector.injectView(instance, leaderboardViewProvider.get());
    LeaderboardFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  private DaggerLeaderboardComponent(Builder builder) {
    initialize(builder);
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The view and repository providers must exist before the presenter factory is built, because
    // the factory captures them. Built in the other order, it would capture null providers.
    this.leaderboardViewProvider = DoubleCheck.provider(ViewFactory.create(builder.module));
    this.repositoryProvider = DoubleCheck.provider(RepositoryFactory.create(builder.module));
    this.presenterProvider =
        DoubleCheck.provider(
            PresenterFactory.create(
                builder.module, leaderboardViewProvider, repositoryProvider));
  }

  public static final class Builder {
    private LeaderboardModule module;

    private Builder() {}

    /**
     * Throws IllegalStateException when setModule was never called; setModule itself rejects null
     * with NullPointerException.
     */
    public LeaderboardComponent build() {
      if (module == null) {
        throw new IllegalStateException(LeaderboardModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerLeaderboardComponent(this);
    }

    public Builder setModule(LeaderboardModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
