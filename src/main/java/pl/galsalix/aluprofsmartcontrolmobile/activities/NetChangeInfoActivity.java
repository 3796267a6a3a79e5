/*
 * Shows a screen about changing Wi-Fi networks: one button opens the system Wi-Fi settings, and a
 * continue button, made visible two seconds after creation, opens StartNetworkSettingsActivity
 * with connection through the server allowed and then closes this screen.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.LocaleHelper;

public class NetChangeInfoActivity extends Activity {

    //region Constants

    private static final int SHOW_CONTINUE_BUTTON_DELAY_MILLIS = 2000;

    //endregion

    //region Controls references

    private Button wifiButton;
    private Button continueButton;

    //endregion

    //region Fields

    private Handler handler;

    //endregion

    //region Activity lifecycle

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passed up is the one LocaleHelper.onAttach returns, so resources this
        // activity loads come through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_change_info);

        wifiButton = (Button)findViewById(R.id.activity_net_change_info_wifi_button);
        wifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        continueButton = (Button)findViewById(R.id.activity_net_change_info_continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(NetChangeInfoActivity.this, StartNetworkSettingsActivity.class);
                // With CLEAR_TOP, if StartNetworkSettingsActivity is already in the task, the
                // activities above it are cleared instead of a second copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra(StartNetworkSettingsActivity.ALLOW_CONNECTION_THROUGH_SERVER, true);

                startActivity(intent);
                finish();
            }
        });

        //we shouldn't show button imediatly because user need some time to connect to new wifi.
        handler = new Handler();

        // postDelayed returns false when the Runnable cannot be queued, for example while the
        // looper is quitting; the button is then shown at once so the user is not left without a
        // way forward.
        if (!handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                continueButton.setVisibility(View.VISIBLE);
            }
        }, SHOW_CONTINUE_BUTTON_DELAY_MILLIS))
            continueButton.setVisibility(View.VISIBLE);
    }

    //endregion
}
