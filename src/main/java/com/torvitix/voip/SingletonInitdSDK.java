/*
 * The first getInstance call builds this object, which starts SDK registration through MyHelper
 * with itself as the callback. The instance is never cleared, so later calls reuse it and do not
 * register again. Results are only printed.
 */
package com.torvitix.voip;

public class SingletonInitdSDK implements MyHelper.RegistCallBack{

	private static SingletonInitdSDK instance = null;
	private SingletonInitdSDK() {

		MyHelper.getInstance().registerCCP(this);
	}

	public static SingletonInitdSDK getInstance() {

		if (instance == null) {

			instance = new SingletonInitdSDK();

		}
		return instance;
	}

	@Override
	public void onRegistResult(int reason, String msg) {
		System.out.println("reason--->:"+reason);
	}
	
	

}
