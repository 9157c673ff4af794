package org.galvotec.insanescanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import au.com.soldalin.jfreesane.SaneDevice;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.galvotec.insanescanner.utils.AnimationManager;
import org.galvotec.insanescanner.utils.Buttons;
import org.galvotec.insanescanner.utils.DisablebleButton;
import org.galvotec.insanescanner.utils.DisplayManagerBitmap;
import org.galvotec.insanescanner.utils.DropDownItem;
import org.galvotec.insanescanner.utils.FontCache;
import org.galvotec.insanescanner.utils.InfoMessage;
import org.galvotec.insanescanner.utils.NetworkDetector;
import org.galvotec.insanescanner.utils.ProgressAsyncTask;
import org.galvotec.insanescanner.utils.ScanProgressBar;
import org.galvotec.insanescanner.utils.SpinAdapter;
import org.galvotec.insanescanner.utils.StateManager;
import org.galvotec.insanescanner.utils.UIToast;

/**
 * The main activity for handling scanning, user GUI interaction and managing application life cycle.
 * 
 * 
 */
public class InSaneScannerActivity extends Activity {
	private static final String TAG = "InSaneScannerActivity"; // debug TAG
	/**
	 * Request code for the settings screen; onActivityResult re-initialises only for this code.
	 */
	private final int SETTINGS_REQUEST_CODE = 1011;
	private Context context; // The main context
	private RelativeLayout imageLayout;
	private DisablebleButton mScanButton;
	private DisablebleButton mCancelButton;
	private DisablebleButton mFlipPageButton;
	private DisablebleButton mDeletePageButton;
	private DisablebleButton mSendButton;
	private DisablebleButton mNewDocumentButton;
	private DisablebleButton mPrintButton;
	private ProgressBar mProgress; // The ProgressBar shown to user during
									// scanning
	private static String ipAddressOfSaneServer; // The IP address of the SANE
													// server
	private Typeface ioniconsFont; // The IconFont used for buttons and icon
									// based widgets
	GoogleAnalyticsTracker tracker; // Used for Google Analytics
	/**
	 * Static, so the value is shared by every instance of this activity; it is set when the start
	 * dialog is built.
	 */
	private static String deviceName; // The name of the SANE device to connect
										// to
	private ScanTask scanTask; // Async task for scanning
	DisplayManagerBitmap displayManager = DisplayManagerBitmap.getInstance();
	/**
	 * Filled by InitTask on a background thread and read on the UI thread; the spinner position of
	 * a scanner equals its index here.
	 */
	List<DropDownItem> deviceList = new ArrayList<DropDownItem>(); // list
																	// of
																	// devices,
																	// used
																	// when
																	// starting
																	// a
																	// scan

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored first, since helpers, listeners and tasks below use context rather than this.
		context = this;

		setContentView(R.layout.main);

		Log.i(TAG,
				String.format(
						"************* InSaneScannerActivity onCreate called... at [%s]",
						new Date()));

		// create a font instance for the buttons and icon display
		ioniconsFont = FontCache.get("ionicons.ttf", context);

		// creating GA tracker
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-1", this);

		// lock to portrait orientation
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Check if we have network, if not offer to exit the app
		checkNetwork();

		// Create the info message shown in the info TextView
		final TextView infoText = findViewById(R.id.infoTextView);
		// Must be created before init(), because InitTask and the dialogs reach it through
		// getInstance().
		InfoMessage infoMessage = InfoMessage.createInstance(this, infoText);

		// hide the pageInfo TextView
		final TextView pageInfoText = findViewById(R.id.pageInfoTextView);
		pageInfoText.setVisibility(View.GONE);

		imageLayout = findViewById(R.id.relativeLayoutImage1);
		ViewTreeObserver vto = imageLayout.getViewTreeObserver();
		// The layout height is only known after the first layout pass; the listener records it
		// once and then removes itself, so later layouts do not overwrite it.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				displayManager
						.setimageLayoutRectHeight(imageLayout.getHeight());
				imageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
						this);
			}
		});

		ImageView scanView = findViewById(R.id.scanView);
		// The display manager needs the ImageView before any button handler acts on pages.
		displayManager.init(context, scanView);

		// Create buttons
		createButtons(scanView);

		// Set after createButtons so that every button added to StateManager gets the initial
		// state.
		StateManager.getInstance().setState(
				StateManager.STATES.INITIAL_STATE); // initial
													// state!
		// create the progress bar
		mProgress = findViewById(R.id.progressBar);
		ScanProgressBar.createInstance(this, mProgress);

		// Hidden before init(), whose onPreExecute shows the searching message right away.
		infoMessage.hide();

		// search the SANE server for scanners
		init();
	}

	/**
	 * Create all the icon font based buttons and assign their click handlers
	 * 
	 * @param scanView
	 *            the ImageView which hosts the scanned image, to be cleared
	 *            when starting a new scan
	 */
	private void createButtons(ImageView scanView) {
		// create all the buttons, the icons are unicode encoded font
		// characters that the icon font displays
		mScanButton = new DisablebleButton(findViewById(R.id.buttonScan),
				"\uf488");
		mScanButton.setOnClickListener(new ScanButtonListenerDialog(scanView));
		mScanButton.setTypeface(ioniconsFont);
		// Buttons is keyed by view id so tasks such as CancelScanTask can reach a button without
		// holding a field.
		Buttons.getInstance().put(R.id.buttonScan, mScanButton);
		StateManager.getInstance().add(mScanButton);

		mCancelButton = new DisablebleButton(findViewById(R.id.buttonCancel),
				"\uf24f");
		mCancelButton.setOnClickListener(new CancelButtonListener());
		mCancelButton.setTypeface(ioniconsFont);
		mCancelButton.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The cancel button is registered in Buttons but not with StateManager; CancelScanTask
		// enables and disables it directly.
		Buttons.getInstance().put(R.id.buttonCancel, mCancelButton);

		mFlipPageButton = new DisablebleButton(findViewById(R.id.buttonFlipPage),
				"\uf459");
		mFlipPageButton.setOnClickListener(new FlipPageButtonListener());
		mFlipPageButton.setTypeface(ioniconsFont);
		Buttons.getInstance().put(R.id.buttonFlipPage, mFlipPageButton);
		StateManager.getInstance().add(mFlipPageButton);

		mDeletePageButton = new DisablebleButton(findViewById(R.id.buttonDeletePage),
				"\uf37f");
		mDeletePageButton.setOnClickListener(new DeletePageButtonListener());
		mDeletePageButton.setTypeface(ioniconsFont);
		Buttons.getInstance().put(R.id.buttonDeletePage, mDeletePageButton);
		StateManager.getInstance().add(mDeletePageButton);

		mSendButton = new DisablebleButton(findViewById(R.id.buttonEmail),
				"\uf3ac");
		mSendButton.setOnClickListener(new SendButtonListener());
		mSendButton.setTypeface(ioniconsFont);
		Buttons.getInstance().put(R.id.buttonEmail, mSendButton);
		StateManager.getInstance().add(mSendButton);

		mNewDocumentButton = new DisablebleButton(
				findViewById(R.id.buttonNewDocument), "\uf12f");
		mNewDocumentButton.setOnClickListener(new NewDocumentButtonListener());
		mNewDocumentButton.setTypeface(ioniconsFont);
		Buttons.getInstance().put(R.id.buttonNewDocument, mNewDocumentButton);
		StateManager.getInstance().add(mNewDocumentButton);

		mPrintButton = new DisablebleButton(findViewById(R.id.buttonPrint),
				"\uf491");
		mPrintButton.setOnClickListener(new PrintButtonListener());
		mPrintButton.setTypeface(ioniconsFont);
		Buttons.getInstance().put(R.id.buttonPrint, mPrintButton);
		StateManager.getInstance().add(mPrintButton);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Called at start-up, whenever settings change, or when no scanners are
	 * known yet
	 */
	private void init() {
		// A new InitTask is built on every call, since an AsyncTask instance can be executed only
		// once.
		InitTask mInitTask = new InitTask();
		mInitTask.execute();
	}

	private class InitTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			InfoMessage.getInstance().showMessage(
					context.getString(R.string.searching_for_scanners));
			// The scan button stays disabled until onPostExecute finds at least one device.
			mScanButton.disable();
		}

		private void doInit() {
			// The call with the activity sets up the Settings singleton before the no-argument
			// getInstance() is used.
			Settings.getInstance(InSaneScannerActivity.this);
			// "INVALID" is the default when no server address has been stored.
			ipAddressOfSaneServer = (String) Settings.getInstance().get(
					"ipAddress", "INVALID");
			SaneInterface.getInstance().initSession(ipAddressOfSaneServer,
					context);
			// This runs on the background thread, so it only fills deviceList and sends tracker
			// data and touches no views.
			getScanners();
		}

		protected Void doInBackground(Void... params) {
			doInit();
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground; with no devices found the scan button
			// stays disabled.
			if (deviceList.size() == 0)
				InfoMessage.getInstance().showMessage(
						context.getString(R.string.no_scanner));
			else {
				// An empty string clears the searching message.
				InfoMessage.getInstance().showMessage("");
				// enable the scan button now that we can scan
				mScanButton.enable();
			}
		}
	}

	/**
	 * Get list of scanners and create a drop down item list
	 */
	private void getScanners() {
		// A null or empty result empties deviceList before returning, so no entry from an earlier
		// search is kept.
		List<SaneDevice> sanes = SaneInterface.getInstance().listDevices();

		// if no scanners then exit early and send GA about no scanners
		if ((sanes == null) || (sanes.size() == 0)) {
			deviceList.clear();
			tracker.setCustomVar(1, "number_of_scanners", "" + 0, 1);
			tracker.trackPageView("/getScanners");
			tracker.dispatch();
			return;
		}

		tracker.setCustomVar(1, "number_of_scanners", "" + sanes.size(), 1);
		tracker.trackPageView("/getScanners");
		tracker.dispatch();

		// start from the beginning of the device list, the position matters
		// when creating a new scan, it is the index of the device list
		// that's returned when a user selects the scanner
		deviceList.clear();

		// The list was just cleared, so add(i, ...) puts each device at the same index it has in
		// sanes.
		for (int i = 0; i < sanes.size(); i++) {
			SaneDevice sane = sanes.get(i);
			
			// add to scanner selection dropdown
			String scannerName = sane.getName();

			// "genesys:libusb:001:003" - we're only interested in
			// "genesys"
			if (scannerName.indexOf(":") >= 0) {
				scannerName = scannerName.split(":")[0];
			}

			String scannerLabel = sane.getVendor()
					+ ", " + sane.getModel() + ", " + scannerName;
			// The label reads as vendor, model and the part before the first colon; storeValue
			// keeps the full SANE name, which selection and SaneInterface use.
			deviceList.add(i, new DropDownItem(scannerLabel, sane.getName()));

			// Slots 2 to 4 are overwritten for every device, and each dispatch sends the values
			// current at that moment.
			tracker.setCustomVar(2, "scanner_vendor", sane.getVendor(), 1);
			tracker.trackPageView("/scannervendor");
			tracker.dispatch();

			tracker.setCustomVar(3, "scanner_model", sane.getModel(), 1);
			tracker.trackPageView("/scannermodel");
			tracker.dispatch();

			tracker.setCustomVar(4, "scanner_name", scannerName, 1);
			tracker.dispatch();
			tracker.trackPageView("/scannername");
			tracker.dispatch();
		}
	}

	/**
	 * gets the name of the SANE device currently selected through the settings
	 * 
	 * @return the device name
	 */

	private String getDeviceName() {
		// Returns "INVALID" when no scanner has been chosen; trim drops surrounding whitespace
		// from the stored name.
		String devName = (String) Settings.getInstance().get(
				"selectedScannerName", "INVALID");
		return devName.trim();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns null for every id.
		Dialog dialog = null;
		switch (id) {
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// The pages and the device are released before super.finish() ends the activity.
		DisplayManagerBitmap.getInstance().close();
		Log.i(TAG, "finish called...");
		SaneInterface.getInstance().closeDevice();
		super.finish();
	}

	private Activity getActivity() {
		return this;
	}

	/**
	 * setup the menu
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	};

	/**
	 * handle menu click events
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) {
		case R.id.settings:
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			startActivityForResult(settingsIntent, SETTINGS_REQUEST_CODE);
			break;
		case R.id.about:
			try {
				AlertDialog builder = AboutDialogBuilder.create(this);
				builder.show();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		default:
			// Returning the super implementation of the method to handle
			// other cases
			UIToast.display(this, "Default", Toast.LENGTH_SHORT);
			// Unknown items show a toast and then go to the default handling.
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, String.format("onResume called at [%s]", new Date()));
	}

	/**
	 * Handle results from other activities/dialogs; when returning from the
	 * settings then re-init().
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a settings result with RESULT_OK and action "Done" triggers a new search; all other
		// results are ignored.
		if ((requestCode == SETTINGS_REQUEST_CODE)
				&& (resultCode == RESULT_OK) && data.getAction().equals("Done")) {
			// init SANE, get scanners and update the scanner drop downs
			init();
		}
	}

	/**
	 * save the state and cleanup
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the tracker session started in onCreate.
		tracker.stopSession();
		
		Log.i(TAG, String.format("onDestroy called at [%s]", new Date()));

		// remove the bitmaps from screen
		displayManager.close();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, String.format("onPause called at [%s]", new Date()));
	}

	/**
	 * Check if the device has network, if it has none then show a dialog that
	 * exits the application
	 */
	private void checkNetwork() {
		// The dialog does not stop onCreate; only the positive button ends the process, through
		// System.exit(1).
		if (!NetworkDetector.isNetworkAvailable(this)) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						System.exit(1);
						break;
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(context.getString(R.string.no_network))
					.setPositiveButton("OK", dialogClickListener).show();
		}
	}

	/**
	 * disable the first option menu item while scanning is in progress
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// With no permit left a scan holds the semaphore, so menu item 0 is disabled; which item
		// that is depends on the order in main_menu.
		if ((ScanningSemaphore.getInstance().availablePermits() < 1)) {
			menu.getItem(0).setEnabled(false);
		} else {
			menu.getItem(0).setEnabled(true);
		}
		return true;
	}

	/**
	 * Task that cancels the running scan and closes the device
	 * 
	 * 
	 */

	private class CancelScanTask extends ProgressAsyncTask<Void, Void, Void> {

		/**
		 * Runs on the UI thread, so the scan and cancel buttons are disabled before the background
		 * cancel starts and cannot be pressed twice.
		 */
		protected void onPreExecute() {
			InfoMessage.getInstance().hide();
			ScanProgressBar.getInstance().hide();
			Buttons.getInstance().get(R.id.buttonScan).disable();
			Buttons.getInstance().get(R.id.buttonCancel).disable();
		}

		/**
		 * The running scan is cancelled before the device is closed.
		 */
		@Override
		protected Void doInBackground(Void... nada) {
			// Show cancelling
			InfoMessage.getInstance().displayUpdate(R.string.Scanning_cancelled);
			
			// cancel the scanning
			SaneInterface.getInstance().cancelDevice();

			// now close the device
			SaneInterface.getInstance().closeDevice();
			return null;
		}

		protected void onPostExecute(Void nada) {
			InfoMessage.getInstance().hide();
			// Going back to INITIAL_STATE lets StateManager reset every registered button.
			StateManager.getInstance().setState(
					StateManager.STATES.INITIAL_STATE);
		}
	}

	private class CancelButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A new task per click, since an AsyncTask runs only once. The thread pool runs it
			// beside the ScanTask that it cancels, not queued behind it.
			new CancelScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Listener for the scan button in the main GUI
	 */
	private class ScanButtonListenerDialog implements View.OnClickListener {
		private Spinner mSelectedScanner;
		private Spinner mSelectedColorMode;
		private Button mScanButtonDialog;
		private Button mCancelButtonDialog;
		private final ImageView scanView;
		private Dialog dialog;

		ScanButtonListenerDialog(ImageView scanView) {
			this.scanView = scanView;
		}

		@Override
		public void onClick(View v) {
			// Make sure we have scanners/devices that we can talk to
			if ((deviceList == null) || (deviceList.size() == 0)) {
				init();
			}
			if ((deviceList == null) || (deviceList.size() == 0)) {
				InfoMessage.getInstance().showMessage(
						context.getString(R.string.no_scanner));
				InfoMessage.getInstance().hideIn(3);
				return;
			}

			// initialize the scan view
			scanView.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.icon));
			scanView.invalidate();
			setTouchListener();
			// The first scan with no pages opens the dialog for choosing scanner and colour mode;
			// later scans start straight away with the settings already chosen.
			if (0 == DisplayManagerBitmap.getInstance().getNumberOfPages())
				createStartScanningDialog();
			else {
				// just scan !
				// scanTask is assigned before execute() because ScanObserver publishes progress
				// through this field, not through a reference of its own.
				scanTask = new ScanTask(scanView, new ScanObserver(),
						InSaneScannerActivity.this.context);
				scanTask.execute();
			}
		}
		
		/**
		 * A new touch listener is set on every scan click and replaces the previous one.
		 */
		private void setTouchListener() {
			// slide the image on left and right swipes
			scanView.setOnTouchListener(new OnSwipeTouchListener(
					InSaneScannerActivity.this) {
				@Override
				public void onSwipeTop() {
				}

				@Override
				public void onSwipeRight() {
					new AnimationManager(scanView, context).slideRight();
				}

				@Override
				public void onSwipeLeft() {
					new AnimationManager(scanView, context).slideLeft();
				}

				@Override
				public void onSwipeBottom() {
				}
			});
		}

		private void createStartScanningDialog() {
			// when first scanning we need a GUI
			dialog = new Dialog(InSaneScannerActivity.this);
			dialog.setContentView(R.layout.scanstart);
			dialog.setTitle(context.getString(R.string.Start_Scanning));

			List<DropDownItem> items = new ArrayList<DropDownItem>();
			// Built from deviceList in the same order, so spinner positions match deviceList
			// indexes.
			ArrayAdapter<DropDownItem> adapter = new SpinAdapter(InSaneScannerActivity.this,
			        android.R.layout.simple_spinner_dropdown_item,items);
			
			for (int i = 0; i < deviceList.size(); i++) {
				adapter.add(deviceList.get(i));
			}
			
			mSelectedScanner = dialog
					.findViewById(R.id.spinnerScannarSelectStartScan);
			mSelectedScanner.setAdapter(adapter);

			String setName;
			// The default here is null, unlike getDeviceName's "INVALID"; with no stored name the
			// spinner keeps its first item.
			setName = (String) Settings.getInstance().get(
					"selectedScannerName", null);

			// set the main gui spinner based on the settings
			// otherwise pick the first item in the list
			if (setName != null) {
				// The match is on storeValue, the full device name, not on the displayed label.
				for (int i = 0; i < adapter.getCount(); i++) {
					DropDownItem ddItem = adapter.getItem(i);
					String longName = ddItem.storeValue;
					if (longName.equals(setName)) {
						mSelectedScanner.setSelection(i);
						break;
					}
				}
			}

			// add a listener to detect when user selects (or changes via
			// settings)
			mSelectedScanner
					.setOnItemSelectedListener(new ScannerSelectedOnItemSelectedListener());

			// read the selected device name from the settings
			deviceName = getDeviceName();

			List<String> colorModes = new ArrayList<String>();
			colorModes.add(context.getString(R.string.Grayscale));
			colorModes.add(context.getString(R.string.Color));

			ArrayAdapter<String> adapterSelectColor = new ArrayAdapter<String>(
					InSaneScannerActivity.this, android.R.layout.simple_spinner_item,
					colorModes);
			adapterSelectColor
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSelectedColorMode = dialog
					.findViewById(R.id.spinnerColorSelect);
			mSelectedColorMode.setAdapter(adapterSelectColor);

			// set color based mode on setting
			String colorMode = (String) Settings.getInstance().get("colorMode",
					context.getString(R.string.Grayscale));
			// Colour modes are stored as their displayed text, so a stored value that matches no
			// label leaves the selection at the first item.
			for (int i = 0; i < adapterSelectColor.getCount(); i++) {
				String item = adapterSelectColor.getItem(i);
				if (item.equals(colorMode)) {
					// update the initial spinner selection with colour mode
					mSelectedColorMode.setSelection(i);
					break;
				}
			}
			mSelectedColorMode
					.setOnItemSelectedListener(new ColorSelectedOnItemSelectedListener());

			// set the device on session
			SaneInterface.getInstance().setDeviceName(deviceName);

			mScanButtonDialog = dialog.findViewById(R.id.buttonScanDialog);

			mScanButtonDialog.setOnClickListener(new ScanButtonListener(scanView, dialog, mProgress));

			// set on click listener for cancel scanning in dialog
			mCancelButtonDialog = dialog
					.findViewById(R.id.buttonCancelDialog);
			mCancelButtonDialog
					.setOnClickListener(new CancelDialogButtonListener());

			dialog.show();
		}

		private class CancelDialogButtonListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				InfoMessage.getInstance().showMessage(
						context.getString(R.string.Scanning_cancelled));
				// Only closes the dialog; no device has been opened at this point.
				dialog.dismiss();
			}
		}

		/**
		 * Allows an Activity to observe and display scanning progress
		 * 
		 */
		private class ScanObserver implements Observer {
			@Override
			public void update(Observable observable, Object data) {
				// Progress is passed on as text; a null data value becomes "null".
				scanTask.publishProgressWrapper("" + data);
			}
		}

		/**
		 * Listener to detect when the scanner is selected in the spinner
		 * 
		 */
		public class ScannerSelectedOnItemSelectedListener implements
				AdapterView.OnItemSelectedListener {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				
				// The adapter is the SpinAdapter built in createStartScanningDialog.
				ArrayAdapter<DropDownItem> adapter = (ArrayAdapter<DropDownItem>)parent.getAdapter();
				DropDownItem item = adapter.getItem(pos);
				
				// update the settings
				Settings.getInstance().put("selectedScannerName", item.storeValue);
				// The name is read back through getDeviceName, so the session receives the trimmed
				// value.
				SaneInterface.getInstance().setDeviceName(getDeviceName());
			}

			public void onNothingSelected(AdapterView parent) {
				// Do nothing.
			}
		}

		/**
		 * Listener to detect when the color mode is selected in the spinner
		 * 
		 */
		public class ColorSelectedOnItemSelectedListener implements
				AdapterView.OnItemSelectedListener {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) parent
						.getAdapter();
				// The stored colour mode is the displayed label, which createStartScanningDialog
				// matches against.
				String item = adapter.getItem(pos);
				// update the settings
				Settings.getInstance().put("colorMode", item);
			}

			public void onNothingSelected(AdapterView parent) {
				// Do nothing.
			}
		}
	}

	private class SendButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent picMessageIntent = new Intent(android.content.Intent.ACTION_SEND);
			picMessageIntent.setType("application/pdf");
			// A PDF is built from the current pages on every send and shared as a file URI.
			picMessageIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(DisplayManagerBitmap.getInstance().createPdfFile()));
			startActivity(picMessageIntent); 
		}
	}

	private class NewDocumentButtonListener implements View.OnClickListener {
		DialogInterface.OnClickListener newDocumentYesNoClickListener = 
				new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	// The current pages are discarded first, then a blank page is shown.
		        	DisplayManagerBitmap.getInstance().close();
		        	DisplayManagerBitmap.getInstance().showEmptyPage();
		            break;
		        case DialogInterface.BUTTON_NEGATIVE:
		        	InfoMessage.getInstance().displayUpdate("Cancelled");
		            break;
		        }
		    }
		};
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Are you sure you like to discard current document?").setPositiveButton("Yes", newDocumentYesNoClickListener)
			    .setNegativeButton("No", newDocumentYesNoClickListener).show();
		}
	}
	
	private class PrintButtonListener implements View.OnClickListener {
		public void onClick(View v) {		
			DisplayManagerBitmap.getInstance().print();		
		}
	}

	private class DeletePageButtonListener implements View.OnClickListener {
		DialogInterface.OnClickListener deletePageYesNoClickListener = 
				new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	// The page is deleted only after the user confirms.
		        	DisplayManagerBitmap.getInstance().deletePage();
		            break;
		        case DialogInterface.BUTTON_NEGATIVE:
		        	InfoMessage.getInstance().displayUpdate("Cancelled");
		            break;
		        }
		    }
		};
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Are you sure you like to delete current page?").setPositiveButton("Yes", deletePageYesNoClickListener)
			    .setNegativeButton("No", deletePageYesNoClickListener).show();
		}
	}

	private class FlipPageButtonListener implements View.OnClickListener {
		public void onClick(View v) {		
			DisplayManagerBitmap.getInstance().flipPage();
		}
	}
}
