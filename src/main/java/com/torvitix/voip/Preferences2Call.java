/*
 * Keeps the SDK account id, password, sub-account id and sub-account password, the SDK-initialised
 * flag and a few numbers in the private shared-preferences file "preferences2call". Each setter
 * commits its key right away. The SharedPreferences is static, so the static getters work only
 * after an instance has been constructed, and they read through the instance built most recently.
 */
package com.torvitix.voip;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences2Call {
	/**
	 * Reassigned by every constructor call; all instances open the same file.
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
		return preference.getBoolean("InitSdk", false);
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
		return preference.getString("voipId", "");
	}

	public void setVoipPwd(String voipPwd) {
		editor.putString("voipPwd", voipPwd);
		editor.commit();
	}

	public static String getVoipPwd() {
		return preference.getString("voipPwd", "");
	}
	
	public void setsubId(String subId) {
		editor.putString("subId", subId);
		editor.commit();
	}

	public static String getsubId() {
		return preference.getString("subId", "");
	}

	public void setsubPwd(String subPwd) {
		editor.putString("subPwd", subPwd);
		editor.commit();
	}

	public static String getsubPwd() {
		return preference.getString("subPwd", "");
	}
	
	public void setCallTime(int time) {
		editor.putInt("time", time);
		editor.commit();
	}

	public static int getCallTime() {
		return preference.getInt("time", 0);
	}
	
	public void setmuId(long muId) {
		editor.putLong("muId", muId);
		editor.commit();
	}

	/**
	 * Returns a boxed Long; it is 0 when no value is stored.
	 */
	public static Long getmuId() {
		return preference.getLong("muId", 0);
	}
	
	/**
	 * Removes every key, including the credentials and the InitSdk flag.
	 */
	public void clear(){
		editor.clear();
		editor.commit();
	}
}
