/*
 * Shows a ranked leaderboard inside a FrameLayout: the constructor inflates the layout and binds
 * the ListView, setUsers turns the given users into rows, and getLoad exposes a subject that
 * carries load requests out. Each row is drawn by UserListItem rather than by SimpleAdapter's own
 * binding.
 */
package com.zentalio.activities.leaderboard.mvp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.ButterKnife;

import com.zentalio.R;
import com.zentalio.app.App;
import com.zentalio.app.network.model.User;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class LeaderboardView extends FrameLayout {
    ListView leaderboard;

    PublishSubject<String> load = PublishSubject.create();

    public LeaderboardView(Activity activity) {
        super(activity);
        inflate(getContext(), R.layout.activity_leaderboard, this);
        ButterKnife.bind(this);

        if(!App.easyMode)
        {
            // PublishSubject does not replay, so only observers already subscribed at this point
            // receive "dollar".
            load.onNext("dollar");
        }

    }

    public void setUsers(ArrayList<User> users)
    {

        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        for (User user : users)
        {
            HashMap<String, String> item = new HashMap<>();
            item.put("NAME", user.name);
            // The trailing "$" is what makes UserListItem format this value with two decimals.
            item.put("MONEY", user.money + "$");
            items.add(item);
        }

        final ArrayList<HashMap<String, String>> rList = new ArrayList<>();

        // Copies the rows in reverse, so the last user given is ranked first: users A, B, C show
        // as C 1, B 2, A 3.
        for(int i = items.size()- 1; i >= 0; i--)
        {
            rList.add(items.get(i));
        }

        SimpleAdapter adapter = new SimpleAdapter(getContext(), rList, R.layout.friends_list_item_highscore,
                new String[]{"NAME", "WINS"}, new int[]{R.id.title, R.id.points}) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {

                // Each call builds a fresh row; the rank is position plus one, so position 0 shows
                // "1".
                return new UserListItem(
                        getContext(),
                        rList.get(position).get("NAME"),
                        rList.get(position).get("MONEY"),
                        String.valueOf(position + 1));
            }
        };

        leaderboard.setAdapter(adapter);
    }

    public PublishSubject<String> getLoad() {
        return load;
    }
}
