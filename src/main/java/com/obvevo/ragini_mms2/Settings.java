package com.obvevo.ragini_mms2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class will store/retrieve the keys to the shared preferences
 */
public class Settings {
	
	/**
	 * Name of the private preferences file that holds every key used here.
	 */
	private static String SF_KEY = "com.obvevo.RaginiMMS2_sf_key";

	/**
	 * This method will return the value of the key in the local shared preferences.
	 */
	public static String getFilePath(Context context, String key) {
		
		SharedPreferences sf = context.getSharedPreferences(SF_KEY, Context.MODE_PRIVATE);
		
		// A key that was never stored returns an empty string.
		String path = sf.getString(key, "");
		
		return path;
	}
	
	/**
	 * This method will set the sharedPrefences value  for the given key
	 */
	public static void setFilePath(Context context, String key, String value) {
		
		SharedPreferences sf = context.getSharedPreferences(SF_KEY, Context.MODE_PRIVATE);;
		
		SharedPreferences.Editor edit = sf.edit();
		
		edit.putString(key, value);
		
		// commit writes synchronously on the calling thread. Its success result is ignored.
		edit.commit();
	}
}
