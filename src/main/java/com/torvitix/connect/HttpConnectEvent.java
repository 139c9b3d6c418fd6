/*
 * Defines the event codes that tag each network request and its result, so a listener such as
 * HttpConnectLister can tell from the eventID which call it answered. Every value is distinct.
 * Gaps (15–19, 39–41, 43) and out-of-order lines such as 66 before 64 do no harm, because only the
 * values are compared. Most codes are byte and a few (87–91) are int; a byte code widens to the
 * same int when passed as eventID. Any new byte code must stay at or below 127, the largest byte
 * value.
 */
package com.torvitix.connect;

/**
 * 网络事件
 */
public class HttpConnectEvent {
	
	/** 网络成功 */
	public static final byte HTTP_OK 					   = 0;
	/** 网络失败 */
	public static final byte HTTP_ERROR 				   = 1;
	/** 请求初始化接口 */
	public static final byte HTTP_INIT 					   = 2;
	/** 请求简版报开关 */
	public static final byte HTTP_SIMPLE_OPEN 			   = 3;
	/** 请求新闻签收接口 */
	public static final byte HTTP_NEWS_READ				   = 4;
	/** 请求通版开关 */
	public static final byte HTTP_ORIGINAL_OPEN			   = 5;
	/** 请求期刊开关 */
	public static final byte HTTP_ISSUE_OPEN			   = 6;
	/** 请求单期中的单版开关 */
	public static final byte HTTP_SINGLE_MAIN_OPEN		   = 7;
	/** 获取原报图片地址 */
	public static final byte HTTP_GET_ORIGINAL_IMAGE 	   = 8;
	/** 收藏新闻 */
	public static final byte HTTP_COLLECT_NEWS 			   = 9;
	/**获取新闻图片接口*/
	public static final byte HTTP_READ_NEWS_IMAGE	   	   = 10;
	/** 发表评论 */
	public static final byte HTTP_PUBLISH_COMMENT 		   = 11;
	/** //获取原报版小图地址  */
	public static final byte HTTP_GET_ORIGINAL_SMALL_IMAGE = 12;
	/** 版列表 */
	public static final byte HTTP_CUSTLIST				   = 13;
	/** 版列表筛选 */
	public static final byte HTTP_CUSTLIST_FILTER	  	   = 14;
	/** 优惠开关 */
	public static final byte HTTP_YOUHUI_OPEN			   = 20;
	/** 天气开关 */
	public static final byte HTTP_WEATHER_OPEN			   = 21;
	/** 空间开关 */
	public static final byte HTTP_SPACE_OPEN 			   = 22;
	/** 口碑开关 */
	public static final byte HTTP_HAOWAI_OPEN			   = 23;
    /** 会员声明事件*/
	public static final byte HTTP_HELP_EVENT               = 24;
	/** 会员声明图片*/
	public static final byte HTTP_PIC                      = 25;
	/** 进入原报 */
	public static final byte HTTP_ENTERN_ORIGINAL_EVENT   = 26;
	/** 搜索*/
	public static final byte HTTP_SEARCH                   = 27;
	/** 报纸订购*/
	public static final byte HTTP_NEWSPAPER_ORDER          =28;
	/**获取评论事件*/
	public static final byte HTTP_GET_COMMENT_EVENT        =29;
	/** 获取原报浏览事件接口*/
	public static final byte HTTP_GET_COMPOSITE_EVENT      =30;
	/** 获取建议事件 */
	public static final byte HTTP_OPEN_ADVICE              =31;
	/** 获取简介事件 */
	public static final byte HTTP_OPEN_JIANJIE             =32;
	/** 请求获取元素图片接口*/
	public static final byte HTTP_OPEN_IMAGE_NEWS		   = 33;
	/** 获取下一版事件 */
	public static final byte HTTP_GET_ORIGINAL_NEXTPAGE_EVENT = 34;
	/** 请求得到评论中全景新闻事件*/
	public static final byte HTTP_OPEN_PANELS_NEWS		   = 35;
	/** 获取上一版事件 */
	public static final byte HTTP_GET_ORIGINAL_PREPAGE_EVENT = 36;
	/**获取热点新闻开关*/
	public static final byte HTTP_GET_NEWS_IMAGE_RESULT     = 37;
	/**打开优惠图片*/
	public static final byte HTTP_OPEN_YOUHUI_IMAGE         =38;
    /** 请求获取某期广告图片接口 */
	public static final byte HTTP_OPEN_ADVICE_IMAGE		   = 42;
	/** 请求获取帮助和客服图片接口 */
	public static final byte HTTP_OPEN_HELP_FANKUI		   = 44;
    /**打开空间首页图片 */
	public static final byte HTTP_OPEN_HOME_IMAGE		=45;
    /**打开空间文章内页图片 */
	public static final byte HTTP_OPEN_CONTENT_IMAGE	=46;
	/**请求增加收藏的接口*/
	public static final byte HTTP_OPEN_ADD_COLLECT     =47;
    /**删除收藏的接口*/
	public static final byte HTTP_OPEN_DEL_COLLECT     =48;
    /**删除期刊新闻信息的接口*/
	public static final byte HTTP_OPEN_DEL_NEWSLIST    =49;
	/**删除期刊包含新闻的信息的接口*/
	public static final byte HTTP_OPEN_DEL_SINGLE_NEWSLIST    =50;
	/**报纸支付接口*/
	public static final byte HTTP_PAY_MONEY                    =51;
	/**校验金额*/
	public static final byte HTTP_CHECK_MONEY                  =52;
	/**访问注册接口*/
	public static final byte HTTP_REGISTER_MEMBER                 =53;
	/**验证账号是否可用接口*/
	public static final byte HTTP_CHANGE_ACCOUNT                 =54;
	/**刷新账户接口*/
	public static final byte HTTP_REFRESH_ACCOUNT                 =55;
	/**登录接口*/
	public static final byte HTTP_CHECK_LOGIN                  =56;
	/**注册校验接口*/
	public static final byte HTTP_CHECK_REG                       =57;
	/**获取用户信息接口*/
	public static final byte HTTP_USER_MESSAGE                     =58;
	/**免费用户注册*/
	public static final byte HTTP_FREE_REG                 		=59;
	/**修改密码接口*/
	public static final byte HTTP_MODIFY_PASSWORD				=60;
	/**保护密码保存接口*/
	public static final byte HTTP_PROTECTED_PASSWORD			=61;
	/**保护密码设置接口*/
	public static final byte HTTP_SET_PROTECTEDPASSWORD			=62;
	/**充值接口*/
	public static final byte HTTP_RECHARGE			=63;
	/**我的问题接口*/
	public static final byte HTTP_RETURN_PROTECTEDPASSWORDQUESTION			=66;
	/**账户转换*/
	public static final byte HTTP_TRANSFERACCOUNT	=64;
	/**保护问题找回接口*/
	public static final byte HTTP_FROMP_PROTECTEDPASSWORDQUESTION			=67;
	/**邮箱找回*/
	public static final byte HTTP_FROM_EMAILFINDPASSWORD				=68;
    /**短信找回*/
	public static final byte HTTP_From_SMSFindPassword     				=69;
    /**密码校验*/
	public static final byte HTTP_FINDPASSWORD     						=65;
	/** 获取验证码*/
	public static final byte HTTP_GETCODE     				     =70;
	/** 短信支付*/
	public static final byte HTTP_SMS_PAY_MONEY                =71;
	/**两个新广告*/
	public static final byte HTTP_NEW_AD1				=72;
	/**
	 * This is the second of the two new-ad codes covered by the doc comment above HTTP_NEW_AD1,
	 * which attaches to that field alone; 73 follows 72 with no other code between them.
	 */
	public static final byte HTTP_NEW_AD2				=73;
	/** 发送微博*/
	public static final byte HTTP_SEND_SINA_WEIBO	=74;
	/** 搜索媒体*/
	public static final byte HTTP_SEARCH_MEDIA	=75;
	/** 搜索合作商内容*/
	public static final byte HTTP_SEARCH_CONTENT=76;
	/** 正在订阅*/
	public static final byte HTTP_ORDER_OPEN=77;
	/** 收藏列表接口*/
	public static final byte HTTP_COLLECT_LIST=78;
	/** 侧栏优惠列表及介绍接口*/
	public static final byte HTTP_YOUHUI_CONTENT_OPEN=79;
	/** 视频*/
	public static final byte HTTP_VEDIO=80;
	/** 视频开关*/
	public static final byte HTTP_VEDIO_OPEN=81;
	/** 图片开关*/
	public static final byte HTTP_PIC_OPEN=82;
	/** 发送腾讯微博接口*/
	public static final byte HTTP_SEND_QQ_WEIBO=83;
	/** 发送人人接口*/
	public static final byte HTTP_SEND_RENREN=84;
	/** 注销人人接口*/
	public static final byte HTTP_SPACE_LOGOUT=85;
	/** 刷新腾讯token*/
	public static final byte HTTP_QQ_REFRESH_TOKEN=86;
	/** 刷新人人的accescodetoken*/
	public static final int HTTP_RENREN_ACCESS_TOKEN=87;
	/** 人人刷新token*/
	public static final int HTTP_RENREN_REFRESH_TOKEN=88;
	/** 得到广告统一规则的获取广告接口*/
	public static final int HTTP_GET_ADS=89;
	/** 点击某个广告*/
	public static final int HTTP_CLICK_AD=90;
	
	/** 空间登录校验*/
	public static final int HTTP_SPACE_LOGIN=91;
	/** 刷新天气接口*/
	public static final byte HTTP_REFRESH_WEATHER=92;
	/** 获取订单信息接口*/
	public static final byte HTTP_GET_ORDER_MSG=93;
	/** 删除收藏新闻接口*/
	public static final byte HTTP_DEL_COLLECT_NEWS=94;
	/** 提交订单*/
	public static final byte HTTP_CHECK_ORDER=95;
}
