/*
 * Builds cold Observables over the "user" node of Firebase Realtime Database and picks the query
 * by sort key. Nothing is queried until a subscriber arrives. The listeners then push lists
 * through the emitter.
 */
package app.leaderboard.data;

import com.zentalio.app.network.model.User;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.Observable;

import java.util.ArrayList;

public class UserRepository {

  private FirebaseDatabase db;

  public UserRepository() {
    this.db = FirebaseDatabase.getInstance();
  }

  public Observable<ArrayList<User>> loadUsers(final String sortBy) {
    return Observable.create(emitter -> {

      // sortBy must be non-null. With 50 users, "dollar" keeps the last 20 by money, which are the
      // 20 highest, and keeps listening.
      if (sortBy.equals("dollar")) {
        Query query = db.getReference("user")
            .orderByChild("money")
            .limitToLast(20);
        ValueEventListener listener = query.addValueEventListener(new DollarUsersListener(this, emitter));
        // Disposing the subscription removes the live listener.
        emitter.setCancellable(() -> query.removeEventListener(listener));
      } else {
        // Any other key keeps the first 20, the lowest values of that child, read only once.
        db.getReference("user")
            .orderByChild(sortBy)
            .limitToFirst(20)
            .addListenerForSingleValueEvent(new UsersListener(this, emitter));
      }

    });
  }

}
