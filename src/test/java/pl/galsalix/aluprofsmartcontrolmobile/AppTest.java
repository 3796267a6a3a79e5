package pl.galsalix.aluprofsmartcontrolmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pl.galsalix.aluprofsmartcontrolmobile.activities.MainActivity;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.RequestHeader;
import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;
import stubs.central.CentralStandIn;

import static org.junit.Assert.assertTrue;

/**
 * The phone with the app on it, on a Wi-Fi network at 127.0.0.x, and the stand-in central
 * listening on 127.0.0.1. A test starts the app's services (Phone) once its stored settings are set. Each test class runs in a JVM of its own, since the app keeps its
 * settings in static fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected CentralStandIn central;

    @Before
    public void startPhoneAndCentral() throws Exception {
        central = new CentralStandIn("127.0.0.1", CentralStandIn.DEFAULT_PORT, true);
        central.start();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.50"));
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        Shadows.shadowOf(wifiManager).setConnectionInfo(wifiInfo);
    }

    @After
    public void stopCentral() {
        central.stop();
    }

    /** A request from another phone: the central's state changes behind this app's back. */
    protected void fromAnotherPhone(RequestMessage request) {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.writeBytes(new RequestHeader(request, (int) central.getPasswordKey()).getBytes());
        message.writeBytes(request.getBytes());
        central.handle(message.toByteArray());
    }

    /** The app as it starts with the central's address stored, as after a LAN connect. */
    protected static MainActivity openMainScreen() {
        SettingsService.set("ipAddress", "127.0.0.1");
        Phone.startServices();
        return open(MainActivity.class, new Intent());
    }

    protected static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The activity the given one started last, opened as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + ", got " + intent, intent != null && intent.getComponent().getClassName().equals(expected.getName()));
        return open(expected, intent);
    }

    /** The texts the screen shows, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** Runs the UI thread until the condition holds, while the app's threads talk to the central. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
