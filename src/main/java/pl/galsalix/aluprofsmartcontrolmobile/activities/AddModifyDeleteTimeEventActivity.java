/*
 * Screen for creating, editing or deleting one time event. onCreate picks the mode: when the
 * launching intent carries a MessageTimeEvent, the screen edits it; otherwise it adds a new one
 * and hides the delete button. Name, enabled flag, fire time and device list are kept in fields
 * and changed through dialogs and two picker activities, whose answers come back in
 * onActivityResult. Add and delete send an AddModifyRemoveTimeEventRequestMessage through
 * communicationServiceBinder. The screen closes only when communicationFinished reports success,
 * after asking dataSourceServiceBinder to reload the configuration.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.timeevents.TimeEventDeviceActionView;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDeviceIdActionSystem;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageTimeEvent;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageWeekTime;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.AddModifyRemoveTimeEventRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.toastservice.ToastService;

public class AddModifyDeleteTimeEventActivity extends BaseActivity
{
    /**
     * Intent extra key for the MessageTimeEvent being edited. Its presence in the extras is what
     * switches the screen into edit mode.
     */
    public static final String TIME_EVENT_TO_MODIFY = "pl.galsalix.zenprosmartcontrolmobile.activities.AddModifyDeleteTimeEventActivity.timeEventToModify";

    /**
     * Values this screen passes to setResult. NOTHING_CHANGED is 0, the same value as Android's
     * RESULT_CANCELED, so a caller cannot tell a cancel from a back press by the code alone.
     */
    public static class ResultCodes
    {
        public final static int NOTHING_CHANGED         = 0;
        public final static int NEW_TIME_EVENT_ADDED    = 1;
        public final static int TIME_EVENT_MODIFIED     = 2;
        public final static int TIME_EVENT_DELETED      = 3;
    }

    private TextView timeEventNameTextView;
    private TextView timeEventTimeTextView;
    private EditText newTimeEventNameEditText;
    private LinearLayout devicesLayout;
    private LinearLayout timeEventTimeLinearLayout;
    private RelativeLayout timeEventActiveLayout;
    private ImageView timeEventActiveImageView;
    private LinearLayout timeEventNameLayout;
    private Button addRemoveDevicesButton;
    /**
     * addButton is used for both adding and saving changes. Its label is only changed to "add" in
     * add mode.
     */
    private Button addButton, deleteButton, cancelButton;

    /**
     * Working copies of the event fields. In edit mode they start from modifiedTimeEvent; in add
     * mode they start as null/false, and checkIfAllDataIsSet rejects them until the user fills
     * them in.
     */
    private String timeEventName;
    private boolean timeEventIsEnabled;
    private MessageWeekTime timeEventFireTime;
    /**
     * Protocol version put into every request. It is 2 for a radio multisystem device and 1
     * otherwise.
     */
    private int messageVersion;
    /**
     * Selected devices mapped to their actions. It stays null until either the data source
     * connects in edit mode or the device picker returns. The actions actually sent are read back
     * from the row views, not from this map.
     */
    private HashMap<MessageDevice,MessageDeviceIdActionSystem> timeEventActionsToPerform;

    /**
     * Event passed in for editing. Null means add mode, and every handler checks it to choose
     * between ADD and MODIFY.
     */
    private MessageTimeEvent modifiedTimeEvent;

    public static final short REQUEST_CODE = 0x004A;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_modify_delete_time_event);

        setViews();

        // Chosen once per screen, so the add, modify and remove requests all use the same version.
        messageVersion = ApplicationConfig.isRadioMultisystemDevice() ? 2 : 1;
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(TIME_EVENT_TO_MODIFY))
        {
            // Only the simple fields are copied here. Device actions need the device list from the
            // data source, so they are built later in dataSourceServiceConnected.
            modifiedTimeEvent = (MessageTimeEvent) extras.get(TIME_EVENT_TO_MODIFY);
            timeEventName = modifiedTimeEvent.getName();
            timeEventIsEnabled = modifiedTimeEvent.isEnabled();
            timeEventFireTime = modifiedTimeEvent.getFireTime();
        }
        else
        {
            // Add mode: there is nothing to delete. The cancel button is restyled in orange with
            // white text.
            deleteButton.setVisibility(View.GONE);
            addButton.setText(R.string.add);
            cancelButton.setBackgroundResource(R.color.orange);
            cancelButton.setTextColor(Color.WHITE);
        }

        // Listeners are attached after the mode is decided, because the delete and add handlers
        // read modifiedTimeEvent.
        setEvents();
    }

    @Override
    protected void dataSourceServiceConnected()
    {
        // In add mode there is nothing to load. The device rows stay empty until the user picks
        // devices.
        if (modifiedTimeEvent != null)
        {
            timeEventActionsToPerform = createTimeEventActionsMap(modifiedTimeEvent.getActionsToPerform(), dataSourceServiceBinder.getDevices());
            fillViewWithData(modifiedTimeEvent);
        }
    }

    /**
     * Pairs each known device with the first action whose device id equals its own. Actions whose
     * id matches no device are dropped. Devices with no action get no entry. Example: devices with
     * ids 3 and 5 and actions for ids 5 and 9 give a map with only device 5. Returns null if
     * either list is null, and an empty map when nothing matches.
     */
    private HashMap<MessageDevice,MessageDeviceIdActionSystem> createTimeEventActionsMap(ArrayList<MessageDeviceIdActionSystem> idActionList, ArrayList<MessageDevice> allDevices)
    {
        if (idActionList == null || allDevices == null)
            return null;

        HashMap<MessageDevice,MessageDeviceIdActionSystem> deviceActionMap = new HashMap<>();

        for (MessageDevice device : allDevices)
        {
            for (MessageDeviceIdActionSystem idAction : idActionList)
            {
                if (device.getId() == idAction.getDeviceId())
                {
                    deviceActionMap.put(device, idAction);
                    break;
                }
            }
        }

        return deviceActionMap;
    }

    private void setViews()
    {
        timeEventNameLayout = (LinearLayout) findViewById(R.id.activity_add_modify_delete_time_event_event_name_layout);
        timeEventNameTextView = (TextView) findViewById(R.id.activity_add_modify_delete_time_event_event_name_textview);
        timeEventTimeTextView = (TextView) findViewById(R.id.activity_add_modify_delete_time_event_event_time_textview);
        devicesLayout = (LinearLayout) findViewById(R.id.activity_add_modify_delete_time_event_devices_layout);
        timeEventTimeLinearLayout = (LinearLayout) findViewById(R.id.activity_add_modify_delete_time_event_event_time_layout);
        timeEventActiveLayout = (RelativeLayout) findViewById(R.id.activity_add_modify_delete_time_event_event_enabled_layout);
        timeEventActiveImageView = (ImageView) findViewById(R.id.activity_add_modify_delete_time_event_event_enabled_layout_image);
        addRemoveDevicesButton = (Button) findViewById(R.id.activity_add_modify_delete_time_event_add_device_button);
        addButton = (Button) findViewById(R.id.activity_add_modify_delete_time_event_add_button);
        deleteButton = (Button) findViewById(R.id.activity_add_modify_delete_time_event_delete_button);
        cancelButton = (Button) findViewById(R.id.activity_add_modify_delete_time_event_cancel_button);
    }

    /**
     * Shows the event's name and fire time, and adds one TimeEventDeviceActionView row per action,
     * in the order of the action list.
     */
    private void fillViewWithData(MessageTimeEvent timeEvent)
    {
        timeEventNameTextView.setText(timeEvent.getName());
        timeEventTimeTextView.setText(timeEvent.getFireTime().toString(this));

        // For a disabled event the checkbox image and the time row are left as the layout defines
        // them.
        if (timeEvent.isEnabled())
        {
            timeEventActiveImageView.setBackgroundResource(R.drawable.checkbox_checked);
            timeEventTimeLinearLayout.setVisibility(View.VISIBLE);
        }

        ArrayList<MessageDeviceIdActionSystem> actionsToPerformList = timeEvent.getActionsToPerform();
        if (actionsToPerformList != null && actionsToPerformList.size() > 0)
        {
            ArrayList<MessageDevice> deviceList = dataSourceServiceBinder.getDevices();
            for (MessageDeviceIdActionSystem idAction : actionsToPerformList)
            {
                MessageDevice device = null;
                // Linear search by id. Actions for devices the data source no longer lists get no
                // row, and so are not included if the event is saved again.
                for (MessageDevice d : deviceList)
                {
                    if (d.getId() == idAction.getDeviceId())
                    {
                        device = d;
                        break;
                    }
                }

                if (device != null)
                {
                    GroupDeviceAction action = idAction.getActionToPerform();

                    TimeEventDeviceActionView timeEventDeviceActionView = new TimeEventDeviceActionView(this, device, action);
                    devicesLayout.addView(timeEventDeviceActionView);
                }
            }
        }
    }

    private void setEvents()
    {
        timeEventNameLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder newTimeEventNameDialog = new AlertDialog.Builder(AddModifyDeleteTimeEventActivity.this);
                newTimeEventNameDialog.setTitle(R.string.timeevent_name);

                // The EditText is stored in a field so the OK handler can read it. Both buttons
                // set the field back to null after use.
                newTimeEventNameEditText = new EditText(AddModifyDeleteTimeEventActivity.this);
                newTimeEventNameEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                newTimeEventNameDialog.setView(newTimeEventNameEditText);

                newTimeEventNameDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String newName = newTimeEventNameEditText.getText().toString();
                        newTimeEventNameEditText = null;
                        // An empty name is rejected with a toast, and the previous name is kept.
                        if (newName.length() > 0)
                        {
                            timeEventNameTextView.setText(newName);
                            timeEventName = newName;
                        }
                        else
                        {
                            ToastService.showToast(R.string.empty_name_error, Toast.LENGTH_LONG);
                        }
                    }
                });
                newTimeEventNameDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        newTimeEventNameEditText = null;
                    }
                });
                AlertDialog dialog = newTimeEventNameDialog.create();
                dialog.show();
            }
        });

        timeEventTimeLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The fire-time picker result is handled in onActivityResult under
                // SetTimeEventFireTimeActivity.REQUEST_CODE.
                Intent fireTimeIntent = new Intent(AddModifyDeleteTimeEventActivity.this, SetTimeEventFireTimeActivity.class);
                if (timeEventFireTime != null)
                    fireTimeIntent.putExtra(SetTimeEventFireTimeActivity.DATE_TIME, timeEventFireTime);

                // The request code is checked in onActivityResult. An existing fire time is passed in
                // so the picker opens on it.
                startActivityForResult(fireTimeIntent, SetTimeEventFireTimeActivity.REQUEST_CODE);
            }
        });

        timeEventActiveLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the flag and the views change here. A disabled event hides the time row,
                // and checkIfAllDataIsSet then no longer needs a valid fire time.
                timeEventIsEnabled = !timeEventIsEnabled;
                if (timeEventIsEnabled)
                {
                    timeEventTimeLinearLayout.setVisibility(View.VISIBLE);
                    timeEventActiveImageView.setBackgroundResource(R.drawable.checkbox_checked);
                }
                else
                {
                    timeEventTimeLinearLayout.setVisibility(View.GONE);
                    timeEventActiveImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
                }
            }
        });

        addRemoveDevicesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent selectDevicesIntent = new Intent(AddModifyDeleteTimeEventActivity.this, SelectDevicesActivity.class);
                if (timeEventActionsToPerform != null)
                {
                    ArrayList<MessageDevice> devicesList = new ArrayList<>();
                    // Only the map keys are passed. Their order follows HashMap iteration and is
                    // not fixed.
                    for (Map.Entry<MessageDevice,MessageDeviceIdActionSystem> entry : timeEventActionsToPerform.entrySet())
                    {
                        devicesList.add(entry.getKey());
                    }
                    selectDevicesIntent.putExtra(SelectDevicesActivity.SELECTED_DEVICES_LIST, devicesList);
                }
                // The request code is checked in onActivityResult. Already chosen devices are passed
                // in so the picker can show them as selected.
                startActivityForResult(selectDevicesIntent, SelectDevicesActivity.REQUEST_CODE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ends the screen without sending anything.
                AddModifyDeleteTimeEventActivity.this.setResult(ResultCodes.NOTHING_CHANGED);
                finish();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new event is sent with id 0. A modified event keeps its existing id.
                long eventId = 0;
                if (modifiedTimeEvent != null)
                    eventId = modifiedTimeEvent.getId();

                if (checkIfAllDataIsSet())
                {
                    // Actions are taken from the row views, so any action the user changed in a
                    // row is what gets sent.
                    ArrayList<MessageDeviceIdActionSystem> deviceActionPairs = getDeviceActionPairs();

                    ControlAction controlAction = ControlAction.ADD;
                    if (modifiedTimeEvent == null)
                    {
                        // The result is set before the request is sent. The activity only finishes
                        // in communicationFinished on success; if the user cancels after a
                        // failure, the cancel handler replaces the result with NOTHING_CHANGED.
                        AddModifyDeleteTimeEventActivity.this.setResult(ResultCodes.NEW_TIME_EVENT_ADDED);
                    }
                    else
                    {
                        controlAction = ControlAction.MODIFY;
                        AddModifyDeleteTimeEventActivity.this.setResult(ResultCodes.TIME_EVENT_MODIFIED);
                    }

                    AddModifyRemoveTimeEventRequestMessage messageToSend = new AddModifyRemoveTimeEventRequestMessage(controlAction,
                            new MessageTimeEvent(eventId, timeEventName, timeEventIsEnabled, timeEventFireTime, deviceActionPairs),
                            messageVersion);

                    communicationServiceBinder.sendRequest(messageToSend);
                    // The wait dialog stays up until the communication layer reports back through
                    // communicationFinished.
                    intentsHandler.showWaitDialog();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder deleteTimeEventDialog = new AlertDialog.Builder(AddModifyDeleteTimeEventActivity.this);
                deleteTimeEventDialog.setTitle(R.string.removing_event);
                deleteTimeEventDialog.setMessage(R.string.do_you_want_to_remove_event);
                deleteTimeEventDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The remove request carries the event exactly as it was passed in; edits
                        // made on this screen are not included. The delete button is only visible
                        // in edit mode, so modifiedTimeEvent is set here.
                        AddModifyRemoveTimeEventRequestMessage messageToSend = new AddModifyRemoveTimeEventRequestMessage(ControlAction.REMOVE,
                                                                                                                          modifiedTimeEvent,
                                                                                                                          messageVersion);

                        communicationServiceBinder.sendRequest(messageToSend);
                        intentsHandler.showWaitDialog();

                        AddModifyDeleteTimeEventActivity.this.setResult(ResultCodes.TIME_EVENT_DELETED);
                    }
                });
                // A null listener just closes the dialog without sending anything.
                deleteTimeEventDialog.setNegativeButton(R.string.no, null);
                AlertDialog dialog = deleteTimeEventDialog.create();
                dialog.show();
            }
        });
    }

    /**
     * Returns true only when the name is non-empty, at least one device is selected, and, if the
     * event is enabled, a fire time is set and valid. Otherwise it shows a warning dialog and
     * returns false. Example: name "Morning", disabled, no fire time, one device gives true; the
     * same data with the event enabled gives false.
     */
    private boolean checkIfAllDataIsSet()
    {
        if (timeEventName == null || timeEventName.length() <= 0
                || (timeEventIsEnabled && (timeEventFireTime == null || !timeEventFireTime.isValid()))
                || timeEventActionsToPerform == null || timeEventActionsToPerform.size() <= 0)
        {
            AlertDialog.Builder timeEventDialog = new AlertDialog.Builder(this);
            timeEventDialog.setTitle(R.string.timeevent);
            timeEventDialog.setMessage(R.string.set_add_necessary_parameters_warning);
            timeEventDialog.setPositiveButton(R.string.ok, null);
            AlertDialog dialog = timeEventDialog.create();
            dialog.show();
            return false;
        }
        else
        {
            return true;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker closed without a result intent or extras is ignored, so the current selection
        // and time stay unchanged.
        if (data != null && data.getExtras() != null)
        {
            // The request code must match the one used when the device picker is started.
            if (requestCode == SelectDevicesActivity.REQUEST_CODE && resultCode == RESULT_OK &&
                data.getExtras().containsKey(SelectDevicesActivity.SELECTED_DEVICES_LIST) )
            {
                ArrayList<MessageDevice> selectedDevices = (ArrayList<MessageDevice>) data.getExtras().get(SelectDevicesActivity.SELECTED_DEVICES_LIST);
                if (timeEventActionsToPerform == null)
                    timeEventActionsToPerform = new HashMap<>();
                // The rows hold the actions as the user last set them.
                for (MessageDeviceIdActionSystem shownAction : getDeviceActionPairs())
                    for (Map.Entry<MessageDevice,MessageDeviceIdActionSystem> entry : timeEventActionsToPerform.entrySet())
                        if (entry.getKey().getId() == shownAction.getDeviceId())
                            entry.setValue(shownAction);

                // Keep the previously chosen action for devices that stay selected; new ones default to STOP
                HashMap<MessageDevice,MessageDeviceIdActionSystem> newTimeEventActionsDeviceMap = new HashMap<>();
                // Lookup uses MessageDevice's equals and hashCode. Devices left out of the new
                // selection are dropped. Example: with A→UP and B→DOWN selected before, choosing B
                // and C gives B→DOWN and C→STOP, and A disappears.
                for (MessageDevice device : selectedDevices)
                {
                    if (timeEventActionsToPerform.containsKey(device))
                    {
                        MessageDeviceIdActionSystem existingAction = timeEventActionsToPerform.get(device);
                        // A new pair is built so that the radio system comes from the device
                        // object just returned by the picker.
                        MessageDeviceIdActionSystem newAction = new MessageDeviceIdActionSystem(device.getId(), existingAction.getActionToPerform(),
                                                                                                device.getRadioSystem());
                        newTimeEventActionsDeviceMap.put(device, newAction);
                    }
                    else
                    {
                        MessageDeviceIdActionSystem newAction = new MessageDeviceIdActionSystem(device.getId(), GroupDeviceAction.STOP,
                                                                                                device.getRadioSystem());
                        newTimeEventActionsDeviceMap.put(device, newAction);
                    }
                }

                timeEventActionsToPerform = newTimeEventActionsDeviceMap;

                // All rows are rebuilt from the new map, so their order follows HashMap iteration,
                // not the order chosen in the picker.
                devicesLayout.removeAllViews();
                for (Map.Entry<MessageDevice,MessageDeviceIdActionSystem> entry : timeEventActionsToPerform.entrySet())
                {
                    TimeEventDeviceActionView timeEventDeviceActionView = new TimeEventDeviceActionView(this, entry.getKey(), entry.getValue().getActionToPerform());
                    devicesLayout.addView(timeEventDeviceActionView);
                }
            }
            else if (requestCode == SetTimeEventFireTimeActivity.REQUEST_CODE && resultCode == RESULT_OK &&
                     data.getExtras().containsKey(SetTimeEventFireTimeActivity.DATE_TIME) )
            {
                // Replaces the fire time whether or not the event is enabled. An existing time is
                // kept when the event is disabled and sent with it.
                timeEventFireTime = (MessageWeekTime) data.getExtras().get(SetTimeEventFireTimeActivity.DATE_TIME);
                timeEventTimeTextView.setText(timeEventFireTime.toString(AddModifyDeleteTimeEventActivity.this));
            }
        }
    }

    @Override
    public void communicationFinished(boolean success)
    {
        // On failure the screen stays open with its wait state handled elsewhere, so the user can
        // retry or cancel.
        if (success)
        {
            // Makes the data source reload, so the calling screen sees the added, changed or
            // removed event.
            dataSourceServiceBinder.forceUpdateConfiguration();
            finish();
        }
    }

    /**
     * Reads the current action from each TimeEventDeviceActionView row in on-screen order,
     * skipping any other child views. Returns an empty list, never null, when there are no rows.
     */
    private ArrayList<MessageDeviceIdActionSystem> getDeviceActionPairs()
    {
        ArrayList<MessageDeviceIdActionSystem> deviceActionPairs = new ArrayList<>();
        for (int i = 0; i < devicesLayout.getChildCount(); i++)
        {
            View child = devicesLayout.getChildAt(i);
            if (!(child instanceof TimeEventDeviceActionView))
                continue;

            deviceActionPairs.add(((TimeEventDeviceActionView) child).getDeviceActionPair());
        }

        return deviceActionPairs;
    }
}
