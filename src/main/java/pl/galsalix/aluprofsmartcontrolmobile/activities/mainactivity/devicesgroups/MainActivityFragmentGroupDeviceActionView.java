package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.devicesgroups;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.controlviews.ControlView;
import pl.galsalix.aluprofsmartcontrolmobile.activities.controlviews.IControlViewListener;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageObject;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.GroupDeviceControlRequestMessage;

/**
 *
 * This class is used to present group/device in fragment screen
 *
 */
public class MainActivityFragmentGroupDeviceActionView extends LinearLayout implements IControlViewListener, IMainActivityMessageSentListener {

    // Main layout used to process clicks, etc.
    private LinearLayout mainLayout;
    // Title textview
    private TextView titleTextView;
    // Control view type added dynamically (i.e. shutter, lightning, gate, etc.)
    private ControlView controlView;
    // Object presented in the view (device or group)
    private MessageObject presentedObject;
    // Handler is prepared in case of impulse mode enabled. Used to resend signal as long as impulse state is detected.
    private Handler handler;
    // Control message version evaluated by radio type
    private int controlMessageVersion;
    // Random number generator is used for generating msg version in case of impulse mode active and action performed
    private Random randomGenerator;
    // Used id in resend messaging routine and check if STOP signal was sent (if it was signals resending is stopped)
    private GroupDeviceAction sentAction;
    // Handler delay between signals sent in impulse mode (in ms)
    private static final int IMPULSE_MODE_RESEND_MESSAGE_DELAY_MS = 250;

    MainActivityFragmentGroupDeviceActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    MainActivityFragmentGroupDeviceActionView(Context context, AttributeSet attrs, boolean remoteAccessState, MessageObject object) {
        super(context, attrs);

        inflateView(context);

        this.presentedObject = object;

        // Evaluate
        boolean impulseModeEnabled = false;
        if(object instanceof MessageDevice) {
            MessageDevice deviceObject = (MessageDevice)object;
            impulseModeEnabled = deviceObject.isImpulseModeEnabled();
        }

        // A handler exists only for impulse devices outside remote access; a non-null handler is
        // what switches on resend and cancel handling below. The no-argument Handler binds to the
        // calling thread's Looper, so this must run on a thread that has one.
        if(impulseModeEnabled && !remoteAccessState) {
            handler = new Handler();
            randomGenerator = new Random();
        } else {
            handler = null;
            randomGenerator = null;
        }

        // Message version is needed for radio multisystem devices
        controlMessageVersion = ApplicationConfig.isRadioMultisystemDevice() ? 2 : 1;

        // Fill view with needed data
        fillViewWithData(context, remoteAccessState, object);

        // Set control actions
        setActions(object instanceof MessageDevice);
    }

    MainActivityFragmentGroupDeviceActionView(Context context, boolean remoteAccessState, MessageObject object) {
        super(context);

        inflateView(context);

        this.presentedObject = object;

        // Evaluate
        boolean impulseModeEnabled = false;
        if(object instanceof MessageDevice) {
            MessageDevice deviceObject = (MessageDevice)object;
            impulseModeEnabled = deviceObject.isImpulseModeEnabled();
        }

        if(impulseModeEnabled && !remoteAccessState) {
            handler = new Handler();
            randomGenerator = new Random();
        } else {
            handler = null;
            randomGenerator = null;
        }

        // Message version is needed for radio multisystem devices
        controlMessageVersion = ApplicationConfig.isRadioMultisystemDevice() ? 2 : 1;

        // Fill view with needed data
        fillViewWithData(context, remoteAccessState, object);

        // Set control actions
        setActions(object instanceof MessageDevice);
    }

    /**
     * Constructor without presented object
     * @param context Android context
     */
    MainActivityFragmentGroupDeviceActionView(Context context) {
        super(context);

        // Inflate view
        inflateView(context);

        // Set global values
        this.presentedObject = null;
        // No object is filled in, so no control view is added and the view never sends messages;
        // randomGenerator stays null.
        this.handler = null;
        // Message version is needed for radio multisystem devices
        controlMessageVersion = ApplicationConfig.isRadioMultisystemDevice() ? 2 : 1;

        setActions(false);
    }

    /**
     * Create view from xml file and assign layouts
     * @param context Android context
     */
    protected void inflateView(Context context) {
        // Inflate layout into this view
        View.inflate(context, R.layout.main_list_row_device_view, this);

        // Find main layout
        mainLayout = (LinearLayout) findViewById(R.id.main_list_row_device_view_main_layout);

        // Find title text view
        titleTextView = (TextView) findViewById(R.id.main_list_row_device_view_title_textview);
    }

    /**
     * Adds title and control view
     * @param context  android context used to get resources
     * @param remoteAccessState  remote access state has influence on data given to control view
     * @param object        object used to fill view data (group or device can be given)
     */
    private void fillViewWithData(Context context, boolean remoteAccessState, MessageObject object) {

        // Prepare default group device type
        GroupDeviceType groupDeviceType = GroupDeviceType.UNKNOWN;

        // A group row is the "All shutters" control shown above a group's devices, so it gets a
        // fixed bold title instead of the group name.
        if(object instanceof MessageGroup) {

            groupDeviceType = GroupDeviceType.GROUP;

            // Set title text view to "ALL SHUTTERS"
            String allString = getResources().getString(R.string.all);
            String shuttersTypeString = getResources().getString(R.string.shutters).toLowerCase();

            titleTextView.setText(allString + " " + shuttersTypeString);
            titleTextView.setTypeface(null, Typeface.BOLD);
        } else {
            // Set title text view
            titleTextView.setText(object.getName());

            // Any object that is not a MessageGroup must be a MessageDevice, or this cast throws.
            MessageDevice device = (MessageDevice)object;
            // Set device type
            groupDeviceType = device.getDeviceType();
        }

        boolean isImpulseModeEnabled = false;
        if(object instanceof MessageDevice) {
            MessageDevice device = (MessageDevice) object;
            isImpulseModeEnabled = device.isImpulseModeEnabled();
        }

        // Impulse devices pass false here and everything else passes true.
        controlView = groupDeviceType.getControlView(context, remoteAccessState, !isImpulseModeEnabled, false);

        // Some device types have no control view; such rows show only the title and never call
        // back.
        if(controlView != null) {
            // Add control layout in device view
            mainLayout.addView(controlView);
            // Set controlListener on created ControlView
            controlView.setListener(this);
        }
    }

    /**
     * Sets listener for main layout
     */
    private void setActions(final boolean isDevice) {

        // Registering a listener makes the layout clickable, so taps on it are consumed here
        // rather than passed to the parent row.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing
            }
        });

    }

    @Override
    public void actionStarted(GroupDeviceAction action) {

        GroupDeviceControlRequestMessage message = new GroupDeviceControlRequestMessage(presentedObject, action, controlMessageVersion);

        int delayTime = 0;
        IMainActivityMessageSentListener messageSentListener = null;
        // In case of impulse mode enabled the signal is resent
        if(handler != null) {
            // Only a non-STOP action passes this view as listener; that starts the loop
            // sendMessage, messageSentProperly, actionStarted, repeating until STOP or
            // actionStopped clears the handler.
            if(action != GroupDeviceAction.STOP) { // Start resending if not stop was sent
                messageSentListener = this;
                delayTime = randomGenerator.nextInt();
            } else {  // Stop message sent - need to remove pending resends
                // Pending resends are dropped before STOP goes out, so a queued repeat cannot
                // follow it.
                handler.removeCallbacksAndMessages(null);
            }
        }

        // Get cast to GroupDeviceTimeEventActionPerformListener
        IGroupDeviceTimeEventActionPerformListener listener = (IGroupDeviceTimeEventActionPerformListener)this.getContext();

        // Throws ClassCastException if the view's Context does not implement
        // IGroupDeviceTimeEventActionPerformListener.
        listener.sendMessage(message, messageSentListener, delayTime);

        // Save last sent action
        sentAction = action;
    }

    @Override
    public void actionStopped(GroupDeviceAction action) {
        // In case of impulse mode enabled we have to remove callback for timer..
        if(handler != null) {
            // Remove callback for handler..
            handler.removeCallbacksAndMessages(null);

            // Send message to PLC in case of last message send was not STOP - CANCEL message sent to avoid state changing by resend
            if(sentAction != GroupDeviceAction.STOP) {

                // CANCEL is skipped when STOP was the last action, since nothing is moving and no
                // resend is queued.
                GroupDeviceControlRequestMessage message = new GroupDeviceControlRequestMessage(presentedObject, GroupDeviceAction.CANCEL, controlMessageVersion);

                // Get cast to GroupDeviceTimeEventActionPerformListener
                IGroupDeviceTimeEventActionPerformListener listener = (IGroupDeviceTimeEventActionPerformListener)this.getContext();

                listener.sendMessage(message, this, 0);
            }
        }
    }

    /**
     * Called only with a non-null handler, because a listener is passed only when the handler
     * exists.
     */
    @Override
    public void messageSentProperly() {
        // We have some action performed - we need to resend it after a delay..
        handler.removeCallbacksAndMessages(null);
        // Callbacks are cleared first so at most one resend is pending; with a 250 ms delay a held
        // action repeats about four times per second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads sentAction when it runs, so the latest action is sent again, not the one
                // that scheduled this.
                if(sentAction != null) actionStarted(sentAction);
            }
        }, IMPULSE_MODE_RESEND_MESSAGE_DELAY_MS);
    }
}
