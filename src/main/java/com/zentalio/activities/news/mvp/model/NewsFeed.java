/*
 * Builds an Observable of news articles by sending one rss2json request per RSS feed through a
 * Volley queue. Arabic devices get one Arabic feed and all others get seven English feeds. Each
 * subscription creates fresh lists that every response listener adds to, so the observable emits
 * the accumulated, sorted list once per successful response and never completes. The same request
 * queue also backs the image loader this class hands out.
 */
package com.zentalio.activities.news.mvp.model;

import android.app.Activity;
import android.util.Log;

import com.zentalio.app.cache.BitmapCache;
import com.zentalio.app.data.TradingRepository;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class NewsFeed {

    /**
     * One queue per NewsFeed, created from the activity; article requests and image loads share
     * it.
     */
    private final RequestQueue requestQueue;

    public NewsFeed(Activity context, TradingRepository appData){
        requestQueue = Volley.newRequestQueue(context);
    }

    public Observable<ArrayList<Article>> fetchArticles(){
        return Observable.create(emitter -> {

            // A raw list holding feed URL strings; the loop below casts it back to
            // ArrayList<String>.
            ArrayList feeds = new ArrayList();

            // Only the language code of the default locale is checked, so an Arabic locale from
            // any region picks the Arabic feed.
            String language = Locale.getDefault().getLanguage();

            if(language.equals("ar"))
                feeds.add("https://cryptonewsarabia.com/feed/");
            else {
                feeds.add("https://cryptocurrencynews.com/feed/");
                feeds.add("https://cryptocurrencynews.com/category/daily-news/crypto-news/feed/");
                feeds.add("https://cryptocurrencynews.com/category/basic-materials/daily-news/ethereum-news/feed/");
                feeds.add("https://cryptocurrencynews.com/category/basic-materials/daily-news/bitcoin-news/feed/");
                feeds.add("https://cryptocurrencynews.com/category/cryptocurrency-101/bitcoin-101/feed/");
                feeds.add("https://cryptocurrencynews.com/category/cryptocurrency-101/ethereum-101/feed/");
                feeds.add("https://cryptocurrencynews.com/category/blockchain/feed/");
            }

            // Created for each subscription, so two subscribers neither share nor de-duplicate
            // each other's articles.
            ArrayList articles = new ArrayList();
            ArrayList seenTitles = new ArrayList();

            for (String url : (ArrayList<String>) feeds) {

                Log.v("STARTED", url);
                // Asks for up to 25 items per feed, ordered by pubDate.
                String query = "https://api.rss2json.com/v1/api.json?&rss_url=" + url + "&api_key=YOUR_RSS2JSON_API_KEY&order_by=pubDate&count=25";

                // An empty JSON body goes with the GET; responses go to ArticleResponseListener
                // and failures to ArticleErrorListener, which drops them.
                JsonObjectRequest articleRequest = new JsonObjectRequest(Request.Method.GET,
                        query,
                        new JSONObject(),
                        new ArticleResponseListener(this,language, seenTitles, articles, emitter),
                        new ArticleErrorListener(this));

                // Volley runs requests concurrently, so responses, and the emissions they trigger,
                // arrive in no fixed order.
                requestQueue.add(articleRequest);
            }
        });
    }

    /**
     * Each call makes a new ImageLoader over the shared queue with a new BitmapCache instance.
     */
    public com.android.volley.toolbox.ImageLoader createImageLoader() {
        return new com.android.volley.toolbox.ImageLoader(requestQueue, new BitmapCache());
    }
}
