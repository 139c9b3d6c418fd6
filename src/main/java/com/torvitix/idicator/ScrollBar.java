/*
 * Contract for a sliding marker view. Callers pass page scroll progress to onPageScrolled, then
 * use the width, height and Gravity it returns for each position to size and place getSlideView.
 */
package com.torvitix.idicator;

import android.view.View;

public interface ScrollBar {
	/**slideView 显示在传入View的哪个位置**/
	public static enum Gravity{
		TOP,TOP_FLOAT,BOTTOM,BOTTOM_FLOAT,CENTENT,CENTENT_BACKGROUND,
	}
	
	/**当选中的tab改变时此值也改变，此methed用于通知外部ScrollBar滑动至某个位置**/
	public void onPageScrolled(int position , float offset , int offsetPx);

	/**根据当前选中page，修改滑动块宽度**/
	public int getWidth(int position);
	
	/**根据当前选中page，修改滑动块高度**/
	public int getHeight(int position);
	
	/**获取位置**/
	public Gravity getGravity();

	/**滑动块**/
	public View getSlideView();
	
}
