/*
 * Sets up a GridView as a seven-column calendar sized to the screen width, with one-pixel spacing
 * and padding and a background colour taken from the resources. Both constructors run the same
 * setup.
 */
package com.torvitix.baokanzazhi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.torvitix.n.R;

public class CalendarGridView extends GridView {

    private Context mContext;

    private Resources resources;

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        resources = context.getResources();
        setGridView();
    }

    public CalendarGridView(Context context) {
        super(context);
        this.mContext = context;
        resources = context.getResources();
        setGridView();
    }


    private void setGridView() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        // The cast requires the context to be an Activity.
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        setNumColumns(7);

        // Integer division: on a 480-pixel-wide screen this gives 68.
        setColumnWidth(width / 7);

        // On a 480 by 800 display the column width becomes 69 instead of 68.
        if (width == 480 && height == 800) {
            setColumnWidth(69);
        }

        setGravity(Gravity.CENTER);

        setVerticalSpacing(1);

        setHorizontalSpacing(1);

        setBackgroundColor(resources.getColor(R.color.title_tv_bg));

        setPadding(1, 1, 1, 1);

    }

}
