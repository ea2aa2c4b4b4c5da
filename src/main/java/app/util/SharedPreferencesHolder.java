/*
 * Wraps the private SharedPreferences file named by the constructor argument. The file is opened
 * once, at construction, and callers read it through prefs.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHolder {
    public SharedPreferences prefs;

    public SharedPreferencesHolder(Context context, String preferences) {
        this.prefs = context.getSharedPreferences(preferences, Context.MODE_PRIVATE);
    }
}
