/*
 * Runs the main tuner screen, where a guitar-type spinner and a string-number spinner choose the
 * string to analyse and FrequencyBar shows the result. Picking a guitar type refills the string
 * adapter with the numbers 1..n from GuitarTypeArray. Picking in either spinner calls resetBar,
 * which stops analysis and restarts it for the current pair. onResume restores both choices from
 * the activity's preferences and drives the listeners by hand; onPause stops analysis and saves
 * the positions.
 */
package com.ixbetro.guitartuner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixbetro.guitartuner.helpers.AdvertisingHelper;

/**
 * Guitar tuner application.
 */
public class GuitarTunerActivity extends Activity {

    final static String EXTRA_NOTIFICATION = "com.google.android.guitartuner.extra_notify_id";

    public static final  String ACTIVITY_PREFERENCES = "com.ixbetro.guitartuner.summaryactivities";
    public static final String SELECTED_GUITAR_TYPE = "saved_selected_state_guitar_type";
    public static final String SELECTED_STRING_NUMBER = "saved_selected_state_string_number";

    private Spinner mGuitarType;
    private Spinner mStringNumber;

    private ArrayAdapter<CharSequence> mAdapterForStrings;
    private FrequencyBar mFreqBar;

    private static final int GET_CODE = 0;
    private static final int ABOUT_DIALOG = 1;

    protected void onResume(){
        super.onResume();
		 
        //initialize spinners
        final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // Reads from getPreferences, the per-activity store that onPause writes; StringSelListener
        // writes to the separate ACTIVITY_PREFERENCES file instead.
        int selected = preferences.getInt(SELECTED_GUITAR_TYPE, 0);
        mGuitarType.setSelection(selected);

        ((GuitarSelListener) mGuitarType.getOnItemSelectedListener()).onItemSelected(mGuitarType, mGuitarType.getSelectedView(), selected, mGuitarType.getItemIdAtPosition(selected), true);

        // Rebuilt here as well because the listener skips refilling when the saved type equals its
        // lastPosition, which starts at 0.
        mAdapterForStrings.clear();

        final int stringsCount = GuitarTypeArray.getInstance().getStringsCount(selected);

        for (int q = 1; q <= stringsCount; q++) {
            mAdapterForStrings.add( "" + q);
        }

        selected =  preferences.getInt(SELECTED_STRING_NUMBER, 0);
        if (selected != -1) {
            mStringNumber.setSelection(selected);
            // Invoked by hand so that resetBar starts analysis for the restored string even when
            // setSelection fires no callback.
            mStringNumber.getOnItemSelectedListener().onItemSelected(null, mStringNumber.getSelectedView(), selected, mStringNumber.getItemIdAtPosition(selected));
        }
    }

    protected void onPause() {
        super.onPause();
        // Stops the worker and releases the wake lock before the screen goes away.
        mFreqBar.stopCalc();

        final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putInt(SELECTED_GUITAR_TYPE, mGuitarType.getSelectedItemPosition());
        prefsEditor.putInt(SELECTED_STRING_NUMBER, mStringNumber.getSelectedItemPosition());
        prefsEditor.commit();
    }

    class GuitarSelListener implements AdapterView.OnItemSelectedListener {

        private final ArrayAdapter<CharSequence> mAdapterForSpinner;
        private final Spinner mStrings;
        /**
         * Starts at 0, matching the first guitar type, so selecting type 0 does not rebuild the
         * adapter.
         */
        private int lastPosition = 0;

        public GuitarSelListener(Spinner strings, ArrayAdapter<CharSequence> adapter) {
            mStrings = strings;
            mAdapterForSpinner = adapter;
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
        
        public void onItemSelected(AdapterView<?> parent,  View v, int position, long id, boolean internalCall) {

            if (lastPosition != position) {
                mAdapterForSpinner.clear();
                final int stringsCount = GuitarTypeArray.getInstance().getStringsCount(position);

                for (int q = 1; q <= stringsCount; q++) {
                    mAdapterForSpinner.add( "" + q);
                }
                // Selections made by the user reset the string to the first one; internal calls
                // from onResume keep the restored string.
                if (!internalCall) mStrings.setSelection( 0);
                lastPosition = position;
            }
            // Runs on every selection, whether or not it changed, and restarts analysis.
            resetBar();
        }

        public void onItemSelected(AdapterView<?> parent,  View v, int position, long id) {
            onItemSelected(parent, v, position, id, false);
        }
    }

    class StringSelListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

            int guitarType = mGuitarType.getSelectedItemPosition();
            int stringType = mStringNumber.getSelectedItemPosition();

            // -1 means nothing is selected, as when the string adapter is empty.
            if ((guitarType != -1) && (stringType != -1)) {
                SharedPreferences preferences = getSharedPreferences(ACTIVITY_PREFERENCES, 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(SELECTED_GUITAR_TYPE, guitarType);
                editor.putInt(SELECTED_STRING_NUMBER, stringType);
                editor.commit();
            }

            resetBar();

        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Indexed by string position: index 0 gives 1st and 2 gives 3rd; the array covers positions 0
     * to 6.
     */
    private String[] ordinalSuffixes = new String[] {"st", "nd", "rd", "th", "th", "th", "th"};

    private void resetBar() {
        int guitar = mGuitarType.getSelectedItemPosition();
        int string = mStringNumber.getSelectedItemPosition();
        // Stops first because startCalc ignores calls while a thread exists; this way the new
        // thread gets the new frequency.
        mFreqBar.stopCalc();
        if ((guitar != -1) && (string != -1)) {
            TextView t = (TextView) findViewById(R.id.scale_help);
            String s = getResources().getString(R.string.string_scale_help);
            // string + 1 is the one-based number shown with its suffix; for example, position 1
            // shows 2nd.
            t.setText(String.format(s, string + 1, ordinalSuffixes[string]));

            mFreqBar.startCalc(guitar, string);
        }
    }

    /**
     * Initialization all views
     */
    private void setupViews() {
        mGuitarType = (Spinner) findViewById(R.id.guitartype);
        mStringNumber = (Spinner) findViewById(R.id.stringnumber);

        //Адаптер на все инструменты
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.guitartype, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mGuitarType.setAdapter(adapter);
        
        //Адаптер на коилчество струн патомучто оно разное и цикл соответственно
        //настраивается изменяемый
        mAdapterForStrings = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        mAdapterForStrings.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Starts empty; the guitar listener and onResume fill it.
        mStringNumber.setAdapter(mAdapterForStrings);

        // Listen for selection changes
        mStringNumber.setOnItemSelectedListener(new StringSelListener());
        mGuitarType.setOnItemSelectedListener(new GuitarSelListener(mStringNumber, mAdapterForStrings));

        mFreqBar = (FrequencyBar) findViewById(R.id.frequency);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.about:
                Intent i = new Intent(this, AboutActivity.class);
                // The result code is ignored, because onActivityResult does nothing.
                startActivityForResult(i, ABOUT_DIALOG);
                break;
            case R.id.quit:
                finish();
                break;
            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Called when the activity is first created. Responsible for initializing the UI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        setupViews();
        // Builds the shared FFT tables at startup rather than on first use.
        FFT.getInstance();
        AdvertisingHelper.appendAdvertising(this);
    }

    @Override
    
    public void onDestroy(){
    	AdvertisingHelper.destroyAdvertising(this);
    	super.onDestroy();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
