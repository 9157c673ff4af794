/*
 * Holds the scanner screen's current state as a lazily created shared instance and maps each state
 * to an enabled or disabled setting for seven buttons. Buttons are registered through add into the
 * Buttons registry, keyed by view id. Each setState call re-applies the whole button table, and
 * for SCANNED also checks the page count from DisplayManagerBitmap.
 */
package org.galvotec.insanescanner.utils;

import org.galvotec.insanescanner.R;

public class StateManager {
	private STATES currentState = STATES.INITIAL_STATE;
	/**
	 * Created on first getInstance call and then reused for all callers.
	 */
	private static StateManager stateManager;

	public enum STATES {
		INITIAL_STATE, SCANNING, SCANNED, RESETTING_SCANNER
		};



		/**
		 * The state is stored before setButtons runs because setButtons reads it back through
		 * getState.
		 */
		public void setState(STATES state) {
			currentState = state;
			setButtons();
		}

		private STATES getState() {
			return currentState;
		}

		public static StateManager getInstance() {
			if (null == stateManager) {
				stateManager = new StateManager();
			}
			return stateManager;
		}

	private void setButtons() {

		// Each of these seven ids must already be registered, because enable or disable is called
		// on every lookup result without a null check.
		DisablebleButton mDeletePageButton = Buttons.getInstance().get(R.id.buttonDeletePage);
		DisablebleButton mFlipPageButton = Buttons.getInstance().get(R.id.buttonFlipPage);
		DisablebleButton mScanButton = Buttons.getInstance().get(R.id.buttonScan);
		DisablebleButton mCancelButton = Buttons.getInstance().get(R.id.buttonCancel);
		DisablebleButton mSendButton = Buttons.getInstance().get(R.id.buttonEmail);
		DisablebleButton mNewDocumentButton = Buttons.getInstance().get(R.id.buttonNewDocument);
		DisablebleButton mPrintButton = Buttons.getInstance().get(R.id.buttonPrint);

		switch (getState()) {
		case SCANNED:
				mFlipPageButton.enable();
				mDeletePageButton.enable();
				mScanButton.enable();
				mCancelButton.disable();
				mNewDocumentButton.enable();
				mSendButton.enable();
				mPrintButton.enable();
				// With zero pages this disables New Document, Flip, Delete, Email and Print again,
				// leaving only Scan enabled, the same as INITIAL_STATE.
				checkForEmptyDocument(DisplayManagerBitmap.getInstance().getNumberOfPages());
				break;
			case SCANNING:
				mFlipPageButton.disable();
				mDeletePageButton.disable();
				mScanButton.disable();
				mCancelButton.enable();
				mNewDocumentButton.disable();
				mSendButton.disable();
				mPrintButton.disable();
				break;
			// Keeps document actions available but disables both Scan and Cancel while the scanner
			// resets.
			case RESETTING_SCANNER:
				mFlipPageButton.enable();
				mDeletePageButton.enable();
				mScanButton.disable();
				mCancelButton.disable();
				mNewDocumentButton.enable();
				mSendButton.enable();
				mPrintButton.enable();
				break;
			case INITIAL_STATE:
				mFlipPageButton.disable();
				mDeletePageButton.disable();
				mScanButton.enable();
				mCancelButton.disable();
				mSendButton.disable();
				mPrintButton.disable();
				mNewDocumentButton.disable();
				break;
			// All four enum constants have cases; this branch repeats the INITIAL_STATE settings.
			default:
				mFlipPageButton.disable();
				mDeletePageButton.disable();
				mCancelButton.disable();
				mScanButton.enable();
				mSendButton.disable();
				mPrintButton.disable();
				mNewDocumentButton.disable();
				break;
			
		}
	}

	/**
	 * Only disables buttons; any non-zero count leaves the settings from setButtons unchanged.
	 */
	public void checkForEmptyDocument(int pages) {
		if (pages == 0)
		{
			Buttons.getInstance().get(R.id.buttonNewDocument).disable();
			Buttons.getInstance().get(R.id.buttonFlipPage).disable(); 
			Buttons.getInstance().get(R.id.buttonDeletePage).disable();
			Buttons.getInstance().get(R.id.buttonEmail).disable();
			Buttons.getInstance().get(R.id.buttonPrint).disable();
		}
	}

	/**
	 * Registers the button under its view id, which is the key setButtons and
	 * checkForEmptyDocument look up.
	 */
	public void add(DisablebleButton button) {
		Buttons.getInstance().put(button.getId(), button);
	}

}
