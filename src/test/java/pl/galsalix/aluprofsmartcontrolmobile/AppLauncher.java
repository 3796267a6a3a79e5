package pl.galsalix.aluprofsmartcontrolmobile;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import pl.galsalix.aluprofsmartcontrolmobile.activities.MainActivity;

/**
 * The start: launches the manifest's launcher activity in Robolectric, the phone's stand-in, and
 * prints the visible texts of the screen it ends on. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        Phone.startServices();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            ActivityController<?> controller = Robolectric.buildActivity(classOf(next), next).setup();
            activity = (Activity) controller.get();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : AppTest.texts(activity.getWindow().getDecorView()))
            System.out.println(text);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
