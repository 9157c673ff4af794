package org.galvotec.insanescanner;

import java.util.concurrent.Semaphore;

/**
 * Process-wide semaphore with one permit, so only one scan runs at a time.
 */
public class ScanningSemaphore extends Semaphore {

	private static final long serialVersionUID = -1101061039304394722L;
	
	private static ScanningSemaphore _scanningSemaphore = null ;
	
	public static synchronized ScanningSemaphore getInstance(){
		if ( _scanningSemaphore == null ){
            _scanningSemaphore = new ScanningSemaphore();
        } 
		return _scanningSemaphore;
	}
	
	private ScanningSemaphore() {
		super( 1 );
	}
}
