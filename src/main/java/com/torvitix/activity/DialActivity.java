/*
 * Shows a dial screen where a number is typed or picked from ContactListActivity, and starts
 * CallOutActivity in direct-dial mode. The call button first checks the network state and the used
 * call time stored by Preferences2Call, and then startVoipCall checks the number's first digit.
 * onStart shows the remaining free time as 30 minus the stored value. The static pattern methods
 * test strings against mobile and landline number formats.
 */
package com.torvitix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torvitix.MyApplication;
import com.torvitix.voip.CallOutActivity;
import com.torvitix.voip.Preferences2Call;
import com.torvitix.voip.SingletonInitdSDK;
import com.torvitix.voip.httputil.HttpUtil;
import com.voice.demo.contacts.ContactListActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialActivity extends Activity implements View.OnClickListener{

	protected static final String TAG = "DialActivity";
		private ImageButton bt_dial_back;
		private Button btn_choosecontact;
		private String phoneStr;
		private EditText number_input;
		private ImageView bt_call;
		private static final int VOIP_CALL_TYPE_DIRECT_TALK = 204;
		private TextView calltime_tv;
		/**
		 * Read once in onCreate, so a call time stored later in this activity's life is not seen
		 * by the call button.
		 */
		private int usedtime;
		private long starttime;

		private HttpUtil httputil;
		private SingletonInitdSDK initSdk;
		private Preferences2Call preferences;

		private static final int INITSDK =0;

		private String line1Number;
		
		private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dial);
	        PushAgent.getInstance(this).onAppStart();
	        bt_dial_back =(ImageButton) findViewById(R.id.bt_dial_back);
	        btn_choosecontact =(Button) findViewById(R.id.btn_choosecontact);
	        number_input =(EditText) findViewById(R.id.number_input);
	        bt_call =(ImageView) findViewById(R.id.bt_call);
	        bt_dial_back.setOnClickListener(this);
	        btn_choosecontact.setOnClickListener(this);
	        bt_call.setOnClickListener(this);
	        
	       
	        calltime_tv =(TextView) findViewById(R.id.textview_dial_calldtime);
			preferences = new Preferences2Call(this);
			httputil = new HttpUtil(this);
			// Each call stores its own Preferences2Call and HttpUtil; both are built before any
			// click can reach onClick.
			usedtime = preferences.getCallTime();
			starttime=System.currentTimeMillis();
			
			imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			TelephonyManager tm=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			
			line1Number=tm.getLine1Number();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStart() {
		int time=preferences.getCallTime();
		// A stored value of 12 shows 18 here; the value is read again on each start, unlike
		// usedtime.
		time=30-time;
		calltime_tv.setText(time+"");
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dial_back:
			finish();
			break;
		case R.id.btn_choosecontact:
			Intent intent =new Intent(this,ContactListActivity.class);
			Bundle _bundle = new Bundle();
            intent.putExtras(_bundle);
			// Request code 20008 is the one onActivityResult checks to take the picked number.
			startActivityForResult(intent, 20008);
			break;
		case R.id.bt_call:
			int netcode = httputil.getNetworkState(this);
			if (netcode == HttpUtil.NONE) {
				Toast.makeText(this, "网络中断，请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			} else if (usedtime == 30) { // 免费时间已经打完
				Toast.makeText(this, "您免费通话时间已用完，敬请关注本公司积分换取时间相关活动。",
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				// startVoipCall reads the input field again, so this value is replaced there.
				phoneStr = number_input.getText().toString();
				startVoipCall(VOIP_CALL_TYPE_DIRECT_TALK);
				return;
			}
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cleared on every result, so a missing or empty phone extra shows the empty-input toast,
        // while a null data intent returns with no toast.
        phoneStr = "";
        if (null == data) {
            return;
        }

        if (requestCode == 20008 && data.hasExtra("phone")){ 
            Bundle extras = data.getExtras();
            if (null != extras) {
                phoneStr= extras.getString("phone");
            }
        }
        
        if (TextUtils.isEmpty(phoneStr)) {
            MyApplication.getInstance().showToast(R.string.edit_input_empty);
        } else {
        	if (number_input != null) {
                number_input.setText(phoneStr);
            }
        }    
    }
	
	void startVoipCall(int mCallType) {

        phoneStr = number_input.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            MyApplication.getInstance().showToast(R.string.edit_input_empty);
            Log.i(TAG, "输入的电话号码是空号");
        } else {
            Intent mIntent = new Intent(DialActivity.this, CallOutActivity.class);
            switch (mCallType) {
                case VOIP_CALL_TYPE_DIRECT_TALK:
                    // Only numbers starting with 0 or 1 are dialled, so one starting with 2 gets
                    // the format toast and no activity starts.
                    if (phoneStr.startsWith("0") || phoneStr.startsWith("1")) {
                        mIntent.putExtra(MyApplication.VALUE_DIAL_VOIP_INPUT, phoneStr);

                        // 直拨呼叫方式
                        mIntent.putExtra(MyApplication.VALUE_DIAL_MODE, MyApplication.VALUE_DIAL_MODE_DIRECT);
                        startActivity(mIntent);
                        Log.i(TAG, "开始跳转到打电话页面");
                    } else {
                        MyApplication.getInstance().showToast(getString(
                                R.string.network_dial_number_format));
                        Log.i(TAG, "输入的电话格式不对");
                    }
                    break;

                default:
                    break;
            }
        }
    }
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			// Touches that reach the activity rather than a view hide the soft keyboard on press.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	            if (getCurrentFocus() != null  
	                    && getCurrentFocus().getWindowToken() != null) {  
	            	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
	                        InputMethodManager.HIDE_NOT_ALWAYS);  
	            }  
	        }  
			
		return super.onTouchEvent(event);
	}
	
	//验证手机号
	public static boolean isMobileNum1(String mobiles){
		// Matches 13 followed by any digit, 15 followed by a digit other than 4, or 180 or 185 to
		// 189, then two groups of four digits, each optionally preceded by a dash, space or
		// closing parenthesis.
		String mobileRegex1 ="^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))[-\\ )]?\\d{4}[-\\ )]?\\d{4}$";
        Pattern p = Pattern.compile(mobileRegex1);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

	public static boolean isMobileNum2(String mobiles){
		// Matches 1, then 3 or 8 with two more digits, then groups of three and four digits,
		// allowing a dash, space or closing parenthesis between groups.
		String mobileRegex2 ="^1[-\\ )]?([38][0-9][0-9])[-\\ )]?\\d{3}[-\\ )]?\\d{4}$";
        Pattern p = Pattern.compile(mobileRegex2);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
	public static boolean isMobileNum3(String mobiles){
		// Same shape as isMobileNum2, but the second digit must be 5 and the third any digit other
		// than 4.
		String mobileRegex3 ="^1[-\\ )]?([5][^4,\\D][0-9])[-\\ )]?\\d{3}[-\\ )]?\\d{4}$";
        Pattern p = Pattern.compile(mobileRegex3);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
	
	//验证座机号
	public static boolean isPhoneNO(String mobiles){		
	        // Accepts an optional opening parenthesis, a three- or four-digit prefix, an optional
	        // dash or closing parenthesis, and then seven or eight digits.
	        Pattern p = Pattern.compile("^\\(?\\d{3,4}[-\\)]?\\d{7,8}$");
	        Matcher m = p.matcher(mobiles);
	        return m.matches();	        
	    }

}
