package pl.galsalix.aluprofsmartcontrolmobile.applicationcontext;

import android.app.Application;
import android.content.Context;

/**
 * The application. Keeps its context for the classes that have none of their own.
 */
public class ApplicationContext extends Application {
    private static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
