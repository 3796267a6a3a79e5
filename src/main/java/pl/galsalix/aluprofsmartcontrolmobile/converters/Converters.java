/*
 * Small static display helpers that read metrics from the application-wide context. One converts
 * density-independent units to pixels, and the other classifies the screen by its default display
 * height.
 */
package pl.galsalix.aluprofsmartcontrolmobile.converters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationContext;

public class Converters {
    public static float convertDipToPx(float dip) {
        // Scales by the display density; at density 2.0, 16 dip becomes 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ApplicationContext.getContext().getResources().getDisplayMetrics());
    }

    public static boolean isScreenXLarge() {
        WindowManager wm = (WindowManager)ApplicationContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Pixel height of the default display in its current orientation.
        int height = display.getHeight();

        // For example, 960 returns true and 959 returns false.
        return (height >= 960);
    }
}
