/*
 * Panel for shutters, curtains or a group, with up, stop and down buttons and an optional turn
 * on/off row. Each button reports a start on touch down and a stop with the same action on up,
 * cancel or an outside touch. On release it also calls performClick and swaps back from its
 * pressed look. The constructor flags settle three things separately: whether starts are
 * throttled, which up and down drawables appear, and whether up and down send the LONG actions.
 * Drawable ids are instance fields read at touch time.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;

public class ShutterCurtainsControlView extends ControlView {

    /**
     * Row holding the turn on and turn off buttons; its starting visibility comes from the layout.
     */
    private LinearLayout turnOnOffLayout;
    private LinearLayout upButtonLayout;
    private LinearLayout stopButtonLayout;
    private LinearLayout downButtonLayout;
    private Button turnOnButton;
    private Button turnOffButton;
    private ImageView upImageView;
    private ImageView stopImageView;
    private ImageView downImageView;
    /**
     * Stays false unless the first constructor sets it.
     */
    private boolean impulseModeDisabled;

    /**
     * Idle and pressed drawable ids for each button. Only the first constructor sets them, and
     * otherwise they stay 0.
     */
    private int upBackground;
    private int upPressedBackground;
    private int downBackground;
    private int downPressedBackground;
    private int stopBackground;
    private int stopPressedBackground;


    /* constructors */

    public ShutterCurtainsControlView(Context context, GroupDeviceType groupDeviceType,
                                      boolean shutterSensor, boolean impulseModeDisabled,
                                      boolean showsTurnOnOff) {
        // Throttling is on outside impulse mode or when a shutter sensor exists. With neither,
        // every press is forwarded.
        super(context, impulseModeDisabled || shutterSensor);
        // Must run first, because setDeviceTypeImage and setActions use the views it finds.
        inflateView(context);
        setDeviceTypeImage(groupDeviceType);
        // Listeners read the drawable ids and impulseModeDisabled only at touch time, so
        // assigning them after this call is fine.
        setActions();

        // This depends only on impulseModeDisabled. With a sensor alone, starts are throttled but up
        // and down still send the LONG actions.
        this.impulseModeDisabled = impulseModeDisabled;

        // GROUP uses its own drawables whatever the mode and sensor flags are.
        if (groupDeviceType == GroupDeviceType.GROUP) {
            upBackground = R.drawable.group_up;
            upPressedBackground = R.drawable.group_up_pressed;
            downBackground = R.drawable.group_down;
            downPressedBackground = R.drawable.group_down_pressed;
            stopBackground = R.drawable.group_stop;
            stopPressedBackground = R.drawable.group_stop_pressed;
        } else if (groupDeviceType == GroupDeviceType.CURTAINS) {
            // Same test as the throttle. The plain open and close drawables appear whenever
            // throttling is on, so a sensor alone shows them even though up and down send the LONG
            // actions. The impulse set appears only when neither flag is set.
            if (impulseModeDisabled || shutterSensor) {
                upBackground = R.drawable.device_open;
                upPressedBackground = R.drawable.device_open_pressed;
                downBackground = R.drawable.device_close;
                downPressedBackground = R.drawable.device_close_pressed;
            } else {
                upBackground = R.drawable.device_open_impulse;
                upPressedBackground = R.drawable.device_open_impulse_pressed;
                downBackground = R.drawable.device_close_impulse;
                downPressedBackground = R.drawable.device_close_impulse_pressed;
            }
            // The stop look is the same in every mode.
            stopBackground = R.drawable.device_stop;
            stopPressedBackground = R.drawable.device_stop_pressed;
        } else {
            // Any other type follows the curtains rule, using up and down drawables instead of
            // open and close.
            if (impulseModeDisabled || shutterSensor) {
                upBackground = R.drawable.device_up;
                upPressedBackground = R.drawable.device_up_pressed;
                downBackground = R.drawable.device_down;
                downPressedBackground = R.drawable.device_down_pressed;
            } else {
                upBackground = R.drawable.device_up_impulse;
                upPressedBackground = R.drawable.device_up_impulse_pressed;
                downBackground = R.drawable.device_down_impulse;
                downPressedBackground = R.drawable.device_down_impulse_pressed;
            }
            stopBackground = R.drawable.device_stop;
            stopPressedBackground = R.drawable.device_stop_pressed;
        }
        // Applies the idle drawables now; the pressed ones only show on touch down.
        upImageView.setBackgroundResource(upBackground);
        downImageView.setBackgroundResource(downBackground);
        stopImageView.setBackgroundResource(stopBackground);

        // Otherwise the turn on/off row keeps the visibility set in the layout.
        if (showsTurnOnOff) {
            turnOnOffLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Built from XML, the background ids stay 0 (clearing the image on each touch) and
     * impulseModeDisabled stays false, so up and down send the LONG actions.
     */
    public ShutterCurtainsControlView(Context context, AttributeSet attrs) {
        // Filtering comes from the base XML constructor and is always on here.
        super(context, attrs);
        inflateView(context);
        setActions();
    }

    private void inflateView(Context context) {
        // Inflated with this view as parent; setActions uses every view looked up below.
        View.inflate(context, R.layout.view_control_shutter_curtains, this);
        this.deviceTypeImageView = (ImageView) findViewById(R.id.view_control_shutter_curtains_device_type_image);
        this.turnOnOffLayout = (LinearLayout) findViewById(R.id.view_control_shutter_curtains_turn_on_off_layout);
        this.turnOnButton = (Button) findViewById(R.id.view_control_shutter_curtains_turn_on_button);
        this.turnOffButton = (Button) findViewById(R.id.view_control_shutter_curtains_turn_off_button);
        this.upButtonLayout = (LinearLayout) findViewById(R.id.view_control_shutter_curtains_up_layout);
        this.stopButtonLayout = (LinearLayout) findViewById(R.id.view_control_shutter_curtains_stop_layout);
        this.downButtonLayout = (LinearLayout) findViewById(R.id.view_control_shutter_curtains_down_layout);
        this.upImageView = (ImageView) findViewById(R.id.view_control_shutter_curtains_up_button);
        this.stopImageView = (ImageView) findViewById(R.id.view_control_shutter_curtains_stop_button);
        this.downImageView = (ImageView) findViewById(R.id.view_control_shutter_curtains_down_button);
    }

    // actions
    private void setActions() {
        // Turn on and turn off are plain buttons, so their listeners recolor the button itself
        // rather than an inner image.
        turnOnButton.setFocusable(false);
        turnOnButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A color resource replaces the button background: dark while held, normal
                        // orange on release.
                        turnOnButton.setBackgroundResource(R.color.orange_dark);
                        actionStarted(GroupDeviceAction.TURN_ON);
                        return true;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Consuming the touch keeps the button's own click detection from running,
                        // so performClick is called here. It also runs on cancel or an outside
                        // touch, not just a lift.
                        view.performClick();
                        turnOnButton.setBackgroundResource(R.color.orange);
                        // The stop reports TURN_ON again, matching the start.
                        actionStopped(GroupDeviceAction.TURN_ON);
                        return true;
                    default:
                        return false;
                }
            }
        });
        turnOffButton.setFocusable(false);
        turnOffButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Same pattern as turn on, with TURN_OFF.
                        turnOffButton.setBackgroundResource(R.color.orange_dark);
                        actionStarted(GroupDeviceAction.TURN_OFF);
                        return true;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.performClick();
                        turnOffButton.setBackgroundResource(R.color.orange);
                        actionStopped(GroupDeviceAction.TURN_OFF);
                        return true;
                    default:
                        return false;
                }
            }
        });
        upButtonLayout.setFocusable(false);
        upButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The pressed id was chosen in the constructor. From XML it is 0, and the
                        // background is cleared instead.
                        upImageView.setBackgroundResource(upPressedBackground);
                        // In impulse mode, up sends UP_LONG for both start and stop; otherwise
                        // UP. Start and stop always use the same action.
                        if (!impulseModeDisabled) {
                            actionStarted(GroupDeviceAction.UP_LONG);
                        } else {
                            actionStarted(GroupDeviceAction.UP);
                        }
                        return true;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        upImageView.setBackgroundResource(upBackground);
                        // Called on every release path, so click handling runs even when the touch
                        // was cancelled.
                        view.performClick();
                        if (!impulseModeDisabled) {
                            actionStopped(GroupDeviceAction.UP_LONG);
                        } else {
                            actionStopped(GroupDeviceAction.UP);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Stop ignores the mode flags and always reports STOP.
        stopButtonLayout.setFocusable(false);
        stopButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopImageView.setBackgroundResource(stopPressedBackground);
                        // When filtering is on, a repeated STOP start within 500 ms of the last
                        // forwarded one is dropped, but the stop on release still goes out.
                        actionStarted(GroupDeviceAction.STOP);
                        return true;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopImageView.setBackgroundResource(stopBackground);
                        view.performClick();
                        actionStopped(GroupDeviceAction.STOP);
                        return true;
                    default:
                        return false;
                }
            }
        });
        downButtonLayout.setFocusable(false);
        downButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downImageView.setBackgroundResource(downPressedBackground);
                        // Same rule as up: DOWN_LONG in impulse mode, DOWN otherwise.
                        if (!impulseModeDisabled) {
                            actionStarted(GroupDeviceAction.DOWN_LONG);
                        } else {
                            actionStarted(GroupDeviceAction.DOWN);
                        }
                        return true;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // As with up and stop, the idle look comes back before performClick and
                        // the stop call.
                        downImageView.setBackgroundResource(downBackground);
                        view.performClick();
                        if (!impulseModeDisabled) {
                            actionStopped(GroupDeviceAction.DOWN_LONG);
                        } else {
                            actionStopped(GroupDeviceAction.DOWN);
                        }
                        return true;
                    default:
                        // Moves and other events return false and reach the layout's own handling.
                        return false;
                }
            }
        });
    }
}
