/*
 * One-method callback that receives the tapped row's position as an int.
 */
package com.callerix.cloudclassroom_zjxy.widget;

/**
 * Told which row's delete action was tapped.
 */
public interface OnDeleteListioner {
	void onDelete(int position);
}
