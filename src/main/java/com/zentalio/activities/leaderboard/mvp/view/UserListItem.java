package com.zentalio.activities.leaderboard.mvp.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentalio.R;
import com.zentalio.app.format.NumberUtil;

public class UserListItem extends FrameLayout {
    TextView name;
    TextView money;
    TextView numb;

    /**
     * nmb is the rank text and mny the money text, with or without a trailing "$".
     */
    public UserListItem(Context context, String nms, String mny, String nmb)
    {
        super(context);
        inflate(context, R.layout.friends_list_item_highscore, this);
        ButterKnife.bind(this);

        name.setText(nms);
        numb.setText(nmb);
        // "1234.5$" is parsed as 1234.5, shown with 2 decimals and gets "$" back. Without "$" it
        // is shown with 6 decimals. A non-numeric value throws NumberFormatException.
        if(mny.endsWith("$"))
        {
            money.setText(NumberUtil.format(Double.parseDouble(mny.substring(0, mny.length() - 1)), 2) + "$");
        }
        else
        {
            money.setText(NumberUtil.format(Double.parseDouble(mny), 6));
        }
    }
}
