/*
 * Looks up each view of the easy tutorial dialog by id and stores it in the matching field;
 * ButterKnife.bind in the dialog's constructor reaches this class by its name. The id differs from
 * the field for history (market), rankings (leaderboard) and head (title).
 */
package com.zentalio.activities.home.mvp.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class EasyTutorialDialog_ViewBinding implements Unbinder
{

    public EasyTutorialDialog_ViewBinding(EasyTutorialDialog target)
    {
        // The dialog's views sit under its window's decor view, which is used as the search root.
        this(target, target.getWindow().getDecorView());
    }

    public EasyTutorialDialog_ViewBinding(EasyTutorialDialog target, View source)
    {
        // Each lookup throws if the id is missing or the view has another type, and the string
        // names the field in that error.
        target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", Button.class);
        target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", Button.class);
        target.history = Utils.findRequiredViewAsType(source, R.id.market, "field 'history'", Button.class);
        target.rankings = Utils.findRequiredViewAsType(source, R.id.leaderboard, "field 'rankings'", Button.class);
        target.news = Utils.findRequiredViewAsType(source, R.id.news, "field 'news'", Button.class);
        target.up = Utils.findRequiredViewAsType(source, R.id.up, "field 'up'", Button.class);
        target.down = Utils.findRequiredViewAsType(source, R.id.down, "field 'down'", Button.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
        target.head = Utils.findRequiredViewAsType(source, R.id.title, "field 'head'", TextView.class);
    }

    @Override
    public void unbind()
    {
    }
}
