/*
 * Runs both adding and editing a single device through one screen, picking the mode from the
 * launching intent's extras. Adding is two steps: the first step collects a name, a type and the
 * impulse option and sends an ADD request; a broadcast carrying the add/modify/remove response
 * then rebuilds the local device with the returned id and switches to a pairing layout. Editing
 * shows the same pairing layout with modify and delete actions. The change flags, deviceToEdit and
 * shouldCloseViewOnResponseReceive are shared between the click handlers, the broadcast receiver
 * and communicationFinished, and they decide whether a response reconfigures the screen or closes
 * it.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.controlviews.ControlView;
import pl.galsalix.aluprofsmartcontrolmobile.activities.controlviews.IControlViewListener;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.AddModifyRemoveDeviceGroupRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.GroupDeviceControlRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.AddModifyRemoveDeviceGroupResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;
import pl.galsalix.aluprofsmartcontrolmobile.services.toastservice.ToastService;

public class DeviceDetailsActivity extends BaseActivity implements IControlViewListener {

    /**
     * Extra key for the device to edit; when present, the screen opens in modify mode and ignores
     * SHUTTERS_IN_SYSTEM_COUNT.
     */
    public static final String OBJECT_TO_EDIT = "pl.galsalix.zenprosmartcontrolmobile.activities.DeviceDetailsActivity.objectToEdit";
    /**
     * Extra key for the current shutter count, used in add mode only to number the default name.
     */
    public static final String SHUTTERS_IN_SYSTEM_COUNT = "pl.galsalix.zenprosmartcontrolmobile.activities.DeviceDetailsActivity.shuttersInSystemCount";

    private MessageDevice deviceToEdit = null;
    private ControlView controlLayout = null;
    private NameTextWatcher nameTextWatcher = null;

    private Button cancelButton = null;
    private Button modifyButton = null;
    private Button nextDeleteButton = null;
    private Button programButton = null;
    private Spinner typeSpinner = null;
    private CheckBox impulseModeEnabledCheckbox = null;
    private EditText nameEditText = null;

    private LinearLayout firstStepLayout = null;
    private LinearLayout pairLayout = null;
    private LinearLayout impulseModeLayout = null;

    /**
     * typeChanged, nameChanged and impulseModeChanged together decide whether the modify button is
     * shown; any one of them being true is enough.
     */
    private boolean multiradioSystemsEnabled = false;
    private boolean typeChanged = false;
    private boolean nameChanged = false;
    private boolean impulseModeChanged = false;
    private boolean shouldImpulseModeBeHidden = false;
    /**
     * True after a modify or remove request, so the broadcast receiver ignores responses and
     * communicationFinished closes the screen; false after add, program or control requests.
     */
    private boolean shouldCloseViewOnResponseReceive = false;
    /**
     * Set once an added device has been confirmed, so onDestroy forces a configuration refresh
     * even if the user leaves without another request.
     */
    private boolean shouldUpdateConfigurationOnFinish = false;

    /**
     * Protocol version passed to every request built here: 1 for single-radio builds and 2 when
     * multiple radio systems are enabled.
     */
    private int messageVersion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);

        // Views must be found before setActions and the configure methods, because they attach
        // listeners to these fields.
        setViews();
        setActions();

        multiradioSystemsEnabled = ApplicationConfig.isRadioMultisystemDevice();
        if(!multiradioSystemsEnabled) {
            messageVersion = 1;
        } else {
            messageVersion = 2;
        }

        // An intent with no extras starts add mode with count 0; an extras bundle that holds
        // neither key leaves the layout unconfigured.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(DeviceDetailsActivity.OBJECT_TO_EDIT)) {
                deviceToEdit = (MessageDevice) getIntent().getExtras().get(DeviceDetailsActivity.OBJECT_TO_EDIT);
                configureLayoutForDeviceModify();
            } else if (bundle.containsKey(SHUTTERS_IN_SYSTEM_COUNT)) {
                int shuttersCount = bundle.getInt(SHUTTERS_IN_SYSTEM_COUNT);
                // Negative counts are clamped, so -3 gives the same default name as 0.
                shuttersCount = shuttersCount >= 0 ? shuttersCount : 0;
                configureLayoutForDeviceAdd(shuttersCount);
            }
        } else {
            configureLayoutForDeviceAdd(0);
        }

        // Registered after the layout is configured; the receiver is what moves add mode to its
        // pairing step.
        IntentFilter communicationIntentFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, communicationIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // A device added during this screen is only pushed into the shared configuration here,
        // unless a later modify or remove already refreshed it.
        if(shouldUpdateConfigurationOnFinish) {
            dataSourceServiceBinder.forceUpdateConfiguration();
        }
        // Unregistering matches the registration in onCreate; without it the receiver would
        // outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void setViews() {
        cancelButton = findViewById(R.id.activity_device_details_cancel_button);
        modifyButton = findViewById(R.id.activity_device_details_modify_button);
        nextDeleteButton = findViewById(R.id.activity_device_details_next_or_delete_button);
        programButton = findViewById(R.id.activity_device_details_program_button);
        typeSpinner = findViewById(R.id.activity_device_details_device_type_spinner);
        impulseModeEnabledCheckbox = findViewById(R.id.activity_device_details_impulse_mode_checkbox);
        nameEditText = findViewById(R.id.activity_device_details_device_name_edittext);

        firstStepLayout = findViewById(R.id.activity_device_details_first_step_description_layout);
        pairLayout = findViewById(R.id.activity_device_details_pair_device_layout);
        impulseModeLayout = findViewById(R.id.activity_device_details_impulse_mode_layout);

        // Spinner positions map to device type bytes by an offset of two, handled in
        // getTypeFromSpinner and setTypeSpinnerSelection.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.devices_types,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
    }

    private void setActions() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceDetailsActivity.this.finish();
            }
        });

        // Only visible in edit or pairing mode after a change, so deviceToEdit is set when this
        // runs.
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String deviceName = nameEditText.getText().toString();
                if(deviceName.length() <= 0) {
                    ToastService.showToast(R.string.empty_name_error, Toast.LENGTH_LONG);
                    return;
                }

                // Names must be unique case-insensitively among the other devices; the device
                // being edited is skipped by id, so keeping its own name is allowed.
                for(MessageDevice device : dataSourceServiceBinder.getDevices()) {
                    if (deviceToEdit.getId() != device.getId() && device.getName().equalsIgnoreCase(deviceName)) {
                        ToastService.showToast(R.string.device_name_must_be_unique, Toast.LENGTH_SHORT);
                        return;
                    }
                }

                GroupDeviceType deviceType = getTypeFromSpinner();
                boolean isImpulseModeEnabled = impulseModeEnabledCheckbox.isChecked();
                // The impulse flag is taken from the checkbox whatever the type, and the radio
                // system is always the fixed constant, not the device's own.
                MessageDevice messageDevice = new MessageDevice(deviceToEdit.getId(), deviceName,
                        deviceType, RadioSystem.DOOYA, isImpulseModeEnabled);

                AddModifyRemoveDeviceGroupRequestMessage message = new AddModifyRemoveDeviceGroupRequestMessage(ControlAction.MODIFY, messageDevice, messageVersion);
                communicationServiceBinder.sendRequest(message);
                intentsHandler.showWaitDialog();
                // Set after sending, so the response closes the screen through
                // communicationFinished instead of being handled by the receiver.
                shouldCloseViewOnResponseReceive = true;
            }
        });

        programButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a program command for the current device; the screen stays open.
                GroupDeviceControlRequestMessage message = new GroupDeviceControlRequestMessage(deviceToEdit, GroupDeviceAction.PROGRAM, messageVersion);
                communicationServiceBinder.sendRequest(message);
                shouldCloseViewOnResponseReceive = false;
            }
        });
    }

    /**
     * Hides the soft keyboard only when some view has focus, since the window token comes from
     * that view.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null)
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sets up the first add step: Next sends the ADD request, the pairing layout is hidden and the
     * name gets a numbered default.
     */
    private void configureLayoutForDeviceAdd(int devicesCount) {
        nextDeleteButton.setText(R.string.next);
        firstStepLayout.setVisibility(View.VISIBLE);
        pairLayout.setVisibility(View.GONE);
        modifyButton.setVisibility(View.GONE);
        cancelButton.setBackgroundResource(R.drawable.black_button);
        cancelButton.setTextColor(getResources().getColor(R.color.orange));

        // Any name watcher from an earlier mode is detached so typing here does not toggle the
        // modify button.
        nameEditText.removeTextChangedListener(nameTextWatcher);
        nameTextWatcher = null;

        // In add mode selecting a type only shows or hides the impulse option; no change tracking
        // is needed.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                GroupDeviceType currentDeviceType = getTypeFromSpinner();
                if(!shouldImpulseModeBeHidden && currentDeviceType.isImpulseModeAvailable()) {
                    impulseModeLayout.setVisibility(View.VISIBLE);
                } else {
                    impulseModeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Validates name, type and uniqueness in that order, and each failure shows a toast and
        // sends nothing.
        nextDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String deviceName = nameEditText.getText().toString();
                if(deviceName == null || deviceName.length() <= 0) {
                    ToastService.showToast(R.string.empty_name_error, Toast.LENGTH_LONG);
                    return;
                }

                GroupDeviceType deviceType = getTypeFromSpinner();
                if(deviceType == GroupDeviceType.UNKNOWN) {
                    ToastService.showToast(R.string.select_device_type, Toast.LENGTH_LONG);
                    return;
                }

                // Unlike modify, no device is excluded here, so any existing name matching
                // case-insensitively blocks the add.
                for(MessageDevice device : dataSourceServiceBinder.getDevices()) {
                    if(device.getName().equalsIgnoreCase(deviceName)) {
                        ToastService.showToast(R.string.device_name_unique, Toast.LENGTH_LONG);
                        return;
                    }
                }

                // Impulse mode is only sent as enabled when the chosen type supports it, even if
                // the checkbox was left checked from another type.
                boolean isImpulseModeEnabled = false;
                if(deviceType.isImpulseModeAvailable()) {
                    isImpulseModeEnabled = impulseModeEnabledCheckbox.isChecked();
                }

                // Id 0 is sent for a new device; the real id comes back in the response and is
                // used in the receiver.
                MessageDevice messageDevice = new MessageDevice(0L, deviceName,
                        deviceType, RadioSystem.DOOYA, isImpulseModeEnabled);

                AddModifyRemoveDeviceGroupRequestMessage message = new AddModifyRemoveDeviceGroupRequestMessage(ControlAction.ADD, messageDevice, messageVersion);
                communicationServiceBinder.sendRequest(message);
                intentsHandler.showWaitDialog();

                // Kept false so the receiver handles the ADD response and switches to the pairing
                // step instead of closing.
                shouldCloseViewOnResponseReceive = false;
            }
        });
        nextDeleteButton.setBackgroundResource(R.drawable.orange_button);
        nextDeleteButton.setTextColor(Color.WHITE);

        // In the first step the checkbox only updates its label; change tracking is attached later
        // in the pairing step.
        impulseModeEnabledCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    impulseModeEnabledCheckbox.setText(R.string.activated);
                } else {
                    impulseModeEnabledCheckbox.setText(R.string.deactivated);
                }
            }
        });

        String lastSelectedManufacturerString = SettingsService.get(SettingsService.Key.LAST_SELECTED_MANUFACTURER_TYPE);
        if(lastSelectedManufacturerString != null) {
            RadioSystem radioSystem = RadioSystem.DOOYA;
            try {
                radioSystem = RadioSystem.fromByte(Byte.parseByte(lastSelectedManufacturerString));
            }catch(NumberFormatException e){

            }
        }

        String shutterString = getResources().getString(R.string.shutter);


        // Example: a count of 3 gives the shutter string followed by " 4".
        String deviceDefaultName = shutterString + " " + (devicesCount+1);
        nameEditText.setText(deviceDefaultName);
    }

    /**
     * Second add step, run from the receiver once the new device exists: shows pairing controls,
     * lets Cancel remove the just-added device and starts tracking edits against the confirmed
     * values.
     */
    private void configureLayoutForDeviceAddFinish() {
        nextDeleteButton.setText(R.string.cancel);
        firstStepLayout.setVisibility(View.GONE);
        pairLayout.setVisibility(View.VISIBLE);

        cancelButton.setBackgroundResource(R.drawable.orange_button);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setText(R.string.ok);

        nextDeleteButton.setBackgroundResource(R.drawable.black_button);
        nextDeleteButton.setTextColor(getResources().getColor(R.color.orange));

        // Text is set before the watcher is attached, so filling in the name does not mark it as
        // changed.
        nameEditText.setText(deviceToEdit.getName());
        nameTextWatcher = new NameTextWatcher(deviceToEdit.getName());
        nameEditText.addTextChangedListener(nameTextWatcher);

        // The listener compares against the confirmed type, so the initial selection callback
        // leaves typeChanged false.
        typeSpinner.setOnItemSelectedListener(new TypeSpinnerItemSelectedListener(deviceToEdit.getDeviceType()));

        // The control view depends on the device type and whether its radio system is the 18-bit
        // one; types without a view return null and nothing is added.
        controlLayout = deviceToEdit.getDeviceType().getControlView(this, false, true, deviceToEdit.getRadioSystem() == RadioSystem.JUWELKRAFT_18BIT);
        if (controlLayout != null) {
            controlLayout.setListener(this);
            pairLayout.addView(controlLayout);
        }

        // Here the button reads Cancel and removes the device just added, with no confirmation
        // dialog, then closes on a positive answer.
        nextDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddModifyRemoveDeviceGroupRequestMessage message = new AddModifyRemoveDeviceGroupRequestMessage(
                        ControlAction.REMOVE, deviceToEdit, messageVersion);
                communicationServiceBinder.sendRequest(message);
                intentsHandler.showWaitDialog();
                shouldCloseViewOnResponseReceive = true;
            }
        });

        // shouldImpulseModeBeHidden is never set to true in this class, so the impulse layout
        // shows whenever the device's type has impulse mode.
        if(shouldImpulseModeBeHidden || !deviceToEdit.getDeviceType().isImpulseModeAvailable()) {
            impulseModeLayout.setVisibility(View.GONE);
        } else {
            // The checkbox keeps the state chosen in step one; its listener marks a change only
            // when it differs from the confirmed device's flag.
            impulseModeLayout.setVisibility(View.VISIBLE);
            impulseModeEnabledCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(deviceToEdit != null) {
                        impulseModeChanged = isChecked != deviceToEdit.isImpulseModeEnabled();
                    }

                    if (isChecked) {
                        impulseModeEnabledCheckbox.setText(R.string.activated);
                    } else {
                        impulseModeEnabledCheckbox.setText(R.string.deactivated);
                    }

                    setBottomButtons(typeChanged || nameChanged || impulseModeChanged);
                }
            });
        }
        // Remembers the radio system of the added device as its byte value in text form for later
        // sessions.
        SettingsService.set(SettingsService.Key.LAST_SELECTED_MANUFACTURER_TYPE, Byte.toString(deviceToEdit.getRadioSystem().byteValue()));
    }

    /**
     * Edit mode: fills the form from deviceToEdit, shows its pairing controls, and turns the
     * button into Delete behind a confirmation dialog.
     */
    private void configureLayoutForDeviceModify() {
        nextDeleteButton.setText(R.string.delete);
        firstStepLayout.setVisibility(View.GONE);
        pairLayout.setVisibility(View.VISIBLE);

        cancelButton.setBackgroundResource(R.drawable.black_button);
        cancelButton.setTextColor(getResources().getColor(R.color.orange));
        cancelButton.setText(R.string.ok);

        nextDeleteButton.setBackgroundResource(R.drawable.orange_button);
        nextDeleteButton.setTextColor(Color.WHITE);

        GroupDeviceType currentDeviceType = deviceToEdit.getDeviceType();
        // Selection is set before the tracking listener is attached; the listener compares against
        // the original type, so the later selection callback still leaves typeChanged false.
        setTypeSpinnerSelection(currentDeviceType);
        if(!currentDeviceType.isImpulseModeAvailable()) {
            impulseModeLayout.setVisibility(View.GONE);
        } else {
            impulseModeLayout.setVisibility(View.VISIBLE);
        }

        controlLayout = deviceToEdit.getDeviceType().getControlView(this, false, true, deviceToEdit.getRadioSystem() == RadioSystem.JUWELKRAFT_18BIT);
        if (controlLayout != null) {
            controlLayout.setListener(this);
            pairLayout.addView(controlLayout);
        }

        // As in the add finish step, text is set before the watcher so the initial value is not
        // counted as a change.
        nameEditText.setText(deviceToEdit.getName());
        nameTextWatcher = new NameTextWatcher(deviceToEdit.getName());
        nameEditText.addTextChangedListener(nameTextWatcher);

        typeSpinner.setOnItemSelectedListener(new TypeSpinnerItemSelectedListener(deviceToEdit.getDeviceType()));

        // Checked before the checkbox listener below is attached, so restoring the saved state
        // does not set impulseModeChanged.
        if(deviceToEdit.isImpulseModeEnabled()) {
            impulseModeEnabledCheckbox.setChecked(true);
            impulseModeEnabledCheckbox.setText(R.string.activated);
        }

        // Removal is only sent after the user confirms with Yes; No just closes the dialog.
        nextDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceDetailsActivity.this);
                builder.setTitle(R.string.removing_device);
                builder.setMessage(R.string.do_you_want_to_remove_device);

                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AddModifyRemoveDeviceGroupRequestMessage message = new AddModifyRemoveDeviceGroupRequestMessage(
                                ControlAction.REMOVE, deviceToEdit, messageVersion);
                        communicationServiceBinder.sendRequest(message);
                        intentsHandler.showWaitDialog();
                        shouldCloseViewOnResponseReceive = true;
                    }
                });

                builder.setNegativeButton(R.string.no, null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Recomputes impulseModeChanged against the saved flag, so unchecking and rechecking
        // returns it to false and can hide the modify button.
        impulseModeEnabledCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(deviceToEdit != null) {
                    impulseModeChanged = isChecked != deviceToEdit.isImpulseModeEnabled();
                }

                if(isChecked) {
                    impulseModeEnabledCheckbox.setText(R.string.activated);
                } else {
                    impulseModeEnabledCheckbox.setText(R.string.deactivated);
                }

                setBottomButtons(typeChanged || nameChanged || impulseModeChanged);
            }
        });
    }

    /**
     * Example: position 0 maps to type byte 2 and position 3 to byte 5; no selection gives
     * UNKNOWN.
     */
    private GroupDeviceType getTypeFromSpinner() {
        int position = typeSpinner.getSelectedItemPosition();
        if(position == Spinner.INVALID_POSITION) {
            return GroupDeviceType.UNKNOWN;
        }

        // spinner entries start at device type byte 2
        byte typeIdentifier = (byte) (position + 2);
        return GroupDeviceType.fromByte(typeIdentifier);
    }

    /**
     * Inverse of getTypeFromSpinner: type byte 5 selects position 3. UNKNOWN, GROUP and null leave
     * the selection untouched.
     */
    private void setTypeSpinnerSelection(GroupDeviceType type) {
        if(type != null && type != GroupDeviceType.UNKNOWN && type != GroupDeviceType.GROUP) {
            int position = type.byteValue() - 2;
            typeSpinner.setSelection(position);
        }
    }

    /**
     * With pending edits, Cancel reads Back (discarding them), the modify button appears and the
     * delete button is restyled; without edits OK closes and modify is hidden.
     */
    private void setBottomButtons(boolean modifyEnabled) {
        if(modifyEnabled) {
            cancelButton.setText(R.string.back);
            modifyButton.setVisibility(View.VISIBLE);

            nextDeleteButton.setBackgroundResource(R.drawable.black_button);
            nextDeleteButton.setTextColor(getResources().getColor(R.color.orange));
        } else {
            cancelButton.setText(R.string.ok);
            modifyButton.setVisibility(View.GONE);

            nextDeleteButton.setBackgroundResource(R.drawable.orange_button);
            nextDeleteButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * Closes only on a positive answer to a modify or remove; after add, program or control
     * requests the screen stays open.
     */
    @Override
    public void communicationFinished(boolean isAnswerPositive) {
        if(isAnswerPositive) {
            if(shouldCloseViewOnResponseReceive) {
                hideKeyboard();
                // Refreshes the shared configuration before finishing so the previous screen sees
                // the change.
                dataSourceServiceBinder.forceUpdateConfiguration();
                finish();
            }
        }
    }

    /**
     * Forwards each action from the control view as a control request for the current device; the
     * response does not close the screen.
     */
    @Override
    public void actionStarted(GroupDeviceAction deviceAction) {
        GroupDeviceControlRequestMessage message = new GroupDeviceControlRequestMessage(deviceToEdit, deviceAction, messageVersion);
        communicationServiceBinder.sendRequest(message);
        shouldCloseViewOnResponseReceive = false;
    }

    /**
     * Stopping an action sends nothing.
     */
    @Override
    public void actionStopped(GroupDeviceAction deviceAction) {

    }

    /**
     * Tracks whether the selected type differs from the type the form was opened with and keeps
     * the impulse option in step with the selected type.
     */
    private class TypeSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

        private GroupDeviceType typeToCompare;

        public TypeSpinnerItemSelectedListener(GroupDeviceType typeToCompare) {
            this.typeToCompare = typeToCompare;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            GroupDeviceType currentDeviceType = getTypeFromSpinner();
            // UNKNOWN never counts as a change, so a cleared selection cannot show the modify
            // button.
            if(currentDeviceType != GroupDeviceType.UNKNOWN && currentDeviceType != typeToCompare) {
                typeChanged = true;
            } else {
                typeChanged = false;
            }

            setBottomButtons(nameChanged || typeChanged || impulseModeChanged);

            if(!shouldImpulseModeBeHidden) {
                if (currentDeviceType.isImpulseModeAvailable()) {
                    impulseModeLayout.setVisibility(View.VISIBLE);
                } else {
                    impulseModeLayout.setVisibility(View.GONE);
                }
            } else {
                impulseModeLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            typeChanged = false;
            setBottomButtons(typeChanged || nameChanged || impulseModeChanged);
        }
    }

    /**
     * Tracks whether the typed name differs from the saved name, updating the buttons on every
     * keystroke.
     */
    private class NameTextWatcher implements TextWatcher {

        private String stringToCompare;

        public NameTextWatcher(String stringToCompare) {
            this.stringToCompare = stringToCompare;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Comparison ignores case, so changing only letter case (for example "Shutter 1" to
            // "shutter 1") does not count as a change.
            nameChanged = !s.toString().equalsIgnoreCase(stringToCompare);
            setBottomButtons(nameChanged || typeChanged || impulseModeChanged);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Handles data broadcasts from the communication service; only an OK add/modify/remove
     * response acts, and it is what completes the first add step.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a modify or remove request the response is left to communicationFinished, so
            // it does not rebuild the layout here.
            if (shouldCloseViewOnResponseReceive) {
                return;
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE)) {
                ResponseStatus responseStatus = (ResponseStatus) bundle.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE);
                if (responseStatus == ResponseStatus.OK) {
                    if (bundle.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA)) {
                        ResponseMessage responseMessage = (ResponseMessage) bundle.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
                        if (responseMessage instanceof AddModifyRemoveDeviceGroupResponseMessage) {
                            AddModifyRemoveDeviceGroupResponseMessage message = (AddModifyRemoveDeviceGroupResponseMessage) responseMessage;
                            // Only the object id comes from the response; name, type and impulse
                            // flag are taken from the form as the user left it.
                            deviceToEdit = new MessageDevice(message.getObjectId(), nameEditText.getText().toString(), getTypeFromSpinner(), RadioSystem.DOOYA, impulseModeEnabledCheckbox.isChecked());
                            configureLayoutForDeviceAddFinish();
                            // The device now exists, so the configuration is refreshed when the
                            // screen closes, even if the user just leaves.
                            shouldUpdateConfigurationOnFinish = true;
                            hideKeyboard();
                        }
                    }
                }
            }
        }
    };
}
