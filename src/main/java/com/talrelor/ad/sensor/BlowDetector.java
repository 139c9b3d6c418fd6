/*
 * start opens an 8 kHz mono 16-bit microphone recorder and a thread running run. run reads
 * tenth-second chunks, measures their loudness and messages the handler when a chunk is loud.
 * release clears the loop flag, waits for the thread and only then stops and frees the recorder.
 * The running flag is volatile because the UI thread writes it while the reading thread polls it.
 */
package com.talrelor.ad.sensor;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

/**
 * Listens to the microphone on its own thread and sends message 1 to the handler when the sound
 * is as loud as blowing into it. After a blow it stays quiet for one second. Needs the
 * RECORD_AUDIO permission; without it start() does nothing.
 */
public final class BlowDetector implements Runnable {

	private static final int SAMPLE_RATE = 8000;
	// Root mean square of the 16-bit samples; blowing into the microphone goes well above it.
	private static final double BLOW_LEVEL = 10000;
	private static final long QUIET_MS = 1000;

	private Handler handler;
	private AudioRecord recorder;
	private Thread thread;
	private volatile boolean running;

	public void setHandler(final Handler handler) {
		this.handler = handler;
	}

	public void start() {
		// This is the smallest buffer the platform allows for this format, and the recorder is
		// given exactly that size.
		int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		try {
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			// Construction can succeed yet leave the recorder uninitialized, for example without
			// the permission. The recorder is then freed and start returns without creating a
			// thread.
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				recorder.release();
				recorder = null;
				return;
			}
			recorder.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			recorder = null;
			return;
		}
		// Set before the thread starts, so run's loop sees true on its first check.
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		// 8000 / 10 = 800 samples, a tenth of a second of audio per read.
		short[] buffer = new short[SAMPLE_RATE / 10];
		// Zero means no blow yet, so the first loud chunk is always reported.
		long lastBlow = 0;
		while (running) {
			int n = recorder.read(buffer, 0, buffer.length);
			// A negative count is an error of the recorder: stop listening.
			if (n <= 0)
				break;
			double sum = 0;
			// Each square is computed as an int and cannot overflow: the largest, 32768 * 32768 =
			// 1073741824, is below Integer.MAX_VALUE.
			for (int i = 0; i < n; i++)
				sum += buffer[i] * buffer[i];
			long now = SystemClock.elapsedRealtime();
			// Example: a chunk of steady amplitude 12000 has an RMS of 12000, above 10000. It is
			// reported unless the previous blow was under 1000 ms earlier.
			if (Math.sqrt(sum / n) > BLOW_LEVEL && (lastBlow == 0 || now - lastBlow >= QUIET_MS)) {
				lastBlow = now;
				if (handler != null)
					handler.sendEmptyMessage(1);
			}
		}
	}

	public void release() {
		// Clearing the flag ends the loop after the read in progress returns. join waits for that
		// before the recorder is stopped, so run never reads from a released recorder.
		running = false;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt status that the exception cleared; the recorder is still
				// stopped and released below.
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

}
