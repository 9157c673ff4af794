package org.galvotec.insanescanner;

import android.content.Context;
import android.util.Log;

import au.com.soldalin.jfreesane.SaneDevice;
import au.com.soldalin.jfreesane.SaneException;
import au.com.soldalin.jfreesane.SaneSession;

import com.google.common.io.Closeables;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Observer;

import org.galvotec.insanescanner.utils.InfoMessage;

/**
 * Lazily created singleton holding one SANE session and at most one device. getInstance is
 * unsynchronized, so the first call should come from a single thread.
 */
public class SaneInterface {
 
	private static final String TAG = "SaneInterface";
	
	private static SaneInterface _saneInterface;
	
	private SaneSession session;  //a connection to the server
    private SaneDevice device; //the attached device.

    private String ipAddress;
    private String deviceName;
    private Context context;
	
	public static SaneInterface getInstance(){
		if ( _saneInterface == null ){
            _saneInterface = new SaneInterface();
        } 
		return _saneInterface;
	}
	
	private SaneInterface(){}
	
	public void initSession ( String ipAddress, Context ctx ){
		this.ipAddress = ipAddress;
		this.context = ctx;
		
		Log.w (TAG, "--- initSession called ---" );
		
		// Failures are only logged and session keeps its previous value, which is null if the
		// first attempt failed. Callers must therefore check for a null session. A session that a
		// new one replaces is closed.
		try {
			InetAddress addr = InetAddress.getByName(ipAddress);
			SaneSession previous = session;
			session = SaneSession.withRemoteSane (addr);
			Closeables.closeQuietly(previous);
			
			SaneSession.setContext (ctx);
			
		} catch (UnknownHostException e) {
			Log.w(TAG, String.format("Error in initSession [%s]", e));
		} catch (IOException e) {
			Log.w(TAG, String.format("Error in initSession [%s]", e));
		} catch ( Exception e ){
			Log.w(TAG, String.format("Error in initSession [%s]", e));
		} finally {
		}
	}
	
	public SaneDevice openDevice() {
		try {
			if ( session == null ){
				InfoMessage.getInstance().showMessage("openDevice: session is null");
				return null;
			}
			
			// deviceName must be set through setDeviceName first. On IOException the session is
			// rebuilt and whatever device already holds is returned, so a non-null result does not
			// prove the device opened.
			device = session.getDevice( deviceName );
			device.open();
			
		} catch (IOException e) {
			Log.w(TAG, String.format("Error in openDevice [%s]", e));
			initSession(ipAddress, context);
		} finally {
		}
		return device;
	}

    /**
     * Cancels the current operation of the device.
     */
    public void cancelDevice(){
        // Does nothing before openDevice or setDevice has set a device. An IOException triggers a
        // fresh session.
        try {
        	if ( device != null ){
        		device.cancel();
        	}
        } catch (IOException e) {
			Log.w(TAG, String.format("Error in openDevice [%s]", e));
			initSession(ipAddress, context);
		}
    }

    /**
     * Returns null when there is no session or when listing fails. After any failure the session
     * is recreated for the next attempt.
     */
    public List<SaneDevice> listDevices(){

    	List<SaneDevice> devices = null;

		try {
			if ( session  == null ){
				return null; // session should have been initialized
			}
			
			devices = session.listDevices();
			Log.i( TAG, "Got " + devices.size() + " device(s): " + devices );

		} catch (IOException e) {
			Log.w(TAG, String.format("Error in listDevices [%s]", e));
			initSession(ipAddress, context);
		} catch (SaneException e) {
			Log.w(TAG, String.format("Error in listDevices [%s]", e));
			initSession(ipAddress, context);
		} catch ( Exception e ){
			Log.w(TAG, String.format("Error in listDevices [%s]", e));
			initSession(ipAddress, context);
		}

        return devices;
    }

    public void closeDevice(){
    	try {
    		// closeQuietly swallows IOException. The catch only handles anything else it lets
    		// through.
    		Closeables.closeQuietly(device);
    	} catch(Exception e){
    		Log.w(TAG, "Problem with SANE server!");
    		initSession( ipAddress, context );
    	}
    }

	public SaneDevice getDevice() {
		return device;
	}

	public void setDevice(SaneDevice device) {
		this.device = device;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * The observer is attached to the current session object; with no session from a successful
	 * initSession there is nothing to observe, and nothing happens.
	 */
	public void addObserver(Observer observer) {
		if ( session != null ){
			session.addObserver( observer ); 
		}
	}

	public void deleteObserver(Observer observer) {
		if ( session != null ){
			session.deleteObserver( observer );
		}
	}
}
