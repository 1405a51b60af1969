package com.zentalio.activities.home.mvp.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.zentalio.R;

public class EasyTutorialDialog_ViewBinding implements Unbinder
{

    public EasyTutorialDialog_ViewBinding(EasyTutorialDialog target)
    {
        // Searches the decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public EasyTutorialDialog_ViewBinding(EasyTutorialDialog target, View source)
    {
        target.skip = a.b(source, R.id.skip, "field 'skip'", Button.class);
        target.main = a.b(source, R.id.main, "field 'main'", Button.class);
        target.history = a.b(source, R.id.market, "field 'history'", Button.class);
        target.rankings = a.b(source, R.id.leaderboard, "field 'rankings'", Button.class);
        target.news = a.b(source, R.id.news, "field 'news'", Button.class);
        target.up = a.b(source, R.id.up, "field 'up'", Button.class);
        target.down = a.b(source, R.id.down, "field 'down'", Button.class);
        target.text = a.b(source, R.id.text, "field 'text'", TextView.class);
        // head binds to R.id.title. history and rankings bind to the market and leaderboard IDs.
        target.head = a.b(source, R.id.title, "field 'head'", TextView.class);
    }
}
