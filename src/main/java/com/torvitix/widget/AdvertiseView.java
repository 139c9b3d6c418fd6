/*
 * Plays a full-surface advertisement on a background thread. For ad types 4 and 5 it paints a
 * background bitmap. For type 5 it also slides each picture from the advertisement's extend list,
 * one after another, from its begin point to its end point over 15 frames. init reads the ad from
 * the application singleton and precomputes every frame position. surfaceCreated starts the render
 * loop, which draws a frame and then advances the frame and picture counters until the last
 * picture lands or the surface is destroyed; pictures that have landed are redrawn at their end
 * points on every later frame.
 */
package com.torvitix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torvitix.MyApplication;
import com.torvitix.beans.AdvContent;
import com.torvitix.beans.AdvData;
import com.torvitix.beans.AdvExtend;

import java.util.List;

public class AdvertiseView extends SurfaceView implements Runnable ,SurfaceHolder.Callback {


	
	/**
	 * Taken from getHolder in init; the render thread locks its canvas and also synchronizes on it
	 * for each draw-and-advance step.
	 */
	private SurfaceHolder holder;
	
	/**
	 * Keeps the render loop running; set by surfaceCreated, cleared by surfaceDestroyed or by
	 * logic after the last picture's final frame.
	 */
	private boolean mLoop = false;
	
	// 0 while the application holds no advertisement: nothing is drawn
	private Integer advType = 0;
	
	private List<AdvExtend> advExtendlist;
	//速度变化控制
	private int[] xStepMove;
	private int[] yStepMove;
	/**
	 * Per-picture, per-frame positions in design coordinates (the edition_width by edition_height
	 * space), filled by computeMoves and scaled to the screen only when drawn.
	 */
	private int[][] xMove;
	private int[][] yMove;
	
	private int[] xoffMove;
	private int[] yoffMove;
	private int[] xmodMove;
	private int[] ymodMove;
	
	private int totalMoveNum;//移动画总帧数
	private int currMove;	//当前运行到第几帧
	private int imgNum;		//共有多少张图片
	
	private AdvData advData;
	
	private static Matrix matrix = new Matrix();
	private Paint paint;
	/**
	 * Number of entries in the extend list, zero when the application has none.
	 */
	private int size=0;
	/**
	 * Index of the picture currently sliding; logic advances it once that picture's frames have
	 * played.
	 */
	private int temp = 0;
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mLoop = true;
		new Thread(this).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mLoop = false;
	}
	
	public AdvertiseView(Context context) {
		super(context);
		init();
	}

	public AdvertiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdvertiseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Called by every constructor. When the application holds no ad content, advType stays 0 and
	 * the loop draws nothing. Movement paths for type 5 are built here, so the extend list must
	 * already be loaded.
	 */
	void init(){
		AdvContent advContent = MyApplication.getInstance().getAdvContent();
		if(advContent!=null){
			advData = advContent.getAdvData();
			advExtendlist = MyApplication.getInstance().getAdvExtendList();
			if(advExtendlist!=null){
				size = advExtendlist.size();
			}
			advType = advData.getAdvType();
		}

		if(paint==null){
			paint = new Paint();
		}
		
		holder = getHolder();
		holder.addCallback(this);
		
		if(advType.intValue()==5){
			initMoveInfo();
			computeMoves();
		}
	}
	
	
	/**
	 * Splits each picture's begin-to-end distance into totalMoveNum-1 equal integer steps and adds
	 * the remainder to the final frame. For xBegin 0 and xEnd 100 over 15 frames, the step is
	 * 100/14 = 7 with remainder 2, so frames run 0, 7, ..., 98 and the last becomes 100, exactly
	 * the end point.
	 */
	private void computeMoves(){
		
		for (int i = 0; i < imgNum; i++) {
			xStepMove[i] = (advExtendlist.get(i).getxEnd().intValue() - advExtendlist.get(i).getxBegin().intValue())/(totalMoveNum-1);
			yStepMove[i] = (advExtendlist.get(i).getyEnd().intValue() - advExtendlist.get(i).getyBegin().intValue())/(totalMoveNum-1);
			xmodMove[i] = (advExtendlist.get(i).getxEnd().intValue() - advExtendlist.get(i).getxBegin().intValue())%(totalMoveNum-1);
			ymodMove[i] = (advExtendlist.get(i).getyEnd().intValue() - advExtendlist.get(i).getyBegin().intValue())%(totalMoveNum-1);
		}
		
		for (int j = 0; j < imgNum; j++) {
			for (int i = 0; i < totalMoveNum; i++) {
				
				xoffMove[j] = xStepMove[j]*i;
				yoffMove[j] = yStepMove[j]*i;
				
				xMove[j][i] = advExtendlist.get(j).getxBegin() + xoffMove[j];
				yMove[j][i] = advExtendlist.get(j).getyBegin() + yoffMove[j];
				
				// 最后一帧补上除不尽的余数，确保落到终点
				if(i==totalMoveNum-1){
					xMove[j][i] += xmodMove[j];
					yMove[j][i] += ymodMove[j];
				}
				
			}
		}
		
	}
	
	
	/**
	 * Fixes the animation at 15 frames per picture and sizes the position tables by the extend
	 * list's length; must run before computeMoves.
	 */
	private void initMoveInfo(){
		totalMoveNum = 15;
		imgNum = size;
		xMove = new int[imgNum][totalMoveNum];
		yMove = new int[imgNum][totalMoveNum];
		
		xStepMove = new int[totalMoveNum];
		yStepMove = new int[totalMoveNum];
		
		xoffMove = new int[totalMoveNum];
		yoffMove = new int[totalMoveNum];
		
		xmodMove = new int[totalMoveNum];
		ymodMove = new int[totalMoveNum];
	}
	
	/**
	 * Scales uniformly by the ratio of w to the bitmap's width, so h does not change the result
	 * and height follows the aspect ratio; with w 400, a 200-pixel-wide bitmap is scaled by 2 both
	 * ways.
	 */
	private Bitmap getReduceBitmap(Bitmap bitmap,int w,int h){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scale = ((float)w)/(float)width;
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix,true);
	}

	/**
	 * Each pass sleeps 60 ms before drawing, so a picture takes at least about 0.9 s to slide.
	 * drawFrame runs before logic, so each frame index is drawn before it advances.
	 */
	@Override
	public void run() {

		while (mLoop) {
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (holder) { // 同步
				drawFrame();  
				logic(); 
			}
		}

	}

	/**
	 * 绘制动画逻辑
	 */
	private void logic() {
		if(currMove<totalMoveNum){//不是最后一帧
			System.out.println("位移动画totalMoveNum!=currMove//currMove=="+currMove+"totalMoveNum"+totalMoveNum);
		}
		// After a picture's last frame currMove reaches totalMoveNum; if another picture remains,
		// the counter restarts at 0 for it, otherwise the loop ends.
		currMove++;
		if (currMove == totalMoveNum) {//当前图片的帧已放完
			System.out.println("位移动画totalMoveNum!=currMovetotalMoveNum=currMove="+currMove);
			if (temp+1<imgNum) {
				currMove = 0;//从新归零开始放
				temp++;//换下一张图 
			}else {//所有动画结束，停止绘制（停止播放图片）
				mLoop = false;
			}
		}
	}
	
	
	
	/**
	 * 绘制画面
	 */
	private void drawFrame() {
		
		
		// lockCanvas returns null when the surface is not available, and then this pass draws
		// nothing.
		Canvas canvas = holder.lockCanvas(); // 先锁定当前surfaceView的画布
		if(holder != null && canvas != null){
			// Background goes down first so the pictures are drawn over it.
			drawAdvertiseViewBg(canvas);
			//只有移动画需要特殊处理
			if(advType.intValue()==5){
				drawMove(canvas);
			}
			holder.unlockCanvasAndPost(canvas);// 解除锁定显示在屏幕上
		}

	}

	/**
	 * 移动画
	 */
	void drawMove(Canvas canvas){
		//画停下了的图片
		for (int i = 0; i < imgNum; i++) {
			// Landed pictures are scaled from design size to screen size and drawn at their end
			// points; each scale multiplies before dividing, so integer division truncates only
			// once.
			if(advExtendlist.get(i).getStop()){
				int width = advExtendlist.get(i).getWidth();
				int height = advExtendlist.get(i).getHeight();
				
				int newWidth = MyApplication.getInstance().getScreenWidth()*width/MyApplication.edition_width;
				int newHeight = MyApplication.getInstance().getScreenHeight()*height/MyApplication.edition_height;
				
				Bitmap b = Bitmap.createScaledBitmap(advExtendlist.get(i).getBitmap(), newWidth, newHeight, true);
				int x = advExtendlist.get(i).getxEnd()*MyApplication.getInstance().getScreenWidth()/MyApplication.edition_width;
				int y = advExtendlist.get(i).getyEnd()*MyApplication.getInstance().getScreenHeight()/MyApplication.edition_height;
				canvas.drawBitmap(b,x,y ,paint);
			}
		}
		
		//画当前图
		// a type-5 ad without sliding pictures has no current one
		if(currMove<totalMoveNum && temp<imgNum && !advExtendlist.get(temp).getStop()){
			
			int width = advExtendlist.get(temp).getWidth();
			int height = advExtendlist.get(temp).getHeight();
			
			int newWidth = MyApplication.getInstance().getScreenWidth()*width/MyApplication.edition_width;
			int newHeight = MyApplication.getInstance().getScreenHeight()*height/MyApplication.edition_height;
			
			Bitmap b1 = Bitmap.createScaledBitmap(advExtendlist.get(temp).getBitmap(), newWidth, newHeight, true);
			int x = xMove[temp][currMove]*MyApplication.getInstance().getScreenWidth()/MyApplication.edition_width;
			int y = yMove[temp][currMove]*MyApplication.getInstance().getScreenHeight()/MyApplication.edition_height;
			canvas.drawBitmap(b1,x,y,paint);
			
			// Landing is decided on x alone: once x equals xEnd the picture is marked stopped,
			// which the remainder adjustment guarantees by the last frame, and already at frame 0
			// when begin and end x are equal.
			if(advExtendlist.get(temp).getxEnd().intValue()==xMove[temp][currMove]){
				advExtendlist.get(temp).setStop(true);
			}
		}

	}
	
	
	/**
	 * Only types 4 and 5 have a background; any other type leaves the locked canvas untouched.
	 */
	private void drawAdvertiseViewBg(Canvas canvas){
		switch (advType) {
		case 4:
			drawBgImage(canvas);
			break;
		case 5:
			drawBgImage(canvas);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fills the view with white, then draws the application's background bitmap scaled to the view
	 * width at the top-left; with no background bitmap nothing is drawn.
	 */
	void drawBgImage(Canvas canvas){
		int dstWidth = getWidth();
		int dstHeight = getHeight();
		Bitmap bg_img = MyApplication.getInstance().getBgbitmap();
		if (bg_img != null) {
			paint.setARGB(255, 255, 255, 255);
			canvas.drawRect(new RectF(0, 0, dstWidth, dstHeight), paint);
			bg_img = getReduceBitmap(bg_img, dstWidth, dstHeight);
			canvas.drawBitmap(bg_img, 0, 0, paint);
		}
	}

	
}
