package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.WlanEncryptionMode;

/**
 * Extends a RelativeLayout and represents one row in list of wifi networks.<br>
 * If the row is highlighted a grey background is used, else a black one.
 */
public class WifiNetworkInfoView extends RelativeLayout implements View.OnClickListener {

    //region XML Variables
    private TextView nameTextView;
    private TextView encryptionTextView;
    private TextView macTextView;
    //endregion

    //region Other variables
    private OnClickListener listener;
    private WlanEncryptionMode encryptionMode;
    //endregion

    //region Constructors
    public WifiNetworkInfoView(Context context) {
        super(context);
        inflateView(context);
    }

    public WifiNetworkInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    /**
     * Only this constructor fills the row and registers the click handler; rows built by the other
     * two constructors ignore clicks.
     */
    public WifiNetworkInfoView(Context context, boolean isHighlighted, String name, WlanEncryptionMode encryptionMode, String mac, OnClickListener listener) {
        super(context);
        inflateView(context);

        if (isHighlighted) {
            setBackgroundResource(R.color.grey);
        } else {
            setBackgroundResource(android.R.color.black);
        }

        this.nameTextView.setText(name);
        this.encryptionMode = encryptionMode;
        // encryptionMode must be non-null, since toString is called on it directly.
        this.encryptionTextView.setText(encryptionMode.toString());
        // With a null mac the text view keeps whatever the layout defines.
        if (mac != null)
            this.macTextView.setText(mac);
        this.listener = listener;

        setOnClickListener(this);
    }
    //endregion

    //region Inflate View
    private void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wifi_network_info_view, this);
        nameTextView = findViewById(R.id.wifi_network_info_view_name);
        encryptionTextView = findViewById(R.id.wifi_network_info_view_encryption);
        macTextView = findViewById(R.id.wifi_network_info_view_mac);
    }
    //endregion

    //region onClick & Listener
    @Override
    public void onClick(View view) {
        // Reports the name as currently shown plus the mode given at construction; with no
        // listener the click is dropped.
        if (listener != null)
            listener.onClick(nameTextView.getText().toString(), encryptionMode);
    }

    /**
     * Interface, definition for callback to be invoked when view is clicked.
     */
    public interface OnClickListener {
        /**
         * Calls this if view is clicked
         *
         * @param networkName        name of wifi network, which is clicked
         * @param networkEncryption  type of network encryption, which is clicked
         */
        void onClick(String networkName, WlanEncryptionMode networkEncryption);
    }
    //endregion
}
