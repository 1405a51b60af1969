/*
 * Supplies article rows to a list. It holds the article list, builds or recycles an
 * ArticleListView for each position, binds that row to its article and the image loader, and sends
 * a tapped row's link through a PublishSubject. Callers subscribe to getLinkClicks to react to
 * taps, and setArticles swaps the backing list and asks the list to redraw. The item id is simply
 * the position.
 */
package com.zentalio.activities.news.mvp.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.zentalio.activities.news.mvp.model.Article;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

public class ArticleAdapter extends BaseAdapter {
    private ArrayList<Article> articles;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Emits the link of each tapped row; it is created once per adapter, so subscribers stay
     * attached when the data changes.
     */
    private PublishSubject<String> linkClicks;

    public ArticleAdapter(Context context, ArrayList<Article> articles, ImageLoader imageLoader){
        this.articles = articles;
        this.context = context;
        this.imageLoader = imageLoader;
        this.linkClicks = PublishSubject.create();
    }

    public PublishSubject<String> getLinkClicks() {
        return linkClicks;
    }

    @Override
    public int getCount() {
        return this.articles.size();
    }

    @Override
    public Object getItem(int position) {
        return this.articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleListView articleListView;

        // A null convertView means no recycled row is available, so a new row is built; otherwise
        // the recycled view is cast back, which relies on every row this adapter hands out being
        // an ArticleListView.
        if(convertView == null){
            articleListView = new ArticleListView(context);
            Log.v("@LIST", "CREATING");
        }else{
            articleListView = (ArticleListView) convertView;
            Log.v("@LIST", "REUSING");
        }
        articleListView.bindArticle(imageLoader, articles.get(position));
        // The article is looked up by position when the click fires, so the link emitted is that
        // of whatever article holds this position in the list at that moment.
        RxView.clicks(articleListView).subscribe(event -> {
            //Redirect to web-view
            linkClicks.onNext(articles.get(position).link);
        });
        return articleListView;
    }

    /**
     * Keeps the given list by reference and then asks the list view to redraw its rows.
     */
    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
        this.notifyDataSetChanged();
    }
}
