package com.ixletro.app.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's one private preferences file (token, utype, account name, cached lists, the cached
 * User under "myselfInfo" ...). Every put commits before it returns, so a value written on one
 * screen is read at once on the next. Objects are kept as Base64 text of their Java
 * serialization.
 */
public class SharedPreferencesUtil {

	/** Name of the preferences file. */
	public static final String FILE_NAME = "ixletro_app";

	private final SharedPreferences prefs;

	private SharedPreferencesUtil(Context context) {
		Context app = context.getApplicationContext();
		prefs = (app != null ? app : context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The file of the running application; any Context of it will do.
	 */
	public static SharedPreferencesUtil getSharedPreferences(Context context) {
		return new SharedPreferencesUtil(context);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	/** A null value removes the key (so a later getString returns its default). */
	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	/**
	 * Stores a Serializable object under key; null removes it. An object that can't be
	 * serialized leaves the stored value unchanged and is logged.
	 */
	public static void saveObject(Context context, String key, Object object) {
		SharedPreferencesUtil sp = getSharedPreferences(context);
		if (object == null) {
			sp.prefs.edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			sp.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			LogUtil.e("SharedPreferencesUtil", "saveObject " + key + ": " + e);
		}
	}

	/**
	 * The object saved under key by saveObject, or null if there is none or it can't be read
	 * back (for example after its class changed).
	 */
	public Object readObject(String key) {
		String text = prefs.getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtil.e("SharedPreferencesUtil", "readObject " + key + ": " + e);
			return null;
		}
	}
}
