/*
 * Draws text and a column of images itself instead of relying on TextView's own text layout. Image
 * boxes are stacked down the right edge, and a background task splits the content into lines that
 * flow around the last box. The first measure with content starts that task, and each line it
 * publishes calls requestLayout, so measure and draw run again and onDraw paints whatever lines
 * exist so far. The first draw starts a download whose bitmaps replace the images in place, and
 * tapping a box opens a paging dialog of all images.
 */
package com.torvitix.baokanzazhi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.torvitix.datebase.DataSharedPreferences;
import com.torvitix.utils.Configure;
import com.torvitix.utils.ImageLoadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DrawAllocation")
public class MyTextView extends TextView implements ScrollLayout.PageListener {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Context context;
	private float density;
	private String m_strContent;
	private Rect[] imgRects;
	private Bitmap[] imgs;
	private ImageView[] ivs;
	/**
	 * Only index 1 is written, set by the split task to the final text height; index 0 stays 0, so
	 * text adds nothing to the measured width.
	 */
	private int[] textSize = new int[2];
	/**
	 * Base image box size in dp; onMeasure multiplies it by density.
	 */
	private int m_intNewsImageWidth = 132;
	private int m_intNewsImageHeight = 92;
	private List<TextLine> mTextLines;
	private ScrollLayout scrollLayout;
	/**
	 * Scratch measured size, reset to zero at the start of each onMeasure.
	 */
	int w = 0;
	int h = 0;

	public TextSplitTask getTextSplitTask() {
		return textSplitTask;
	}

	public void setTextSplitTask(TextSplitTask textSplitTask) {
		this.textSplitTask = textSplitTask;
	}

	private TextSplitTask textSplitTask;
	private ImageLoadTask task;
	/**
	 * Cleared after the first draw, so the download is started by that draw alone.
	 */
	boolean getImgFlag = true;
	/**
	 * Last page reported by the dialog's ScrollLayout through page().
	 */
	private int index;

	private Dialog bigImgDialog;
	private View bigImgView;
	/**
	 * Replaced only by a non-empty list passed to setImageBitmap.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	private String path;
	private int margin;

	/**
	 * x and y are relative to the text area; onDraw shifts x right by margin and y up by 2*margin
	 * before drawing.
	 */
	class TextLine {
		String text;
		int x;
		int y;

		@Override
		public String toString() {
			return "TextLine [text=" + text + ", x=" + x + ", y=" + y + "]";
		}

	}

	public MyTextView(final Context context) {
		super(context);
		init(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		density = getResources().getDisplayMetrics().density;
		// The split task adds lines in the background while onDraw reads them.
		mTextLines = new CopyOnWriteArrayList<TextLine>();
		// The saved font size is in dp, so it is scaled by density to get pixels.
		mPaint.setTextSize(DataSharedPreferences.setting_content_font_size
				* density);
		mPaint.setColor(DataSharedPreferences.setting_font_color);
		margin = getResources()
				.getDimensionPixelSize(R.dimen.temp);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		w = 0;
		h = 0;

		// Requires setImageBitmap to have run first, since imgs is read here without a null check.
		// Each image gets a fixed box stacked down the right edge; with density 2 and i = 0 the
		// box spans from top margin to bottom 184, ending margin short of the screen width.
		for (int i = 0; i < imgs.length; i++) {
			imgRects[i] = new Rect(
					(int) ((Configure.screenWidth + margin)-m_intNewsImageWidth
							* density), (int) (m_intNewsImageHeight * i * density+ margin),
							Configure.screenWidth - margin, (int) ((i + 1) * m_intNewsImageHeight* density));
		}
		// Only the last box counts: w gains one box width and h becomes the bottom of the whole
		// stack, because the boxes are stacked vertically.
		if (imgRects != null && imgRects.length > 0) {
			w += imgRects[imgRects.length - 1].width();
			h += imgRects[imgRects.length - 1].bottom;

		}

		if (m_strContent != null && m_strContent.length() > 0) {

			// The task is created once per view; its callback requests layout, so every published
			// line re-runs measure and draw.
			if (textSplitTask == null) {
				textSplitTask = new TextSplitTask(mPaint, m_strContent,
						(Configure.screenWidth-margin*2), margin,
						new RepaintListener() {

							public void repaint() {
								requestLayout();

							}
						});
				textSplitTask.execute();
			}
			int textWidth = textSize[0];
			int textHeight = textSize[1];

			w += textWidth;

			if (h < textHeight) {
				h = textHeight;
			}
		}

		// Twice the margin is taken off after applying the minimum width, so the result can fall
		// below the suggested minimum.
		w = Math.max(w, getSuggestedMinimumWidth())-margin*2;
		h = Math.max(h, getSuggestedMinimumHeight());
		// The height never drops below the screen height minus 100 dp, even while no lines have
		// been split yet.
		if (h < Configure.screenHeight - Configure.dip2px(100)) {
			h = Configure.screenHeight - Configure.dip2px(100);
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));

	}

	protected void onDraw(Canvas canvas) {
		if (imgRects != null && imgRects.length > 0) {
			for (int i = 0; i < imgRects.length; i++) {
				// A null source rect scales the whole bitmap into its box.
				canvas.drawBitmap(imgs[i], null, imgRects[i], null);
			}
		}
		int size = mTextLines.size();
		for (int i = 0; i < size; i++) {
			TextLine line = mTextLines.get(i);
			canvas.drawText(line.text, line.x+margin, line.y- 2*margin, mPaint);
		}
		
			// Starting the download here, rather than in setImageBitmap, defers it until the view
			// is first drawn.
			if (getImgFlag) {
				getNewsImg();
				getImgFlag = false;
			}
		}

	public Rect[] getImgRects() {
		return imgRects;
	}

	public void setImgRects(Rect[] imgRects) {
		this.imgRects = imgRects;
	}

	public void setImageBitmap(Bitmap[] images, ArrayList<String> list) {
		this.imgs = images;
		// A fresh array of the same length, filled with boxes on the next measure.
		imgRects = new Rect[imgs.length];
		// An empty list keeps the previously set URLs.
		if (!list.isEmpty()) {
			this.urlList = list;
		}
		requestLayout();
		invalidate();
	}

	public void getNewsImg() {
		if (!urlList.isEmpty()) {
		
			if (task == null && !urlList.isEmpty()) {
				 task = new ImageLoadTask(urlList,
						new ImageLoadTaskListener() {
	
							// Runs per loaded image: it swaps the bitmap at that index, updates
							// the open dialog's ImageView if there is one, and redraws.
							public void refresh(int index, Bitmap bitmap) {
	
								if (imgs != null && imgs.length > index) {
									imgs[index] = bitmap;
									if (ivs != null && ivs.length != 0
											&& imgs[index] != null) {
										ivs[index].setImageBitmap(imgs[index]);
									}
									invalidate();
								}
							}
						});
			}
			// The path is handed over before execute so the task can use it.
			if (path != null) {
				task.setImgPath(path);
			}
			task.execute();

		}
	}

	public void setText(String m_strContent) {
		// Clearing the old lines stops onDraw from painting stale text while the new content is
		// laid out.
		this.mTextLines.clear();
		this.m_strContent = m_strContent;
		requestLayout();
		invalidate();
	}

	public void setImgPath(String path) {
		this.path = path;
	}

	public class TextSplitTask extends AsyncTask<Void, Void, Void> {

		private String content;

		private Paint paint;
		/**
		 * Field initialisers run before the constructor body, so the metrics come from the outer
		 * view's paint rather than the paint argument.
		 */
		private Paint.FontMetrics fm = mPaint.getFontMetrics();

		private int start = 0;
		private int end = 0;
		private int maxWidth;
		private int availWidth;
		private int lineHeight;
		private int offsetX = 0;
		private int offsetY = 0;
		private int length;
		private TextLine textline ;
		private String currentStr;
		private float currentWidth;
		private int margin;
		public TextSplitTask(Paint paint, String content, int maxWidth,
				int margin, RepaintListener listener) {
			this.listener = listener;
			this.paint = paint;
			this.content = content;
			// availWidth starts at full width and is narrowed per line when the line sits beside
			// the image box.
			this.availWidth = maxWidth;
			this.maxWidth = maxWidth;
			this.margin = margin;
		
			// Line height is the font's full extent plus margin spacing.
			this.lineHeight = (int) (fm.bottom - fm.top) + margin;
			// For example, fm.top -20, fm.bottom 5 and margin 10 give a lineHeight of 35.
			length = content.length();
			Log.i("maxWidth============================================================",maxWidth+"");
		}

		private RepaintListener listener;

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Runs on the UI thread, so the listener's requestLayout is called from the right
			// thread.
			if (!isCancelled() && listener != null) {
				listener.repaint();
			}
		}

		boolean onFirst = true;
		boolean newLine = true;
		/**
		 * Greedy line breaking that grows the candidate line by one character at a time. When
		 * onFirst is set, the first character of a new line decides placement: left of the image
		 * column while the line still overlaps it, otherwise right of it, otherwise full width
		 * with offsetY pushed below the last image box. Only the last box is consulted; with no
		 * image boxes every line runs at full width from the top.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			while (start < length) {
				// The candidate line is content[start, end), grown by one character per pass and
				// measured each time.
				end++;
				if (end != length) {
					currentStr = content.substring(start, end);
					currentWidth = paint.measureText(currentStr, 0,currentStr.length());
					// imgRects is read from the outer view, so boxes computed by onMeasure decide
					// the flow.
					if (onFirst && imgRects.length > 0) {
						onFirst = false;
						int height = lineHeight + offsetY;
						// Condition one: the line's top (offsetY) is still above the box bottom,
						// and the first character fits left of the box with a 2*margin gap.
						if (newLine
								&& imgRects[imgRects.length - 1].bottom > height
										- lineHeight
								&& (imgRects[imgRects.length - 1].left - 2*margin) >= currentWidth) {
							offsetX = 0;
							availWidth = imgRects[imgRects.length - 1].left- 2*margin;
							newLine = true;
						} else if (imgRects[imgRects.length - 1].bottom >= height
								&& (maxWidth - imgRects[imgRects.length - 1].right
										+2*margin) >= currentWidth) {
							offsetX = imgRects[imgRects.length - 1].right;
							availWidth = maxWidth- imgRects[imgRects.length - 1].right;
							newLine = true;
						} else {
							offsetX = 0;
							availWidth = maxWidth;
							if (offsetY < imgRects[imgRects.length - 1].bottom) {
								offsetY = imgRects[imgRects.length - 1].bottom;
							}
							newLine = true;
						}
					}
					// At a newline the text so far becomes a line. start moves onto the '\n', so
					// the next line begins with it, which is why \r and \n are stripped.
					if (content.charAt(end) == '\n') {
						onFirst = true;
						textline= new TextLine();
						textline.text = content.substring(start, end);
						textline.x = offsetX;
						Pattern p = Pattern.compile("\r|\n");
						Matcher m = p.matcher(textline.text);
						textline.text = m.replaceAll("");
						offsetY += lineHeight;
						textline.y = offsetY;
						mTextLines.add(textline);
						start = end;
						publishProgress();
					} else if (currentWidth > availWidth) {
						onFirst = true;
						textline= new TextLine();
						textline.text = content.substring(start, end - 1);
						textline.x = offsetX;
						Pattern p = Pattern.compile("\r|\n");
						Matcher m = p.matcher(textline.text);
						textline.text = m.replaceAll("");
						if (newLine) {
							offsetY += lineHeight;
							textline.y = offsetY;
						} else {
							textline.y = offsetY + lineHeight;
						}
						mTextLines.add(textline);
						start = end - 1;
						publishProgress();
					}
				} else {
					// At end == length the rest of the content becomes the last line without a
					// width check, and no newline stripping is applied.
					if (start <= length - 1) {
						//last line
						if (newLine) {
							offsetY += lineHeight;
						}
						textline = new TextLine();
						textline.text = content.substring(start, end);
						textline.x = offsetX;
						textline.y = offsetY;
						mTextLines.add(textline);
						publishProgress();
					}
					break;
				}
			}
			// The final offsetY is the total text height that onMeasure reads as textSize[1].
			textSize[1] = offsetY;
			publishProgress();
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	public interface RepaintListener {
		void repaint();
	}

	public interface ImageLoadTaskListener {
		void refresh(int index, Bitmap bitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Every box that contains the release point opens the dialog at that box's index.
			if(this.getImgRects().length>0){
				for (int i = 0; i < this.getImgRects().length; i++) {
					if (getImgRects()[i].contains(x, y)) {
						showBigImage(i);
					}
				}	
			}
			break;
		}
	
		// Returning true consumes the whole gesture, which is what lets ACTION_UP arrive here.
		return true;
	}

	/**
	 * A new dialog and new ImageViews are built on each tap, and ivs is replaced so the download
	 * callback updates the images now shown.
	 */
	private void showBigImage(int index) {
		bigImgView = LayoutInflater.from(context).inflate(
				R.layout.dialog_big_img, null);
		bigImgDialog = new Dialog(context, R.style.dialog_big_img);
		scrollLayout = (ScrollLayout) bigImgView.findViewById(R.id.slideViews);
		scrollLayout.setShowSide(false);
		scrollLayout.setPageListener(MyTextView.this);
		if (imgs != null && imgs.length > 0) {
			ivs = new ImageView[imgs.length];
			for (int i = 0; i < imgs.length; i++) {
				ivs[i] = new ImageView(context);
				ivs[i].setImageBitmap(imgs[i]);
				scrollLayout.addView(ivs[i]);
			}
		}
		scrollLayout.setToScreen(index);
		// After a resize the layout is moved back to the reported page, but only if that page
		// exists among the children.
		scrollLayout.setSizeListener(new ScrollLayout.SizeListener() {

			@Override
			public void size(int w, int h, int page) {
				if (page < scrollLayout.getChildCount()) {
					scrollLayout.setToScreen(page);
				}
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		bigImgDialog.addContentView(bigImgView, params);
		bigImgDialog.show();
	}

	@Override
	public void page(int page) {
		index = page;
	}

}
