/*
 * Base layout for device control panels. Each subclass inflates its own buttons, turns touches
 * into the start and end of a GroupDeviceAction, and calls actionStarted and actionStopped, which
 * pass the action to the single registered IControlViewListener. When filtering is on, a start
 * that repeats the last forwarded action within 500 ms is dropped, while stops always go through.
 * Subclasses must set deviceTypeImageView while inflating, before setDeviceTypeImage runs.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Calendar;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;

public abstract class ControlView extends RelativeLayout {

    // members
    private IControlViewListener listener;
    /**
     * Set once per instance: always true from the XML constructor, and the caller's choice
     * otherwise.
     */
    private boolean filterEvents;

    protected ImageView deviceTypeImageView;
    protected int DONT_PERFORM_ACTION_TIMESTAMP = 500;
    private GroupDeviceAction lastAction = GroupDeviceAction.UNKNOWN;
    /**
     * Time of the last forwarded start while filtering. A dropped press leaves it unchanged, so
     * the window runs from the last press that got through.
     */
    private long lastActionTimestamp = 0;

    /* constructors */

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        filterEvents = true;
    }

    public ControlView(Context context, boolean filterEvents) {
        super(context);
        this.filterEvents = filterEvents;
    }

    public void setListener(IControlViewListener listener) {
        // There is one listener: a later call replaces it, and null turns both callbacks into
        // no-ops.
        this.listener = listener;
    }

    protected void setDeviceTypeImage(GroupDeviceType groupDeviceType) {
        deviceTypeImageView.setImageResource(groupDeviceType.getImageResource());
    }

    protected void actionStarted(GroupDeviceAction groupDeviceAction) {
        if (filterEvents) {
            long nowTimestamp = Calendar.getInstance().getTimeInMillis();
            // Example: UP forwarded at 1000 ms, then UP at 1400 gives 400, not above 500, so it is
            // dropped. UP at 1600 gives 600 and passes, and DOWN at 1400 passes at once because
            // the action differs. A gap of exactly 500 ms is still dropped.
            if (lastAction != groupDeviceAction || nowTimestamp - lastActionTimestamp > DONT_PERFORM_ACTION_TIMESTAMP) {
                lastAction = groupDeviceAction;
                lastActionTimestamp = nowTimestamp;
                if (listener != null) {
                    listener.actionStarted(groupDeviceAction);
                }
            }
        } else {
            // Without filtering only the action is recorded, not the time.
            lastAction = groupDeviceAction;
            if (listener != null) {
                listener.actionStarted(groupDeviceAction);
            }
        }
    }

    /**
     * Not filtered, so a listener can get a stop whose start was dropped.
     */
    protected void actionStopped(GroupDeviceAction groupDeviceAction) {
        if (listener != null) {
            listener.actionStopped(groupDeviceAction);
        }
    }
}
