/*
 * Turns each snapshot of the money-ranked user query into a list of User objects and pushes it to
 * an Rx emitter. It is registered as a lasting listener, so every database change emits a fresh
 * list.
 */
package app.leaderboard.data;

import com.zentalio.app.network.model.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;

class DollarUsersListener implements ValueEventListener {

  final ObservableEmitter emitter;

  DollarUsersListener(UserRepository repository, ObservableEmitter emitter) {
    this.emitter = emitter;
  }

  @Override
  public void onDataChange(DataSnapshot dataSnapshot) {
    ArrayList<User> users = new ArrayList<User>();
    // Children come in query order, ascending by money, so the richest user is last.
    for (DataSnapshot child : dataSnapshot.getChildren()) {
      User dollarUser = child.getValue(User.class);
      users.add(dollarUser);
    }
    emitter.onNext(users);
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {

  }
}
