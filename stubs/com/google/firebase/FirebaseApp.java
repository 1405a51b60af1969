// Stand-in for Firebase's FirebaseApp (not served): keeps the application context that FirebaseInitProvider hands over.
package com.google.firebase;

import android.content.Context;

/**
 * Each initializeApp call here replaces the held instance, whereas Firebase returns the existing
 * default app and also reads its options from resources.
 */
public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context application = context.getApplicationContext();
        instance = new FirebaseApp(application != null ? application : context);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
