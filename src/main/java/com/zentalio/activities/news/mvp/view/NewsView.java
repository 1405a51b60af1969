/*
 * Hosts the news screen: a list of articles mixed with native ads, and a WebView that opens an
 * article in place of the list. setArticles builds the ArticleAdapter, wraps it in a
 * MoPubAdAdapter with server-driven ad positions and several renderers, and subscribes to link
 * clicks, so a tap hides the list, shows the WebView with its progress bar and back button, and
 * loads the link. The back button's visibility serves as the "article open" state, and
 * handleBackPress checks it before returning to the list. reloadAds does nothing until setArticles
 * has run once.
 */
package com.zentalio.activities.news.mvp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.zentalio.R;
import com.zentalio.activities.news.mvp.model.Article;
import com.jakewharton.rxbinding2.view.RxView;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public class NewsView extends FrameLayout {

    /**
     * These fields are filled by NewsView_ViewBinding when the constructor binds.
     */
    ListView articlesList;

    WebView webView;
    ArticleAdapter articleAdapter;
    MoPubAdAdapter adAdapter;
    ImageButton backToArticles;
    ProgressBar progressBar;

    public NewsView(Activity context) {
        super(context);
        // The layout is inflated into this view before binding, because the bound fields are
        // looked up inside it.
        FrameLayout.inflate(getContext(), R.layout.activity_news, this);
        ButterKnife.bind(this);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT){
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else{
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        }

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Hide the progress bar two seconds after a resource starts loading
                Single.timer(2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
                    progressBar.setVisibility(INVISIBLE);
                });

            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Returns from an open article to the list. The WebView is blanked, with clearView on older
     * releases and a blank page on newer ones, so the previous article does not show when the view
     * is revealed again.
     */
    private void showArticlesList(){
        backToArticles.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
        articlesList.setVisibility(View.VISIBLE);
    }

    public void setArticles(ArrayList<Article> articles, ImageLoader imageLoader){
        // The adapters and the link-click subscription are set up only on the first call; later
        // calls just hand the new list to the existing ArticleAdapter.
        if(articleAdapter == null) {
            articleAdapter = new ArticleAdapter(getContext(), articles, imageLoader);
            // Tells the video renderer which ids in native_ad_layout hold each part of a video ad.
            MediaViewBinder videoBinder = new MediaViewBinder.Builder(R.layout.native_ad_layout)
                    .mediaLayoutId(R.id.video_ad_media_layout)
                    .iconImageId(R.id.video_ad_icon_image)
                    .titleId(R.id.video_ad_title)
                    .textId(R.id.video_ad_text)
                    .callToActionId(R.id.call_to_action)
                    .privacyInformationIconImageId(R.id.video_ad_daa_icon_image)
                    .build();
            // Tells the static renderer which ids in native_ad_image hold each part of an image
            // ad.
            ViewBinder imageBinder = new ViewBinder.Builder(R.layout.native_ad_image)
                    .mainImageId(R.id.native_ad_main_image)
                    .iconImageId(R.id.native_ad_icon_image)
                    .titleId(R.id.native_ad_title)
                    .callToActionId(R.id.call_to_action)
                    .textId(R.id.native_ad_text)
                    .privacyInformationIconImageId(R.id.native_ad_daa_icon_image)
                    .build();
            // Ad slots come from the positioning the server sends for the ad unit, not from fixed
            // indices.
            MoPubNativeAdPositioning.MoPubServerPositioning adPositioning = MoPubNativeAdPositioning.serverPositioning();

            MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer
                    = new MoPubStaticNativeAdRenderer(
                    new ViewBinder.Builder(R.layout.native_ad_image)
                            .titleId(R.id.native_ad_title)
                            .textId(R.id.native_ad_text)
                            .mainImageId(R.id.native_ad_main_image)
                            .iconImageId(R.id.native_ad_icon_image)
                            .callToActionId(R.id.call_to_action)
                            .privacyInformationIconImageId(R.id.native_ad_daa_icon_image)
                            .build());
            GooglePlayServicesAdRenderer googlePlayServicesAdRenderer
                    = new GooglePlayServicesAdRenderer(
                    new MediaViewBinder.Builder(R.layout.native_ad_image)
                            .titleId(R.id.native_ad_title)
                            .textId(R.id.native_ad_text)
                            .mediaLayoutId(R.id.native_ad_main_image)
                            .iconImageId(R.id.native_ad_icon_image)
                            .callToActionId(R.id.call_to_action)
                            .privacyInformationIconImageId(R.id.native_ad_daa_icon_image)
                            .build());
            // The ad adapter wraps articleAdapter, so positions in the ListView include ad rows.
            // The cast needs a view built with an Activity, which the constructor's parameter type
            // ensures.
            adAdapter = new MoPubAdAdapter((Activity) getContext(), articleAdapter, adPositioning);

            // Several renderers are registered, and the ad adapter picks one that can render each
            // ad it loads.
            adAdapter.registerAdRenderer(new MoPubStaticNativeAdRenderer(imageBinder));
            adAdapter.registerAdRenderer(new MoPubVideoNativeAdRenderer(videoBinder));
            adAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
            adAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

            // Opening an article hides the list, shows the WebView with its progress bar and back
            // button, and brings those two to the front so the page does not cover them.
            articleAdapter.getLinkClicks().subscribe(url -> {
                progressBar.setVisibility(VISIBLE);
                backToArticles.setVisibility(View.VISIBLE);
                webView.setVisibility(VISIBLE);
                articlesList.setVisibility(View.INVISIBLE);
                webView.loadUrl(url);
                backToArticles.bringToFront();
                progressBar.bringToFront();
            });
            // The list gets the ad adapter, not the article adapter, and ads are requested only
            // once it is attached.
            articlesList.setAdapter(adAdapter);
            adAdapter.loadAds(getContext().getString(R.string.mopub_native_ad_unit));
        }else {
            articleAdapter.setArticles(articles);
            articleAdapter.setArticles(articles);
        }
        bindBackButton();
    }

    /**
     * Returns true when an article was open and the list has been restored, so the caller can skip
     * its own back handling; returns false when the list is already showing.
     */
    public boolean handleBackPress(){
        if(backToArticles.getVisibility() == View.VISIBLE){
            showArticlesList();
            return true;
        }
        return false;
    }

    /**
     * Does nothing until setArticles has created the ad adapter.
     */
    public void reloadAds(){
        if(adAdapter != null)
            adAdapter.loadAds(getContext().getString(R.string.mopub_native_ad_unit));
    }

    /**
     * A click on the back button closes the article and shows the list again.
     */
    public void bindBackButton(){
        RxView.clicks(backToArticles).subscribe(e -> {
            showArticlesList();
        });
    }
}
