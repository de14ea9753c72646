package com.talteza.chebao.customer.view.pull2refresh;

import android.view.View;

/**
 * Told when the user pulls the top of a PullToRefreshBase (refresh) or reaches its end (load more).
 */
public interface OnRefreshListener<V extends View> {
	void onRefresh(PullToRefreshBase<V> refreshView);

	void onLoadMore(PullToRefreshBase<V> refreshView);
}
