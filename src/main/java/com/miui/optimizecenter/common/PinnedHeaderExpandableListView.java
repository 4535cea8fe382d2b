/*
 * A frame layout that pins a copy of the current group's header over an ExpandableGroupList it
 * creates and fills itself with. On every scroll, updateHeader finds the group of the first
 * visible row, gets that group's view from the adapter, and adds it to the frame above the list
 * once. When the next group's row comes within the header's height, headerOffsetY goes negative to
 * push the pinned header up. onMeasure and onLayout then size and place it. This class stays the
 * list's scroll listener and forwards each callback to any listener set from outside.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

public class PinnedHeaderExpandableListView extends FrameLayout implements
		AbsListView.OnScrollListener {

	/**
	 * Inner list that the group, selection, adapter and empty-view methods delegate to.
	 */
	private ExpandableGroupList listView;
	/**
	 * Outside listener that receives forwarded scroll callbacks; never this object.
	 */
	private AbsListView.OnScrollListener scrollListener;
	private View headerView;
	
	
	private int headerWidth;
	private int headerHeight;
	/**
	 * Zero or negative vertical shift applied in onLayout; it is negative while the next group
	 * header pushes the pinned one up.
	 */
	private float headerOffsetY = 0;
	private int headerGroupPosition = 0;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		listView = new ExpandableGroupList(context);
		listView.setOnScrollListener(this);
		listView.setGroupIndicator(null);
		listView.setChildIndicator(null);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setDivider(null);
		initScrollListener();
		addView(listView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Passing this leaves scrollListener unset and just registers this object on the inner
		// list again.
		setOnScrollListener(this);
	}
	
	private void initScrollListener() {
		// This runs after the constructor set OVER_SCROLL_NEVER, so the list ends up with
		// OVER_SCROLL_ALWAYS.
		listView.setOverScrollMode(OVER_SCROLL_ALWAYS);
		listView.setOnScrollChangeListener(new OnScrollChangeListener() {
			
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
					int oldScrollY) {
				if (headerView != null) {
					// Uses the previous scroll Y: the header shows only when the list's own view
					// scroll was above 0.
					headerView.setVisibility(oldScrollY > 0 ? View.VISIBLE : View.GONE);
				}
			}
		});
		
	}
	
	private void updateHeader() {
		//ListView 共有childCount个Item，其中有firstVisiblePosition个已经被遮挡
		int childCount = listView.getChildCount();
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		// With no rows or an empty adapter there is nothing to pin, so the header is hidden.
		if (childCount <= 0 || adapter == null || adapter.isEmpty()) {
			if (headerView != null && headerView.isAttachedToWindow()) {
				headerView.setVisibility(View.GONE);
			}
			return;
		}
		
		View firstChildView = listView.getChildAt(0);

		int firstVisiblePosition = listView.getFirstVisiblePosition();
		long pos = ((ExpandableListView)listView).getExpandableListPosition(firstVisiblePosition);
	    int currentGroupPosition = ExpandableListView.getPackedPositionGroup(pos);
	    
	    // A negative group position leaves the header exactly as it was.
	    if (currentGroupPosition < 0) {
	    	return;
	    }
	    headerGroupPosition = currentGroupPosition;
	    
	    // Passing headerView as the reusable view lets the adapter update it in place; it is added
	    // to the frame only once and draws above the list.
	    headerView = adapter.getGroupView(currentGroupPosition, listView.isGroupExpanded(currentGroupPosition), headerView, listView);
	    if (!headerView.isAttachedToWindow()) {
	    	addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    }
	    
	    // The first row's top at or below 0 means the list is at its very top, where the real
	    // group row is visible, so the pinned copy is hidden.
	    if (firstChildView != null && firstChildView.getTop() >= 0 && headerView != null) {
	    	headerView.setVisibility(GONE);
	    	return;
	    }
	    
		if (headerView != null) {
			if (headerView.getVisibility() != View.VISIBLE) {
				headerView.setVisibility(View.VISIBLE);
			}
			
			int headerViewHeight = headerView.getMeasuredHeight();
			headerOffsetY = 0;
			requestLayout();
			// Scans the visible rows after the first for the next group row. Example: a header of
			// height 80 and a next group row at top 50 give headerOffsetY -30, so the header is
			// drawn from -30 to 50. A group row lower than the header's height stops the scan with
			// offset 0.
			for (int i = firstVisiblePosition + 1; i < firstVisiblePosition
					+ childCount; i++) {
				if (ExpandableListView.getPackedPositionType(((ExpandableListView)listView)
						.getExpandableListPosition(i)) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
					View view = listView
							.getChildAt(i - firstVisiblePosition);
					if (view == null) {
						break;
					}
					float top = view.getTop();
					if (top > headerViewHeight) {
						break;
					} else if (top <= headerViewHeight ) {
						headerOffsetY = top - headerViewHeight;
						requestLayout();
						break;
					}
				} else {
					requestLayout();
				}
			}

		}

	
	}
	
	public void collapseGroup(int groupPosition) {
		listView.collapseGroup(groupPosition);
	}
	
	public void expandGroup(int groupPosition) {
		listView.expandGroup(groupPosition);
	}
	
	public void expandGroupAnimated(int groupPosition, boolean animate) {
		listView.expandGroup(groupPosition, animate);
	}
	
	public boolean isGroupExpanded(int groupPosition) {
		return listView.isGroupExpanded(groupPosition);
	}
	
	public View getEmptyView() {
		return listView.getEmptyView();
	}
	
	/**
	 * Converts the first visible flat index to a packed position and returns its group part.
	 */
	public int getFirstVisableGroupPosition() {
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		long pos = ((ExpandableListView)listView).getExpandableListPosition(firstVisiblePosition);
	    int currentGroupPosition = ExpandableListView.getPackedPositionGroup(pos);
	    return currentGroupPosition;
	}
	
	public ExpandableGroupList.GroupAdapter getListAdapter() {
		 return listView.getListAdapter();
	}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
        	// Uses the size recorded in onMeasure and the offset from updateHeader.
        	headerView.layout(0, (int) headerOffsetY, headerWidth, (int) (headerOffsetY + headerHeight));
        }
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView == null) {
			return;
		}
		// Gives the header default full-width, content-height params when the adapter's view has
		// none, before it is measured.
		if (headerView.getLayoutParams() == null) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			headerView.setLayoutParams(lp);
		}
		measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		headerWidth = headerView.getMeasuredWidth();
		headerHeight = headerView.getMeasuredHeight();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		updateHeader();
		
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Refreshes on idle only once a header exists, so a settled fling leaves the pinned header
		// in step.
		if (headerView != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			updateHeader();
		}

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void setAdapter(ExpandableGroupList.GroupAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
	public void setEmptyView(View view) {
		listView.setEmptyView(view);
	}
	
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Ignoring this keeps the class from forwarding callbacks to itself; this object is always
		// registered on the inner list.
		if (l != this) {
			scrollListener = l;
		}
		listView.setOnScrollListener(this);
	}
	
	public void setSelectionGroup(int groupPosition) {
		listView.setSelectedGroup(groupPosition);
	}


}
