/*
 * Starts StandInServer and waits on asynchronous work by polling a condition, running the main
 * looper's queued tasks between polls.
 */
package com.torvitix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server and pumps the main looper until what a test waits for has happened. */
public final class StandIn {

	private StandIn() {
	}

	public static void start() throws Exception {
		StandInServer.start(80);
	}

	/** Runs the main looper (where Volley and the other callbacks land) until the condition holds, 30 s at most. */
	public static void until(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			// Runs the tasks due now, then sleeps so background threads can post their replies for
			// the next pass.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
