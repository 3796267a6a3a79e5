/*
 * Stores the user's chosen language in the default shared preferences and applies it to a Context.
 * The onAttach methods read the saved language, falling back to a default, and pass it to
 * setLocale, which saves it and then rebuilds the configuration. On API N and later it builds a
 * new configuration context; on older versions it updates the resources in place. A null language
 * removes the saved choice and falls back to the system language captured at class load.
 */
package pl.galsalix.aluprofsmartcontrolmobile.applicationcontext;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {
    /**
     * Preference key for the saved language; it is absent when the system language is in use.
     */
    private static final String SELECTED_LANGUAGE = "pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.LocaleHelper.selectedLanguage";

    /**
     * Read from Locale.getDefault() once, when the Application's onAttach first loads this class,
     * before setLocale changes the default. It is used as the locale when the language being
     * applied is null.
     */
    private static String systemLanguageCode = Locale.getDefault().getLanguage();

    /**
     * The fallback is the current default locale, and setLocale then saves it. After the first
     * call, a saved value therefore always exists unless setLocale(ctx, null) removes it.
     */
    public static Context onAttach(Context context) {
        String lang = getPersistedData(context, Locale.getDefault().getLanguage());
        return setLocale(context, lang);
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        String lang = getPersistedData(context, defaultLanguage);
        return setLocale(context, lang);
    }

    /**
     * Returns null when no language is saved, meaning the system language is in use.
     */
    public static String getLanguage(Context context) {
        return getPersistedData(context, null);
    }

    /**
     * Persists before applying, so the choice survives restarts. Callers must use the returned
     * Context, because on API N and later it differs from the argument.
     */
    public static Context setLocale(Context context, String language) {
        persist(context, language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, language);
        }

        return updateResourcesLegacy(context, language);
    }

    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static void persist(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Removing the key, rather than storing null, makes later reads return the caller's
        // default.
        if (language == null) {
            editor.remove(SELECTED_LANGUAGE);
        }
        else {
            editor.putString(SELECTED_LANGUAGE, language);
        }
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Locale locale;

        if (language == null) {
            locale = new Locale(systemLanguageCode);
        }
        else {
            locale = new Locale(language);
        }

        // Changes the JVM-wide default, which is why the system language is captured once in a
        // static field rather than read here.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);

        // A new context with the locale applied; the passed context's resources are not the ones
        // returned.
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale;

        if (language == null) {
            locale = new Locale(systemLanguageCode);
        }
        else {
            locale = new Locale(language);
        }

        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
}
