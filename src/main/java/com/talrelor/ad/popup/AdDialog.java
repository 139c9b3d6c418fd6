/*
 * Builds a translucent full-screen dialog with a centred square ad area. The area holds a
 * JavaScript-enabled WebView, a close button at top right and a hidden countdown badge at bottom
 * left. showWithCountdown shows the dialog and, for a positive duration, schedules a one-second
 * tick task on a main-looper handler; onHidden cancels it. loadUrl clears the inherited ready flag
 * before loading, and onShown counts its calls so that a repeat call dismisses the dialog. The
 * counter, remainingSeconds, the handlers and the badge view are shared with the helper objects
 * built over this instance.
 */
package com.talrelor.ad.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelor.ad.AdWebViewClient;
import com.talrelor.ad.listener.AdActionListener;
import com.talrelor.ad.listener.AdCallback;
import com.talrelor.ad.util.AssetLoader;
import com.talrelor.ad.util.ScreenMetrics;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Square popup with a WebView, a close button and an optional countdown badge. onShown
 * closes it only from its second call after each show.
 */
public final class AdDialog extends AdView2 implements AdActionListener {
    /**
     * Reset to 0 on each show; onShown dismisses once incrementAndGet returns more than 1.
     */
    private AtomicInteger openCount = new AtomicInteger(0);
    /**
     * Whole seconds put on the badge, taken from the truncated argument of showWithCountdown.
     */
    int remainingSeconds;

    Dialog dialog;
    WebView webView;
    Handler mainHandler;
    /**
     * Handed out by getHandler, so callers post to this handler rather than to mainHandler.
     */
    Handler uiHandler = new UiHandler(this);

    Runnable countdownTask;
    TextView countdownText;

    @SuppressWarnings("deprecation")
    public AdDialog(Activity activity, AdCallback listener) {
        super(activity);
        this.listener = listener;
        mainHandler = new Handler(Looper.getMainLooper());

        ScreenMetrics.init(activity);
        int bodyWidth = Math.min(ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight());
        // Side of the square ad area, 580/640 of the shorter screen edge; for a 1080x1920 screen,
        // 1080*580/640 = 978 px after integer division.
        int size = bodyWidth * 580 / 640;

        webView = new WebView(activity);
        webView.setWebChromeClient(new AdChromeClient(this));
        webView.setWebViewClient(new AdWebViewClient(activity, this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        RelativeLayout rl = new RelativeLayout(activity);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Inherited field, read after the WebView exists so it holds this WebView's default agent
        // string.
        userAgent = webView.getSettings().getUserAgentString();

        AdRelativeLayout adView = new AdRelativeLayout(activity, this);
        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                size, size);
        adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(adView, adViewParams);

        // 关闭按钮
        ImageView close = new ImageView(activity);
        BitmapDrawable closeDrawable = AssetLoader.loadBitmapDrawable(getContext(),
                "oto_close_ad.png");
        // 30dp in pixels, shared by the close button and the badge; at density 2.0 this gives 60
        // px.
        int buttonWH = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources()
                        .getDisplayMetrics());
        close.setBackgroundDrawable(closeDrawable);
        close.setOnClickListener(new AdDialogCloseListener(this));

        countdownText = new TextView(activity);
        {
            // Semi-transparent black fill for the round badge behind the white digits.
            int color = Color.parseColor("#70000000");
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(color);
            background.setSize(buttonWH, buttonWH);
            countdownText.setBackgroundDrawable(background);
            countdownText.setText("");
            countdownText.setTextColor(Color.WHITE);
            countdownText.setTextSize(14);
            countdownText.setGravity(Gravity.CENTER);
            // Stays hidden unless showWithCountdown gets a positive duration.
            countdownText.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.addView(webView, webViewParams);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                buttonWH, buttonWH);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adView.addView(close, closeParams);

        RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(
                buttonWH, buttonWH);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Raw pixel margins, not scaled by density like the badge size.
        countdownParams.setMargins(5, 5, 5, 5);
        adView.addView(countdownText, countdownParams);

        dialog = new Dialog(activity, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rl);
        // The dismiss listener is built over this instance so a dismissal can act on its countdown
        // state.
        dialog.setOnDismissListener(new CountdownDismissListener(this));

        // Created once and reused, so removeCallbacks can find and cancel the same task.
        countdownTask = new CountdownTickTask(this);
    }

    public final void showWithCountdown(double seconds) {
        try {
            // Avoids a second show call; a failed show is only logged, and the counter reset and
            // countdown still run.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restarts the onShown count for this showing.
        openCount.set(0);
        // A duration of 0 or less leaves the badge as it was; 3.7 gives a badge of 3, and 0.5
        // gives a badge of 0 with a tick still scheduled.
        if (seconds > 0) {
            remainingSeconds = (int) seconds;
            countdownText.setText(String.valueOf(remainingSeconds));
            countdownText.setVisibility(View.VISIBLE);
            // Cancels any pending tick first, so repeated calls never leave two tick chains
            // running.
            mainHandler.removeCallbacks(countdownTask);
            mainHandler.postDelayed(countdownTask, 1000);
        }
    }

    @Override
    public final void loadUrl(String url) {
        ready = false;
        webView.loadUrl(url);
    }

    @Override
    public final void onShown() {
        // The first call after a show yields 1 and keeps the dialog; the second yields 2 and
        // dismisses it.
        if (openCount.incrementAndGet() > 1) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onHidden() {
        // Only stops the countdown; the dialog itself stays as it is.
        mainHandler.removeCallbacks(countdownTask);
    }

    @Override
    public final Handler getHandler() {
        return uiHandler;
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any state other than VISIBLE, whether INVISIBLE or GONE, turns shaking off.
        if (visibility != View.VISIBLE) {
            setShakeActive(false);
        }
    }
}
