/*
 * Starts a scan when its view is clicked and passes session events into that scan. Each click
 * dismisses the optional dialog and runs a new ScanTask with this listener as its observer.
 */
package org.galvotec.insanescanner;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Observable;
import java.util.Observer;

public class ScanButtonListener implements View.OnClickListener, Observer {

    private static final String TAG = "ScanButtonListener";
    
    ImageView scanView;
    Context context;
    private ScanTask scanTask;
    private final Dialog dialog;
    
    ScanButtonListener( ImageView scanView, Dialog dialog, ProgressBar mProgress ) {
	this.scanView = scanView;
	this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
	 
	if ( dialog != null ){
		Log.i(TAG,"Dismiss dialog please");
		dialog.dismiss();
	}
	
        context = view.getContext();
        scanTask = new ScanTask( scanView, this, context );
        scanTask.execute();
    }

	@Override
	public void update(Observable observable, Object data) {
		// Needs a prior click to have created scanTask. Each observed value is turned into text,
		// so the task can compare it with the SaneEvent constants.
		scanTask.publishProgressWrapper( ""  + data );
	}
}
