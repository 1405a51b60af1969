/*
 * Declares the one injection entry point for news fragments, backed by NewsModule.
 */
package app.news.di;

import dagger.Component;

import app.news.NewsFragment;

@Component(modules = {NewsModule.class})
public interface NewsComponent {
  void inject(NewsFragment fragment);
}
