package com.torvitix.beans;

/**
 * 帖子下面的评论回复
 */
public class NewsCommentDto {

}
