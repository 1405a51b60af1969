/*
 * Fills an ArticleListView's title, description and picture fields by looking up their ids in the
 * given view. Every lookup is required, so a layout that lacks one of these ids, or holds another
 * view type there, fails at bind time; unbind does nothing.
 */
package com.zentalio.activities.news.mvp.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class ArticleListView_ViewBinding implements Unbinder {
  public ArticleListView_ViewBinding(ArticleListView target) {
    // With one argument the row itself is searched, because its layout is inflated into it.
    this(target, target);
  }

  public ArticleListView_ViewBinding(ArticleListView target, View source) {
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
  }

  @Override
  public void unbind() {}
}
