// Stand-in for Firebase Realtime Database's DatabaseReference (not served): a path in the in-process tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, FirebaseDatabase.normalize(path), null, 0, false);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /**
     * Stores the value in tree form at this path, replacing what was there; null deletes it.
     */
    public Task<Void> setValue(Object value) {
        // Written at once; the library's task completes only once the server confirms the write.
        database.write(path, TreeValues.toTree(value));
        return Tasks.forResult(null);
    }
}
