package com.syrobex.main.utils;

/**
 * Receives the id of the popup item that was tapped.
 */
public interface PopupClickCallback {
	void callback(int viewId);
}
