/*
 * Saves and reads typed settings in one private SharedPreferences file through overloaded put and
 * get methods. The constructor opens the file and one editor, which every put reuses and then
 * commits before returning. Each get returns the given default when the key is absent.
 */
package com.landicorp.file;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor ;

public PreferenceHelper(Context context) {
	this.context = context;
	prefs = context.getSharedPreferences("TestPreference", Context.MODE_PRIVATE);
	// A single editor serves all puts; commit writes synchronously, so the value is stored before
	// put returns.
	editor = prefs.edit();
	
}





    public void put(String key, String value) {

		editor.putString(key, value);
		editor.commit();
    }



    public void put(String key, float value) {
		editor.putFloat(key, value);
		editor.commit();

}
    
    public void put(String key, int value) {
 
		editor.putInt(key, value);
		editor.commit();

    }
    
    public void put(String key, long value) {
	 
		editor.putLong(key, value);
		editor.commit();

    }
    
    public void put(String key, boolean value) {
 
		editor.putBoolean(key, value) ; 
		editor.commit();

    }
    
    /**
     * Read a key with the same type it was put with, because SharedPreferences throws
     * ClassCastException on a type mismatch.
     */
    public boolean get(String key, boolean defValue){
        return this.prefs.getBoolean(key, defValue);
    }
    
    public int get(String key, int defValue){
        return this.prefs.getInt(key, defValue);
    }

    public long get(String key, long defValue){
        return this.prefs.getLong(key, defValue);
    }

    public String get(String key, String defValue){
        return this.prefs.getString(key, defValue);
    }

	public float get(String key, float defaultValue) {
		return prefs.getFloat(key, defaultValue);
	}
	


}
