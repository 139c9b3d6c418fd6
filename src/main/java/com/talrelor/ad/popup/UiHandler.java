package com.talrelor.ad.popup;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings shake and blow events onto the UI thread. what 1 (a shake or a blow) is the ad action:
 * the page the AdDialog shows opens outside the app, as a click on it does.
 */
final class UiHandler extends Handler {

    final AdDialog owner;

    UiHandler(final AdDialog owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 1) {
            String url = owner.webView.getUrl();
            if (url == null)
                return;
            try {
                owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
