/*
 * Picks the app's locale and pushes it into resources. The locale comes from the stored "language"
 * and "country" preferences, or from the first system locale when no language is stored.
 * attachBaseContext builds a new context that carries this locale, and applyLanguage rewrites the
 * resources of an existing context. Once registered, the lifecycle callbacks run applyLanguage for
 * each newly created activity. changeLanguage stores the choice and then applies it to the context
 * it is given.
 */
package com.cy.obdproject.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用内语言：SP language/country 为空时跟随系统
 */
public class MultiLanguageUtils {

    /**
     * 每个页面创建时按应用语言设置资源（宿主页面 com.quatelin.xcfw 用自己的语言设置 LocalManageUtil）
     */
    public static Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Activities whose class is under com.quatelin.xcfw. are skipped and keep whatever
            // locale their own code sets.
            if (!activity.getClass().getName().startsWith("com.quatelin.xcfw.")) applyLanguage(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static Context attachBaseContext(Context context) {
        // Works on a copy, so the context's own configuration is left alone and only the returned
        // context carries the app locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getAppLocale(context));
        return context.createConfigurationContext(configuration);
    }

    /**
     * 保存并应用语言；language 为空即跟随系统
     */
    public static void changeLanguage(Context context, String language, String country) {
        SPTools.INSTANCE.put(context, "language", language);
        SPTools.INSTANCE.put(context, "country", country);
        applyLanguage(context);
    }

    public static List<Locale> getSystemLanguage() {
        List<Locale> list = new ArrayList<>();
        // Resources.getSystem() reports the device settings rather than the app's overridden
        // locale, so this stays the user's system list even after a language change.
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList locales = configuration.getLocales();
            for (int i = 0; i < locales.size(); i++) list.add(locales.get(i));
        } else {
            list.add(configuration.locale);
        }
        return list;
    }

    private static Locale getAppLocale(Context context) {
        String language = (String) SPTools.INSTANCE.get(context, "language", "");
        // An empty language follows the system. Otherwise, language "zh" with country "CN" gives
        // zh_CN, and a country that was never stored gives a locale with an empty country.
        if (TextUtils.isEmpty(language)) return getSystemLanguage().get(0);
        return new Locale(language, (String) SPTools.INSTANCE.get(context, "country", ""));
    }

    private static void applyLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getAppLocale(context));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
