/*
 * Single callback ShakeDetector invokes once per reported shake, after its own threshold and
 * quiet-period checks.
 */
package com.talrelor.ad.sensor;

public interface ShakeListener {

	void onShake();

}
