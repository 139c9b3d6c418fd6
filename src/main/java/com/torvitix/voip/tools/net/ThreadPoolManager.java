/*
 * Keeps one process-wide pool of worker threads that take tasks from a shared FIFO list and hand
 * each to a single listener. getInstance lazily builds the pool with five threads, which start
 * running as they are constructed. addTask and BatchAddTask append under the list's lock and wake
 * waiting workers. Each worker removes the head, pauses 200 ms, then calls the listener set
 * through setOnTaskDoingLinstener. destory stops the workers and empties the list.
 */
package com.torvitix.voip.tools.net;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 线程池管理
 * 该类可以准对不同任务处理 ，如 相关数据addTask处理，listView 下载图片 addTask处理 
 *    
 */
public class ThreadPoolManager {
	private static ThreadPoolManager instance = null;
	/**
	 * Static and overwritten by the constructor, so it reflects the size of the latest pool built.
	 */
	private static int worker_num = 5;// 任务线程池,默认5个
	public OnTaskDoingLinstener mLinstner;
	private List<ITask> taskQueue;
	private WorkThread[] workQueue;

	public interface OnTaskDoingLinstener {
		void doTaskBackGround(ITask task);
	}

	public void setOnTaskDoingLinstener(OnTaskDoingLinstener linstner) {
		this.mLinstner = linstner;
	}

	private ThreadPoolManager() {
		this(5);
	}

	private ThreadPoolManager(int nWorker_num) {
		super();
		// Workers also lock this list explicitly so that the empty check and the remove happen as
		// one step.
		taskQueue = Collections.synchronizedList(new LinkedList<ITask>());
		worker_num = nWorker_num;// 线程池线程数
		workQueue = new WorkThread[worker_num];// 创建线程
		for (int i = 0; i < worker_num; i++) {
			workQueue[i] = new WorkThread(i);
		}
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null)
			instance = new ThreadPoolManager();
		return instance;
	}

	public void addTask(ITask task) {
		synchronized (taskQueue) {
			// Null tasks are ignored, as are null entries in a batch.
			if (task != null) {
				taskQueue.add(task);
				taskQueue.notifyAll();
			}
		}
	}

	public void BatchAddTask(ITask[] task) {
		synchronized (taskQueue) {
			for (ITask bean : task) {
				if (bean != null) {
					taskQueue.add(bean);
					taskQueue.notifyAll();
				}
			}
		}
	}

	/**
	 * The instance is cleared, so the next getInstance builds a new pool with running workers.
	 */
	public void destory() {
		for (int i = 0; i < worker_num; i++) {
			// A worker exits at its next check of the flag, after finishing any task it is already
			// handling.
			workQueue[i].stopThread();
			workQueue[i] = null;
		}
		synchronized (taskQueue) {
			taskQueue.clear();
		}
		instance = null;

	}

	private class WorkThread extends Thread {
		private boolean isRuning = true;

		public WorkThread(int taskId) {
			// Starting here means each thread runs as soon as the pool constructor creates it.
			this.start();
		}

		public void stopThread() {
			isRuning = false;
		}

		@Override
		public void run() {
			ITask task = null;
			while (isRuning) {
				task = null;
				synchronized (taskQueue) {
					while (isRuning && taskQueue.isEmpty()) {
						try {
							// The 20 ms timed wait lets a stopped worker see the cleared flag even
							// without a notify.
							taskQueue.wait(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (isRuning) {
						// Removing index 0 takes tasks in the order they were added.
						task = taskQueue.remove(0);
					}
				}
				if (task != null) {
					if (task.getParamsCount() > 0) {
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// With no listener set, the task is still removed from the list and nothing
					// runs it.
					if (mLinstner != null) {
						mLinstner.doTaskBackGround(task);
					}
				}
			}
		}
	}

}
