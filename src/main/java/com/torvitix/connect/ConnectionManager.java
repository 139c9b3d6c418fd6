/*
 * Hands HttpConnection tasks to one lazily created, process-wide instance that owns a fixed thread
 * pool. push returns at once, and the task runs later on a pool thread.
 */
package com.torvitix.connect;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HttpConnections on a small pool of worker threads, in the order they are pushed.
 */
public class ConnectionManager {

	/**
	 * At most five connections run at once; any further pushes wait queued in the pool.
	 */
	private static final int MAX_CONNECTIONS = 5;
	private static ConnectionManager instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(MAX_CONNECTIONS);

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public void push(HttpConnection connection) {
		pool.execute(connection);
	}

	/**
	 * Called by a connection at the end of its run. The pool starts the next queued one itself,
	 * so there is nothing to do here.
	 */
	public void didComplete(HttpConnection connection) {
	}
}
