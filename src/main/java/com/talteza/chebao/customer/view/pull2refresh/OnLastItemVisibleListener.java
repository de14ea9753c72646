package com.talteza.chebao.customer.view.pull2refresh;

/**
 * Told when scrolling stops with the last row of the list in view.
 */
public interface OnLastItemVisibleListener {
	void onLastItemVisible();
}
