/*
 * Shows a string-resource toast through the context ApplicationContext stores in onCreate, so
 * callers need no context; before onCreate that context is null.
 */
package pl.galsalix.aluprofsmartcontrolmobile.services.toastservice;

import android.widget.Toast;

import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationContext;

/**
 * Shows toasts through the application context.
 */
public class ToastService {

    public static void showToast(int stringResId, int duration) {
        Toast.makeText(ApplicationContext.getContext(), stringResId, duration).show();
    }
}
