/*
 * Activity with an hours/minutes/seconds picker that returns the chosen values as its result.
 * onCreate inflates the layout, looks up the views, wires the buttons and text watchers, and then
 * fills the fields from the starting intent's extras; the order matters because each step uses
 * fields or listeners set by the one before. Plus and minus buttons step each field within 0..23
 * or 0..59, while TimePickerTextWatcher caps typed or preset values at the same maximum. OK
 * returns the three values under the TimeUnits keys with RESULT_OK, and Cancel returns
 * RESULT_CANCELED with no data.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.timepickeractivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.LocaleHelper;

/**
 * Aktywność do wpisania czasu aktywacji funkcji czasowej
 */
public class TimePickerActivity extends Activity
{
    /**
     * Extra keys used both for the starting values read in setStartTime and for the values
     * returned by the OK button.
     */
    public static class TimeUnits
    {
        public static final String HOUR_OF_DAY = "pl.galsalix.zenprosmartcontrolmobile.activities.timepickeractivity.TimePickerActivity.TimeUnits.hourOfDay";
        public static final String MINUTE = "pl.galsalix.zenprosmartcontrolmobile.activities.timepickeractivity.TimePickerActivity.TimeUnits.minute";
        public static final String SECOND = "pl.galsalix.zenprosmartcontrolmobile.activities.timepickeractivity.TimePickerActivity.TimeUnits.second";
    }

    private ImageButton hourIncreaseButton;
    private ImageButton minuteIncreaseButton;
    private ImageButton secondIncreaseButton;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private ImageButton hourDecreaseButton;
    private ImageButton minuteDecreaseButton;
    private ImageButton secondDecreaseButton;
    private Button cancelButton;
    private Button okButton;

    public static final int REQUEST_CODE = 6423;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // The base context is the one LocaleHelper.onAttach returns, so resources load with the
        // locale it applies.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_picker);
        // setViews must run first, because setActions and setStartTime use the view fields it
        // assigns.
        setViews();
        setActions();
        // Runs after the watchers are attached, so a preset above the limit, e.g. hour 30, is
        // shown as 23.
        setStartTime(getIntent().getExtras());
    }

    /**
     * Ustawia elementy dialogu
     */
    private void setViews()
    {
        hourIncreaseButton = (ImageButton) findViewById(R.id.time_picker_hour_increase_button);
        minuteIncreaseButton = (ImageButton) findViewById(R.id.time_picker_minute_increase_button);
        secondIncreaseButton = (ImageButton) findViewById(R.id.time_picker_second_increase_button);

        hourText = (TextView) findViewById(R.id.time_picker_hour_text);
        minuteText = (TextView) findViewById(R.id.time_picker_minute_text);
        secondText = (TextView) findViewById(R.id.time_picker_second_text);

        hourDecreaseButton = (ImageButton) findViewById(R.id.time_picker_hour_decrease_button);
        minuteDecreaseButton = (ImageButton) findViewById(R.id.time_picker_minute_decrease_button);
        secondDecreaseButton = (ImageButton) findViewById(R.id.time_picker_second_decrease_button);

        cancelButton = (Button) findViewById(R.id.time_picker_cancel_button);
        okButton = (Button) findViewById(R.id.time_picker_ok_button);
    }

    /**
     * Ustawia akcje elementów dialogu
     */
    private void setActions()
    {
        hourIncreaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int value = getValueFromTextView(hourText);
                // Stops at 23 instead of wrapping: 22 becomes 23 and 23 stays 23, while an
                // unreadable field (-1) becomes 0.
                value = value < 23 ? value + 1 : 23;
                hourText.setText(Integer.toString(value));
            }
        });

        minuteIncreaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int value = getValueFromTextView(minuteText);
                // Same cap at 59 for minutes; an unreadable field becomes 0 here too.
                value = value < 59 ? value + 1 : 59;
                minuteText.setText(Integer.toString(value));
            }
        });

        secondIncreaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int value = getValueFromTextView(secondText);
                value = value < 59 ? value + 1 : 59;
                secondText.setText(Integer.toString(value));
            }
        });

        // The watchers enforce only the upper limit; the buttons keep stepped values from going
        // below 0.
        hourText.addTextChangedListener(new TimePickerTextWatcher(23));
        minuteText.addTextChangedListener(new TimePickerTextWatcher(59));
        secondText.addTextChangedListener(new TimePickerTextWatcher(59));

        hourDecreaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int value = getValueFromTextView(hourText);
                // Stops at 0 instead of wrapping; an unreadable field (-1) also becomes 0.
                value = value > 0 ? value - 1 : 0;
                hourText.setText(Integer.toString(value));
            }
        });

        minuteDecreaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int value = getValueFromTextView(minuteText);
                value = value > 0 ? value - 1 : 0;
                minuteText.setText(Integer.toString(value));
            }
        });

        secondDecreaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int value = getValueFromTextView(secondText);
                value = value > 0 ? value - 1 : 0;
                secondText.setText(Integer.toString(value));
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A field that is empty or not a number comes back as -1, the fallback of
                // getValueFromTextView, and is returned as such.
                int hour = getValueFromTextView(hourText);
                int minute = getValueFromTextView(minuteText);
                int second = getValueFromTextView(secondText);

                Intent intent = new Intent();
                intent.putExtra(TimeUnits.HOUR_OF_DAY, hour);
                intent.putExtra(TimeUnits.MINUTE, minute);
                intent.putExtra(TimeUnits.SECOND, second);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Ustawia czas, który ma być domyślnie wyświetlony
     * @param extras - bundle zawierający czas
     */
    private void setStartTime(Bundle extras)
    {
        if (extras != null)
        {
            if (extras.containsKey(TimeUnits.HOUR_OF_DAY))
            {
                // Each key is read only when present, so a missing key leaves that field's text
                // from the layout.
                hourText.setText(Integer.toString(extras.getInt(TimeUnits.HOUR_OF_DAY)));
            }

            if (extras.containsKey(TimeUnits.MINUTE))
            {
                minuteText.setText(Integer.toString(extras.getInt(TimeUnits.MINUTE)));
            }

            if (extras.containsKey(TimeUnits.SECOND))
            {
                secondText.setText(Integer.toString(extras.getInt(TimeUnits.SECOND)));
            }
        }
    }

    /**
     * Pobiera int z pola TextView
     * @param textView - TextView, z którego mają być pobrane dane
     * @return liczba z TextView
     */
    private int getValueFromTextView(TextView textView)
    {
        // -1 stays as the result when parsing fails, e.g. for empty text or a lone minus sign.
        int value = -1;
        try
        {
            value = Integer.parseInt(textView.getText().toString());
        }
        catch (NumberFormatException ignored)
        {

        }

        return value;
    }

    /**
     * TextWatcher kontrolujący, czy wpisane wartości są poprawne
     */
    private static class TimePickerTextWatcher implements TextWatcher
    {
        private int maxValue;

        private TimePickerTextWatcher(int maxValue)
        {
            this.maxValue = maxValue;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Unparsable text, e.g. an empty field while the user edits, counts as 0 and is left
            // unchanged.
            int value = 0;

            try
            {
                value = Integer.parseInt(s.toString());
            }
            catch (NumberFormatException ignored)
            {

            }

            // Only values above maxValue are corrected; a negative entry is not changed here.
            if (value > maxValue)
            {
                // Replacing the text fires afterTextChanged again, but the new value equals
                // maxValue, so it stops there: typing 75 in minutes yields 59.
                s.replace(0, s.length(), Integer.toString(maxValue));
            }
        }
    }
}
