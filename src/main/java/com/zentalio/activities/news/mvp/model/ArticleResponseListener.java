/*
 * Handles one rss2json response. It parses each item into an Article, trims the item's HTML
 * description, and adds it to a list shared by every feed request of one fetch, unless that title
 * was already seen. After each response the shared list is sorted newest first and emitted whole,
 * so subscribers get a growing list once per successful feed. A malformed response is logged and
 * emits nothing.
 */
package com.zentalio.activities.news.mvp.model;

import android.util.Log;

import com.android.volley.Response;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ArticleResponseListener implements Response.Listener<JSONObject> {

    final String language;
    /**
     * NewsFeed creates both lists for each fetch and shares them across its requests; seenTitles
     * de-duplicates by exact title text.
     */
    final ArrayList articles, seenTitles;
    final ObservableEmitter<ArrayList<Article>> callback;

    ArticleResponseListener(NewsFeed newsFeed, String language, ArrayList seenTitles, ArrayList articles, ObservableEmitter<ArrayList<Article>> callback) {
        this.language = language;
        this.seenTitles = seenTitles;
        this.articles = articles;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.v("RESPONSE", response.toString());
        try {
            JSONArray items = response.getJSONArray("items");

            // A JSONException on any item jumps to the catch: items before it stay in the shared
            // list, but this response emits nothing.
            for (int j = 0; j < items.length(); j++) {
                JSONObject article = items.getJSONObject(j);

                // Worked example for the non-Arabic branch: in "<p>A</p><p>B</p><p>C</p>" the
                // nested indexOf calls find the third "<p>" at 16, so the text runs from 19 to the
                // "</p>" at 20, giving C. An Arabic "abcdefgh" with no "</div>" becomes "abc".
                String description = article.getString("description");

                // Arabic descriptions start at the first "</div>" (or at the beginning when there is
                // none) and lose their last five characters.
                if (language.equals("ar"))
                    description = description.substring(Math.max(description.indexOf("</div>"), 0), description.length() - 5);
                else if (description.indexOf("<p>", description.indexOf("</p>", description.indexOf("<p>", description.indexOf("</p>", description.indexOf("<p>") + 4) + 1) + 4) + 1) >= 0)
                    // Text of the third paragraph; a description with fewer paragraphs stays whole
                    description = description.substring(description.indexOf("<p>", description.indexOf("</p>", description.indexOf("<p>", description.indexOf("</p>", description.indexOf("<p>") + 4) + 1) + 4) + 1) + 3, description.indexOf("</p>", description.indexOf("<p>", description.indexOf("</p>", description.indexOf("<p>", description.indexOf("</p>", description.indexOf("<p>") + 4) + 1) + 4) + 1) + 4));

                // A missing title, link, pubDate or thumbnail throws JSONException here, while an
                // unparsable date only leaves pubDate null.
                Article parsed = new Article(article.getString("title"), article.getString("link"), article.getString("pubDate"), description, article.getString("thumbnail"));

                // The first article seen with a given title wins, across all feeds of the fetch,
                // in the order the responses arrive.
                if (!seenTitles.contains(parsed.title)) {
                    articles.add(parsed);
                    seenTitles.add(parsed.title);
                }
            }

            // The whole accumulated list is re-sorted by pubDate, descending (unparsed dates last), on every response.
            Collections.sort(articles, new Comparator<Article>() {
                @Override
                public int compare(Article o1, Article o2) {
                    // The arguments are swapped to sort in descending order: pubDates 200 and 100
                    // put 200 first, and a null compares as 0.
                    return Long.compare(o2.pubDate == null ? 0 : o2.pubDate, o1.pubDate == null ? 0 : o1.pubDate);
                }
            });

            // The same list object is emitted each time and later responses keep changing it, so a
            // subscriber that holds it sees later additions.
            callback.onNext(articles);
        } catch (JSONException e) {
            Log.e("ERROR", e.getMessage());
        }
    }
}
