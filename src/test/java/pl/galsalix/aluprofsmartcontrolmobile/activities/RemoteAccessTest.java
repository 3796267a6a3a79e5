package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.AppTest;
import pl.galsalix.aluprofsmartcontrolmobile.Phone;
import pl.galsalix.aluprofsmartcontrolmobile.R;
import stubs.central.CentralStandIn;
import stubs.mqtt.Broker;

/** After a LAN connect, the connect screen's remote button reaches the central through the MQTT server. */
public class RemoteAccessTest extends AppTest {

    private final Broker broker = new Broker();

    @Before
    public void startServer() throws IOException {
        broker.start();
        // Remote access is on at the central before any screen opens.
        central.setRemoteAccessOn(true);
    }

    @After
    public void stopServer() {
        central.stop();
        broker.stop();
    }

    @Test
    public void connectsThroughTheServerAfterALanConnect() throws IOException {
        Phone.startServices();
        MainActivity first = open(MainActivity.class, new Intent());
        StartNetworkSettingsActivity home = next(first, StartNetworkSettingsActivity.class);
        // The first main screen has started the connect screen and is closed now, so it queues no
        // further screens.
        close(first);
        StartNetworkSettingsActivityTest.enterAddress(home, "127.0.0.1");
        home.findViewById(R.id.activity_start_network_settings_continue_button).performClick();
        // awaitNext polls until the connect screen has started something, and next then takes it
        // as the LAN main screen.
        MainActivity lan = next(awaitNext(home), MainActivity.class);
        waitFor("the devices page", () -> texts(lan.getWindow().getDecorView()).contains("Ground floor"));

        // Away from home: the central answers no more on the LAN, only through the server.
        central.stop();
        central = new CentralStandIn("127.0.0.1", 0, true);
        central.setRemoteAccessOn(true);
        central.start();
        // The tap can no longer reach the central over the LAN, and that failure makes the main
        // screen start the connect screen again.
        tapLightOn(lan);
        StartNetworkSettingsActivity away = next(awaitNext(lan), StartNetworkSettingsActivity.class);
        // Closed before the remote connect so that its later errors start no more connect screens.
        close(lan);
        away.findViewById(R.id.activity_start_network_settings_access_remotely_button).performClick();
        MainActivity remote = next(awaitNext(away), MainActivity.class);

        // Waits for both texts, so the remote main screen has loaded before the light is tapped.
        waitFor("the groups and NET", () -> texts(remote.getWindow().getDecorView()).containsAll(List.of("NET", "Ground floor")));
        tapLightOn(remote);
        waitFor("the light's control at the central", () -> central.getLog().contains("CONTROL device 2 \"Kitchen light\" UP"));
    }

    /**
     * peekNextStartedActivity leaves the intent in place for next to take. Returning from lets
     * callers chain straight into next.
     */
    private static Activity awaitNext(Activity from) {
        waitFor("the next screen", () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return from;
    }

    /**
     * Android destroys a finished screen; Robolectric leaves it, and a main screen left so would
     * answer each later error with another connect screen. Closes it, dropping any it started.
     */
    private static void close(Activity finished) {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(finished);
        // Each call removes one queued intent, so the empty loop drains the queue until it returns
        // null.
        while (Shadows.shadowOf(finished).getNextStartedActivity() != null)
            ;
    }

    private static void tapLightOn(Activity main) {
        View on = main.findViewById(R.id.view_control_single_light_socket_on_layout);
        // Sends a down and then an up touch at (0, 0), both with time 0 and no meta state, so the
        // control sees a full press.
        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
