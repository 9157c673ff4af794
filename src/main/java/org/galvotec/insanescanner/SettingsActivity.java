/*
 * Edits the scanner address, port, grayscale and color resolution choices and a bottom-right x/y
 * pair, keeping them in the shared Settings singleton. onCreate wires the three buttons, fills
 * both spinners from string-array resources and then loads the stored values into the widgets.
 * Done writes every widget back to Settings and finishes with RESULT_OK. Cancel finishes with
 * RESULT_CANCELED without writing anything. Defaults only changes the widgets, so its values are
 * kept only if Done is pressed afterwards.
 */
package org.galvotec.insanescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

public class SettingsActivity extends Activity{

    private Button mDoneButton;
    private Button mCancelButton;
    private Button mDefaultsButton;
    private EditText mIpAddress;
    private EditText mPort;
    private Spinner mSpinnerGrayscale;
    private Spinner mSpinnerColor;
    private EditText mBr_x;
    private EditText mBr_y;

    private static final String TAG = "Settings";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.settings);

        mDoneButton = findViewById(R.id.buttonDone);
        mDoneButton.setOnClickListener(new DoneButtonListener());

        mDefaultsButton = findViewById(R.id.buttonDefaults);
        mDefaultsButton.setOnClickListener(new DefaultButtonListener());

        mCancelButton = findViewById(R.id.buttonCancel);
        mCancelButton.setOnClickListener(new CancelButtonListener());

        //Widgets:

        //Grayscale dropdown
        mSpinnerGrayscale = findViewById(R.id.spinnerGrayscale);
        // Spinner items come from a string-array resource and only the selected position is
        // stored, so reordering the array changes what a saved index means.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource( this, R.array.grayscale_resolution_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerGrayscale.setAdapter(adapter);

        //color dropdown
        mSpinnerColor = findViewById(R.id.spinnerColorRes);
        adapter = ArrayAdapter.createFromResource( this, R.array.color_resolution_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerColor.setAdapter(adapter);

        mSpinnerColor = findViewById(R.id.spinnerColorRes);
        adapter = ArrayAdapter.createFromResource( this, R.array.color_resolution_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerColor.setAdapter(adapter);

        // Runs after the adapters are attached, because setSelection picks an index into each
        // adapter's items.
        setWidgetsFromSettings();
    }

    /**
     * Init the widgets from Settings
     */
    private void setWidgetsFromSettings() {
        Settings settings = Settings.getInstance();

        //IP Address
        mIpAddress = findViewById(R.id.editTextIPAddress);
        // Appending "" turns whatever object is stored, such as the Editable that saveSettings
        // writes, into its text.
        String strIpAddress = settings.get("ipAddress", "")+"";
        // An empty address leaves the field as the layout defines it, instead of setting empty
        // text.
        if (strIpAddress.length() > 0) {
            mIpAddress.setText(strIpAddress);
        }

        //port
        mPort = findViewById(R.id.editTextPort);
        // The port falls back to 6566 when nothing has been stored.
        String port = settings.get("port", "6566")+"";
        mPort.setText(port);

        //Spinner grayscale
        mSpinnerGrayscale = findViewById(R.id.spinnerGrayscale);
        // The stored value must be an Integer, as saveSettings writes it, or the cast throws
        // ClassCastException; the default 1 selects the second entry.
        mSpinnerGrayscale.setSelection((Integer)settings.get("grayScaleResolution", 1));

        //Spinner color
        mSpinnerColor = findViewById(R.id.spinnerColorRes);
        mSpinnerColor.setSelection((Integer)settings.get("colorResolution", 1));

        // b/r x y
        mBr_x = findViewById(R.id.editBr_x);
        // An unset value shows as an empty field.
        String br_x = settings.get("br_x", "")+"";
        mBr_x.setText(br_x);
        mBr_y = findViewById(R.id.editBr_y);
        String br_y = settings.get("br_y", "")+"";
        mBr_y.setText(br_y);
    }

    /**
     * Store all settings
     */
    public void saveSettings() {
        Settings settings = Settings.getInstance();

        //IP Address
        Editable text = mIpAddress.getText();
        // The Editable from getText is stored as it is; readers turn it into a String with +"".
        settings.put("ipAddress", text);

        //Port
        text = mPort.getText();
        settings.put("port", text);

        //Grayscale resolution
        Integer grayScaleRes = mSpinnerGrayscale.getSelectedItemPosition();
        // The position is zero-based, so 1 means the second entry, the same index used as the
        // default when loading and when resetting.
        settings.put("grayScaleResolution", grayScaleRes);

        //Color resolution
        Integer colorScaleRes = mSpinnerColor.getSelectedItemPosition();
        settings.put("colorResolution", colorScaleRes);

        //bottom right
        text = mBr_x.getText();
        settings.put("br_x", text);
        text = mBr_y.getText();
        settings.put("br_y", text);
    }

    /**
     * Apply default values to the widgets
      */
    private class DefaultButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            //grayscale
            mSpinnerGrayscale = findViewById(R.id.spinnerGrayscale);
            // Index 1 matches the default passed to settings.get in setWidgetsFromSettings.
            mSpinnerGrayscale.setSelection(1);

            //color res
            mSpinnerColor = findViewById(R.id.spinnerColorRes);
            mSpinnerColor.setSelection(1);

            //port
            mPort = findViewById(R.id.editTextPort);
            // The IP address field is left unchanged; only the spinners, the port and the
            // bottom-right fields are reset.
            mPort.setText("6566");

            mBr_x.setText("");
            mBr_y.setText("");
        }
    }

    /**
     * Set result so the caller knows user cancelled
     */
    private class CancelButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent resultIntent = new Intent();
            // The action string "Cancel" or "Done" lets the caller tell the two results apart, in
            // addition to the result code.
            resultIntent.setAction("Cancel");
            setResult(Activity.RESULT_CANCELED, resultIntent);
            finish();
        }
    }

    /**
     * Exit Activity. Settings saved when clicked
     */
    private class DoneButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Settings are written before setResult and finish, so the caller sees the new values
            // when it handles RESULT_OK.
            saveSettings();

            Intent resultIntent = new Intent();
            resultIntent.setAction("Done");
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }
}
