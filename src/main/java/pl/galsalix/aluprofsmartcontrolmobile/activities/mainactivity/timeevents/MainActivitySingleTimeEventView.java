/*
 * Shows one time event as a row with its name and either its fire time or an inactive label, and
 * lets the user run or edit it. The run button always asks for confirmation in a dialog and, on
 * yes, sends a RunTimeEventRequestMessage with the event id through the hosting context. The
 * isMainView flag decides whether the row body does the same as the run button or opens the event
 * editor for a result. The hosting context therefore has to be an Activity that also implements
 * IGroupDeviceTimeEventActionPerformListener.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.timeevents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.AddModifyDeleteTimeEventActivity;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.devicesgroups.IGroupDeviceTimeEventActionPerformListener;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageTimeEvent;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.RunTimeEventRequestMessage;

public class MainActivitySingleTimeEventView extends LinearLayout {

    //region Other Variables
    private MessageTimeEvent timeEvent;
    //endregion

    //region Constructor
    public MainActivitySingleTimeEventView(Context context, MessageTimeEvent timeEvent, boolean isMainView) {
        super(context);

        this.timeEvent = timeEvent;

        // Inflation must come first, because fillViewWithData and setEvents both look up child
        // views that exist only after it.
        inflateView(context);
        fillViewWithData(timeEvent);
        setEvents(isMainView);
    }

    /**
     * XML construction sets no time event and skips filling, so the row keeps the layout's own
     * texts and the body gets the edit behaviour.
     */
    public MainActivitySingleTimeEventView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateView(context);
        setEvents(false);
    }
    //endregion

    //region Inflate & Fill With Data
    private void inflateView(Context context) {
        inflate(context, R.layout.single_timeevent_device_group_view, this);
    }

    private void setEvents(boolean isMainView) {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setTitle(R.string.run_actions);
                alertDialog.setMessage(R.string.run_actions_defined_in_timeevent);
                // A null listener just dismisses the dialog without sending anything.
                alertDialog.setNegativeButton(R.string.no, null);
                alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        runActionsFromTimeEvent();
                    }
                });
                alertDialog.create().show();
            }
        };

        // The run button gets this confirm-and-run listener in both modes.
        findViewById(R.id.single_timeevent_device_group_view_run_imagebutton).setOnClickListener(onClickListener);
        LinearLayout linearLayout = findViewById(R.id.single_timeevent_device_group_view_main_layout);

        // in main view the whole row runs the event, otherwise it opens the event for editing
        if (isMainView) {
            linearLayout.setOnClickListener(onClickListener);
        } else {
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), AddModifyDeleteTimeEventActivity.class);
                    // The whole event goes into the intent under this key. The hosting activity
                    // must recognise this request code, which the add button in
                    // MainActivityTimeEventsView also uses.
                    intent.putExtra(AddModifyDeleteTimeEventActivity.TIME_EVENT_TO_MODIFY, timeEvent);
                    ((Activity) getContext()).startActivityForResult(intent, AddModifyDeleteTimeEventActivity.REQUEST_CODE);
                }
            });
        }
    }

    private void fillViewWithData(MessageTimeEvent timeEvent) {
        TextView primary = findViewById(R.id.single_timeevent_device_group_view_event_primary_textview);
        primary.setText(timeEvent.getName());
        TextView secondary = findViewById(R.id.single_timeevent_device_group_view_event_secondary_textview);
        if (timeEvent.isEnabled()) {
            // An enabled event shows its fire time formatted with the view's context. A disabled
            // event shows the inactive string, so its time is not displayed.
            secondary.setText(timeEvent.getFireTime().toString(getContext()));
        } else {
            secondary.setText(R.string.inactive);
        }
    }
    //endregion

    //region Other Methods
    private void runActionsFromTimeEvent() {
        // The cast fails with ClassCastException unless the context implements the listener
        // interface.
        IGroupDeviceTimeEventActionPerformListener parent = (IGroupDeviceTimeEventActionPerformListener) getContext();

        // Only the event id goes into the request; none of the event's other fields are sent from
        // here.
        RunTimeEventRequestMessage requestMessage = new RunTimeEventRequestMessage(timeEvent.getId());
        parent.sendMessage(requestMessage, null, 0);
    }
    //endregion

}
