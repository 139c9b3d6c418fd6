/*
 * Implementers report through getParamsCount how many parameters the task carries.
 */
package com.torvitix.voip.tools.net;

/**
 * A job for ThreadPoolManager.
 */
public interface ITask {

	int getParamsCount();
}
