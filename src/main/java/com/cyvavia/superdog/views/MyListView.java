/*
 * A ListView with a pull-to-refresh header added as its first row, which cannot be selected.
 * onTouchEvent turns the finger's downward travel into header padding and one of four states.
 * setState applies each state's text, padding, arrow and spinner. Releasing past the full header
 * height moves the list to REFRESHING and calls the listener once. While refreshing, touches do
 * not change the state, so the owner must call onRefreshComplete to hide the header.
 */
package com.cyvavia.superdog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavia.superdog.R;

/**
 * 带下拉刷新头的列表，刷新头是第 0 行
 */
public class MyListView extends ListView {
	// 手指移动距离与刷新头露出距离之比
	private static final int RATIO = 3;
	private static final int RELEASE_TO_REFRESH = 0, PULL_TO_REFRESH = 1,
			REFRESHING = 2, DONE = 3;
	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private int headContentHeight;
	private int startY;
	private boolean isRecorded;
	private int state = DONE;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		// measure(0, 0) passes unspecified size specs, which gives the header's natural height
		// before layout. Both the hidden padding and the release threshold use this height.
		headView.measure(0, 0);
		headContentHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int tempY = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 只有列表在顶端时才开始记录下拉
			if (!isRecorded && getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = tempY;
			}
			if (isRecorded && state != REFRESHING) {
				// Example with a 60 px header: a 240 px drag gives offset 80. That is at least 60,
				// so the state becomes RELEASE_TO_REFRESH with top padding 20. A 90 px drag gives
				// offset 30, PULL_TO_REFRESH and padding -30.
				int offset = (tempY - startY) / RATIO;
				if (offset > 0) {
					setState(offset >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, offset - headContentHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the threshold refreshes. A shorter pull collapses the header
			// without calling the listener.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			// Cleared whenever the finger lifts, so the next gesture records a new start point.
			isRecorded = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		state = newState;
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsTextview.setText(R.string.scan_up);
			break;
		case PULL_TO_REFRESH:
			tipsTextview.setText(R.string.scan_down);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			tipsTextview.setText(R.string.scan_update);
			break;
		default:
			// 收起刷新头
			headView.setPadding(0, -headContentHeight, 0, 0);
			tipsTextview.setText(R.string.scan_down);
			break;
		}
		// The spinner shows only while refreshing, and the arrow shows in every other state.
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
	}
}
