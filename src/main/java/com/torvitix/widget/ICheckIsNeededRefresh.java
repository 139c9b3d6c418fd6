/*
 * Lets a caller ask an implementer to check whether refresh is needed.
 */
package com.torvitix.widget;

public interface ICheckIsNeededRefresh {
	public void checkRefresh();
}
