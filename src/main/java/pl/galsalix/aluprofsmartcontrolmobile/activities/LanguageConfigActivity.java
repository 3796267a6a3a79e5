/*
 * Lists the app languages as rows with check marks and applies each tapped choice at once through
 * LocaleHelper. onCreate records the language in effect on entry as startCode and marks its row.
 * OK only reports RESULT_OK and keeps the last applied locale, while Cancel restores startCode and
 * reports RESULT_CANCELED. The system row is represented by a null code throughout.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.LocaleHelper;

public class LanguageConfigActivity extends BaseActivity {

	private TableRow systemTableRow;
	private ImageView systemCheckImage;
	
	private TableRow englishTableRow;
	private ImageView englishCheckImage;
	
	private TableRow germanTableRow;
	private ImageView germanCheckImage;
	
	private TableRow polishTableRow;
	private ImageView polishCheckImage;	
	
	private TableRow czechTableRow;
	private ImageView czechCheckImage;

	private TableRow nederlandsTableRow;
	private ImageView nederlandsCheckImage;
	
	private TableRow hungarianTableRow;
	private ImageView hungarianCheckImage;	
	
	private TableRow frenchTableRow;
	private ImageView frenchCheckImage;	
	
	private TableRow romanianTableRow;
	private ImageView romanianCheckImage;	
	
	private Button okButton;
	private Button cancelButton;
	
	/**
	 * Language read from LocaleHelper on entry. Cancel restores it because every row tap has
	 * already changed the locale; if it is null, the system row is the one marked.
	 */
	private String startCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_config);
		
		setViews();
		setActions();
		
		// Must come after setViews because markLanguage touches the check images. markLanguage
		// also calls setLocale, so the entry language is applied again here.
		startCode = LocaleHelper.getLanguage(getApplicationContext());
		markLanguage(startCode);
	}
	
	private void setViews() {
		systemTableRow = (TableRow) findViewById(R.id.activity_language_config_system_tablerow);
		englishTableRow = (TableRow) findViewById(R.id.activity_language_config_english_tablerow);
		germanTableRow = (TableRow) findViewById(R.id.activity_language_config_german_tablerow);
		polishTableRow = (TableRow) findViewById(R.id.activity_language_config_polish_tablerow);
		czechTableRow = (TableRow) findViewById(R.id.activity_language_config_czech_tablerow);
		nederlandsTableRow = (TableRow) findViewById(R.id.activity_language_config_nederlands_tablerow);
		hungarianTableRow = (TableRow) findViewById(R.id.activity_language_config_hungarian_tablerow);
		frenchTableRow = (TableRow) findViewById(R.id.activity_language_config_french_tablerow);
		romanianTableRow = (TableRow) findViewById(R.id.activity_language_config_romanian_tablerow);
		
		systemCheckImage = (ImageView) findViewById(R.id.activity_language_config_system_image);
		englishCheckImage = (ImageView) findViewById(R.id.activity_language_config_english_image);
		germanCheckImage = (ImageView) findViewById(R.id.activity_language_config_german_image);
		polishCheckImage = (ImageView) findViewById(R.id.activity_language_config_polish_image);		
		czechCheckImage = (ImageView) findViewById(R.id.activity_language_config_czech_image);		
		nederlandsCheckImage = (ImageView) findViewById(R.id.activity_language_config_nederlands_image);
		hungarianCheckImage = (ImageView) findViewById(R.id.activity_language_config_hungarian_image);
		frenchCheckImage = (ImageView) findViewById(R.id.activity_language_config_french_image);
		romanianCheckImage = (ImageView) findViewById(R.id.activity_language_config_romanian_image);
		
		okButton = (Button) findViewById(R.id.activity_language_config_ok_button);
		cancelButton = (Button) findViewById(R.id.activity_language_config_cancel_button);
	}

	private void setActions() {		
		// Each row listener only passes its code to markLanguage, so each code must match one of
		// the branches there or its row shows no mark.
		systemTableRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				markLanguage(null);				
			}
		});
		
		englishTableRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				markLanguage("en");				
			}
		});
		
		germanTableRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				markLanguage("de");				
			}
		});

		polishTableRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				markLanguage("pl");				
			}
		});

		czechTableRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				markLanguage("cs");				
			}
		});
		
		nederlandsTableRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				markLanguage("nl");			
			}
		});		

		hungarianTableRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				markLanguage("hu");			
			}
		});		

		frenchTableRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				markLanguage("fr");			
			}
		});	
		
		romanianTableRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				markLanguage("ro");			
			}
		});		
		
		okButton.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The locale was already applied by the last tap, so OK only reports the result.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Undoes every language change made on this screen, including one made when the
				// screen opened.
				LocaleHelper.setLocale(getApplicationContext(), startCode);
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});		
	}
	
	/**
	 * Hides all nine check marks, then shows one and applies the matching locale. For example,
	 * "de" shows the German mark and calls setLocale with "de". Matching ignores case, so "EN"
	 * marks English but applies the constant "en". An unlisted code such as "it" leaves every mark
	 * hidden and the locale unchanged.
	 */
	private void markLanguage(String code) {
		systemCheckImage.setVisibility(View.INVISIBLE);		
		englishCheckImage.setVisibility(View.INVISIBLE);
		germanCheckImage.setVisibility(View.INVISIBLE);
		polishCheckImage.setVisibility(View.INVISIBLE);
		czechCheckImage.setVisibility(View.INVISIBLE);
		nederlandsCheckImage.setVisibility(View.INVISIBLE);
		hungarianCheckImage.setVisibility(View.INVISIBLE);
		frenchCheckImage.setVisibility(View.INVISIBLE);
		romanianCheckImage.setVisibility(View.INVISIBLE);
		
		// Null is tested first because calling equalsIgnoreCase on a null code would throw.
		if (code == null) {
			systemCheckImage.setVisibility(View.VISIBLE);
			LocaleHelper.setLocale(getApplicationContext(), null);
		}
		else if (code.equalsIgnoreCase("en")) {
			englishCheckImage.setVisibility(View.VISIBLE);
			LocaleHelper.setLocale(getApplicationContext(), "en");
		}
		else if (code.equalsIgnoreCase("de")) {
			germanCheckImage.setVisibility(View.VISIBLE);
			LocaleHelper.setLocale(getApplicationContext(), "de");
		}
		else if (code.equalsIgnoreCase("pl")) {
			polishCheckImage.setVisibility(View.VISIBLE);
			LocaleHelper.setLocale(getApplicationContext(), "pl");
		}
		else if (code.equalsIgnoreCase("cs")) {
			czechCheckImage.setVisibility(View.VISIBLE);
			LocaleHelper.setLocale(getApplicationContext(), "cs");
		}
		else if (code.equalsIgnoreCase("nl")) {
			nederlandsCheckImage.setVisibility(View.VISIBLE);
			LocaleHelper.setLocale(getApplicationContext(), "nl");
		}
		else if (code.equalsIgnoreCase("hu")) {
			hungarianCheckImage.setVisibility(View.VISIBLE);
			LocaleHelper.setLocale(getApplicationContext(), "hu");
		}
		else if (code.equalsIgnoreCase("fr")) {
			frenchCheckImage.setVisibility(View.VISIBLE);
			LocaleHelper.setLocale(getApplicationContext(), "fr");
		}
		else if (code.equalsIgnoreCase("ro")) {
			romanianCheckImage.setVisibility(View.VISIBLE);
			LocaleHelper.setLocale(getApplicationContext(), "ro");
		}
	}
 }
