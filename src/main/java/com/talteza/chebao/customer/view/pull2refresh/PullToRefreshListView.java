package com.talteza.chebao.customer.view.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talteza.chebao.R;

/**
 * ListView whose row 0 is a refresh header, hidden until the list is pulled down at its top.
 * Releasing the pull past the header's full height starts a refresh that lasts until
 * onRefreshComplete. Scrolling to a stop with the last row in view tells the
 * OnLastItemVisibleListener and, in PULL_FROM_END or BOTH mode, asks onLoadMore. Disabling
 * pull-to-refresh turns off both ends.
 */
public class PullToRefreshListView extends ListView implements
		PullToRefreshBase<ListView>, AbsListView.OnScrollListener {

	private TextView headerView;
	private int headerHeight;
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private boolean pullEnabled = true;
	private boolean refreshing;
	private boolean lastItemVisible;
	/**
	 * Where the finger was when the pull began at the top of the list; -1 when not pulling.
	 */
	private float pullStartY = -1;
	private OnRefreshListener<ListView> refreshListener;
	private OnLastItemVisibleListener lastItemVisibleListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText(R.string.pull_to_refresh);
		setHeaderHeight(0);
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
	}

	private void setHeaderHeight(int height) {
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));
	}

	/**
	 * The header has no height until pulled, so a list scrolled back up rests with row 1 first.
	 */
	private boolean isAtTop() {
		return getFirstVisiblePosition() <= getHeaderViewsCount()
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener<ListView> listener) {
		this.refreshListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		this.lastItemVisibleListener = listener;
	}

	@Override
	public void setPullToRefreshEnabled(boolean enabled) {
		this.pullEnabled = enabled;
	}

	@Override
	public void onRefreshComplete() {
		refreshing = false;
		headerView.setText(R.string.pull_to_refresh);
		setHeaderHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullEnabled && !refreshing && mode != Mode.PULL_FROM_END) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (pullStartY < 0 && isAtTop()) {
					pullStartY = ev.getY();
				}
				if (pullStartY >= 0) {
					// The header grows by half the finger's travel.
					int pulled = (int) Math.max(0, (ev.getY() - pullStartY) / 2);
					setHeaderHeight(Math.min(pulled, headerHeight * 2));
					headerView.setText(pulled >= headerHeight ? R.string.release_to_refresh
							: R.string.pull_to_refresh);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pullStartY >= 0 && (ev.getY() - pullStartY) / 2 >= headerHeight
						&& ev.getActionMasked() == MotionEvent.ACTION_UP) {
					refreshing = true;
					headerView.setText(R.string.refreshing);
					setHeaderHeight(headerHeight);
					if (refreshListener != null) {
						refreshListener.onRefresh(this);
					}
				} else {
					setHeaderHeight(0);
				}
				pullStartY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		lastItemVisible = totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE || !lastItemVisible || !pullEnabled) {
			return;
		}
		if (lastItemVisibleListener != null) {
			lastItemVisibleListener.onLastItemVisible();
		}
		if (mode != Mode.PULL_DOWN_TO_REFRESH && refreshListener != null) {
			refreshListener.onLoadMore(this);
		}
	}
}
