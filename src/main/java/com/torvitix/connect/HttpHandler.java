/*
 * Receives the messages HttpConnection posts and turns them into UI work and listener callbacks.
 * DID_START optionally shows a loading dialog. DID_ERROR dismisses it, logs the exception,
 * optionally shows a toast and calls error with the event id from arg1. DID_SUCCEED dismisses it
 * and passes the byte[] in obj to succeed. Every message is finally handed to otherHandleMessage,
 * whatever its what.
 */
package com.torvitix.connect;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.torvitix.n.R;

public class HttpHandler extends Handler{
	
	private Context context;
	private HttpConnectLister listener;
	public  Dialog progressDialog;
	/**
	 * isShowLoading controls the dialog in start and isShowNote controls the error toasts; both
	 * default to true.
	 */
	private boolean isShowLoading = true;
	private boolean isShowNote = true;
	
	/**
	 * 是否显示等待窗
	 * @return
	 */
	public boolean isShowLoading() {
		return isShowLoading;
	}


	/**
	 * 设置是否显示等待窗
	 * @param isShowLoading
	 */
	public void setShowLoading(boolean isShowLoading) {
		this.isShowLoading = isShowLoading;
	}


	/**
	 * 构造函数
	 * @param context
	 * @param listener
	 */
	public HttpHandler(Context context,HttpConnectLister listener) {
		// The no-argument Handler constructor binds to the calling thread's Looper, so build this
		// on the UI thread for the dialog and toasts to work.
		super();
		this.context = context;
		this.listener = listener;
		this.isShowLoading = true;
	}


	/**
	 * 构造函数
	 * @param context
	 * @param listener
	 * @param isShowDialog 是否显示对话框
	 */
	public HttpHandler(Context context,HttpConnectLister listener,boolean isShowDialog) {
		super();
		this.context = context;
		this.listener = listener;
		this.isShowLoading = isShowDialog;
	}
	
	

	/**
	 * 构造函数
	 * @param context
	 * @param listener
	 * @param isShowDialog 是否显示对话框
	 * @param isShowNote 是否显示错误提示
	 */
	public HttpHandler(Context context,HttpConnectLister listener,boolean isShowDialog, boolean isShowNote) {
		super();
		this.context = context;
		this.listener = listener;
		this.isShowLoading = isShowDialog;
		this.isShowNote = isShowNote;
	}

	/**
	 * 开始
	 */
	protected void start() {
		if (isShowLoading) {
			// A new dialog is made on every start, and the field holds only the latest one, which
			// the result cases dismiss.
			progressDialog = new Dialog(context, R.style.WaitDialog);
			progressDialog.setContentView(R.layout.loading_bg);
			progressDialog.show();
		}
		
	}

	/**
	 * 成功
	 * @param data
	 * @param event
	 */
	protected void succeed(byte[] data , int event){
		//成功
		if (listener != null) {
			listener.succeed(data, event);
		}
		// The listener runs before the dialog is dismissed; if the listener throws, the catch in
		// handleMessage dismisses it instead.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
	}

	/**
	 * 失败
	 * @param data
	 * @param event
	 */
	protected void failed(byte[] data , int event){
		if (listener != null) {
			listener.failed(data, event);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
	}

	/**
	 * 其它异常
	 * @param event
	 */
	protected void error(int event){
		// Unlike succeed and failed, this dismisses the dialog before calling the listener.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if (listener != null) {
			listener.error(event);
		}
		
	}
	/**
	 * 其它对message的处理
	 * @param message
	 */
	protected void otherHandleMessage(Message message){
		
	}

	@Override
	public void handleMessage(Message message) {
		Log.i("arg1=====================",""+message.arg1);
		switch (message.what) {

		
		case HttpConnection.DID_START:{
			Log.d(context.getClass().getSimpleName(), "http connection start...");
			start();
			break;
		}
		case HttpConnection.DID_ERROR:{
			//错误
			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// obj is the exception HttpConnection attached, and arg1 is the caller's event id.
			Exception e = (Exception)message.obj;
			e.printStackTrace();
			Log.e(context.getClass().getSimpleName(), "connection fail." + e.getMessage());
			if (isShowNote) {
				Toast.makeText(context, "网络错误,请检查!", Toast.LENGTH_LONG).show();
			}
			error(message.arg1);
			break;
		}
		case HttpConnection.DID_SUCCEED:{
			//成功
			
			//关闭进度对话框
			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			
			byte[] data = (byte[])message.obj;
			// An exception thrown by the listener's succeed is handled like a network error: a
			// toast if enabled, then error(event).
			try {
				succeed(data, message.arg1);
			} catch (Exception e) {
				
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				
				e.printStackTrace();
				if (isShowNote) {
					Toast.makeText(context, "网络错误,请检查!", Toast.LENGTH_LONG).show();
				}
				error(message.arg1);
			}
			
			break;
		}
		}
		// Runs after the switch for every message, including the three kinds already handled
		// above.
		otherHandleMessage(message);
	}
	

}
