package com.torvitix.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 处理微信回调页面
 */
public class WXEntryActivity extends WXCallbackActivity {
}
