/*
 * Fills NewsView's list, WebView, back button and progress bar fields from ids in its inflated
 * layout. Every lookup is required, so a missing id or a view of another type fails when
 * NewsView's constructor binds; unbind leaves the fields set.
 */
package com.zentalio.activities.news.mvp.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class NewsView_ViewBinding implements Unbinder {
  public NewsView_ViewBinding(NewsView target) {
    // The one-argument form searches NewsView itself, since its layout was inflated into it.
    this(target, target);
  }

  public NewsView_ViewBinding(NewsView target, View source) {
    target.articlesList = Utils.findRequiredViewAsType(source, R.id.articles, "field 'articlesList'", ListView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_article, "field 'webView'", WebView.class);
    target.backToArticles = Utils.findRequiredViewAsType(source, R.id.back_to_articles, "field 'backToArticles'", ImageButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {}
}
