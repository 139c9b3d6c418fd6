/*
 * Static helpers shared by the app: 3D rotation animations, browser, dialer and SMS intents,
 * network checks, bitmap flipping and scaling, decoding of server replies, and string splitting
 * and percent-encoding. The file helpers build paths under MyApplication.FILE_DIR/PATH/FILENAME,
 * so saveFile and readFile work as a pair over Java serialization, while SavaImage and isExists
 * handle raw bytes at the same locations. createDir sets up the external-storage cache root and
 * records it in SDFile. Nearly every I/O failure is only printed, so callers get null, false, ""
 * or nothing written instead of an exception.
 */
package com.torvitix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.torvitix.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

/**
 * 工具类
 */
public class Utils {

	public static final String TAG = "Utils";
	/**
	 * Holds the external-storage root; stays null until createDir finds mounted storage.
	 */
	public static File SDFile = null;
	/**
	 * Both animations are shared by every caller and are built lazily by initRotateAnimation, so
	 * they stay null until it runs.
	 */
	public static Rotate3d rotate_out;
	public static Rotate3d rotate_in;

// 初始化3D动画
	public static void initRotateAnimation() {
		// Both animations are rebuilt together if either is missing, so the out/in pair always
		// shares the same settings.
		if (rotate_out == null || rotate_in == null) {
			rotate_out = new Rotate3d(0, -90, 0.0f, 0.0f, 26.0f, 26.0f);
			rotate_in = new Rotate3d(90, 0, 0.0f, 0.0f, 26.0f, 26.0f);

			rotate_out.setDuration(500);
			// Fill-after keeps the final rotation (-90 for out, 0 for in) once the 500 ms
			// animation ends.
			rotate_out.setFillAfter(true);
			rotate_out.setInterpolator(new DecelerateInterpolator());

			rotate_in.setDuration(500);
			rotate_in.setFillAfter(true);
			rotate_in.setInterpolator(new DecelerateInterpolator());
		}
	}
// 打开浏览器
	public static void openWebBrowser(String wapUrl, Context context) {
		if (wapUrl != null) {
			// A null URL shows a toast instead, but any non-null string, even an empty one, is
			// sent as a VIEW intent.
			Uri webUri = Uri.parse(wapUrl);
			Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
			context.startActivity(webIntent);
		} else {
			Toast.makeText(context, "网址不存在", Toast.LENGTH_SHORT).show();
}
}

// 判断网络是否可用
	public static boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service, the device is treated as offline.
		if (connectivity == null) {
			return false;
		} else {
// 获取网络连接管理的对象
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					// One network in the CONNECTED state is enough; the loop returns on the first
					// match.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
}
}
}
}
		return false;
	}
// 下载或传入图片时保存在本地
	public static void saveImg(String urlText, Bitmap bm) {
			if (urlText != null && bm != null) {
				// The file goes straight into FILE_DIR with urlText as its name, and no directory
				// is created here. An existing file is overwritten with a quality-100 JPEG.
				File file = new File(MyApplication.FILE_DIR + File.separator,
				urlText);
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, out);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.flush();
							out.close(); // 关闭流
						} catch (IOException e) {
							e.printStackTrace();
}
}
}
}
}
// 网络拉取数据，数据解压缩
	public static String inflateData(byte[] bytedata) {
		String curresult = "";
		// MyApplication.gzip chooses the wire format: "1" means a gzip reply with a 4-byte length
		// prefix, and anything else means a readUTF string with a 2-byte length prefix.
		if (MyApplication.gzip.equals("1")) {
			ByteArrayInputStream bis = new ByteArrayInputStream(bytedata);
			DataInputStream dis = new DataInputStream(bis);
			try {
				int length = dis.readInt();
				Log.i("length===============", "---------------"+length);

				// Math.min caps the buffer at the bytes actually left, so a prefix claiming
				// 1,000,000 bytes on a 300-byte reply allocates only 296.
				byte[] data = new byte[Math.min(length, dis.available())];
				dis.read(data, 0, data.length);

				byte[] read_zipdata = Gzip.inflate(bytedata);// 解压数据

				// Decoding fails into the catch block, and the method then returns "".
				curresult = new String(read_zipdata, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
}
} else {
			ByteArrayInputStream bis = new ByteArrayInputStream(bytedata);
			DataInputStream dis = new DataInputStream(bis);
			try {
				curresult = dis.readUTF();
			} catch (Exception e) {
				e.printStackTrace();
}
}
		return curresult;
	}
// 本地保存文件
	public static void saveFile(String PATH, String FILENAME, Object obj) {
			if (MyApplication.FILE_DIR != null
			&& MyApplication.FILE_DIR.getAbsoluteFile() != null) {
// 定义文件路径
				File path = new File(MyApplication.FILE_DIR.getAbsoluteFile()
				+ File.separator + PATH + File.separator);
				if (!path.exists()) {
					// Missing directories are created first. Without them the FileOutputStream
					// below would fail and the object would only be logged as an error.
					path.mkdirs();
}
				File file = new File(path + File.separator, FILENAME);
				FileOutputStream fileOut = null;
				ObjectOutputStream objectOut = null;
				try {
					if (!file.exists()) {
						file.createNewFile();
}
					fileOut = new FileOutputStream(file);

					objectOut = new ObjectOutputStream(fileOut);
					// obj must be Serializable, or writeObject throws and nothing usable is
					// written. An existing file is overwritten.
					objectOut.writeObject(obj);
					objectOut.close();
					fileOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fileOut != null) {
						try {
							objectOut.close();
							fileOut.close();

						} catch (IOException e) {
							e.printStackTrace();
}
}
}
}
}
// 本地保存文件流
	public static void SavaImage(String PATH, String FILENAME, byte[] bytevalue) {
			if (MyApplication.FILE_DIR != null
			&& MyApplication.FILE_DIR.getAbsoluteFile() != null) {
// 定义文件路径
				File path = new File(MyApplication.FILE_DIR.getAbsoluteFile()
				+ File.separator + PATH + File.separator);
				if (!path.exists()) {
					path.mkdirs();
}
				File file = new File(path + File.separator, FILENAME);
				FileOutputStream fileOut = null;
				// Unlike saveFile, this writes only when the file is absent, so saving twice under
				// one name keeps the first bytes.
				if (!file.exists()) {
					try {
						file.createNewFile();
						fileOut = new FileOutputStream(file);
						fileOut.write(bytevalue);
						fileOut.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fileOut != null) {
							try {
								fileOut.close();

							} catch (IOException e) {
								e.printStackTrace();
}
}
}
}
}
}
// 判断图片（String转化来的图片）是否存在
	public static boolean isExists(String PATH, String FILENAME) {
		if (MyApplication.FILE_DIR != null
		&& MyApplication.FILE_DIR.getAbsoluteFile() != null) {
// 定义文件路径
			File path = new File(MyApplication.FILE_DIR.getAbsoluteFile()
			+ File.separator + PATH + File.separator);
			// A missing directory means the file cannot exist, so this answers false without
			// checking the file.
			if (!path.exists()) {
				Log.i("1111111111111111111", "1111111111111111111111111111111");

				return false;
}
			File file = new File(path + File.separator, FILENAME);
			if (!file.exists()) {
				Log.i("22222222222222222222", "22222222222222222222222222222222");
				return false;
}
}
		return true;
}
// 删除文件夹以及目录下的文件
	public static boolean DeleteFolder(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
// 判断目录或文件是否存在
		if (!file.exists()) {
// 不存在返回 false
			return flag;
		} else {
// 判断是否为文件
			if (file.isFile()) {
// 为文件时调用删除文件方法
				return deleteFile(sPath);
			} else {
// 为目录时调用删除目录方法
				return deleteDirectory(sPath);
}
}
}
	/** * 删除目录（文件夹）以及目录下的文件 */
	public static boolean deleteDirectory(String sPath) {
// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
}
		File dirFile = new File(sPath);
// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
}
		boolean flag = true;
// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// The walk goes depth-first: files are deleted, subdirectories recurse, and the first
		// failure stops the loop so the parent is not removed.
		for (int i = 0; i < files.length; i++) {
// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
}
}
// 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
}
}
}

		if (!flag) {
			return false;
}
// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
}
}
	/** * 删除单个文件 */
	public static boolean deleteFile(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
// 路径为文件且不为空则进行删除
		if (file.isFile() && file.exists()) {
			file.delete();
			flag = true;
}
		return flag;
	}
	/** * 读取本地文件缓存数据 */
	public static Object readFile(String PATH, String FILENAME) {
			Object obj = null;

			if (MyApplication.FILE_DIR != null
			&& MyApplication.FILE_DIR.getAbsoluteFile() != null) {
				ObjectInputStream objectIn = null;
				try {
					FileInputStream fileIn;
					File file = new File(MyApplication.FILE_DIR
					.getAbsoluteFile()
					+ File.separator
					+ PATH
					+ File.separator + FILENAME);
					// A missing file simply gives null, the same result as a failed read, so
					// callers cannot tell the two apart.
					if (file.exists()) {
						fileIn = new FileInputStream(file);
						objectIn = new ObjectInputStream(fileIn);
						obj = objectIn.readObject();
}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (objectIn != null) {
						try {
							objectIn.close();
						} catch (IOException e) {
							e.printStackTrace();
}
}
}
}
			return obj;
}
	/** * 图片从左到右反转 */
	public static Bitmap creatflipImage(Bitmap bmp) {
		Canvas canvas = new Canvas();
		Paint paint = new Paint();
		Bitmap flipBitmap = Bitmap.createBitmap(bmp.getWidth(),
		bmp.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.setBitmap(flipBitmap);
		Camera camera = new Camera();
		Matrix matrix = new Matrix();
		// Rotating 180 degrees about Y mirrors x to -x, which puts the image left of the origin.
		// The translate by the width moves it back, so pixel x lands at width - x.
		camera.rotateY(180);
		camera.getMatrix(matrix);
		matrix.postTranslate(bmp.getWidth(), 0);

		canvas.save();
		canvas.drawBitmap(bmp, matrix, paint);
		canvas.restore();
		return flipBitmap;
	}
// 缩放图片
	public static Bitmap zoomBitmap(Bitmap bm, float xy) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = xy;
		float scaleHeight = xy;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// One factor scales both axes, so xy = 0.5 turns 200x100 into 100x50.
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
		matrix, true);
		return resizedBitmap;
	}
	/** * 创建根缓存目录 * @param storageDir * @return null if no SD card mounted */
	public static File createDir(String storageDir) {
		File cacheDir = null;
		// Returns null when external storage is not mounted, and in that case SDFile is left
		// unchanged.
		if (Environment.getExternalStorageState().equals(
		Environment.MEDIA_MOUNTED)) {
			SDFile = Environment.getExternalStorageDirectory();
			cacheDir = new File(SDFile.getAbsolutePath() + File.separator
			+ storageDir + File.separator);

			Log.i(TAG, "Cache dir initialized at SD card " + cacheDir.getAbsolutePath());

			if (!cacheDir.exists())
				try {
					cacheDir.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
}
		}
		if (cacheDir != null) {
			File path = new File(cacheDir.getAbsoluteFile() + File.separator);
			if (!path.exists()) {
				path.mkdirs();
}
// 检测是否已存在.nomedia文件
			File nomediafile = new File(path + File.separator, ".nomedia");
			if (!nomediafile.exists()) {
				try {
					nomediafile.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
}
}
}
		return cacheDir;
	}
/**
 * 打电话
 * @param phoneNumber
 * 所拨打的电话号码
 */
// 打电话
	public static void diaPhone(Context context, String phoneNumber) {
		// Empty or whitespace-only numbers show a toast. Any other string is dialled directly
		// through the CALL action, which needs the call-phone permission.
		if (phoneNumber.trim().length() != 0) {
			Intent intent = new Intent("android.intent.action.CALL", Uri
			.parse("tel:" + phoneNumber));
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "电话号码为空!", Toast.LENGTH_SHORT).show();
}

	}
/**
 * 发短信
 */
	public static void sendSmsControl(String str, Context mContext) {
		// "smsto:" has no recipient, so the user picks one in the SMS app, which opens with str
		// filled in.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
		smsToUri);
		mIntent.putExtra("sms_body", str);
		mContext.startActivity(mIntent);
	}
// 后台发短信
	public static void sendSms(final String phone, final String content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SmsManager smsManage = SmsManager.getDefault();
					// divideMessage splits text longer than one SMS into parts, each sent on its
					// own. The work runs on a new thread, and no sent or delivery intents are
					// passed, so failures are only logged.
					List<String> div = smsManage.divideMessage(content);
					for (String text : div) {
						smsManage.sendTextMessage(phone, null, text, null,
						null);
}
} catch (Exception e) {
					e.printStackTrace();
}
}
		}).start();
	}
/**
 * 创建加载对话框
 */
	public static Dialog createLoadingDialog(Context context, String flag,
	String msg, DialogInterface.OnDismissListener dismissLis) {
		// The dialog is returned unshown, and the caller must call show(). Dismissing it runs
		// dismissLis.
		ProgressDialog dia = new ProgressDialog(context);
		dia.setMessage(msg);
		dia.setOnDismissListener(dismissLis);
		return dia;
	}

	// 判断字符串是不是都由数字组成
	public static boolean isFigure(String s) {
		boolean result = false;
		// Null or empty gives false. Only ASCII '0' to '9' pass, so "12a" and "-3" are rejected.
		if (s != null && !s.equals("")) {
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) < '0' || s.charAt(i) > '9') {
					return false;
}
}
			result = true;
		}

		return result;
	}

	// 根据指定的字符拆分字符串
	public static String[] split(String str, String flag) {
		String stringList[] = null;

		if (str != null && !str.equals("")) {
			Vector<String> vec = new Vector<String>();
			int p = 0, f = 0;
			f = str.indexOf(flag);
			// Every occurrence of flag ends a piece, so "a,,b" splits into ["a", "", "b"] and "a,"
			// into ["a", ""]. A null or empty str gives null, not an empty array.
			while (f < str.length() && f != -1) {
				String value = str.substring(p, f);
				vec.addElement(value);
				p = f + flag.length();
				f = str.indexOf(flag, p);

}
			String value = str.substring(p);

			vec.addElement(value);
			stringList = new String[vec.size()];
			for (int i = 0; i < vec.size(); i++) {
				stringList[i] = vec.elementAt(i);

}
}
		return stringList;
	}

	/**
	 * Every UTF-8 byte is percent-encoded, even letters and digits, with uppercase hex: "a"
	 * becomes "%61" and "é" becomes "%C3%A9". Null gives "".
	 */
	public static String urlEncode(String s) {
		String dr = "";
		if (s == null) {
			dr = "";
		} else {
			byte[] rawBytes = null;
			try {
				try {
					rawBytes = s.getBytes("utf-8");
				} catch (Exception e) {
					rawBytes = s.getBytes("UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			int numBytes = rawBytes.length;
			StringBuffer buf = new StringBuffer(s.length());
			for (int i = 0; i < numBytes; i++) {
				buf.append('%');
				// The signed byte shifts with sign extension, and & 0xF keeps only the high
				// nibble, so 0xC3 gives 12.
				char ch = forDigit(((rawBytes[i] >> 4) & 0xF), 16);

				if (!Character.isDigit(ch)) {
					// forDigit returns characters 32 above the hex digit, and subtracting 32
					// brings them back. For 0 the value goes from 'P' (80) to '0', and for 12 it
					// goes from 'c' to 'C'.
					ch -= 32;
				}
				buf.append(ch);
				ch = forDigit((rawBytes[i] & 0xF),16);
				ch-=32;
				buf.append(ch);
			}
			dr = buf.toString();
		}
		return dr;
	}

	// 返回比十六进制字符大32的字符，减去32后得到大写的十六进制字符
	private static char forDigit(int digit, int radix) {
		if (digit >= radix || digit < 0 || radix < 2 || radix > 36) {
			return '\0';
		}
		if (digit < 10) {
			// 80 is '0' + 32 and 87 is 'a' - 10, so 0..9 map to 'P'..'Y' and 10..15 map to
			// 'a'..'f'. Subtracting 32 gives uppercase hex digits.
			return (char) (digit + 80);
		}
		return (char) (digit + 87);
	}

	// 图片缩放
	public static Bitmap bitmapRoom(Bitmap bitmap, int h, int w) {
		int bitwidth = bitmap.getWidth();
		int bitheight = bitmap.getHeight();
		// Each axis is scaled on its own, so the aspect ratio can change. A 200x100 bitmap with w
		// = 50 and h = 50 uses factors 0.25 and 0.5. Note that h comes before w in the parameter
		// list.
		float scaleWidth = ((float) w) / bitwidth;
		float scaleHeight = ((float) h) / bitheight;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizebitmap = Bitmap.createBitmap(bitmap, 0, 0, bitwidth,
				bitheight, matrix, true);
		if (resizebitmap == null) {
			resizebitmap = bitmap;
		}
		return resizebitmap;
	}
}
