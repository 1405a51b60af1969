/*
 * Builds one leaderboard row by inflating the highscore item layout, binding its three text views
 * and filling them with the given name, rank and formatted money.
 */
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
     * moneyText comes with or without a trailing "$".
     */
    public UserListItem(Context context, String userName, String moneyText, String rankText)
    {
        super(context);
        inflate(context, R.layout.friends_list_item_highscore, this);
        ButterKnife.bind(this);

        name.setText(userName);
        numb.setText(rankText);
        // With "$" the number before it gets two decimals and the sign back, e.g. "12.5$" becomes
        // format(12.5, 2) plus "$"; without it, six decimals and no sign. Non-numeric text makes
        // parseDouble throw.
        if(moneyText.endsWith("$"))
        {
            money.setText(NumberUtil.format(Double.parseDouble(moneyText.substring(0, moneyText.length() - 1)), 2) + "$");
        }
        else
        {
            money.setText(NumberUtil.format(Double.parseDouble(moneyText), 6));
        }
    }
}
