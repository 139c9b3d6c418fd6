/*
 * onClose takes no arguments, so the host learns only that a close happened.
 */
package com.talrelor.ad.listener;

/**
 * Implemented by the host app, which learns here that a popup has closed.
 */
public interface AdCallback {

	void onClose();

}
