/*
 * Shows the advertisement described by MyApplication's AdvContent. advType 7 plays a video in the
 * video layout, any other value shows the AdvertiseView. linkType chooses both the action button's
 * image and what a click does: 1 opens advUrl in a browser, 3 dials callNum, 4 sends smsContent to
 * callNum. During video playback the prepared callback starts the video, the first buffering
 * update hides the spinner and placeholder image, completion rewinds and errors show a toast.
 */
package com.torvitix.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import cn.torvitix.n.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torvitix.MyApplication;
import com.torvitix.beans.AdvContent;
import com.torvitix.beans.AdvData;
import com.torvitix.utils.Utils;
import com.torvitix.widget.AdvertiseView;

public class AdvertisementActivity extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    
    private ImageView target_button;
    private LinearLayout pics_layout;
    
    private String TAG ="AdvertisementActivity";
    
    //广告参数
    private int linkType, advType;
    private String advUrl, pvediourl, callNum, smsContent, bgPicUrl;
    private AdvertiseView advertiseview;
    private FrameLayout videoLayout;
    private VideoView videoView;
    private ProgressBar progressBar;
    private ImageView imageView;
    
    private Bitmap buttonBitmap;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取得后台参数
        AdvContent advContent = MyApplication.getInstance().getAdvContent();
        // With no AdvContent every field keeps its default: advType 0 selects the AdvertiseView,
        // and linkType 0 matches no case, so the button has a null bitmap and clicks do nothing.
        if(advContent!=null){
        	System.out.println("AdvertiseView"+"====advContent!=null");
        	AdvData advData = advContent.getAdvData();
        	this.linkType=advData.getLinkType();
        	this.advType=advData.getAdvType();
        	this.pvediourl=advData.getPvediourl();
        	this.advUrl=advData.getAdvUrl();
        	this.callNum=advData.getCallNum();
        	this.smsContent=advData.getSmsContent();
        	this.bgPicUrl=advData.getBgPicUrl();
        }
    	this.setContentView(R.layout.activity_advertisement);
    	PushAgent.getInstance(this).onAppStart();
    	
    	//根据类型判断加载视频或者图片
    	if(advType==7){
    		videoLayout=(FrameLayout) findViewById(R.id.video_ad);
    		videoLayout.setVisibility(View.VISIBLE);
    		videoView = (VideoView) findViewById(R.id.videoView);
    		imageView = (ImageView) findViewById(R.id.image);
            progressBar = (ProgressBar) findViewById(R.id.progress);
            MediaController controller = new MediaController(this);
            videoView.setMediaController(controller);
    		videoView.setOnCompletionListener(this);
    		videoView.setOnErrorListener(this);
            videoView.setOnPreparedListener(this);
    		// Playback does not start here; onPrepared starts it once the source is ready.
    		videoView.setVideoURI(Uri.parse(pvediourl));
    	}else{
    		advertiseview=(AdvertiseView) findViewById(R.id.advertiseview);
    		advertiseview.setVisibility(View.VISIBLE);
    	}
    	target_button=(ImageView) findViewById(R.id.target_button);
	    target_button.setOnClickListener(this);
	    
	    //根据类型设置button样式
	    switch (this.linkType) {
		case 1:
			buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ad_wap_button);
			break;
		case 3:
			buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ad_dial_button);
			break;
		case 4:
			buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ad_sms_button);
			break;
		}
	    target_button.setImageBitmap(buttonBitmap);
    }
    
	public void onResume() {
		super.onResume();
		// The same page name is used in onPause, so analytics counts the start and end of one
		// page.
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	public void onClick(View v) {
		// Each action runs only when its field is present; a null value makes the click do
		// nothing.
		switch (linkType) {
		case 1:
			if(advUrl!=null){
				Utils.openWebBrowser(advUrl,this);
			}
			break;
			
		case 3:
			if(callNum!=null){
				Utils.diaPhone(this,callNum);
			}

			break;
			
		case 4:
			if(smsContent!=null){
				// The null check is on smsContent, but callNum is used as the recipient as well.
				Utils.sendSms(callNum,smsContent);
			}
			break;
		}
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// 播放完成后重置播放
        mp.seekTo(0);
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// The spinner and placeholder image are hidden on the first buffering update after
		// preparation; later updates only hide them again.
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()  
        {  
        	public void onBufferingUpdate(MediaPlayer mp, int percent)  
            {  
                progressBar.setVisibility(View.GONE);  
                imageView.setVisibility(View.GONE);  
            } 
        });  
        mp.start();  
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "网络异常!", Toast.LENGTH_SHORT).show();
        // Returning true marks the error as handled, so the completion callback is not called for
        // it.
        return true;
	}
}
