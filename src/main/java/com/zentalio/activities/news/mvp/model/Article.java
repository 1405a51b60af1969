/*
 * News article model that Firebase can map, ignoring extra properties, and that Keep protects from
 * code shrinking. The constructor turns the feed's publication date text into epoch milliseconds.
 */
package com.zentalio.activities.news.mvp.model;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@IgnoreExtraProperties
@Keep
public class Article {
    public String title;
    public String link;
    /**
     * Epoch milliseconds, or null when the date text could not be parsed; ArticleResponseListener
     * sorts a null as 0.
     */
    public Long pubDate;
    public String description;
    public String image;

    public Article(String title, String link,
                   String pubDate, String description,
                   String image) {
        this.title = title;
        this.link = link;

        // The text is read in the device's default time zone; text that does not start in the
        // yyyy-MM-dd HH:mm:ss form throws ParseException.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = format.parse(pubDate);
            this.pubDate = date.getTime();
        } catch (ParseException e) {
            Log.e("ERROR", e.getMessage());
            this.pubDate = null;
        }

        this.description = description;
        this.image = image;
    }

    @Override
    public String toString() {
        return "title: " + title + " description" + description;
    }
}
