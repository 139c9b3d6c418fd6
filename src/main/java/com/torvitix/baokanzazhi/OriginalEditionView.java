/*
 * Shows one newspaper page as a custom view: a page image with a rectangle drawn over each news
 * item, and the selected item outlined in blue with its title in a box. getOriginalData first
 * reads the page's model from a local cache keyed by paper ID, small-edition ID and page number;
 * on a miss it sends an HTTP request whose reply comes back through succeed with event code 26.
 * Once a model exists, the page image comes from a local file or from an OriginalImageLoadTask,
 * which hands it back through refresh. All drawing goes into an offscreen bitmap first, and that
 * bitmap is then copied to the screen. Taps and up/down keys move the selection, and a second tap
 * on the selected item opens NewsContentActivity.
 */
package com.torvitix.baokanzazhi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.torvitix.MyApplication;
import com.torvitix.connect.HttpConnectLister;
import com.torvitix.connect.HttpConnection;
import com.torvitix.connect.HttpHandler;
import com.torvitix.connect.OriginalImageLoadTask;
import com.torvitix.connect.Url;
import com.torvitix.model.NewsModel;
import com.torvitix.model.OriginalModel;
import com.torvitix.utils.Configure;
import com.torvitix.utils.DataParser;
import com.torvitix.utils.OnLoadedListener;
import com.torvitix.utils.OriginalTaskInterface;
import com.torvitix.utils.Utils;

import java.io.File;
import java.util.Vector;

// 报摘大版
public class OriginalEditionView extends View implements OnDismissListener,
		HttpConnectLister, OriginalTaskInterface {
	private String TAG = "OriginalEditionView";
	private Context context; // 上下文
	private HttpHandler httpHandler; // 请求发送类
	private HttpConnection currentHc; // 请求类
	private Bitmap mCurPageBitmap = null; // 当前页面图像对象
	private Canvas bufferCanvas; // 地图画布对象
	private int currSelected = 0; // 当前选中的新闻
	/**
	 * Null until data arrives whenever the cache misses, so onDraw, handleTouch and onKeyUp each
	 * check it before use.
	 */
	public OriginalModel originalModel = new OriginalModel(); // 报纸原始数据
	private int currPageNumber = 0; // 要读取页面符号
	private Paint paint = null; // 笔刷对象
	private Paint mPaint;
	private PathEffect pathEffect = null; // 边框
	private float phase; // 边框相对位移
	public Bitmap currentImage; // 当前页图
	public Bitmap nextImage; // 下一页图
	public Bitmap temp;
	float x; // 点击位置x
	float y; // 点击位置Y
	/**
	 * Holds at most one value: the area, as a decimal string, of the smallest hit box found so far
	 * while one tap is being matched.
	 */
	private Vector<String> area = new Vector<String>(1); // 新闻占用面积
	private TextView tv; // 针对新闻显示题头标题
	private int textHeight = 0; // 题头标题文字高度
	private int textSize; // 文字大小
	private Paint.FontMetrics fontMetrics = null; // 文字基本信息
	private float ascent;// 文字的基准线与顶部之间的距离
	float downX = -1; // 触屏取得第一次的X
	float downY = -1; // 触屏取得第一次的Y
	private Drawable drawable; // 选中新闻背景图
	private int selectX;
	private int selectY;
	private int selectW;
	private int selectH;
	/**
	 * Subtracted from news coordinates when drawing and added back to touch points, so boxes and
	 * taps share page coordinates.
	 */
	private int left = 0; // 当前版面与原点位置X
	private int top = 0; // 当前版面与原点位置Y
	private String mid; // 报纸ID
	/**
	 * Works as a "not yet set" marker: getOriginalData adopts the caller's miid only while this is
	 * still "0", so after the first real value later calls keep it.
	 */
	private String miid = "0"; // 小版ID
	private Bitmap defaultBitmap = null; // 默认背景图
	private OriginalImageLoadTask task; // 加载图片任务
	private OnLoadedListener listener; // 小版数据获得后回调接口

	public OriginalEditionView(Context context) { // 构造函数1
		super(context);
		init(context);
	}

	public OriginalEditionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context);
	}

	public OriginalEditionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// 控件初始化
	private void init(Context context) {
		this.context = context;
		// The view passes itself as the listener, so replies arrive in succeed, failed or error.
		httpHandler = new HttpHandler(this.context, this, true);
		paint = new Paint(); // 画笔初始化
		imgRect = new Rect(0, 0, Configure.screenWidth,
				Configure.screenHeight); // 设置图像矩形
		pathEffect = new DashPathEffect(new float[] { 2.0f, 2.0f, 2.0f, 2.0f },
				phase); // 创建虚线
		this.setFocusable(true);
		textSize = this.context.getResources().getDimensionPixelSize(
				R.dimen.select_news_size);
		paint.setTextSize(textSize);
		fontMetrics = paint.getFontMetrics();
		ascent = fontMetrics.ascent;
		drawable = getResources().getDrawable(
				R.drawable.original_news_selected_bg);// 初始化新闻背景图
		// One line of title text, top to bottom; onDraw multiplies it by the number of wrapped
		// lines.
		textHeight = (int) (fontMetrics.bottom - fontMetrics.top); // 计算题头文字高
		selectW = Configure.screenWidth / 2; // 最大宽度是屏幕的一半
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		// This runs before defaultBitmap is assigned below, so currentImage and nextImage are set
		// to null here.
		this.setPages(Configure.screenWidth, Configure.screenHeight);
		mPaint = new Paint();
		mPaint.setStyle(Style.FILL);
		// Configure.screenWidth and screenHeight must be set before the view is built, because the
		// offscreen bitmap and its canvas are only created when both are positive. RGB_565 has no
		// alpha channel and uses two bytes per pixel.
		if (mCurPageBitmap == null && Configure.screenWidth > 0
				&& Configure.screenHeight > 0) {
			mCurPageBitmap = Bitmap.createBitmap(Configure.screenWidth,
					Configure.screenHeight, Config.RGB_565);// 实例化页面图象
		}
		if (mCurPageBitmap != null) { // 创建地图和地图的画布
			bufferCanvas = new Canvas(mCurPageBitmap);
		}
		if (defaultBitmap == null) {
			// 默认背景图
			defaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.biz_newspage_action_bar_bg);
			// Rescaled once to the screen size when the decoded resource differs from it.
			if (defaultBitmap.getWidth() != Configure.screenWidth
					|| defaultBitmap.getHeight() != Configure.screenHeight) {
				defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap,
						Configure.screenWidth, Configure.screenHeight, true);
			}
		}
	}

	/**
	 * 获取报纸当页数据
	 * 
	 * @param pageNum
	 *            当前版面
	 * @param mid
	 *            报纸ID
	 * @param miid
	 *            小版ID
	 */
	public void getOriginalData(int pageNum, String mid, String miid) {
		// Redraws right away, before any data arrives, so the old page shows with the background
		// while loading.
		this.invalidate();
		this.mid = mid;
		if (this.miid.equals("0")) {
			this.miid = miid;
		}
		// A new page always starts with its first news item selected.
		currSelected = 0;
		currPageNumber = pageNum;
		// The cache entry lives in the folder "mid/miid" under a file named after the page number;
		// a null result means a cache miss.
		originalModel = (OriginalModel) Utils.readFile(this.mid + File.separator
				+ this.miid, String.valueOf(this.currPageNumber));
		if (originalModel != null) {
			if (listener != null) {
				// 小版数据获得后回调
				listener.onLoadedOriginalData(originalModel);
			}
			this.invalidate();
		} else {
			// 发送请求
			HttpConnection hc = new HttpConnection(httpHandler);
			hc.addGetParmeter("muid", MyApplication.uid);
			hc.addGetParmeter("miid", this.miid);
			hc.addGetParmeter("mid", this.mid);
			hc.addGetParmeter("pagenum", String.valueOf(currPageNumber));
			hc.addGetParmeter("ept", "1");
			hc.addGetParmeter("ct", "400");
			hc.addGetParmeter("isdownload", "0");
			hc.get(Url.getCustMedia, 26);
		}
		// 获取页图，调取本地如果没有再请求
		if (originalModel != null) {
			// Keeps only the part after the last "/" as the local file name, e.g. "a/b/p3.jpg"
			// becomes "p3.jpg".
			String n = originalModel.getM_strImgUrl();
			if (n != null) {
				int index = n.lastIndexOf("/");
				if (index != -1) {
					n = n.substring(index + 1);
				}
			}
			if (MyApplication.FILE_DIR != null) {
				Bitmap bitmap = BitmapFactory
						.decodeFile(MyApplication.FILE_DIR + File.separator
								+ this.mid + File.separator + this.miid
								+ File.separator + n);// 获取位图
				// A decoded local file is used at once; otherwise, and whenever FILE_DIR is null,
				// the image is downloaded. The task takes its small-edition ID from the model, not
				// from this.miid.
				if (bitmap != null) {
					originalModel.setBackImage(bitmap);
					this.invalidate();
				} else {
					if (originalModel != null) {
						if (listener != null) {
							listener.onLoadedOriginalData(originalModel);
						}
						task = new OriginalImageLoadTask(
								originalModel.getM_strImgUrl(),
								originalModel.getCurrentPage(), this);
						task.setMid(this.mid);
						task.setMiid(originalModel.getM_strMiid());
						task.execute();
					}
				}
			} else {
				if (originalModel != null) {
					if (listener != null) {
						listener.onLoadedOriginalData(originalModel);
					}
					task = new OriginalImageLoadTask(
							originalModel.getM_strImgUrl(),
							originalModel.getCurrentPage(), this);
					task.setMid(this.mid);
					task.setMiid(originalModel.getM_strMiid());
					task.execute();
				}
			}
		}
	}

	private Rect imgRect = null;

	// 绘制版面
	@Override
	protected void onDraw(Canvas canvas) { // 绘制地图图片并且绘制选中区域
		// The save here is undone by restore in either branch below, which also drops the clip and
		// the translate used for the title box.
		bufferCanvas.save();
		bufferCanvas.clipRect(new Rect(0, 0, Configure.screenWidth,
				Configure.screenHeight));
		// 设置默认背景
		bufferCanvas.drawBitmap(defaultBitmap, new Rect(0, 0, defaultBitmap
				.getWidth(), defaultBitmap.getHeight()), new Rect(0, 0,
				Configure.screenWidth, Configure.screenHeight
						- Configure.dip2px(20)), null);
		if (originalModel != null && !originalModel.getNews().isEmpty()) {
			if (originalModel.getBackImage() != null) {
				// 设置页图
				bufferCanvas.drawBitmap(originalModel.getBackImage(),
						new Rect(0, 0, originalModel.getBackImage().getWidth(),
								originalModel.getBackImage().getHeight()),
						new Rect(0, 0, Configure.screenWidth,
								Configure.screenHeight
										- Configure.dip2px(20)), null);
			}

			int len = originalModel.getNews().size(); // 返回的新闻个数
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					// 绘制新闻边框
					NewsModel pernews = originalModel.getNews().get(i);
					// Each box is shifted by left/top and drawn as a 5 px gray outline.
					int x = pernews.getX() - left;
					int y = pernews.getY() - top;
					int w = pernews.getW();
					int h = pernews.getH();
					paint.setStyle(Paint.Style.STROKE); // 边框
					paint.setColor(Color.GRAY); // 画笔颜色
					paint.setStrokeWidth(5); // 边框宽度
					bufferCanvas.drawRect(new Rect(x, y, x + w, y + h), paint); // 绘制边框
				}
				paint.setPathEffect(null);

				Log.i("currSelected===============================",
						currSelected + "");// 绘点击新闻边框
				// The bounds check covers an empty list, where onKeyUp can leave currSelected at
				// -1.
				if (currSelected >= 0 && currSelected < len) {
					NewsModel selectednews = originalModel.getNews().get(
							currSelected);
					Log.i("selectednews===============================",
							selectednews.getM_strNewsTitle() + "");
					int x = selectednews.getX() - left; // 当前选中新闻左上角x
					int y = selectednews.getY() - top; // 当前选中新闻左上角Y
					int w = selectednews.getW(); // 当前选中新闻宽度
					int h = selectednews.getH(); // 当前选中新闻高度
					// The selected box is first stroked with the gray paint left from the loop,
					// then stroked again in blue on top.
					Rect selectR = new Rect(x, y, x + w, y + h);
					bufferCanvas.drawRect(selectR, paint);
					paint.setColor(Color.BLUE);
					paint.setStrokeWidth(5);// 设置线的宽度
					paint.setStyle(Style.STROKE);
					bufferCanvas.drawRect(new RectF(x, y, x + w, y + h), paint); // 绘制边框
					// 背景矩形
					paint.reset();
					bufferCanvas.clipRect(new Rect(0, 0, Configure.screenWidth,
							Configure.screenHeight));
					paint.setStyle(Style.FILL);
					// A new TextView is built on every draw and never attached to a window; it is
					// laid out by hand and drawn straight onto the buffer.
					tv = new TextView(context);
					tv.setTextColor(Color.WHITE);
					tv.setTextSize(16);
					tv.setText(selectednews.getM_strNewsTitle().trim());
					tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
					paint.setTextSize(textSize);
					int textW = (int) paint.measureText(selectednews.getM_strNewsTitle().trim());
					// Box width: the text width plus 5 px when the text fits in half the screen,
					// else half the screen. The height is the rounded-up line count times
					// textHeight. E.g. screen 720 and textW 900 give selectW 360 and (359 + 900) /
					// 360 = 3 lines; textW 200 gives selectW 205 and 404 / 205 = 1 line.
					if (textW < Configure.screenWidth >> 1) {
						selectW = textW + 5;
					} else {
						selectW = Configure.screenWidth >> 1;
					}
					selectH = ((selectW - 1 + textW) / selectW) * textHeight;
					// Keeps the box on screen by moving it left or up until its far edge meets the
					// screen edge.
					if (x + selectW < Configure.screenWidth) {
						selectX = x;
					} else {
						selectX = Configure.screenWidth - selectW;
					}
					if (y + selectH < Configure.screenHeight) {
						selectY = y;
					} else {
						selectY = Configure.screenHeight - selectH;
					}
					// The box gets a 10 px top margin and 20 px more height than the text needs.
					tv.layout(selectX, selectY + 10, selectX + selectW, selectY
							+ selectH + 20);
					tv.setBackgroundDrawable(drawable);
					// View.draw paints at the canvas origin, so the canvas is moved to the box's
					// corner first.
					bufferCanvas.translate(selectX, selectY);
					tv.draw(bufferCanvas);
				}
			}

			bufferCanvas.restore();// 绘图恢复
			bufferCanvas.translate(0, 0); // 移动画布
			// Copies the finished buffer to the screen, scaled into the area above the 20 dp
			// strip.
			canvas.drawBitmap(mCurPageBitmap, new Rect(0, 0, mCurPageBitmap
					.getWidth(), mCurPageBitmap.getHeight()), new Rect(0, 0,
					Configure.screenWidth, Configure.screenHeight
							- Configure.dip2px(20)), paint);// 绘制地图
		} else {
			// With no news items, only the page image (if any) goes over the default background.
			if (originalModel != null && originalModel.getBackImage() != null) {
				bufferCanvas.drawBitmap(originalModel.getBackImage(),
						new Rect(0, 0, originalModel.getBackImage().getWidth(),
								originalModel.getBackImage().getHeight()),
						new Rect(0, 0, Configure.screenWidth,
								Configure.screenHeight
										- Configure.dip2px(20)), null);
			}
			bufferCanvas.restore();// 绘图恢复
			bufferCanvas.translate(0, 0); // 移动画布
			canvas.drawBitmap(mCurPageBitmap, new Rect(0, 0, mCurPageBitmap
					.getWidth(), mCurPageBitmap.getHeight()), new Rect(0, 0,
					Configure.screenWidth, Configure.screenHeight
							- Configure.dip2px(20)), paint);// 绘制地图
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * 报纸触屏事件
	 * 
	 * @param event
	 *            事件对象
	 * @return 触屏事件是否已处理
	 */
	public boolean handleTouch(MotionEvent event) { // 触发的事件
		log("ontouch");
		if (originalModel != null) {
			x = event.getX();
			// Both the down and the up point are moved up by 40 dp, so they can be compared
			// directly.
			y = event.getY() - Configure.dip2px(40);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY() - Configure.dip2px(40);
				break;
			case MotionEvent.ACTION_UP:
				x = x + left;
				y = y + top;
				// An up counts as a tap when it is within 10 px of the down point on both axes,
				// e.g. down (100,200) and up (106,195).
				if (x == downX && y == downY
						|| (!(Math.abs(x - downX) > 10) && !(Math.abs(y - downY) > 10))) {
					// The down point is cleared so a later up cannot pair with this down.
					downX = -1;
					downY = -1;
					if (originalModel != null
							&& !originalModel.getNews().isEmpty()) {
						int selNewsPosition = -1; // 选中新闻的下标
						// Among all boxes that strictly contain the point, the smallest area wins,
						// so an inner box beats the box around it. E.g. areas 50000 then 12000
						// pick the second; a later 30000 is not smaller and loses.
						for (int i = 0; i < originalModel.getNews().size(); i++) {
							NewsModel news = originalModel.getNews().get(i);
							if (x > news.getX()
									&& x < (news.getX() + news.getW())
									&& y > news.getY()
									&& y < (news.getY() + news.getH())) {
								if (!area.isEmpty()) {
									// 根据新闻大小来选择
									if ((news.getW() * news.getH()) < Integer
											.parseInt(area.elementAt(0))) {
										area.removeAllElements();
										area.addElement(String.valueOf(news
												.getW() * news.getH()));
										selNewsPosition = i;
									}
								} else {
									area.addElement(String.valueOf(news.getW()
											* news.getH()));
									selNewsPosition = i;
								}
							}
						}
						if (selNewsPosition != -1) {
							// A tap on a different item only selects it, and a tap on the item
							// already selected opens it; both paths empty area so the next tap
							// starts over.
							if (currSelected != selNewsPosition) {
								currSelected = selNewsPosition;
								area.removeAllElements();
							} else {
								// 打开内容页
								area.removeAllElements();
								NewsModel selectNews = originalModel.getNews()
										.get(selNewsPosition);
								if (selectNews != null) {
									// "path" is the same mid/miid folder used for the cache, and
									// the news ID is also stored in the application object.
									Intent intent = new Intent();
									intent.putExtra("nid",
											selectNews.getM_strNewId());
									Log.i(TAG, "newsId="
											+ selectNews.getM_strNewId());
									MyApplication.getInstance().setNewsId(selectNews.getM_strNewId());
									intent.putExtra("path", mid + File.separator
											+ miid);
									intent.putExtra("title",
											selectNews.getM_strNewsTitle());
									intent.putExtra("exfun",
											String.valueOf(2));
									intent.setClass(context,
											NewsContentActivity.class);
									context.startActivity(intent);
									area.removeAllElements();
								}
							}
							invalidate();
						}
					}
				}
				break;
			}
		}

		// Returns true even when no model exists, so every touch is consumed.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) { // 上下键选中新闻
		// Only the up and down keys are taken, and only once the page's data is here; every other
		// key goes on to the activity.
		if (originalModel == null) {
			return super.onKeyUp(keyCode, event);
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:// 遍历提示
			// Moving up from the first item wraps to the last, and moving down from the last wraps
			// to the first. With no items, up leaves -1 and down goes back to 0.
			currSelected--;
			if (currSelected < 0) {
				currSelected = originalModel.getNews().size() - 1;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:// 遍历提示
			currSelected++;
			if (currSelected > originalModel.getNews().size() - 1) {
				currSelected = 0;
			}
			break;
		default:
			return super.onKeyUp(keyCode, event);
		}
		invalidate();
		return true;
	}

	/**
	 * 处理请求成功回调方法
	 * 
	 * @param data
	 *            回调数据对象
	 * @param event
	 *            请求结果类型
	 */
	@Override
	public void succeed(byte[] data, int event) {
		switch (event) {
		case 26:
			if (data != null) {
				try {
					// If parsing throws, originalModel keeps its previous value and the stack
					// trace is printed.
					originalModel = DataParser.getInstance().ParserOriginalData(
							data);
					// The item boxes can be drawn over the default background before the page
					// image arrives.
					this.invalidate();
					if (originalModel != null) {
						if (listener != null) {
							// 小版数据获得后回调
							listener.onLoadedOriginalData(originalModel);
						}
						// 开启加载图片任务
						task = new OriginalImageLoadTask(
								originalModel.getM_strImgUrl(),
								originalModel.getCurrentPage(), this);
						task.setMid(mid);
						task.setMiid(originalModel.getM_strMiid());
						task.execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void failed(byte[] data, int event) { // 处理请求失败回调方法

	}

	@Override
	public void error(int event) { // 处理请求异常回调方法

	}

	private void log(String log) {
		Log.i(TAG, ">>>>>" + log);
	}

	public void setPages(int pageWidth, int pageHeight) {
		currentImage = this.defaultBitmap;
		nextImage = this.defaultBitmap;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {

	}

	/**
	 * 获取图片回调方法
	 * 
	 * @param currentPage
	 *            页面下标
	 * @param bitmap
	 *            图片对象
	 */
	@Override
	public void refresh(int currentPage, Bitmap bitmap) {
		// Images for a page other than the model's current page are dropped, so a late download
		// cannot replace the page on show. The listener is told about every callback, even a
		// dropped one.
		if (originalModel != null && bitmap != null
				&& originalModel.getCurrentPage() == currentPage) {
			originalModel.setBackImage(bitmap);
			this.invalidate();
		}
		if (listener != null) {
			// 小版图片获得后回调
			listener.onLoadedOriginalPic(currentPage);
		}
	}

	public OnLoadedListener getListener() {
		return listener;
	}

	public void setListener(OnLoadedListener listener) {
		this.listener = listener;
	}

	/**
	 * 释放大图内存
	 */
	public void free() {
		if (originalModel != null && originalModel.getBackImage() != null
				&& !originalModel.getBackImage().isRecycled()) {
			// The model's reference is dropped without calling recycle; onDraw then shows the
			// default background, and System.gc asks for the memory to be reclaimed.
			originalModel.setBackImage(null);
			System.gc();
		}
	}
}
