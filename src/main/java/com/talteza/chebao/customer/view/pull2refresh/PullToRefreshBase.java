package com.talteza.chebao.customer.view.pull2refresh;

import android.view.View;

/**
 * A view that asks its OnRefreshListener for fresh data when pulled down at its top and for more
 * when its end is reached, as its Mode allows.
 */
public interface PullToRefreshBase<T extends View> {

	/**
	 * Which ends respond: PULL_DOWN_TO_REFRESH the top, PULL_FROM_END the end, BOTH both.
	 */
	enum Mode {
		PULL_FROM_END, BOTH, PULL_DOWN_TO_REFRESH
	}

	void setMode(Mode mode);

	void setOnRefreshListener(OnRefreshListener<T> listener);

	/**
	 * Ends the refresh started by a pull, hiding the refresh header.
	 */
	void onRefreshComplete();

	void setPullToRefreshEnabled(boolean enabled);
}
