package com.quatelin.xcfw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language of the native screens: the chosen code (1 zh, 2 en, 3 ru, 4 ar, 5 vi; zh until one is chosen) is
 * kept in preferences and applied to a context's configuration.
 */
public class LocalManageUtil {
    private static final String PREFS = "language_setting";
    private static final String KEY = "language_select";
    private static final Locale[] LOCALES = {Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH,
            new Locale("ru"), new Locale("ar"), new Locale("vi")};

    public static int getSelectLanguage(Context context) {
        return prefs(context).getInt(KEY, 1);
    }

    /** Keeps the choice and applies it to the application's resources. */
    public static void saveSelectLanguage(Context context, int select) {
        prefs(context).edit().putInt(KEY, select).apply();
        setApplicationLanguage(context);
    }

    /** A context whose resources use the chosen language (for attachBaseContext). */
    public static Context setLocal(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale(context));
        return context.createConfigurationContext(config);
    }

    /** Applies the choice to the application's resources and to the given screen's own (separate since Android 7). */
    public static void setApplicationLanguage(Context context) {
        for (Resources resources : new Resources[]{context.getApplicationContext().getResources(), context.getResources()}) {
            Configuration config = resources.getConfiguration();
            config.setLocale(locale(context));
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    private static Locale locale(Context context) {
        int select = getSelectLanguage(context);
        return select >= 1 && select <= LOCALES.length ? LOCALES[select - 1] : LOCALES[0];
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
