/*
 * Shows and edits the central's date, time and time-synchronization flag. Each time the
 * communication service connects, a server-time request is sent. The broadcast receiver,
 * registered only between onStart and onStop, passes any GetServerTimeResponseMessage to
 * presentTime, which fills the year-to-minute fields and the labels. The date and time pickers,
 * and the phone-time button, overwrite those same fields. OK assembles them into a Calendar and
 * sends a SetServerTimeRequestMessage, raising setRequestSent so communicationFinished closes the
 * screen only after that request succeeds.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.GetServerTimeRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.SetServerTimeRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GetServerTimeResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;

public class SetDateTimeActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    private RelativeLayout synchronizeLayout;
    private ImageView synchronizeCheckImageView;
    private TableRow dateTableRow;
    private TextView dateTextView;
    private TableRow timeTableRow;
    private TextView timeTextView;
    private Button setPhoneTimeButton;
    private Button cancelButton;
    private Button okButton;

    /**
     * The working date and time behind both labels and pickers. month is zero-based, as in
     * Calendar.MONTH and DatePickerDialog, and is shown plus one. All five stay 0 until
     * presentTime or a picker sets them.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private boolean timeSynchronizationEnabled;
    /**
     * True from the OK tap until the next communicationFinished call. It lets that callback tell
     * the set request's outcome apart from other exchanges.
     */
    private boolean setRequestSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_date_time);
        setViews();
        setActions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        // Registration is paired with onStop, so time responses that arrive while the screen is
        // stopped are not received and the fields keep their last values.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    @Override
    protected void communicationServiceConnected() {
        // Runs on every connection to the service, so a reconnect reloads the server time and
        // overwrites unsaved edits.
        communicationServiceBinder.sendRequest(new GetServerTimeRequestMessage());
    }

    private void setViews() {
        dateTableRow = findViewById(R.id.activity_set_date_time_date_row);
        dateTextView = findViewById(R.id.activity_set_date_time_date_textview);
        timeTableRow = findViewById(R.id.activity_set_date_time_time_row);
        timeTextView = findViewById(R.id.activity_set_date_time_time_textview);
        setPhoneTimeButton = findViewById(R.id.activity_set_date_time_set_phone_time_button);
        cancelButton = findViewById(R.id.activity_set_date_time_cancel_button);
        okButton = findViewById(R.id.activity_set_date_time_ok_button);
        synchronizeLayout = findViewById(R.id.activity_set_date_time_synchronize_layout);
        synchronizeCheckImageView = findViewById(R.id.activity_set_date_time_synchronize_image);
    }

    private void setActions() {
        dateTableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pickers open at the current working values, and this activity receives the
                // result in onDateSet or onTimeSet.
                DatePickerDialog picker = new DatePickerDialog(SetDateTimeActivity.this,
                        SetDateTimeActivity.this,
                        year, month, day);
                picker.show();
            }
        });

        timeTableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePicker = new TimePickerDialog(SetDateTimeActivity.this,
                        SetDateTimeActivity.this,
                        hour, minute, true);
                timePicker.show();
            }
        });

        setPhoneTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current synchronization flag back unchanged, so only the date and
                // time are replaced with the device clock's current values.
                presentTime(timeSynchronizationEnabled, Calendar.getInstance());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_CANCELED tells a caller started for a result that nothing was sent.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts from the current instant, then overwrites year through minute with the
                // working values and sets seconds to 0. For example, month 0 is January.
                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);

                communicationServiceBinder.sendRequest(new SetServerTimeRequestMessage(timeSynchronizationEnabled, calendar));
                intentsHandler.showWaitDialog();
                // The flag is raised after sending so that the matching communicationFinished call
                // is recognised as the set request's result.
                setRequestSent = true;
            }
        });

        synchronizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the local flag and checkbox image change. The central sees the new flag
                // only when OK sends it.
                timeSynchronizationEnabled = !timeSynchronizationEnabled;

                if (timeSynchronizationEnabled) {
                    synchronizeCheckImageView.setImageResource(R.drawable.checkbox_checked);
                } else {
                    synchronizeCheckImageView.setImageResource(R.drawable.checkbox_unchecked);
                }
            }
        });
    }

    /**
     * Stores the flag and updates its checkbox. A null calendar leaves the date and time fields
     * and labels unchanged. For example, month 2, day 9, hour 7 and minute 5 display as "…-03-09"
     * and "07:05".
     */
    private void presentTime(final boolean timeSynchronizationEnabled, final Calendar calendar) {
        this.timeSynchronizationEnabled = timeSynchronizationEnabled;

        if (timeSynchronizationEnabled) {
            synchronizeCheckImageView.setImageResource(R.drawable.checkbox_checked);
        } else {
            synchronizeCheckImageView.setImageResource(R.drawable.checkbox_unchecked);
        }

        if (calendar != null) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);

            dateTextView.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
            timeTextView.setText(String.format("%02d:%02d", hour, minute));
        }
    }

    @Override
    public void onTimeSet(final TimePicker timePicker, final int hour, final int minute) {
        this.hour = hour;
        this.minute = minute;
        timeTextView.setText(String.format("%02d:%02d", hour, minute));
    }

    @Override
    public void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        dateTextView.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Accepts only NEW_DATA_RECEIVED intents that carry a data extra. Any payload other
            // than a GetServerTimeResponseMessage is ignored.
            if (intent.getAction().equals(CommunicationService.IntentMessages.NEW_DATA_RECEIVED) &&
                    intent.getExtras() != null &&
                    intent.getExtras().containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA)) {
                Object data = intent.getExtras().get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
                if (data instanceof GetServerTimeResponseMessage) {
                    GetServerTimeResponseMessage message = (GetServerTimeResponseMessage) data;
                    presentTime(message.isTimeSynchronizationEnabled(), message.getServerTime());
                }
            }
        }
    };

    /**
     * Outcomes that arrive while no set request is pending, such as the one for the initial time
     * request, do nothing. After a set request, success closes the screen and failure keeps it
     * open. The flag is cleared either way, so a later unrelated outcome cannot close the screen.
     */
    @Override
    public void communicationFinished(final boolean success) {
        if (setRequestSent) {
            if (success) {
                finish();
            }
            setRequestSent = false;
        }
    }

}
