/*
 * One list row that shows an article's title and description, both parsed as HTML, and its picture
 * loaded through Volley's ImageLoader. The row keeps its last image request, so when it is
 * recycled for another article the old request is cancelled before a new one starts.
 */
package com.zentalio.activities.news.mvp.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zentalio.R;
import com.zentalio.activities.news.mvp.model.Article;

class ArticleListView extends FrameLayout {

    TextView title;
    TextView description;
    ImageView picture;
    ImageLoader.ImageContainer imageRequest;

    public ArticleListView(Context context) {
        super(context);
        ArticleListView.inflate(context, R.layout.article_list_view, this);
        ButterKnife.bind(this);
    }

    public void bindArticle(ImageLoader imageLoader, Article fullArticle){
        title.setText(Html.fromHtml(fullArticle.title));
        description.setText(Html.fromHtml(fullArticle.description));
        // Cancelling the earlier request stops a slow image from a previous article landing on
        // this recycled row.
        if (imageRequest != null) imageRequest.cancelRequest();
        // Visibility is reset because a failed load for an earlier article may have hidden the
        // picture.
        picture.setVisibility(View.VISIBLE);
        imageRequest = imageLoader.get(fullArticle.image, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader may call this once straight away with a null bitmap when
                // the image is not cached, and again once the bitmap has loaded.
                picture.setImageBitmap(response.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                picture.setVisibility(View.GONE);
            }
        });

    }
}
