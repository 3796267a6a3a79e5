/*
 * With no central address stored, the launcher activity is MainActivity, which finishes at once
 * after starting the connect screen with the central search.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.galsalix.aluprofsmartcontrolmobile.AppTest;
import pl.galsalix.aluprofsmartcontrolmobile.Phone;

import static org.junit.Assert.assertTrue;

public class MainActivityStartTest extends AppTest {

    @Test
    public void launcherWithNothingStoredOpensTheConnectScreen() {
        // The services start with no stored settings here, unlike openMainScreen, which stores the
        // central's address first.
        Phone.startServices();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertTrue(launch.getComponent().getClassName(), launch.getComponent().getClassName().equals(MainActivity.class.getName()));

        MainActivity main = open(MainActivity.class, launch);
        StartNetworkSettingsActivity start = next(main, StartNetworkSettingsActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(texts(start.getWindow().getDecorView()).contains("Search for central"));
    }
}
