// Stand-in for Firebase Remote Config (not served): values come from the app's XML defaults; there is no server.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private Map<String, String> defaults = new HashMap<>();
    private boolean fetched;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Reads {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...} from an XML resource.
     */
    public synchronized void setDefaults(int resourceId) {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null && value != null) {
                        values.put(key, value);
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Could not read the defaults", e);
        } finally {
            parser.close();
        }
        defaults = values;
    }

    /**
     * There is no server: the fetch completes at once, and the fetched config holds no values.
     */
    public synchronized Task<Void> fetch() {
        fetched = true;
        return Tasks.forResult(null);
    }

    /**
     * Activation changes no value here, since only the XML defaults are ever read; with the
     * library, activated fetched values override the defaults.
     */
    public synchronized boolean activateFetched() {
        boolean activated = fetched;
        fetched = false;
        return activated;
    }

    public synchronized long getLong(String key) {
        String value = defaults.get(key);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            Log.w("FirebaseRemoteConfig", "Not a long: " + key + " = " + value);
            return 0L;
        }
    }

    public synchronized boolean getBoolean(String key) {
        String value = defaults.get(key);
        return value != null && value.trim().matches("(?i)1|true|t|yes|y|on");
    }
}
