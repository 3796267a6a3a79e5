/*
 * Lets the user edit a weekly fire time, made of an hour, minute and second plus seven day-of-week
 * flags, and returns it to the caller as a MessageWeekTime. An incoming MessageWeekTime under
 * DATE_TIME is unpacked by presentTime into the time fields, the day booleans and the checkbox
 * images. The fields are then changed by two paths: the time row opens TimePickerActivity and
 * onActivityResult copies the picked values back, and the day rows flip their own flags. OK checks
 * that some day is selected, shifts the hour to UTC and returns a new MessageWeekTime under the
 * same key with RESULT_OK. Cancel returns RESULT_CANCELED with no data.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.timepickeractivity.TimePickerActivity;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageWeekTime;

public class SetTimeEventFireTimeActivity extends BaseActivity {

    /**
     * Used both to read the incoming extra in onCreate and to write the result in the OK handler,
     * so the caller reads its result back under the same key it sent.
     */
    public static final String DATE_TIME = "pl.galsalix.zenprosmartcontrolmobile.activities.SetTimeEventFireTimeActivity.dateTime";

    /**
     * This class never uses this code itself; it launches the picker with
     * TimePickerActivity.REQUEST_CODE, and onActivityResult checks only that one.
     */
    public static final int REQUEST_CODE = 853;

    private LinearLayout timeLayout;
    private TextView timeTextView;

    private LinearLayout mondayLayout;
    private LinearLayout tuesdayLayout;
    private LinearLayout wednesdayLayout;
    private LinearLayout thursdayLayout;
    private LinearLayout fridayLayout;
    private LinearLayout saturdayLayout;
    private LinearLayout sundayLayout;

    private ImageView mondayImageView;
    private ImageView tuesdayImageView;
    private ImageView wednesdayImageView;
    private ImageView thursdayImageView;
    private ImageView fridayImageView;
    private ImageView saturdayImageView;
    private ImageView sundayImageView;

    private Button allDaysButton;

    private Button cancelButton;
    private Button okButton;

    /**
     * The day flags start false, so without an incoming extra no day is selected and OK shows the
     * toast until at least one row is tapped.
     */
    private boolean mondaySelected;
    private boolean tuesdaySelected;
    private boolean wednesdaySelected;
    private boolean thursdaySelected;
    private boolean fridaySelected;
    private boolean saturdaySelected;
    private boolean sundaySelected;

    /**
     * The hour is kept in local time the whole time the screen is open, and is converted to UTC
     * only when OK is pressed. All three default to 0, so with no extra the picker opens at
     * 00:00:00.
     */
    private int localHour;
    private int minute;
    private int second;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_time_event_fire_time);

        // setViews must run first: setActions attaches listeners to the fields it assigns, and
        // presentTime writes into its views.
        setViews();
        setActions();

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle args = getIntent().getExtras();
            // If the key is absent this yields null, which presentTime ignores, leaving the
            // defaults in place.
            MessageWeekTime messageWeekTime = (MessageWeekTime) args.get(DATE_TIME);
            presentTime(messageWeekTime);
        }
    }

    private void setViews() {
        timeLayout = (LinearLayout) findViewById(R.id.activity_set_time_event_fire_time_time_layout);
        timeTextView = (TextView) findViewById(R.id.activity_set_time_event_fire_time_time_textview);

        mondayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_monday_checkbox_layout);
        tuesdayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_tuesday_checkbox_layout);
        wednesdayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_wednesday_checkbox_layout);
        thursdayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_thursday_checkbox_layout);
        fridayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_friday_checkbox_layout);
        saturdayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_saturday_checkbox_layout);
        sundayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_sunday_checkbox_layout);

        mondayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_monday_checkbox_image);
        tuesdayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_tuesday_checkbox_image);
        wednesdayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_wednesday_image);
        thursdayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_thursday_checkbox_image);
        fridayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_friday_checkbox_image);
        saturdayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_saturday_checkbox_image);
        sundayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_sunday_checkbox_image);

        allDaysButton = (Button) findViewById(R.id.set_time_event_fire_time_all_days_button);

        cancelButton = (Button) findViewById(R.id.activity_set_date_time_cancel_button);
        okButton = (Button) findViewById(R.id.activity_set_date_time_ok_button);
    }

    private void setActions() {
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current values are passed in so the picker opens at the time already on
                // screen rather than at midnight.
                Intent intent = new Intent(SetTimeEventFireTimeActivity.this, TimePickerActivity.class);
                intent.putExtra(TimePickerActivity.TimeUnits.HOUR_OF_DAY, localHour);
                intent.putExtra(TimePickerActivity.TimeUnits.MINUTE, minute);
                intent.putExtra(TimePickerActivity.TimeUnits.SECOND, second);
                // The picked values come back through onActivityResult, which accepts only this
                // request code.
                startActivityForResult(intent, TimePickerActivity.REQUEST_CODE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data intent is attached, so the caller gets nothing back on cancel.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning a schedule with no days is refused; the screen stays open with its
                // current state.
                if (nothingSelected()) {
                    Toast.makeText(SetTimeEventFireTimeActivity.this, R.string.select_at_least_one_day, Toast.LENGTH_SHORT).show();
                } else {
                    Intent data = new Intent();

                    // Convert the local hour to UTC, wrapping around midnight
                    int utcHour = localHour - MessageWeekTime.getUtcDifferenceHours();
                    // With a local hour of 1 and a difference of 2, the result is -1 and becomes
                    // 23; with 20 and a difference of -5, it is 25 and becomes 1.
                    if (utcHour < 0) {
                        utcHour += 24;
                    } else if (utcHour > 23) {
                        utcHour -= 24;
                    }

                    // Only the hour is shifted. Minute and second pass through unchanged. The
                    // flags go to the constructor in Monday-to-Sunday order, which differs from
                    // the Sunday-first numbering used by isDaySelected.
                    data.putExtra(DATE_TIME, new MessageWeekTime(utcHour,
                            minute, second,
                            mondaySelected,
                            tuesdaySelected,
                            wednesdaySelected,
                            thursdaySelected,
                            fridaySelected,
                            saturdaySelected,
                            sundaySelected));
                    // The result is set before finish so the caller receives RESULT_OK together
                    // with the data.
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        // Each day row toggles its flag and redraws its image from the new value, so a second tap
        // restores the previous state.
        mondayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mondaySelected = !mondaySelected;
                setImageViewState(mondayImageView, mondaySelected);
            }
        });

        tuesdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuesdaySelected = !tuesdaySelected;
                setImageViewState(tuesdayImageView, tuesdaySelected);
            }
        });

        wednesdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wednesdaySelected = !wednesdaySelected;
                setImageViewState(wednesdayImageView, wednesdaySelected);
            }
        });

        thursdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thursdaySelected = !thursdaySelected;
                setImageViewState(thursdayImageView, thursdaySelected);
            }
        });

        fridayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fridaySelected = !fridaySelected;
                setImageViewState(fridayImageView, fridaySelected);
            }
        });

        saturdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saturdaySelected = !saturdaySelected;
                setImageViewState(saturdayImageView, saturdaySelected);
            }
        });

        sundayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sundaySelected = !sundaySelected;
                setImageViewState(sundayImageView, sundaySelected);
            }
        });

        // This only ever sets every flag to true. There is no matching control that clears them
        // all; days are cleared one row at a time.
        allDaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mondaySelected = true;
                setImageViewState(mondayImageView, mondaySelected);

                tuesdaySelected = true;
                setImageViewState(tuesdayImageView, tuesdaySelected);

                wednesdaySelected = true;
                setImageViewState(wednesdayImageView, wednesdaySelected);

                thursdaySelected = true;
                setImageViewState(thursdayImageView, thursdaySelected);

                fridaySelected = true;
                setImageViewState(fridayImageView, fridaySelected);

                saturdaySelected = true;
                setImageViewState(saturdayImageView, saturdaySelected);

                sundaySelected = true;
                setImageViewState(sundayImageView, sundaySelected);
            }
        });
    }

    /**
     * The hour is read with getLocalHour, while OK subtracts getUtcDifferenceHours. For an
     * unchanged edit to come back with the same hour, those two must undo each other.
     */
    private void presentTime(MessageWeekTime messageWeekTime) {
        if (messageWeekTime != null) {
            localHour = messageWeekTime.getLocalHour();
            minute = messageWeekTime.getMinute();
            second = messageWeekTime.getSecond();

            // Each part is zero-padded to two digits, for example 7, 5 and 3 show as 07:05:03.
            // onActivityResult uses the same pattern so the display looks the same after a pick.
            timeTextView.setText(String.format("%02d:%02d:%02d", localHour, minute, second));

            // Day numbers start with Sunday as 1
            mondaySelected = messageWeekTime.isDaySelected(2);
            tuesdaySelected = messageWeekTime.isDaySelected(3);
            wednesdaySelected = messageWeekTime.isDaySelected(4);
            thursdaySelected = messageWeekTime.isDaySelected(5);
            fridaySelected = messageWeekTime.isDaySelected(6);
            saturdaySelected = messageWeekTime.isDaySelected(7);
            sundaySelected = messageWeekTime.isDaySelected(1);

            // The images must be redrawn here because the flags were assigned directly, not
            // through the row listeners that normally keep the images in step.
            setImageViewState(mondayImageView, mondaySelected);
            setImageViewState(tuesdayImageView, tuesdaySelected);
            setImageViewState(wednesdayImageView, wednesdaySelected);
            setImageViewState(thursdayImageView, thursdaySelected);
            setImageViewState(fridayImageView, fridaySelected);
            setImageViewState(saturdayImageView, saturdaySelected);
            setImageViewState(sundayImageView, sundaySelected);
        }
    }

    /**
     * The checked state is shown through the view's background resource, not its image source.
     */
    private void setImageViewState(ImageView imageView, boolean state) {
        if (state) {
            imageView.setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            imageView.setBackgroundResource(R.drawable.checkbox_unchecked);
        }
    }

    /**
     * Returns true only when all seven flags are false. It returns false at the first selected day
     * it finds.
     */
    private boolean nothingSelected() {
        if (mondaySelected) {
            return false;
        }

        if (tuesdaySelected) {
            return false;
        }

        if (wednesdaySelected) {
            return false;
        }

        if (thursdaySelected) {
            return false;
        }

        if (fridaySelected) {
            return false;
        }

        if (saturdaySelected) {
            return false;
        }

        // This line is reached only when Monday through Saturday are all false, so Sunday alone
        // decides the result.
        return !sundaySelected;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code must match the one passed when launching the picker. Results with any
        // other code, or a cancelled pick, leave the current time unchanged.
        if (requestCode == TimePickerActivity.REQUEST_CODE &&
                resultCode == RESULT_OK) {
            // A missing extra falls back to 0 for that unit, so an incomplete result shows as 00
            // in that position.
            localHour = data.getIntExtra(TimePickerActivity.TimeUnits.HOUR_OF_DAY, 0);
            minute = data.getIntExtra(TimePickerActivity.TimeUnits.MINUTE, 0);
            second = data.getIntExtra(TimePickerActivity.TimeUnits.SECOND, 0);

            // Only the time changes here. The day flags and their images keep whatever the user
            // had already set.
            timeTextView.setText(String.format("%02d:%02d:%02d", localHour, minute, second));
        }
    }
}
