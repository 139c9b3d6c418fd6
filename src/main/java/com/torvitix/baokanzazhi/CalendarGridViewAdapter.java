/*
 * Supplies the cells of a six-week month calendar. setCal must run before the grid asks for a
 * count, because it builds the 42 dates that getCount, getItem and getView read. addOrderList and
 * addIssueList swap in the dated entries. getView marks cells of the shown month whose date
 * matches an entry with a circle, and marks the selected date, when it also matches an entry, with
 * a polygon bitmap.
 */
package com.torvitix.baokanzazhi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.torvitix.model.IssueModel;
import com.torvitix.model.OrderModel;
import com.torvitix.utils.Configure;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 创建gridview适配器
 */
public class CalendarGridViewAdapter extends BaseAdapter {

    FrameLayout calItemLayout;
    private Calendar currentCal = Calendar.getInstance();
    private Calendar selectCal = Calendar.getInstance();
    /**
     * Month of the calendar given to setCal; cells from other months get the dimmer text colour
     * and are never marked.
     */
    private int iMonthViewCurrentMonth = 0;

    private Context context;
    private Resources resources;

    private ArrayList<IssueModel> issueItems;

    private ArrayList<OrderModel> orderItems;
    private ArrayList<Date> dateArrayList; // current month view days

    private Date setDate;
    private Date date;
    private LayoutInflater mInflater;

    public CalendarGridViewAdapter(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.issueItems = new  ArrayList <IssueModel>();
        this.orderItems = new  ArrayList <OrderModel>();
        this.mInflater = LayoutInflater.from(context);
    }


    public void setCal(Calendar cal) {
        // The passed Calendar itself is moved: getDates leaves it 42 days past the grid's first
        // date, so a caller that reuses it sees the changed value.
        this.currentCal = cal;
        // Read before getDates moves the calendar, so it holds the month that was asked for.
        iMonthViewCurrentMonth = currentCal.get(Calendar.MONTH); // get current
        dateArrayList = getDates();
    }

    // generate the 42 dates shown in the month view
    private ArrayList<Date> getDates() {
        fillLastMonth();
        ArrayList<Date> dateList = new ArrayList<Date>();
        // 42 cells make six rows of seven, enough for a month that starts late in the week.
        for (int i = 1; i <= 42; i++) {
            dateList.add(currentCal.getTime());
            currentCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dateList;
    }

    // move back to the start of the week containing the first day of the month
    private void fillLastMonth() {
        currentCal.set(Calendar.DAY_OF_MONTH, 1);
        // Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and SUNDAY is 1, so iDay is 3 and
        // the calendar moves back to the Sunday three days earlier.
        int iDay = currentCal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        currentCal.add(Calendar.DAY_OF_WEEK, -iDay);
    }

    public void setSelectDate(Calendar cal) {
        this.selectCal = cal;
    }

    /**
     * Replaces the stored list with the argument rather than adding to it; issueClear later clears
     * that same list object.
     */
    public void addIssueList( ArrayList<IssueModel> item) {
        if(issueItems != null) {
        	issueItems = item;
        }
    }

    /**
     * Same as addIssueList: the argument becomes the stored list, and orderClear empties that same
     * object.
     */
    public void addOrderList( ArrayList<OrderModel> item) {
        if(orderItems != null) {
        	orderItems = item;
        }
    }

    @Override
    public int getCount() {
        return dateArrayList.size();
    }


    @Override
    public Object getItem(int position) {
        return dateArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void issueClear() {
        if(issueItems != null && !issueItems.isEmpty()) {
            issueItems.clear();
        }
    }

    public void orderClear() {
        if(orderItems != null && !orderItems.isEmpty()) {
            orderItems.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every position, and convertView is not reused.
        View view = mInflater.inflate(R.layout.calendar_item_view,parent,false);
        calItemLayout = (FrameLayout) view.findViewById(R.id.calItemLayout);
        // The id is position plus 5000 and the tag is the cell's date, so a click handler can
        // recover either.
        view.setId(position+5000);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        setDate = (Date) getItem(position);
        Calendar calCalendar = Calendar.getInstance();
        calCalendar.setTime(setDate);
        int iMonth = calCalendar.get(Calendar.MONTH);
        TextView txtDay = (TextView) view.findViewById(R.id.txtDay);
        ImageView imgView = (ImageView) view.findViewById(R.id.imgView);
        // Each cell starts with a hidden circle that is shown only when an entry matches.
        Drawable drawable= new BitmapDrawable(getCircle());
        imgView.setImageDrawable(drawable);
        imgView.setVisibility(View.GONE);
        
        // set current view font color
        if (iMonth == iMonthViewCurrentMonth) {
            txtDay.setTextColor(resources.getColor(R.color.cur_month_txt));
        } else {
            txtDay.setTextColor(resources.getColor(R.color.no_cur_month_txt));
        }
        
        if (!orderItems.isEmpty()) {
            for (int i = 0; i < orderItems.size(); i++) {

                String appointDaysStr = orderItems.get(i).getM_strDate();

                try {
                    date = simpleDateFormat.parse(appointDaysStr);
                    // Order entries show the circle on matching days of the shown month.
                    if (equalsDate(setDate, date) && iMonth == iMonthViewCurrentMonth){
                        imgView.setVisibility(View.VISIBLE);
                    }
                    // When the selected date is this cell and is also an entry's date, the polygon
                    // replaces the circle and the text takes the selected colour.
                    if (equalsDate(selectCal.getTime(), setDate)
                            && iMonth == iMonthViewCurrentMonth
                            && equalsDate(selectCal.getTime(), date)) {
                        txtDay.setTextColor(resources.getColor(R.color.selected_month_txt));
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setImageDrawable(new BitmapDrawable(getPolygon()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        if(!issueItems.isEmpty()) {
            for(int i=0;i < issueItems.size();i++) {
                String appointDaysStr = issueItems.get(i).getM_strDate();
                try {
                    date = simpleDateFormat.parse(appointDaysStr);
                    // Unlike an order, a matching issue also turns the text to the selected
                    // colour.
                    if (equalsDate(setDate, date)
                            && iMonth == iMonthViewCurrentMonth){
                        imgView.setVisibility(View.VISIBLE);

                        txtDay.setTextColor(resources.getColor(R.color.selected_month_txt));
                    }

                    if (equalsDate(selectCal.getTime(), setDate)
                            && iMonth == iMonthViewCurrentMonth
                            && equalsDate(selectCal.getTime(), date)) {
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setImageDrawable(new BitmapDrawable(getPolygon()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
       
        }
        // Day of the month from the deprecated Date getter, in the device time zone.
        int day = setDate.getDate();     
        txtDay.setText(String.valueOf(day));
        view.setTag(setDate);
        return view; 
    }

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }
  
    /**
     * Compares year, month and day only, so two times on the same day count as equal.
     */
    private Boolean equalsDate(Date date1, Date date2) {
        if (date1.getYear() == date2.getYear()
                && date1.getMonth() == date2.getMonth()
                && date1.getDate() == date2.getDate()) {

            return true;
        }
        return false;
    }

    //  圆形
    private Bitmap getCircle() {
        // A 50 dp square holding a filled circle in the selection colour, with a radius of half
        // the width.
        Bitmap bitmap = Bitmap.createBitmap(Configure.dip2px(50), Configure.dip2px(50), Bitmap.Config.ARGB_8888);
        //宽  
        float x = bitmap.getWidth();
        //高   
        float y = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(resources.getColor(R.color.selection));
        canvas.drawCircle(x / 2, y / 2, x / 2, paint);
        return bitmap;
    }


    //  三角形
    private Bitmap getPolygon() {
        Bitmap bitmap = Bitmap.createBitmap(Configure.dip2px(50), Configure.dip2px(50), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);

      //  三角形 以外部分涂上规定颜色
        canvas.save();
        canvas.clipRect(Configure.dip2px(40), Configure.dip2px(0), Configure.dip2px(40), Configure.dip2px(14));
        canvas.clipRect(Configure.dip2px(0), Configure.dip2px(0), Configure.dip2px(50), Configure.dip2px(50), Region.Op.REVERSE_DIFFERENCE);

        canvas.drawColor(resources.getColor(R.color.selection));
        canvas.restore();
        
      //  三角形  涂上白色
        Path mPath = new Path();
        // The triangle has corners at (40, 0), (40, 14) and (50, 14) dp, near the top-right corner
        // of the 50 dp square, and is painted white.
        mPath.moveTo(Configure.dip2px(40),Configure.dip2px(0));
        mPath.lineTo(Configure.dip2px(40),Configure.dip2px(14));
        mPath.lineTo(Configure.dip2px(50),Configure.dip2px(14));
        mPath.close();

        paint.setColor(Color.WHITE);
        canvas.drawPath(mPath, paint);
        
        return bitmap;
    }

}
