/*
 * showNoticeDialog asks first, and agreeing leads to showDownloadDialog, which picks the target
 * file, shows a progress dialog and starts DownloadThread. The thread streams the APK to disk and
 * reports only through mHandler, which is the only code that touches views. DOWNLOAD updates the
 * bar, DOWNLOAD_FINISH closes the dialog and opens the installer, and DOWNLOAD_FAIL closes it with
 * a toast. progress and cancelUpdate are shared between the download thread and the UI thread.
 */
package com.torvitix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.torvitix.MyApplication;
import com.torvitix.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：询问是否更新，带进度下载APK，下载完后打开安装界面
 */
public class DownApkManager {

	private static final String TAG = "DownApkManager";

	private static final int DOWNLOAD = 1;

	private static final int DOWNLOAD_FINISH = 2;

	private static final int DOWNLOAD_FAIL = 3;

	private Context mContext;

	private String apkUrl;

	private File apkFile;

	/**
	 * A percentage from 0 to 100, written by the download thread just before each DOWNLOAD
	 * message.
	 */
	private int progress;

	/**
	 * Set by the cancel button on the UI thread and checked by the download loop before each
	 * chunk. Once set, the loop stops and no finish message is sent.
	 */
	private boolean cancelUpdate = false;

	private ProgressBar mProgress;

	private Dialog mDownloadDialog;

	/**
	 * The no-argument Handler binds to the looper of the constructing thread. The manager must
	 * therefore be built on the UI thread for handleMessage to update views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请稍后再试。", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public DownApkManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * 询问是否更新
	 */
	public void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件更新");
		builder.setMessage("检测到新版本，是否立即更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 显示下载进度并开始下载
	 */
	private void showDownloadDialog() {
		// A null from createDir is treated as storage being unavailable, so neither the dialog nor
		// the thread starts.
		File dir = Utils.createDir(MyApplication.BASE_DIR + File.separator + MyApplication.DOWN_DIR);
		if (dir == null) {
			Toast.makeText(mContext, "存储卡不可用，无法下载更新。", Toast.LENGTH_SHORT).show();
			return;
		}
		// The file is named after the URL's last path segment, so .../app-2.apk is saved as
		// app-2.apk in that folder. An existing file of that name is overwritten.
		apkFile = new File(dir, Uri.parse(apkUrl).getLastPathSegment());
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载");
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The flag only stops the loop; the partly written file stays on disk.
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// The thread starts only after the dialog and mProgress exist, so the first DOWNLOAD
		// message always finds the bar.
		new DownloadThread().start();
	}

	private class DownloadThread extends Thread {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				// Connecting may take up to five seconds; a timeout arrives as an IOException and
				// so becomes DOWNLOAD_FAIL.
				conn.setConnectTimeout(5000);
				// The length comes from the response headers and is the divisor for the percentage
				// below.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				int numread;
				// The loop ends on cancel, at end of stream (read returns -1), or on a read of
				// zero bytes.
				while (!cancelUpdate && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					// Example: 512000 of 2048000 bytes gives 0.25 * 100 = 25.
					progress = (int) (((float) count / length) * 100);
					// One message is sent per chunk of up to 1024 bytes. The handler reads
					// progress when it runs, so the bar may show a later value than the one
					// current when the message was sent.
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
				fos.close();
				is.close();
				conn.disconnect();
				// A cancelled download still closes its streams but sends nothing, since the
				// cancel button already dismissed the dialog.
				if (!cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (IOException e) {
				Log.i(TAG, e.toString());
				// Any IOException, whether from connecting, reading or writing, becomes
				// DOWNLOAD_FAIL.
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	}

	/**
	 * 打开安装界面
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK allows the start from a context that may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
