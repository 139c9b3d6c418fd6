package com.torvitix.beans;

/**
 * 评论实体类
 */
public class NewsComms {
	// 对应的当前评论路径id
	private int commId;

	// 如果用户没有注册，那么此项为“”为空；
	private String nickName;

	// 评论时间
	private String commDate;
	// 用户评论内容
	private String commStr;
	// 支持数
	private int support;
	// 反对数
	private int oppose;

	// 对应的评论回复的实体（json）
	private NewsCommentDto newsCommentDto;

}
