package com.brinedor.lock.screen.utils;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that read values out of org.json objects and hand back a default or fallback
 * value instead of letting the exception reach the caller.
 */
public class JsonUtil {
	/**
	 * Controls stack-trace printing only in the getters that take a default value. getJSONBoolean
	 * and getJsonArrayItem print on failure whatever this is set to.
	 */
	public static boolean isPrintException = true;

	final static String LOG = "JSON_LOG";
	final static boolean PRINT_LOG = true;
	
	/**
	 *  Retrieve the string value for the given key from the JSONObject
	 *
	 *  @param root Input JSONObject
	 *  @param key The key to retrieve
	 *  @return The retrieved value, or "" if there was an error
	 */
	public static String getJSONValue(JSONObject root, String key){
		try {
			if (root != null){
				// A null key throws NullPointerException here. The catch below swallows it, so the
				// method returns "" just as it does for a missing key.
				if (!key.equals("")){
					if (root.has(key)) return root.getString(key);
				}
			}
		} catch (Exception e) {
		}
		
		return "";
	}

	/**
	 * get the JSON object for the key from the root json object 
	 * @param root  the root json object 
	 * @param key   the key to the JSON object 
	 * @param defalt_result  the default result 
	 * 
	 * @return  the JSONObject 
	 */
	public static JSONObject getJSONObject(JSONObject root, String key, JSONObject defalt_result) {
		// Every failure returns defalt_result: a null root, an empty key, a missing key, or a
		// value that is not an object.
		if ((root != null) && (!StringUtils.isEmpty(key))) {
			if (root.has(key)) {
				try {
					return root.getJSONObject(key);
				} catch (JSONException e) {
					if (isPrintException) e.printStackTrace();
				}
			}
		}
		return defalt_result;
	}
	
	/**
	 *  Function  : get the long value from the root json object 
	 *  @param root   the root json object 
	 *  @param key    the key to the long value 
	 *                 <key , value> in the JSON objects 
	 * 
	 *  @return  the long value , or the default value if not found 
	 */
	public static Long getLong(JSONObject root, String key,Long defaultValue) {
		if ((root != null) && (!StringUtils.isEmpty(key))) {
			if (root.has(key)) {
				try {
					return root.getLong(key);
				} catch (JSONException e) {
					if (isPrintException) e.printStackTrace();
				}
			}
		}
		return defaultValue;
	}
	
	/**
	 * Function : get the boolean value from the root json object
	 * @param root        the root json object 
	 * @param key         the key to the boolean value 
	 *                     <key , value> 
	 *                     
	 * @return    the boolean value , or the default value if not found 
	 */
	public static boolean getBoolean(JSONObject root , String key,Boolean defalutValue) {
		// The return type is primitive, so a null defalutValue is unboxed and throws
		// NullPointerException on any path that falls back to it.
		Boolean result = defalutValue;
		
		if ((root != null) && (!StringUtils.isEmpty(key))) {
			if (root.has(key)) {
				try {
					Object ret = root.get(key);
					
					// Boolean values are used as they are and strings are parsed as words. Of
					// Integer values only 1 counts as true. Any other type, such as a Double 1.0,
					// gives the default.
					if ((ret instanceof Boolean)) {
						result = root.getBoolean(key);
					
					} else if ((ret instanceof String)) {
						
						try {
							String tmpBoolStr = root.getString(key);
							boolean isTrue = false;
							// Matching ignores case. "YES" gives true, "Off" gives false, and
							// anything else, such as "maybe" or "", keeps defalutValue.
							if ((tmpBoolStr.equalsIgnoreCase("true"))
									|| (tmpBoolStr.equalsIgnoreCase("yes"))
									|| (tmpBoolStr.equalsIgnoreCase("on"))
									|| (tmpBoolStr.equalsIgnoreCase("1"))) {
								isTrue = true;
							}
							boolean isFalse = false;
							if ((tmpBoolStr.equalsIgnoreCase("false"))
									|| (tmpBoolStr.equalsIgnoreCase("no"))
									|| (tmpBoolStr.equalsIgnoreCase("off"))
									|| (tmpBoolStr.equalsIgnoreCase("0"))) {
								isFalse = true;
							}
							if (isTrue)
								result = true;
							else if (isFalse)
								result = false;
							else {
								result = defalutValue;
							}

						} catch (JSONException e) {
							if (isPrintException) e.printStackTrace();
						}

					} else if ((ret instanceof Integer)) {
						// Only exactly 1 is true. 0, 2 and -1 all give false, not the default.
						result = ((Integer)ret).intValue() == 1;
					
					} else {
						result = defalutValue;
					}
			
				} catch (JSONException e) {
					if (isPrintException) e.printStackTrace();
				}
			}
		}
			
		return  result;
	}

	
	/**
	 *  Function  : get the int value from the root json object 
	 *  @param root   the root json object 
	 *  @param key    the key to the int value 
	 *                 <key , value> in the JSON objects 
	 * 
	 *  @return  the int value , or the default value if not found 
	 */
	public static Integer getInt(JSONObject root, String key,Integer default_value) {
		if ((root != null) && (!StringUtils.isEmpty(key))) {
			if (root.has(key)) {
				try {
					return root.getInt(key);
				} catch (JSONException e) {
					if (isPrintException) e.printStackTrace();
				}
			}
		}
		return default_value;
	}
	
	/**
	 *  Function  : get the string value from the root json object 
	 *  @param root   the root json object 
	 *  @param key    the key to the string value 
	 *                 <key , value> 
	 *  @param default_value  the default value 
	 * 
	 *  @return  the string value , or the default value if not found  
	 */
	public static String getString(JSONObject root, String key,String default_value){
		if ((root != null) && (!StringUtils.isEmpty(key))) {
			if (root.has(key)) {
				try {
					
					return root.getString(key);
				} catch (JSONException e) {
					if (isPrintException) e.printStackTrace();
				}
			}
		}
		return default_value;	
	}

	/**
	 *  Retrieve the JSONArray value for the given key from the JSONObject
	 *
	 *  @param root Input JSONObject
	 *  @param key The key to retrieve
	 *  @return The retrieved value, or new JSONArray() if there was an error
	 */
	public static JSONArray getJSONArray(JSONObject root, String key){
		// Never returns null. On failure it returns a new empty array that is not attached to
		// root, so anything added to it never reaches root.
		try {
			if (root != null){
				if (!key.equals("")){
					if (root.has(key)) return root.getJSONArray(key);
				}
			}
		} catch (Exception e) {
		}		
		return new JSONArray();
	}

	/**
	 *  Retrieve the JSONObject value for the given key from the JSONObject
	 *
	 *  @param root Input JSONObject
	 *  @param key The key to retrieve
	 *  @return The retrieved value, or null if there was an error
	 */
	public static JSONObject getJSONObject(JSONObject root, String key){
		// Unlike the three-argument overload, this one signals failure with null.
		try {
			if (root != null){
				if (!key.equals("")){
					if (root.has(key)) return root.getJSONObject(key);
				}
			}
		} catch (Exception e) {
		}		
		return null;
	}
	
	/**
	 * Retrieve the JSONBoolean value for the given key from the JSONObject
	 *
	 * @param root Input JSONObject
	 * @param key The key to retrieve
	 * @return The retrieved value, or false if there was an error
	 *
	 */
	public static boolean getJSONBoolean(JSONObject root, String key){
		// Starts at false and has no empty-key check. A stored value that matches neither word
		// list, such as "maybe", stays false.
		boolean result = false;

		if (root != null){
			if (root.has(key)){
				try {
					String tmpBoolStr = root.getString(key);
					
					if (tmpBoolStr.equalsIgnoreCase("true") ||tmpBoolStr.equalsIgnoreCase("yes")||tmpBoolStr.equalsIgnoreCase("on") ||tmpBoolStr.equalsIgnoreCase("1")){
						result = true;
					}
					// The true and false word lists share no entries, so the order of these two
					// checks does not change the result.
					if (tmpBoolStr.equalsIgnoreCase("false") || tmpBoolStr.equalsIgnoreCase("no") ||tmpBoolStr.equalsIgnoreCase("off") ||tmpBoolStr.equalsIgnoreCase("0")) {
						result = false;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 *  Retrieve the JSONLong value for the given key from the JSONObject
	 *
	 *  @param root Input JSONObject
	 *  @param key The key to retrieve
	 *  @return The retrieved value, or 0L if there was an error
	 */
	public static Long getJSONLong(JSONObject root, String key){
		// The 0L fallback looks the same as a stored 0.
		try {
			if (root != null){
				if (!key.equals("")){
					if (root.has(key)) return root.getLong(key);
				}
			}
		} catch (Exception e) {
		}		
		return 0L;	
	}
	
	/**
	 *  Retrieve the JSONInteger value for the given key from the JSONObject
	 *
	 *  @param root Input JSONObject
	 *  @param key The key to retrieve
	 *  @return The retrieved value, or 0 if there was an error
	 */
	public static int getJSONInteger(JSONObject root, String key){
		if (root != null){
			try {
				if ((!key.equals("")) && (root.has(key))){
					return root.getInt(key);
				}
			} catch (Exception e) {
			}
		}
		return 0;	
	}

	/**
	 * Retrieve the JSONFloat value for the given key from the JSONObject
	 *
	 * @param root Input JSONObject
	 * @param key The key to retrieve
	 * @return The retrieved value, or 0.0 if there was an error
	 */
	public static float getJSONFloat(JSONObject root, String key){
		if (root != null){
			try {
				if ((!key.equals("")) && (root.has(key))){
					// Narrowing to float loses precision. For example, 16777217.0 comes back as
					// 16777216.0f.
					return (float) root.getDouble(key);
				}
			} catch (Exception e) {
			}
		}
		return 0f;	
	}
	
	/**
	 * checks for empty,and throws an exception if empty
	 *
	 * @param root Input JSONObject
	 * @param key The key to retrieve
	 */
	public static void checkEmptyJson(JSONObject root, String key) throws JSONException{
		// A null key throws NullPointerException here, not JSONException.
		if ((root == null) || (key.equals(""))){
			throw new JSONException("Empty JSON or key");
		}
	}
	
	/**
	 * Retrieve the JsonObject value for the given index from the JsonArray
	 * 
	 * @param array  the array to the json object 
	 * @param index  the index to the array 
	 * @return       the retrieved value , or null if there was an error 
	 */
	public static JSONObject getJsonArrayItem(JSONArray array , int index) {
		// Returns null for a null array, an index out of range, or an element that is not an
		// object.
		JSONObject result = null;
		try {
			result = array.getJSONObject(index);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
		
	/**
	 *  Retrieve the JSONDouble value for the given key from the JSONObject
	 *
	 *  @param root Input JSONObject
	 *  @param key The key to retrieve
	 *  @return The retrieved value, or 0.0 if there was an error
	 */
	public static double getJSONDouble(JSONObject root, String key){
		if (root != null){
			try {
				if ((!key.equals("")) && (root.has(key))){
					return root.getDouble(key);
				}
			} catch (Exception e) {
			}
		}
		return 0.0;	
	}
	
	
	/**
	 * The strings of the JSON array stored under key. A value that is not an array gives a new
	 * empty list.
	 */
	public static ArrayList<String> getStringArray(JSONObject root,String key) {
		
		try {
			if (root != null) {				
				if (!key.equals("")) {
					
					if (root.has(key)) {
						JSONArray array = root.getJSONArray(key);
						ArrayList<String> result = new ArrayList<String>();
						for (int i = 0; i < array.length(); i++) {
							result.add(array.getString(i));
						}
						return result;
					}
				}
			}
		} catch (Exception e) {
		}
		
		return new ArrayList<String>();
	}
	 
	/**
	 * Stack frame 3 is reached by counting frames from this method. Wrapping this call inside
	 * another helper moves the reported class and line to a different frame.
	 */
	public static void logMessage(String tag, int priority, String msg) {
		if (tag == null)
			tag = LOG;
		if (msg == null)
			msg = "";

		// prefix the message with the calling class and line number
		String className = Thread.currentThread().getStackTrace()[3].getClassName();
		// With no dot in the name, lastIndexOf gives -1, so the substring starts at 0 and keeps
		// the whole name. For example, "a.b.Foo" becomes "Foo".
		className = className.substring(className.lastIndexOf(".")+1);
		msg = "("+className+":"+Thread.currentThread().getStackTrace()[3].getLineNumber()+") : "+msg; 
		Log.println(priority, tag, msg);   		
	}

}
