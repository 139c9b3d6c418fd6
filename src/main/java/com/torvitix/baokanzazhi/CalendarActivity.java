/*
 * Shows one publication's back issues or subscription entries on a swipeable month calendar, with
 * the mode picked by the "tag" intent extra ("past" or "subs"). Three month pages live in a
 * ViewFlipper: horizontal flings step one month, vertical flings step one year, and each step
 * rewrites only the page that has just come into view, using setCal. In "past" mode a whole year
 * is requested from the server, and succeed splits the reply into twelve month lists that
 * createDataCalView hands to the visible page's adapter. Tapping a day that has an entry shows its
 * title and cover image, and tapping the image opens OriginalActivity for that entry. Moving to a
 * month after the system's current month pops a notice dialog.
 */
package com.torvitix.baokanzazhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.torvitix.n.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torvitix.MyApplication;
import com.torvitix.connect.HttpConnectLister;
import com.torvitix.connect.HttpConnection;
import com.torvitix.connect.HttpHandler;
import com.torvitix.connect.Url;
import com.torvitix.model.IssueModel;
import com.torvitix.model.OrderModel;
import com.torvitix.utils.DataParser;
import com.torvitix.utils.ImageLoadTask;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 *   CalendarActivity : 实现了订阅/往期新闻数据的日历表示
 *                      订阅—subs：即为订阅杂志
 *                      往期—past:代表对该杂志的某一往期子刊
 */
public class CalendarActivity extends Activity implements View.OnTouchListener,View.OnFocusChangeListener, HttpConnectLister,View.OnClickListener{
    /**
     * Minimum movement in pixels, along the dominant axis, before a fling counts as a month or
     * year swipe; shorter flings fall through and return false.
     */
    public static final int SWIPE_MIN_DISTANCE = 10;
	private Context mContext=this;
	private Calendar setCal = Calendar.getInstance(); //需要设置的日期，其中主要是对月份的设置
	private Calendar selectCal = Calendar.getInstance(); //被选中的日期
	private Calendar curCal=Calendar.getInstance(); //当前日期 
	private int iFirstDayOfWeek = Calendar.SUNDAY;  //获得setCal中第一天是哪一个星期
	private int iMonthViewCurrentYear=0; //当前的'年'
    /**
     * Zero-based like Calendar.MONTH, while systemCurMonth is one-based. The month-step methods
     * may move it to -1 or 12, which they wrap to December or January in their data branch.
     */
    private int iMonthViewCurrentMonth=0; //当前的'月'
    private String idStr;  //传递的id
    private RelativeLayout mainLayout;
    private LinearLayout viewFlipperLayout;
    private FrameLayout dayLayout; //设置每一天的选中框
	private ViewFlipper viewFlipper;
	private TextView pageNameTv; //当前页的名
	private String mNameStr;//传递的名字
	private TextView lastMonthTv; //上个月的份
	private TextView currentDateTv; //当前日期值
	private TextView nextMonthTv; //下个月的月份
	private ImageView mediaImg; //报刊杂志装饰图
	private TextView nameTv; //报刊杂志的名称
	private TextView dateTv; //报刊杂志的日期
	private ImageView backImg; //返回按钮
	private ProgressBar progressBar;
	private String tag; //标记当前视图类型：订阅->subs 往期->past
	private ArrayList<OrderModel> ordersList = new ArrayList<OrderModel>(); //存储订阅列表数据
	/**
	 * Once a reply is parsed this holds twelve per-month lists, with index 0 for January; it is
	 * empty before that and after each year change.
	 */
	ArrayList<ArrayList<IssueModel>> issuesByMonth = new ArrayList<ArrayList<IssueModel>>(); //存储整年的往期列表数据
	/**
	 * Same twelve-list layout as issuesByMonth, filled from subscription replies.
	 */
	ArrayList<ArrayList<OrderModel>> ordersByMonth = new ArrayList<ArrayList<OrderModel>>(); //存储整年的订阅列表数据
	private ArrayList<IssueModel> issueList;  //存储往期列表数据
	private ArrayList<OrderModel> curMonthOrderList;  //存储当月的有数据显示的订阅数据
	private ArrayList<IssueModel> curMonthIssueList; //存储当月的有数据现实的往期数据
	//四种动画 切换效果设置
    private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private Animation slideDownIn; //向上动画
	private Animation slideDownOut;
	private Animation slideUpIn; //向下动画
	private Animation slideUpOut;
	//当前的网络连接
	private HttpConnection currentHc;
	//数据请求解析分发器
	private HttpHandler httpHandler;
	private int systemCurYear; //系统当前年
	/**
	 * One-based month read through the "MM" pattern, so comparisons add 1 to the zero-based
	 * iMonthViewCurrentMonth.
	 */
	private int systemCurMonth; //系统当前月

	/*******往期的三个GridView**********/
	private LinearLayout totalLayout1;
	private LinearLayout totalLayout2;
	private LinearLayout totalLayout3;
	private CalendarGridView week_gView1;
	private CalendarGridView cal_gView1;
	private CalendarGridView week_gView2;
	private CalendarGridView cal_gView2;
	private CalendarGridView week_gView3;
	private CalendarGridView cal_gView3;
	
	/**
	 * Each adapter pairs by number with totalLayoutN, cal_gViewN and calendarN. createNewCalView,
	 * createDataCalView and createSelectCalView always pick the set that belongs to the page on
	 * screen.
	 */
	private CalendarGridViewAdapter adapter1;
	private CalendarGridViewAdapter adapter2;
	private CalendarGridViewAdapter adapter3;
	
	/**
	 * Month shown by the matching page: the previous, current and next month at start, then
	 * overwritten with setCal whenever that page comes into view.
	 */
	private Calendar calendar1;
	private Calendar calendar2;
	private Calendar calendar3;
	/**
	 * shownDateFormat feeds the date label under the cover. dateFormat produces yyyy-MM-dd text,
	 * so a tapped day can be compared as text with each entry's date string.
	 */
	private SimpleDateFormat shownDateFormat;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat yearFormat;
	private SimpleDateFormat monthFormat;
	/**
	 * Filled by DataParser while it parses a reply. Element 1 is used as the display name in the
	 * subscription toasts, so the list must hold at least two items when those run.
	 */
	private ArrayList<String> strList = new ArrayList<String>();
	private String miid;  //传递的数据id
	
	 /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // The layout is inflated by hand so the ViewFlipper can be created in code and inserted
        // into viewFlipperLayout before the content view is set.
        mainLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.calendar_view,null);
        viewFlipperLayout = (LinearLayout)mainLayout.findViewById(R.id.viewFlipperLayout);
		viewFlipper=new ViewFlipper(mContext);
		viewFlipperLayout.addView(viewFlipper);
        setContentView(mainLayout);
        httpHandler = new HttpHandler(CalendarActivity.this, this, true);
        // initView must run first, because it reads tag, idStr and the starting year that the
        // request below uses.
        initView(); //初始化视图
        if(httpHandler!=null&&tag.equals("past")){
        //先发送网络请求往期的当年的数据
    	HttpConnection hc = new HttpConnection(httpHandler);
		hc.addGetParmeter("muid", MyApplication.uid);
		hc.addGetParmeter("mid", idStr);
		hc.addGetParmeter("year", String.valueOf(iMonthViewCurrentYear));
		currentHc = hc;
		// Event code 6 tags the reply so succeed files it as a year of back issues; "subs" mode
		// sends no request here.
		currentHc.get(Url.getBackIssue, 6);
        }
        // A failure while building the pages is only printed to the log.
        try {
        	//生成第一个日历的gridvew
			createCalendarGridView();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Touch listeners are registered in createCalendarGridView, but no touch event arrives
        // before onCreate returns, so creating the detector here is in time.
        mGesture = new GestureDetector(this, new GestureListener());
        // The animation listeners set isSliding and start the year reload, so they must be
        // attached before the first fling.
        initAnim();
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Page name reported to Umeng analytics. onPageStart here and onPageEnd in onPause must
		// stay paired.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView(){
		backImg = (ImageView)findViewById(R.id.backImg);
		backImg.setOnClickListener(new BackOnClickListener());
		pageNameTv = (TextView)findViewById(R.id.pageNameTv);
		lastMonthTv = (TextView)findViewById(R.id.lastMonthTv);
		currentDateTv = (TextView)findViewById(R.id.currentDateTv);
		nextMonthTv = (TextView)findViewById(R.id.nextMonthTv);
		mediaImg = (ImageView)findViewById(R.id.mediaImg);
		// Tapping the cover image goes to onClick, which opens the selected entry.
		mediaImg.setOnClickListener(this);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		// Hidden until a tapped day starts a cover download.
		progressBar.setVisibility(View.GONE);
		nameTv = (TextView)findViewById(R.id.nameTv);
		dateTv = (TextView)findViewById(R.id.dateTv);
		// getCalendarCurDate returns curCal itself, so from here on setCal and curCal are the same
		// object, and moving one moves the other.
		setCal = getCalendarCurDate(); //初始化即代表为当前现实日期
		iMonthViewCurrentYear= setCal.get(Calendar.YEAR);   //获取第一次生成的calendar GridView的"年"
        iMonthViewCurrentMonth=setCal.get(Calendar.MONTH);  //获取第一次生成的calendar GridView的"月"
        shownDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		yearFormat = new SimpleDateFormat("yyyy");
		monthFormat = new SimpleDateFormat("MM");
        // Formatting the clock with "yyyy" and "MM" and parsing the result gives the year and a
        // one-based month. These values bound how far forward navigation may load data.
        systemCurYear = Integer.parseInt(yearFormat.format(System.currentTimeMillis())); //即获取到当前系统年
		systemCurMonth = Integer.parseInt(monthFormat.format(System.currentTimeMillis()));//获取到的系统当前的月
        idStr = getIntent().getStringExtra("mid");  //获取mid值
        mNameStr = getIntent().getStringExtra("mname"); //获取mname值
        // Must be "subs" or "past". A missing extra makes the equals calls throw, and any other
        // value leaves pageNameTv unchanged.
        tag = getIntent().getStringExtra("tag"); //获取订阅或往期标签名
        if(tag.equals("subs")){
        	pageNameTv.setText(mNameStr); //校正页面名字
        }
        if(tag.equals("past")){
        	pageNameTv.setText(mNameStr+"-往期"); //校正页面名字
        }
	}
	
	/**
	 * 获得当前日期
	 * @return
	 */
	private Calendar getCalendarCurDate(){  
		// Refreshes curCal to the current time, copies selectCal's time into setCal and returns
		// curCal. Both calendars start their weeks on Sunday through iFirstDayOfWeek.
		curCal.setTimeInMillis(System.currentTimeMillis());  
        curCal.setFirstDayOfWeek(iFirstDayOfWeek);  
        setCal.setTimeInMillis(selectCal.getTimeInMillis());  
        setCal.setFirstDayOfWeek(iFirstDayOfWeek);  
        return curCal;
	}
	
	/**
	 * 创建日历视图
	 */
	private void createCalendarGridView() throws Exception {
		//从系统中取calendar
		calendar1= Calendar.getInstance();
		calendar2= Calendar.getInstance();
		calendar3= Calendar.getInstance();
		// Each page gets its own Calendar object, so a later add or set on one page does not move
		// the others or setCal.
		calendar1.setTime(setCal.getTime());//对当前这个月份进行设置
		calendar2.setTime(setCal.getTime());
		calendar3.setTime(setCal.getTime());
		// Page 1 starts one month back and page 3 one month ahead. For a January setCal, add rolls
		// calendar1 into December of the previous year.
		calendar1.add(Calendar.MONTH, -1);//得到前一个月
		calendar3.add(Calendar.MONTH, 1);
		totalLayout1=(LinearLayout)getLayoutInflater().inflate(R.layout.total1, null);
		totalLayout2=(LinearLayout)getLayoutInflater().inflate(R.layout.total2, null);
		totalLayout3=(LinearLayout)getLayoutInflater().inflate(R.layout.total3, null); 	
		//将每一个日历的星期一到星期日标题附加进去
	    week_gView1=(CalendarGridView)totalLayout1.findViewById(R.id.title_gView);
	    week_gView2=(CalendarGridView)totalLayout2.findViewById(R.id.title_gView);
	    week_gView3=(CalendarGridView)totalLayout3.findViewById(R.id.title_gView);
		//每一个日历的真实日期表
	    cal_gView1=(CalendarGridView)totalLayout1.findViewById(R.id.calendar_gView);
	    cal_gView2=(CalendarGridView)totalLayout2.findViewById(R.id.calendar_gView);
	    cal_gView3=(CalendarGridView)totalLayout3.findViewById(R.id.calendar_gView);
	    week_gView1.setAdapter(new TitleGridAdapter(this));
	    week_gView2.setAdapter(new TitleGridAdapter(this));
	    week_gView3.setAdapter(new TitleGridAdapter(this));
	    
	    adapter1 = new CalendarGridViewAdapter(this);
	    adapter2 = new CalendarGridViewAdapter(this);
	    adapter3 = new CalendarGridViewAdapter(this);
		//利用前后两个月给出天数的日历表
		adapter1.setCal(calendar1);  
		adapter2.setCal(calendar2);  
		adapter3.setCal(calendar3);  
		cal_gView1.setAdapter(adapter1);
		cal_gView2.setAdapter(adapter2);
		cal_gView3.setAdapter(adapter3);
        //对三个日历gridview进行触屏监听
        cal_gView1.setOnTouchListener(this);
        cal_gView2.setOnTouchListener(this);
        cal_gView3.setOnTouchListener(this);
        mainLayout.setOnTouchListener(this); //监听各个布局下的触屏事件
        
        //先清除ViewFlipper中所有view
     	if (viewFlipper.getChildCount()!= 0)
     		viewFlipper.removeAllViews();
        //将第二个日历添加进去
        viewFlipper.addView(totalLayout2);
        //将第三个日历添加进去
        viewFlipper.addView(totalLayout3);
      //将新的第一个日历view添加进去
        viewFlipper.addView(totalLayout1);
        // Pages are added in the order 2, 3, 1, so the current month is shown first, showNext
        // reveals the next month's page and showPrevious wraps around to the previous month's
        // page.
        showMonthTv();//将当月月份和上月和下月的月份显示出来
	}
	
	
	/**
	 * 显示上个月、当月、当月月份名
	 */
	private void showMonthTv(){
		// Calendar.MONTH is zero-based. For March (2) the centre reads year年03月, the left label
		// fill_zero_format(2) gives "02月", and the right label uses month + 2, giving "04月".
		String cur_date_str = setCal.get(Calendar.YEAR) +"年"+fill_zero_format(setCal.get(Calendar.MONTH) + 1)+"月";
		// January yields "00", so the previous-month label is shown as 12月 instead.
		if(fill_zero_format(setCal.get(Calendar.MONTH)).equals("00")){
			lastMonthTv.setText("12"+"月"); //如果为0则需要填充成12月
		}else{
		  lastMonthTv.setText(fill_zero_format(setCal.get(Calendar.MONTH))+"月");
		}
		currentDateTv.setText(cur_date_str);
		// December would give 13 from month + 2, so the next-month label wraps to 01月.
		if(setCal.get(Calendar.MONTH)==Calendar.DECEMBER){
		 nextMonthTv.setText("01"+"月");
		}else{
		 nextMonthTv.setText(fill_zero_format(setCal.get(Calendar.MONTH) + 2)+"月");
		}
	}	
	/**
 	 * 月份格式化：
	 * 	如果月份是1~9月，那么就是01,02,……,09月
	 */
	public String fill_zero_format(int num) {  
	      // The "00" pattern pads to two digits: 3 becomes "03", and 12 stays "12".
	      DecimalFormat format = new DecimalFormat("00");  
	      return format.format(num);  
	}	
	 
	/**
	 * 初始化动画效果
	 */
	private void initAnim() {
		/* 设置viewFlipper的动画效果 */
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		//左动画监听
		slideLeftIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
		          // isSliding is true while the left-in slide runs, and month swipes are ignored
		          // until it ends.
		          isSliding = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				   isSliding = true;
			}
			
		});
		
		//右动画监听
		slideRightOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
		          isSliding = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				   isSliding = true;
			}
			
		});
		slideDownIn = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		slideDownOut = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
		slideUpIn = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		slideUpOut = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
		//动画监听
		slideDownIn.setAnimationListener(new UpAndDownAnimationListener());
		slideUpOut.setAnimationListener(new UpAndDownAnimationListener());
	}
	
	private boolean isSliding = false; //左右滑动默认为false
	private GestureDetector mGesture = null;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the grids or the root layout goes through the detector, whose
        // GestureListener handles flings and single taps.
        return mGesture.onTouchEvent(event);
	}
	

	/**
	 * Finds the cell under a tap on the page on screen: pointToPosition turns the touch point into
	 * an adapter position, and the cell view is looked up by the id position + 5000. If none of
	 * the three pages is current, dayLayout keeps its earlier value.
	 */
	private void curGridViewItem(MotionEvent e) {
		if(viewFlipper.getCurrentView().equals(totalLayout1)){
			int pos = cal_gView1.pointToPosition((int)e.getX(), (int)e.getY());
		    dayLayout = (FrameLayout)cal_gView1.findViewById(pos+5000);
		}else if(viewFlipper.getCurrentView().equals(totalLayout2)){
			int pos = cal_gView2.pointToPosition((int)e.getX(), (int)e.getY());
		    dayLayout = (FrameLayout)cal_gView2.findViewById(pos+5000);
		}else if(viewFlipper.getCurrentView().equals(totalLayout3)){
			int pos = cal_gView3.pointToPosition((int)e.getX(), (int)e.getY());
		    dayLayout = (FrameLayout)cal_gView3.findViewById(pos+5000);
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
              // Any focus change on a view that registers this listener copies curCal's time into
              // setCal through setTodayViewItem.
              setTodayViewItem();  
	}
	
	/*将setCal重置为当前日期*/
	private void setTodayViewItem(){
		setCal.setTimeInMillis(curCal.getTimeInMillis());  
        setCal.setFirstDayOfWeek(iFirstDayOfWeek);  
	}
	
	/**
	 * 设置下一年
	 */
	private void setNextYearItem(){
		iMonthViewCurrentYear++;  
		// The day is pinned to 1 before the month and year are set, so a day such as 31 cannot
		// spill into the following month.
		setCal.set(Calendar.DAY_OF_MONTH, 1); //设置setCal的日期为默认每个月的第一天  
		setCal.set(Calendar.MONTH, iMonthViewCurrentMonth);  
		setCal.set(Calendar.YEAR, iMonthViewCurrentYear); 
		// A month counter outside 0 to 11 has carried setCal into another year; the counters follow it.
		iMonthViewCurrentMonth = setCal.get(Calendar.MONTH);
		iMonthViewCurrentYear = setCal.get(Calendar.YEAR);
		//进入下一年,初始化所有Calendar
		createNewCalView(setCal); //创建下一年的新的视图
		showMonthTv();
	}
	
	/**
	 * 到上一年
	 */
	private void setPrevYearItem(){
		// Mirror of setNextYearItem one year back. The back-issue reload for the new year starts
		// when the up/down animation ends, not here.
		iMonthViewCurrentYear--;
		setCal.set(Calendar.DAY_OF_MONTH, 1);
		setCal.set(Calendar.MONTH, iMonthViewCurrentMonth);
		setCal.set(Calendar.YEAR, iMonthViewCurrentYear);
		iMonthViewCurrentMonth = setCal.get(Calendar.MONTH);
		iMonthViewCurrentYear = setCal.get(Calendar.YEAR);
		//进入上一年,初始化所有Calendar
		createNewCalView(setCal);
		showMonthTv();
	}
	
	/**
	 * 跳转到上一个月
	 */
	private void setPrevMonthItem(){
		// Steps one month back. From January this gives -1, which the lenient Calendar turns into
		// December of the previous year for setCal, while the counter itself is wrapped only
		// further down.
		iMonthViewCurrentMonth--;   
		setCal.set(Calendar.DAY_OF_MONTH, 1);
		setCal.set(Calendar.MONTH, iMonthViewCurrentMonth);
		setCal.set(Calendar.YEAR, iMonthViewCurrentYear);
		createNewCalView(setCal); //每次进入上一个月都将当前视图，及数据清空，加入新的日历视图及数据
		showMonthTv();
		// systemCurMonth is one-based. With the clock in March (3), viewing April (index 3) gives
		// 4 > 3, so the notice is shown and no data is loaded.
		if(iMonthViewCurrentYear==systemCurYear&&((iMonthViewCurrentMonth+1)>systemCurMonth)){
		   showPromptDialog();
		}else if(iMonthViewCurrentYear>systemCurYear){
			showPromptDialog();
		  }else{
		      // A value of -1 means the step crossed into the previous year. The loaded year's
		      // lists are dropped, the counters are wrapped to December of that year, and in
		      // "past" mode that year is requested; its reply fills the page through succeed.
		      if(iMonthViewCurrentMonth==-1){
			        if(tag.equals("subs")){
			        	if(!ordersByMonth.isEmpty()){
				            ordersByMonth.clear();
			        	}
					    adapter1.orderClear(); //每次进入上一年都将当前视图，及数据清空，加入新的日历视图及数据
					    adapter2.orderClear();
					    adapter3.orderClear();
			        }
			        if(tag.equals("past")){
			        	if(!issuesByMonth.isEmpty()){
				            issuesByMonth.clear();
			        	}
					    adapter1.issueClear(); //每次进入上一年都将当前视图，及数据清空，加入新的日历视图及数据
					    adapter2.issueClear();
					    adapter3.issueClear();
			        }
					iMonthViewCurrentMonth = Calendar.DECEMBER;
					iMonthViewCurrentYear--;
					// No request is sent while a left or right slide is still running.
					if(!isSliding){
						if(httpHandler!=null&&tag.equals("past")){
							System.out.println("===========setPrevYearItem==========");
							HttpConnection hc = new HttpConnection(httpHandler);
							hc.addGetParmeter("muid", MyApplication.uid);
							hc.addGetParmeter("mid", idStr);
							hc.addGetParmeter("year", String.valueOf(iMonthViewCurrentYear));
							currentHc = hc;
							currentHc.get(Url.getBackIssue, 6);
						}
					}
				}else{
					 // Same year: this month's entries are already loaded, so they go straight
					 // onto the page.
					 createDataCalView(iMonthViewCurrentMonth);
				}
		  }
	}
		
	/**
	 * 跳转到下一个月
	 */
	private void setNextMonthItem(){
		// Forward twin of setPrevMonthItem. Here the month labels are updated before the page is
		// rebuilt, and a value of 12 marks a step into the next year.
		iMonthViewCurrentMonth++;
		setCal.set(Calendar.DAY_OF_MONTH, 1);
		setCal.set(Calendar.MONTH, iMonthViewCurrentMonth);
		setCal.set(Calendar.YEAR, iMonthViewCurrentYear);
		showMonthTv();
		createNewCalView(setCal); //每次进入下一个月都将当前视图，及数据清空，加入新的日历视图及数据
	   if(iMonthViewCurrentYear==systemCurYear&&((iMonthViewCurrentMonth+1)>systemCurMonth)){
		   showPromptDialog();
		}else if(iMonthViewCurrentYear>systemCurYear){
     		showPromptDialog();
				}else{
				   // The data branch wraps 12 to January, advances the year and, in "past" mode,
				   // requests that year.
				   if(iMonthViewCurrentMonth==12){
				        if(tag.equals("subs")){
				           if(!ordersByMonth.isEmpty()){
					            ordersByMonth.clear();
				        	}
					      adapter1.orderClear(); //每次进入下一年都将当前视图，及数据清空，加入新的日历视图及数据
						  adapter2.orderClear();
						  adapter3.orderClear();
				        }
				        if(tag.equals("past")){
				           if(!issuesByMonth.isEmpty()){
					            issuesByMonth.clear();
				        	}
						  adapter1.issueClear(); //每次进入下一年都将当前视图，及数据清空，加入新的日历视图及数据
						  adapter2.issueClear();
						  adapter3.issueClear();
				        }
						iMonthViewCurrentMonth = Calendar.JANUARY;
						iMonthViewCurrentYear++;
					    if(!isSliding){
					    	if(httpHandler!=null&&tag.equals("past")){
						    	HttpConnection hc = new HttpConnection(httpHandler);
								hc.addGetParmeter("muid", MyApplication.uid);
								hc.addGetParmeter("mid", idStr);
								hc.addGetParmeter("year", String.valueOf(iMonthViewCurrentYear));
								currentHc = hc;
								currentHc.get(Url.getBackIssue, 6);
					    	}
						}
				   }else{
						createDataCalView(iMonthViewCurrentMonth);
				   }
				}
	}
	
	/**
	 * 选择新的日历item
	 *@param selectCal
	 *       选中的日期
	 */
	private void createSelectCalView(Calendar selectCal){
		// Hands the tapped date to the adapter of the page on screen and redraws it; the other two
		// pages keep their earlier selection.
		if(viewFlipper.getCurrentView().equals(totalLayout1)){
		      adapter1.setSelectDate(selectCal);
              adapter1.notifyDataSetChanged();  //通知适配器进行刷新，重新生成日期表
		 }else if(viewFlipper.getCurrentView().equals(totalLayout2)){
			   adapter2.setSelectDate(selectCal);
               adapter2.notifyDataSetChanged();  //通知适配器进行刷新，重新生成日期表
		 }else if(viewFlipper.getCurrentView().equals(totalLayout3)){
			   adapter3.setSelectDate(selectCal);
               adapter3.notifyDataSetChanged();
		 }
	}
	
	/**
	 * 创建日历中有数据的每一个item
	 * 并且此方法也是获取到了最新的增加了数据后的新的calendar视图
	 */
	private void createDataCalView(int curMonth){
		//整年的往期数据和整年的订阅数据，同时对应到每一个月里面
	  //先产生往期视图  
	   if(!issuesByMonth.isEmpty()){
		  // curMonth is zero-based and indexes the twelve lists built by succeed, so it must be in
		  // the range 0 to 11.
		  curMonthIssueList = issuesByMonth.get(curMonth);
		  if(viewFlipper.getCurrentView().equals(totalLayout1)){
			  if(curMonthIssueList.isEmpty()){
					Toast.makeText(mContext, "当前月没有往期数据", 30000).show();
    				}else{
    					Toast.makeText(mContext, "当前月有"+curMonthIssueList.size()+"份"+"「"+mNameStr+"」", 30000).show();
    				}
			  // The month's list is added to the visible page's adapter even when empty, after the
			  // toast reports its count.
			  adapter1.addIssueList(curMonthIssueList);
              adapter1.notifyDataSetChanged();  //通知适配器进行刷新，重新生成日期表
		  }else if(viewFlipper.getCurrentView().equals(totalLayout2)){
			  if(curMonthIssueList.isEmpty()){
					Toast.makeText(mContext, "当前月没有往期数据", 30000).show();
    				}else{
    					Toast.makeText(mContext, "当前月有"+curMonthIssueList.size()+"份"+"「"+mNameStr+"」", 30000).show();
    				}
			  adapter2.addIssueList(curMonthIssueList);
              adapter2.notifyDataSetChanged();  //通知适配器进行刷新，重新生成日期表
		  }else if(viewFlipper.getCurrentView().equals(totalLayout3)){
			  if(curMonthIssueList.isEmpty()){
					Toast.makeText(mContext, "当前月没有往期数据", 30000).show();
    				}else{
    					Toast.makeText(mContext, "当前月有"+curMonthIssueList.size()+"份"+"「"+mNameStr+"」", 30000).show();
    				}
			  adapter3.addIssueList(curMonthIssueList);
              adapter3.notifyDataSetChanged();
		 }	 
	  }
	  //后产生订阅视图
	   if(!ordersByMonth.isEmpty()){
	      // Same index rule as for issues. The toast for an empty month takes its name from
	      // strList element 1.
	      curMonthOrderList = ordersByMonth.get(curMonth); 
	      if(viewFlipper.getCurrentView().equals(totalLayout1)){
			  if(curMonthOrderList.isEmpty()){
					Toast.makeText(mContext, "「"+strList.get(1)+"」当前月没有订阅数据", 30000).show();
    				}else{
    					Toast.makeText(mContext, "当前月有"+curMonthOrderList.size()+"份"+"「"+mNameStr+"」", 30000).show();
    				}
			  adapter1.addOrderList(curMonthOrderList);
              adapter1.notifyDataSetChanged();  //通知适配器进行刷新，重新生成日期表
		  }else if(viewFlipper.getCurrentView().equals(totalLayout2)){
			  if(curMonthOrderList.isEmpty()){
					Toast.makeText(mContext, "「"+strList.get(1)+"」当前月没有订阅数据", 30000).show();
    				}else{
    					Toast.makeText(mContext, "当前月有"+curMonthOrderList.size()+"份"+"「"+mNameStr+"」", 30000).show();
    				}
			  adapter2.addOrderList(curMonthOrderList);
              adapter2.notifyDataSetChanged();  //通知适配器进行刷新，重新生成日期表
		  }else if(viewFlipper.getCurrentView().equals(totalLayout3)){
			  if(curMonthOrderList.isEmpty()){
					Toast.makeText(mContext, "「"+strList.get(1)+"」当前月没有订阅数据", 30000).show();
    				}else{
    					Toast.makeText(mContext, "当前月有"+curMonthOrderList.size()+"份"+"「"+mNameStr+"」", 30000).show();
    				}
			  adapter3.addOrderList(curMonthOrderList);
              adapter3.notifyDataSetChanged();  //通知适配器进行刷新，重新生成日期表
		 }	 
	  }
	}
	
	/**
	 * 创建新的视图出来
	 */
	private void createNewCalView(Calendar calStartDate)   {
		  // Copies calStartDate's time into the calendar of the page on screen and sets its
		  // adapter again, so the grid rebuilds its cells for that month.
		  if(viewFlipper.getCurrentView().equals(totalLayout1)){
			  System.out.println("===========calStartDate.getTime()======1====="+calStartDate.getTime());
				calendar1.setTime(calStartDate.getTime());
				adapter1.setCal(calendar1);  
				cal_gView1.setAdapter(adapter1); //对日历设置适配器 
		  }else if(viewFlipper.getCurrentView().equals(totalLayout2)){
			  System.out.println("===========calStartDate.getTime()=======2====="+calStartDate.getTime());
		    	calendar2.setTime(calStartDate.getTime());
				adapter2.setCal(calendar2);  
				cal_gView2.setAdapter(adapter2); //对日历设置适配器
		  }else if(viewFlipper.getCurrentView().equals(totalLayout3)){
			  System.out.println("===========calStartDate.getTime()======3====="+calStartDate.getTime());
			  calendar3.setTime(calStartDate.getTime());
				adapter3.setCal(calendar3);  
				cal_gView3.setAdapter(adapter3); //对日历设置适配器
		  }
		  
 }
	
	@Override
	public void succeed(byte[] data, int event) {
		// event is the code passed to get. Code 6 carries a year of back issues, and code 77
		// carries subscription entries that are split the same way into ordersByMonth.
		switch (event) {
		case 6:  //当前年的往期数据
			try {
				// The previous year's lists are dropped before parsing, so each reply replaces
				// issuesByMonth instead of adding to it.
				if(!issuesByMonth.isEmpty()){
					issuesByMonth.clear();
				}
				issueList = DataParser.getInstance().ParserIssueData(data,strList); 
				System.out.println("=========往期数据的大小============="+issueList.size());
			} catch (Exception e) {
				e.printStackTrace();
				return; // an unreadable reply leaves the year without issues
			}
			if(!issueList.isEmpty()){
				// Twelve empty lists are added in month order, so index j-1 holds month j even for
				// months that have no issues.
				ArrayList<IssueModel> issueModelList1= new ArrayList<IssueModel>();
				ArrayList<IssueModel> issueModelList2= new ArrayList<IssueModel>();
				ArrayList<IssueModel> issueModelList3= new ArrayList<IssueModel>();
				ArrayList<IssueModel> issueModelList4= new ArrayList<IssueModel>();
				ArrayList<IssueModel> issueModelList5= new ArrayList<IssueModel>();
				ArrayList<IssueModel> issueModelList6= new ArrayList<IssueModel>();
				ArrayList<IssueModel> issueModelList7= new ArrayList<IssueModel>();
				ArrayList<IssueModel> issueModelList8= new ArrayList<IssueModel>();
				ArrayList<IssueModel> issueModelList9= new ArrayList<IssueModel>();
				ArrayList<IssueModel> issueModelList10= new ArrayList<IssueModel>();
				ArrayList<IssueModel> issueModelList11= new ArrayList<IssueModel>();
				ArrayList<IssueModel> issueModelList12= new ArrayList<IssueModel>();
				issuesByMonth.add(issueModelList1);
				issuesByMonth.add(issueModelList2);
				issuesByMonth.add(issueModelList3);
				issuesByMonth.add(issueModelList4);
				issuesByMonth.add(issueModelList5);
				issuesByMonth.add(issueModelList6);
				issuesByMonth.add(issueModelList7);
				issuesByMonth.add(issueModelList8);
				issuesByMonth.add(issueModelList9);
				issuesByMonth.add(issueModelList10);
				issuesByMonth.add(issueModelList11);
				issuesByMonth.add(issueModelList12);
			    int month = 0;
			    for(int i=0;i<issueList.size();i++){
				   IssueModel issueModel = issueList.get(i);
				   if(issueModel!=null){
					   // The month is the text between the first and last '-' of the date. For a
					   // value shaped like yyyy-07-15 that is "07", which parses to 7 and is
					   // stored at index 6. A month outside 1 to 12 matches no j and is dropped.
					   int start = issueModel.getM_strDate().indexOf("-");
					   int  end = issueModel.getM_strDate().lastIndexOf("-");
					   month = Math.abs(Integer.parseInt(issueModel.getM_strDate().substring(start+1, end)));
				      }
				    for(int j=1;j<=12;j++){
				      if(month==j){
			    	    issuesByMonth.get(j-1).add(issueModel);
				        }
				    }
			     }
			      // Date.getMonth is zero-based like Calendar.MONTH, so it indexes the lists
			      // directly; only the page on screen is filled.
			      createDataCalView(setCal.getTime().getMonth()); //生成每个月的数据视图
			}else{
				// An empty year only shows a toast. The cleared lists stay empty, so
				// createDataCalView and taps find nothing until another year loads.
				Toast.makeText(mContext, "当前年没有往期数据", 30000).show();
			}
			break;
		case 77:
			try {
				if(!ordersByMonth.isEmpty()){
					ordersByMonth.clear();
				}
				// On a parse exception ordersList keeps its earlier contents, which are then split
				// again below.
				ordersList = DataParser.getInstance().ParserOrderData(data,strList);
				System.out.println("============orders===================="+ordersList.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!ordersList.isEmpty()){
				ArrayList<OrderModel> orderModelList1= new ArrayList<OrderModel>();
				ArrayList<OrderModel> orderModelList2= new ArrayList<OrderModel>();
				ArrayList<OrderModel> orderModelList3= new ArrayList<OrderModel>();
				ArrayList<OrderModel> orderModelList4= new ArrayList<OrderModel>();
				ArrayList<OrderModel> orderModelList5= new ArrayList<OrderModel>();
				ArrayList<OrderModel> orderModelList6= new ArrayList<OrderModel>();
				ArrayList<OrderModel> orderModelList7= new ArrayList<OrderModel>();
				ArrayList<OrderModel> orderModelList8= new ArrayList<OrderModel>();
				ArrayList<OrderModel> orderModelList9= new ArrayList<OrderModel>();
				ArrayList<OrderModel> orderModelList10= new ArrayList<OrderModel>();
				ArrayList<OrderModel> orderModelList11= new ArrayList<OrderModel>();
				ArrayList<OrderModel> orderModelList12= new ArrayList<OrderModel>();
				ordersByMonth.add(orderModelList1);
				ordersByMonth.add(orderModelList2);
				ordersByMonth.add(orderModelList3);
				ordersByMonth.add(orderModelList4);
				ordersByMonth.add(orderModelList5);
				ordersByMonth.add(orderModelList6);
				ordersByMonth.add(orderModelList7);
				ordersByMonth.add(orderModelList8);
				ordersByMonth.add(orderModelList9);
				ordersByMonth.add(orderModelList10);
				ordersByMonth.add(orderModelList11);
				ordersByMonth.add(orderModelList12);
			    int month = 0;
			    for(int i=0;i<ordersList.size();i++){
			     System.out.println("====订阅===解析到数据size======"+ordersList.size());
				   OrderModel orderModel = ordersList.get(i);
				   if(orderModel!=null){
					   int start = orderModel.getM_strDate().indexOf("-");
					   int  end = orderModel.getM_strDate().lastIndexOf("-");
					   // Same month extraction as for issues: the field between the first and last
					   // '-' picks the bucket at month - 1.
					   month = Math.abs(Integer.parseInt(orderModel.getM_strDate().substring(start+1, end)));
					   System.out.println("====订阅===该条数据的月份======"+month);
				      }
				    for(int j=1;j<=12;j++){
				      if(month==j){
			    	    ordersByMonth.get(j-1).add(orderModel);
				        }
				    }
			     }
			     createDataCalView(setCal.getTime().getMonth());
			}else{
				// Uses strList element 1 as the name, so the parser must have filled that element.
				Toast.makeText(mContext, "「"+strList.get(1)+"」"+"当前年没有订阅数据", 30000).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Failed replies are ignored; the calendar keeps whatever it showed.
	 */
	@Override
	public void failed(byte[] data, int event) {
		
	}

	/**
	 * Connection errors are ignored as well, and no retry is made.
	 */
	@Override
	public void error(int event) {
		
	}
   
    /**
	 * 弹出提示对话框
	 */
	private void showPromptDialog() {
		//此处为动画,采用的是自定义样式的Dialog
				final Dialog dialog = new Dialog(CalendarActivity.this, R.style.CustomDialog);
				dialog.setContentView(R.layout.login_dialog_view);	
				Button okBtn = (Button) dialog.findViewById(R.id.dialog_positive_button);
				 TextView promptTv = (TextView)dialog.findViewById(R.id.promptTv);
				 promptTv.setText("媒体即将更新,敬请关注...");
				 okBtn.setText("知道了");
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Window window = dialog.getWindow();
				// Anchored top-left and stretched to full width by setLayout, so the dialog
				// appears as a banner across the top.
				window.setGravity(Gravity.TOP | Gravity.LEFT);//此处可以设置dialog显示的位置
				window.setWindowAnimations(R.style.dialogWindowAnim);
				window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.show();
	}
	
	/**
	 * Attached to backImg in initView; finishing the Activity returns to the screen that started
	 * it.
	 */
	public class BackOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			CalendarActivity.this.finish();
		}
	   }
	
	/**
	 * Callback that receives a loaded bitmap together with an id.
	 */
	public interface RefreshUIListener {
		public void refresh(int id, Bitmap bitmap);
	}
	/**
	 * 当点击其中的某一天的时候，需要手势来触发
	 * 具体的每一个数据，需要先判断当前是没有数据，
	 * 该有数据，则加载出来，
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			try{
				//判断点击的是上下滑动
				if (Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX())) {
					// Finger moved down: previous year. In "past" mode the back-issue lists are
					// cleared before the flip; the reload starts when slideUpOut ends.
					if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE) {
						//上一年
						if(tag.equals("past")){
							if(!issuesByMonth.isEmpty()){
					            issuesByMonth.clear();
							}
						  adapter1.issueClear(); //每次进入上一年都将当前视图，及数据清空，加入新的日历视图及数据
						  adapter2.issueClear();
						  adapter3.issueClear();
						}
						viewFlipper.setInAnimation(slideUpIn);  
						viewFlipper.setOutAnimation(slideUpOut);  
						// The flipper must move before setPrevYearItem so that createNewCalView
						// fills the page that is coming in.
						viewFlipper.showPrevious();  
						setPrevYearItem();  
						return true;
					} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE) {
						//下一年
							if(tag.equals("subs")){
								if(!ordersByMonth.isEmpty()){
		                         ordersByMonth.clear();
								} 
							   adapter1.orderClear(); //每次进入下一年都将当前视图，及数据清空，加入新的日历视图及数据
							   adapter2.orderClear();
							   adapter3.orderClear();  
							}
							if(tag.equals("past")){
								if(!issuesByMonth.isEmpty()){
						           issuesByMonth.clear();
								} 
							   adapter1.issueClear(); //每次进入下一年都将当前视图，及数据清空，加入新的日历视图及数据
							   adapter2.issueClear();
							   adapter3.issueClear();  
							}
							// Finger moved up: next year. Both the order and issue lists have just
							// been cleared for the matching mode, and the reload starts when
							// slideDownIn ends.
							viewFlipper.setInAnimation(slideDownIn);  
							viewFlipper.setOutAnimation(slideDownOut);
							viewFlipper.showNext();  
							setNextYearItem();
							return true;
					}
				}else {
					//判断点击的是左右滑动
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
						//下一月
							if(!isSliding){
								viewFlipper.setInAnimation(slideLeftIn);  
								viewFlipper.setOutAnimation(slideLeftOut); 
								viewFlipper.showNext();
								setNextMonthItem();
							}
							return true;
					} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
						//上一月
								if(!isSliding){
								viewFlipper.setInAnimation(slideRightIn);  
								viewFlipper.setOutAnimation(slideRightOut);  
								// showPrevious must come first so that setPrevMonthItem rebuilds
								// the page entering from the left.
								viewFlipper.showPrevious();
								setPrevMonthItem();
								}
						   	return true;
					}
				}
			}catch (Exception e) {
			}
			return false;
	  }
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
            // curGridViewItem leaves the tapped cell in dayLayout; a missing cell, or a cell
            // without a Date tag, ends the tap.
            curGridViewItem(e);
            if(dayLayout==null||dayLayout.getTag()==null){
            	return false;
            }
            	//当点击具体的一天时
				 Date tappedDate = (Date)dayLayout.getTag(); 
				 selectCal.setTime(tappedDate);  //对选中的项进行设置
				 String selectDate = shownDateFormat.format(tappedDate);
				 int i;
			     // Only the month being viewed is searched, by comparing yyyy-MM-dd strings. The
			     // first issue on that day wins, and the loop stops.
			     if(!issuesByMonth.isEmpty()&&iMonthViewCurrentMonth<issuesByMonth.size()){
					 for(i=0;i<issuesByMonth.get(iMonthViewCurrentMonth).size();i++){
						 String selectDateStr = dateFormat.format(selectCal.getTime());
						 String curDateStr = issuesByMonth.get(iMonthViewCurrentMonth).get(i).getM_strDate();
						 if(curDateStr.equals(selectDateStr)){
							 createSelectCalView(selectCal); 
							 dateTv.setText(selectDate);
							 nameTv.setText(issuesByMonth.get(iMonthViewCurrentMonth).get(i).getM_strTitle()); //传值
							 // The spinner stays visible until the cover image arrives in the
							 // refresh callback.
							 progressBar.setVisibility(View.VISIBLE);
							 // miid is what onClick later passes to OriginalActivity.
							 miid= issuesByMonth.get(iMonthViewCurrentMonth).get(i).getM_strIssueId();
							 ArrayList<String> urlList = new ArrayList<String>();
							 String urlStr = issuesByMonth.get(iMonthViewCurrentMonth).get(i).getM_strImgUrl();
							 urlList.add(urlStr);
							 // Loads the cover from its URL and, in refresh, shows the bitmap and
							 // hides the spinner.
							 new ImageLoadTask(urlList, new MyTextView.ImageLoadTaskListener() {
									
									@Override
									public void refresh(int id, Bitmap bitmap) {
										mediaImg.setImageBitmap(bitmap); //报刊杂志装饰图
										progressBar.setVisibility(View.GONE);
									}
								}).execute();
							 break;
						 }
					 }
			    }
			   // Subscription entries are matched the same way, and the first match returns at
			   // once.
			   if(!ordersByMonth.isEmpty()){
				 for(i=0;i<ordersByMonth.get(iMonthViewCurrentMonth).size();i++){
					 String selectDateStr = dateFormat.format(selectCal.getTime());
					 String curDateStr = ordersByMonth.get(iMonthViewCurrentMonth).get(i).getM_strDate();
					 if(curDateStr.equals(selectDateStr)){
						 createSelectCalView(selectCal); 
						 dateTv.setText(selectDate);
						 nameTv.setText(ordersByMonth.get(iMonthViewCurrentMonth).get(i).getM_strTitle());
						 progressBar.setVisibility(View.VISIBLE);
						 miid= ordersByMonth.get(iMonthViewCurrentMonth).get(i).getM_strOrderId(); //传值
						 ArrayList<String> urlList = new ArrayList<String>();
						 String urlStr = ordersByMonth.get(iMonthViewCurrentMonth).get(i).getM_strPurl();
						 urlList.add(urlStr);
						 new ImageLoadTask(urlList, new MyTextView.ImageLoadTaskListener() {
								
								@Override
								public void refresh(int id, Bitmap bitmap) {
									mediaImg.setImageBitmap(bitmap); //报刊杂志装饰图
									progressBar.setVisibility(View.GONE);
								}
							}).execute();
						 return false;
					 }
				 }
			  }
			// Taps return false whether or not a day matched.
			return false;
	    }
    };
    
    //实现动画的监听类
    class UpAndDownAnimationListener implements Animation.AnimationListener{
		/**
		 * Runs when a year flip finishes. A year after the system year only shows the notice.
		 * Otherwise the notice appears if the month lies past the system month, and in "past" mode
		 * the new year's back issues are requested either way.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			if(iMonthViewCurrentYear>systemCurYear){
			    showPromptDialog();
			}else{
			if(iMonthViewCurrentYear==systemCurYear&&((iMonthViewCurrentMonth+1)>systemCurMonth)){
				   showPromptDialog();
				}
			//先发送网络请求往期的新的年的数据
	           if(httpHandler!=null&&tag.equals("past")){
	    		HttpConnection hc = new HttpConnection(httpHandler);
				hc.addGetParmeter("muid", MyApplication.uid);
				hc.addGetParmeter("mid", idStr);
				hc.addGetParmeter("year",String.valueOf(iMonthViewCurrentYear));
				currentHc = hc;
				currentHc.get(Url.getBackIssue, 6);
	           }
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
    }

	/**
	 * Only mediaImg uses this listener. The Intent carries the publication id, the entry id from
	 * the last matching tap (null until one happens) and the publication name.
	 */
	@Override
	public void onClick(View v) {
			   //启动原文视图
		       Intent intent= new Intent(this, OriginalActivity.class);
		       intent.putExtra("mid", idStr);
		       intent.putExtra("miid", miid);
		       intent.putExtra("mname", mNameStr);
		       startActivity(intent);
	}
	
}
