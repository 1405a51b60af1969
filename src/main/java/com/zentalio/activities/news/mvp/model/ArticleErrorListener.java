package com.zentalio.activities.news.mvp.model;

import e.a.a.p;
import e.a.a.u;

/**
 * Failed requests are ignored, and the remaining feeds still emit.
 */
class ArticleErrorListener implements p.a {
    ArticleErrorListener(NewsFeed newsFeed) {

    }

    @Override
    public void a(u error) {
    }
}
