/*
 * Looks up each of the advanced tutorial dialog's views by id and stores it in the matching field;
 * ButterKnife.bind in the dialog's constructor reaches this class by its name. The history and
 * rankings fields are bound to the ids market and leaderboard.
 */
package com.zentalio.activities.home.mvp.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class AdvancedTutorialDialog_ViewBinding implements Unbinder
{

    public AdvancedTutorialDialog_ViewBinding(AdvancedTutorialDialog target)
    {
        // A dialog's views sit under its window's decor view, so that is used as the search root.
        this(target, target.getWindow().getDecorView());
    }

    public AdvancedTutorialDialog_ViewBinding(AdvancedTutorialDialog target, View source)
    {
        target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", Button.class);
        target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", Button.class);
        target.history = Utils.findRequiredViewAsType(source, R.id.market, "field 'history'", Button.class);
        target.rankings = Utils.findRequiredViewAsType(source, R.id.leaderboard, "field 'rankings'", Button.class);
        target.news = Utils.findRequiredViewAsType(source, R.id.news, "field 'news'", Button.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    /**
     * Does nothing, so the fields keep their views.
     */
    @Override
    public void unbind()
    {
    }
}
