package com.torvitix.beans;

/**
 * 侧边栏显示内容
 */
public class DrawerList {

}
