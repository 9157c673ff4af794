/*
 * Runs one scan against the SANE server and then resets the scanner. The pre-execute hook
 * re-creates the session through SaneInterface, registers the observer, takes the one-permit
 * ScanningSemaphore and shows progress. The background step opens the device and acquires an image
 * with mode, depth, scan area and resolution taken from Settings. The post-execute hook
 * unregisters the observer, starts AfterScanTask and releases the semaphore. AfterScanTask cancels
 * and closes the device and reports the outcome from pageAdded.
 */
package org.galvotec.insanescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import au.com.soldalin.jfreesane.SaneDevice;
import au.com.soldalin.jfreesane.SaneEvent;
import au.com.soldalin.jfreesane.SaneException;
import au.com.soldalin.jfreesane.SaneOption;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.util.Observer;

import org.galvotec.insanescanner.utils.Buttons;
import org.galvotec.insanescanner.utils.DisplayManagerBitmap;
import org.galvotec.insanescanner.utils.InfoMessage;
import org.galvotec.insanescanner.utils.ProgressAsyncTask;
import org.galvotec.insanescanner.utils.ScanProgressBar;
import org.galvotec.insanescanner.utils.StateManager;
import org.galvotec.insanescanner.utils.StateManager.STATES;

public class ScanTask extends ProgressAsyncTask<Void, String, Void> {

    private static final String TAG = "ScanTask";
	private ImageView scanView;
    private Observer observer;
    private Context context;
    /**
     * Set only in scan when an image was added, and read by AfterScanTask. Each click builds a new
     * task, so it starts false for every scan.
     */
    private boolean pageAdded; // the scan added a page

	public ScanTask( ImageView scanView, Observer observer, Context context ) {
		super();
		this.scanView = scanView;
		this.observer = observer;
		this.context = context;
	}

	@Override
	protected void onPreExecute () {
		initSession();
		SaneInterface.getInstance().addObserver(observer);
		
		scanView.setImageBitmap( BitmapFactory.decodeResource(context.getResources(), R.drawable.icon ) );

        // Blocks while another scan holds the single permit, which is released in onPostExecute.
        // If interrupted, the stack trace is printed and setup goes on.
        try {
            ScanningSemaphore.getInstance().acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

		StateManager.getInstance().setState(STATES.RESETTING_SCANNER);

		InfoMessage.getInstance().setTask(this);
		InfoMessage.getInstance().showMessage("Resetting Scanner...");

		ScanProgressBar.getInstance().setProgress( 0 );
		ScanProgressBar.getInstance().show();
		
		StateManager.getInstance().setState(STATES.SCANNING);
	}

	private void initSession() {
		// With no stored address, the string "INVALID" is passed to SaneInterface.initSession.
		String ipAddressOfSaneServer = (String) Settings.getInstance().get( "ipAddress", "INVALID" ) ;
		SaneInterface.getInstance().initSession(ipAddressOfSaneServer, context);
	}

	@Override
	protected void onPostExecute(final Void unused) {
		// Removes the observer from whichever session is current now.
		SaneInterface.getInstance().deleteObserver( observer );
		DisplayManagerBitmap.getInstance().showLastPage();
		ScanProgressBar.getInstance().hide();
		InfoMessage.getInstance().showMessage( "Done." );
		InfoMessage.getInstance().hideIn( 3 );
		StateManager.getInstance().setState( STATES.RESETTING_SCANNER );
		new AfterScanTask().execute();
		
        ScanningSemaphore.getInstance().release();

		scanView.invalidate();
	}

	@Override
	protected void onProgressUpdate(String... progress ) {
		// Values arrive from ScanButtonListener.update as text. SCAN_STARTED enables Cancel.
		// SCAN_ENDED disables it and resets and hides the progress bar. Any other text is shown as
		// a message.
		Object o = progress[0];
		
		if ( o instanceof String ){
			String msg = (String)o;
			
			if ( (SaneEvent.SCAN_STARTED + "").equals( msg ) ){
				Buttons.getInstance().get(R.id.buttonCancel).enable();
			} else if ( (SaneEvent.SCAN_ENDED + "").equals( msg ) ){
				Buttons.getInstance().get(R.id.buttonCancel).disable();
				ScanProgressBar.getInstance().setProgress( 0 );
				ScanProgressBar.getInstance().hide();
			} else {
				InfoMessage.getInstance().showMessage("%s", msg);
			}
		}
    }

	@Override
	protected Void doInBackground(Void... params) {        
		InfoMessage.getInstance().displayUpdate( R.string.scanning );
		// The returned device is ignored, and scan reads getDevice instead. If that is null, the
		// calls on it throw, acquireImage catches the exception and returns null, and no page is
		// added.
		SaneInterface.getInstance().openDevice();
		scan();
		return null;
	}

	private void scan() {		
		String colorMode = (String) Settings.getInstance().get( "colorMode", context.getString(R.string.Grayscale) );
		
		// For our test scanners put the Color Mode to be always "Color"
		String selectedScannerName = (String) Settings.getInstance().get( "selectedScannerName", "INVALID" );
		// A selected scanner whose trimmed name starts with "test" always scans in Color, whatever
		// setting is stored.
		if ( selectedScannerName.trim().startsWith( "test" ) ){
			colorMode = "Color";
		}

		Bitmap image = null;
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.trackPageView( "/scan" );
        tracker.dispatch();
        
        int customVarSlot = 5;
        tracker.setCustomVar( customVarSlot, "colorMode", colorMode, 1 );
        tracker.trackPageView( "/colorMode" );
        tracker.dispatch();
        
		// Grayscale asks for mode "Gray" at depth 1. Any other stored value, such as "Color", asks
		// for depth 8.
		if ( context.getString(R.string.Grayscale).equals( colorMode ) ){ // Grayscale
			image = acquireImage(SaneInterface.getInstance().getDevice(), "Gray", 1, "Gray pattern");
		} else { // Color
			image = acquireImage(SaneInterface.getInstance().getDevice(), "Color", 8, "Color pattern");
		}
		
		// image is null when acquisition failed or was cancelled, and then no page is added.
		if ( image != null ){
			DisplayManagerBitmap.getInstance().addBitmap( image );
			pageAdded = true;
		}
	}

	private Bitmap acquireImage(SaneDevice device, String colorMode, int depth, String testPattern) {
		try {
			Settings settings = Settings.getInstance();

			try {
				device.getOption("mode").setStringValue( colorMode );
				device.getOption("depth").setIntegerValue( depth );
			} catch (Exception e) {
				Log.e(TAG, String.format("acquireImage: got exception [%s]", e));
			}

			// Both values share one try. With the default "" for br_x, parseDouble throws, so br-y
			// is not set either. A parsed 0.0 leaves that option unchanged.
			try {
				// Brx
				String brXstr = ((String) settings.get( "br_x", "" ));
				Double brX = Double.parseDouble( brXstr );
				if ( brX != 0.0 ){
					device.getOption("br-x").setFixedValue( brX );
				}
				// Bry
				String brYstr = ((String) settings.get( "br_y", "" ));
				Double brY = Double.parseDouble( brYstr );
				if ( brY != 0.0){
					device.getOption("br-y").setFixedValue( brY );
				}
			} catch (Exception e) {
				Log.e(TAG, String.format("acquireImage: cannot set br_x and br_y values [%s]", e));
			}

			// The stored index picks the resolution: 0→75, 1→100, 2→150, 3→300. Any other index
			// keeps 100, and a missing setting defaults to index 1, which gives 100. A stored
			// value that is not an Integer fails the cast, and the outer catch returns null.
			Integer resolutionValue = 100;
			if ( "Gray".equals( colorMode ) ){ // 0 1 2 3
				Integer resIndex = (Integer) settings.get( "grayScaleResolution", 1 );
				switch( resIndex ){ 
					case 0: 
						resolutionValue = 75; 
						break;
					case 1: 
						resolutionValue = 100; 
						break;
					case 2: 
						resolutionValue = 150; 
						break;
					case 3: 
						resolutionValue = 300; 
						break;
					default: 
						break;
				}
			} else if ( "Color".equals( colorMode ) ){ // 0 1 2 3
				Integer resIndex = (Integer) settings.get( "colorResolution", 1 );
				switch( resIndex ){ 
					case 0: 
						resolutionValue = 75;
						break;
					case 1: 
						resolutionValue = 100; 
						break;
					case 2: 
						resolutionValue = 150; 
						break;
					case 3: 
						resolutionValue = 300;
						break;
					default: 
						break;
				}
			}
			
			GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
			// Slot 6 holds the resolution, and slot 5, set in scan, holds the colour mode.
			int customVarSlot = 6;
	        tracker.setCustomVar( customVarSlot, "resolutionValue", "" + resolutionValue, 1 );
	        tracker.trackPageView( null );

			// A failure here is only logged, and the scan goes on at the device's current
			// resolution.
			try {
				SaneOption resolution = device.getOption("resolution");
				resolution.setIntegerValue( resolutionValue );
			} catch (Throwable e) {
				Log.e(TAG, String.format("acquireImage: got exception [%s]", e));
			}

			// Any failure in the acquisition falls through to the catches below and ends in a null
			// return.
			return device.acquireImage();
		} catch (IOException e) {
			Log.e(TAG, String.format("acquireImage: got exception [%s]", e));
		} catch (SaneException e) {
			Log.e(TAG, String.format("acquireImage: got exception [%s]", e));
		} catch (Throwable e) {
			Log.e(TAG, String.format("acquireImage: got exception [%s]", e));
		}
		
		return null;
	}

	/**
	 * Runs after the main task's onPostExecute: it cancels and then closes the device, shows the
	 * result and sets the state to SCANNED when finished.
	 */
	private class AfterScanTask extends ProgressAsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(final Void... param) {
			InfoMessage.getInstance().displayUpdate( R.string.Resetting_Scanner );
			SaneInterface.getInstance().cancelDevice();
			SaneInterface.getInstance().closeDevice();
			// Success is told only for a scan that added a page.
			InfoMessage.getInstance().displayUpdate( pageAdded ? R.string.Scan_completed_successfully : R.string.could_not_acquire_image );
			InfoMessage.getInstance().hideIn( 3 );            
			
			return null;
		}
		
		@Override
		protected void onPostExecute(final Void nada) {
			StateManager.getInstance().setState( STATES.SCANNED );
		}
	}
}
