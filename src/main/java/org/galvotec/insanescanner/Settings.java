/*
 * Keeps the app's settings in one private SharedPreferences store behind a lazily created
 * singleton. getInstance(Context) must run before the no-argument getInstance, which throws
 * IllegalStateException until then, and later contexts are ignored. put picks the typed setter
 * from the value's runtime type and commits. get returns the stored object or the given default.
 */
package org.galvotec.insanescanner;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	private static Settings _settings = null;

	public static Settings getInstance( Context context ){
		if ( _settings == null ){
            _settings = new Settings( context );
        } 
		return _settings;
	}
	
	public static Settings getInstance( ){
		if ( _settings == null ){
			throw new IllegalStateException("Settings not initiliazed. Call getInstance (Context context) first.");
		}
		return _settings;
	}
	
	private final static String sharedPreferencesName = "InsaneScannerSettings"; 
	private SharedPreferences preferences = null;
		
	private Settings( Context context ){
		if ( preferences == null ){
			preferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		}
	}
	
	public void put ( String key, Object value ){
		
		SharedPreferences.Editor prefEditor = preferences.edit();
		
		// A value of any other type, such as Double or null, writes nothing, though commit still
		// runs.
		if ( value instanceof CharSequence ) {
			prefEditor.putString(key, value.toString());
		} else if ( value instanceof String ) {
			prefEditor.putString(key, (String)value);
		} else if (value instanceof Boolean) {
			prefEditor.putBoolean(key, (Boolean)value);
		} else if (value instanceof Integer) {
			prefEditor.putInt(key, (Integer)value);
		} else if (value instanceof Float) {
			prefEditor.putFloat(key, (Float)value);
		} else if (value instanceof Long) {
			prefEditor.putLong(key, (Long)value);
		}
		
		prefEditor.commit();
	}
	
	public Object get ( String key, Object defValue ){
		
		// The stored object keeps its own type, so callers' casts must match what was put, e.g. an
		// Integer for "colorResolution".
		Object retValue = preferences.getAll().get(key);

		if ( retValue != null ){
			return retValue;
		} else {
			return defValue;
		}
	}
	
	public void clear( ) {
        final SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.clear();
        prefEditor.commit();
	}
}
