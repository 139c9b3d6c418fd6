/*
 * Runs a shared queue of LocalModel downloads one at a time through MediaLoadTask.
 * addDownLoadMedia skips duplicate M_strMiid values, appends the new entry, starts the queue and
 * saves the list. startNext launches the first waiting or downloading entry. Its listener stores
 * the progress and broadcasts DOWNLOAD_ACTION. On the last page it marks the entry TYPE_OK and
 * starts the next one.
 */
package com.torvitix.connect;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.torvitix.MyApplication;
import com.torvitix.model.LocalModel;
import com.torvitix.utils.Utils;

import java.util.ArrayList;

public class DownLoadManager {
	private static DownLoadManager instance;
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public  synchronized static DownLoadManager getInstance(){
		if(instance!=null){
			return instance;
		}else{
			instance=new DownLoadManager();
			return instance;
		}
	}
	public ArrayList<LocalModel> localList = new ArrayList<LocalModel>(1);


	
	/**
	 * 加入下载列表并保存列表
	 */
	public void addDownLoadMedia(LocalModel local) {
		// An empty list starts with force true, which cancels any running task; a non-empty list
		// uses false, so a running download keeps going.
		if (!localList.isEmpty()) {
			for (int i = 0; i < localList.size(); i++) {
				String id1 = localList.get(i).getM_strMiid();
				if (id1.equals(local.getM_strMiid())) {
					// 已经下载了或者正在下载的列表中有；
					return;
				}
			}
			localList.add(local);
			startNext(false);
		
		} else {
			localList.add(local);
			startNext(true);
		}
	    Log.i("DownoadManager-----------startNext-------------------","保存数据");
	    // A mid other than "0" saves to singledown.ls, and "0" saves to down.ls, both under
	    // "down"; duplicates return early and are not saved.
	    if (!MyApplication.mid.equals("0")) {
		   Utils.saveFile("down",
				"singledown.ls", getInstance().localList);
		}else{
		  Utils.saveFile("down",
					"down.ls", getInstance().localList);
		}
	}


	// 删除下载某个期数；
	public void remove(LocalModel local) {
		if (local != null) {
			for (int i = 0; i < localList.size(); i++) {
				String id1 = localList.get(i).getM_strMiid();
				if (id1.equals(local.getM_strMiid())) {
					// 将获取的下载列表中下载期数移除；
					localList.remove(i);
					return;
				}
			}
		}

	}

	/**
	 * @param force
	 *            true:取消正在运行的任务并开始下一个;false:只在没有任务运行时开始下一个
	 */
	public void startNext(boolean force) {
		// With force false, a new task starts only when there is no task or the current one is
		// finished or cancelled; a running or pending task is left alone.
		if (!force) {
			if (mediaLoadTask != null) {
				if (mediaLoadTask.getStatus() == AsyncTask.Status.FINISHED
						||mediaLoadTask.isCancelled())
					startNext(true);
			} else {
				startNext(true);
			}
		} else {
			if (mediaLoadTask != null
					&& mediaLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
				mediaLoadTask.cancel(true);
			}
			if (localList != null && !localList.isEmpty()) {

				for (int i = 0; i < localList.size(); i++) {
					if (localList.get(i).getM_intState() == LocalModel.STATE.TYPE_WAIT
							|| localList.get(i).getM_intState() == LocalModel.STATE.TYPE_DOWN) {
						currentDownLocalModel = localList.get(i);
			            currentDownLocalModel.setM_intState(LocalModel.STATE.TYPE_DOWN);
						if (currentDownLocalModel != null) {
							mediaLoadTask = new MediaLoadTask(currentDownLocalModel.getM_strMid(),
									currentDownLocalModel.getM_strMiid(), currentDownLocalModel.getM_intCurrentPage(), currentDownLocalModel.getM_intTotalpage(),
									new DownLoadListener() {
										@Override
										public void refresh(int currentPage) {
											currentDownLocalModel.setM_intCurrentPage(currentPage);// UI更新
											if(mIntent==null){
											mIntent=new Intent();}
											mIntent.setAction(DOWNLOAD_ACTION);// Action
											MyApplication.getInstance().sendBroadcast(mIntent);
											// 是否下载完成
											if (currentPage == currentDownLocalModel.getM_intTotalpage()) {
												currentDownLocalModel.setM_intState(LocalModel.STATE.TYPE_OK);
												startNext(true);
											}

										}

									});
							mediaLoadTask.execute();
							return;
						}
					}
				}
			}

		}

	}
	public interface DownLoadListener {
		void refresh(int currentPage);

	}

	public LocalModel currentDownLocalModel;

	public Intent mIntent;

	public static String DOWNLOAD_ACTION = "com.action.download";

	public MediaLoadTask mediaLoadTask;
	
	public LocalModel getCurrentDownLocalModel() {
		return currentDownLocalModel;
	}
}
