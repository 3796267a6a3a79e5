/*
 * Renders the Remote Access tab as a single button. Tapping it opens StartNetworkSettingsActivity
 * with server connections allowed, then tells every open activity listening for CLOSE_ALL_VIEWS to
 * close. Both constructors inflate the layout before attaching the click handler, because the
 * handler is set on the button that inflation looks up.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.settings;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.BaseActivity;
import pl.galsalix.aluprofsmartcontrolmobile.activities.StartNetworkSettingsActivity;

/**
 * Extends a LinearLayout and represents main_activity_remote_access_settings_view.xml.<br>
 * It is view in tab 'Remote Access' in MainActivity.
 */
public class MainActivityRemoteAccessSettingsView extends LinearLayout {

  //region XML Variables
  private Button remoteAccessButton;
  //endregion

  //region Constructors
  public MainActivityRemoteAccessSettingsView(Context context) {
    super(context);

    inflateView(context);
    setActions();
  }

  public MainActivityRemoteAccessSettingsView(Context context, AttributeSet attrs) {
    super(context, attrs);

    inflateView(context);
    setActions();
  }
  //endregion

  //region Inflate & Set Actions
  private void inflateView(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Passing this as the root attaches the inflated children directly to this LinearLayout.
    inflater.inflate(R.layout.main_activity_remote_access_settings_view, this);

    remoteAccessButton = findViewById(R.id.main_activity_remote_access_settings_view_remote_access_button);
  }

  private void setActions() {
    remoteAccessButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getContext(), StartNetworkSettingsActivity.class);
        // With CLEAR_TOP, if StartNetworkSettingsActivity already sits in the task, the activities
        // above it are removed so it comes to the top instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(StartNetworkSettingsActivity.ALLOW_CONNECTION_THROUGH_SERVER, true);
        getContext().startActivity(intent);

        // ask all open activities to close
        Intent broadcastIntent = new Intent(BaseActivity.CLOSE_ALL_VIEWS);
        // The broadcast goes out only after the launch request. LocalBroadcastManager delivers it
        // only to receivers registered inside this app.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);
      }
    });
  }
  //endregion
}
