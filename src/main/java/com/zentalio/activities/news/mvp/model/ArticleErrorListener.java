/*
 * Volley error listener that does nothing, so a failed feed request adds no articles and sends
 * nothing to the emitter.
 */
package com.zentalio.activities.news.mvp.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ArticleErrorListener implements Response.ErrorListener {
    ArticleErrorListener(NewsFeed newsFeed) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
