package com.torvitix.voip;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the private preferences file "preferences2call". Every setter commits synchronously before
 * returning.
 */
public class Preferences2Call {
	/**
	 * Static, so the static getters read the file opened by the most recently built instance. At
	 * least one instance must exist before they are called.
	 */
	private static SharedPreferences preference;
	private SharedPreferences.Editor editor;

	public Preferences2Call(Context context) {
		preference = context
				.getSharedPreferences("preferences2call", Context.MODE_PRIVATE);
		editor = preference.edit();
	}

	public void setInitSdk(boolean InitSdk) {
		editor.putBoolean("InitSdk", InitSdk);
		editor.commit();
	}

	public boolean getInitSdk() {
		boolean InitSdk = preference.getBoolean("InitSdk", false);
		return InitSdk;
	}

	public void setMethodUser(boolean dataBoolean) {
		editor.putBoolean("methoduser", dataBoolean);
		editor.commit();
	}

	public void setVoipId(String voipId) {
		editor.putString("voipId", voipId);
		editor.commit();
	}

	public static String getVoipId() {
		String voipId = preference.getString("voipId", "");
		return voipId;
	}

	public void setVoipPwd(String voipPwd) {
		editor.putString("voipPwd", voipPwd);
		editor.commit();
	}

	public static String getVoipPwd() {
		String voipId = preference.getString("voipPwd", "");
		return voipId;
	}
	
	public void setsubId(String subId) {
		editor.putString("subId", subId);
		editor.commit();
	}

	public static String getsubId() {
		String subId = preference.getString("subId", "");
		return subId;
	}

	public void setsubPwd(String subPwd) {
		editor.putString("subPwd", subPwd);
		editor.commit();
	}

	public static String getsubPwd() {
		String subId = preference.getString("subPwd", "");
		return subId;
	}
	
	public void setCallTime(int time) {
		editor.putInt("time", time);
		editor.commit();
	}

	public static int getCallTime() {
		int time = preference.getInt("time", 0);
		return time;
	}
	
	public void setmuId(long muId) {
		editor.putLong("muId", muId);
		editor.commit();
	}

	/**
	 * Returns a boxed Long, which is 0 when nothing is stored.
	 */
	public static Long getmuId() {
		long muId = preference.getLong("muId", 0);
		return muId;
	}
	
	/**
	 * Removes every key, including the stored VoIP credentials.
	 */
	public void clear(){
		editor.clear();
		editor.commit();
	}
}
