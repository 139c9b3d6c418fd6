/*
 * Stand-in for the Umeng social SDK's WeChat callback screen: the real one receives WeChat share
 * results. Nothing in the app starts a share, so this is a plain Activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
