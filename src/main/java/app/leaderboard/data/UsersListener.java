/*
 * Converts the single snapshot of a sorted, limited user query into a list of User objects and
 * sends it to the subscriber. Each child maps to one User.
 */
package app.leaderboard.data;

import com.zentalio.app.network.model.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;

class UsersListener implements ValueEventListener {

  final ObservableEmitter emitter;

  UsersListener(UserRepository repository, ObservableEmitter emitter) {
    this.emitter = emitter;
  }

  @Override
  public void onDataChange(DataSnapshot dataSnapshot) {
    ArrayList<User> users = new ArrayList<User>();
    // Children come in query order, ascending by the sort key.
    for(DataSnapshot child : dataSnapshot.getChildren()) {
      User user = child.getValue(User.class);
      users.add(user);
    }
    emitter.onNext(users);
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {

  }
}
