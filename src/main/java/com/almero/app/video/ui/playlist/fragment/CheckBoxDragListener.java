/*
 * Lets the user drag a finger down the checkbox column at the right edge of a ListView to check or
 * uncheck a run of rows in one gesture, while touches left of that column go to the list for
 * scrolling. A down in the column records the row and presses its checkbox. It also picks the
 * target state as the opposite of that row's current state. Each move that leaves the current row
 * writes the target state to the row left behind, fills any skipped rows and presses the new row,
 * and the up writes the last row. selectState is shared with the scroll callback: a fling, a
 * second pointer, a down off any row, or a gesture that crosses the column edge sets it to
 * DISABLE, and the next up sets it back to ENABLE.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.almero.app.movie.R;

public class CheckBoxDragListener implements View.OnTouchListener, AbsListView.OnScrollListener
{
	private Activity activity;
	private Context context;
	private ListView listView;
	private SlowCursorAdapter adapter;
	private TouchMode touchMode;
	
	/**
	 * Captured at the down and reused for every later getChildAt, where the child index is the
	 * adapter position minus this value.
	 */
	private int firstVisible;
	private int touchPosition;
	private int lastPosition;
	private int checkboxLeft;
	private int dividerSize;
	/**
	 * Vertical band of the row under the finger, widened by the divider size on both sides; moves
	 * that stay inside it do nothing.
	 */
	private int rangeTop;
	private int rangeBottom;
	private Direction direction;
	/**
	 * Starts at ENABLE. While DISABLE, every event in the checkbox column is ignored until the
	 * next up.
	 */
	private SelectState selectState = SelectState.ENABLE;
	/**
	 * Target state for every row in the current drag: the opposite of the row first touched.
	 */
	private boolean checked;
	private Resources resources;
	
	private enum TouchMode { SCROLL, CHECKBOX };
	private enum SelectState { ENABLE, DISABLE };
	private enum Direction { UP, DOWN };
	
	public CheckBoxDragListener(Activity activity, Context context, ListView listView, SlowCursorAdapter adapter) {
		this.activity = activity;
		this.context = context;
		this.listView = listView;
		this.adapter = adapter;
		this.resources = context.getResources();
		// The list can hold only one scroll listener, so installing this one replaces whatever was
		// set before.
		this.listView.setOnScrollListener(this);
		
		this.dividerSize = (int) this.resources.getDimension(R.dimen.listview_divider_size);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = true;
		
		// Recomputed on every event so it follows the list's current right edge. For example, a
		// right edge of 1080 and a checkbox width of 120 put the column at x greater than 960.
		checkboxLeft = listView.getRight() - (int) resources.getDimension(R.dimen.listview_checkbox_width);
		
		if(event.getX() > checkboxLeft) { // inside checkbox region
			// A second finger disables the drag for the rest of the gesture.
			if ( event.getPointerCount() > 1){
				selectState = SelectState.DISABLE;
			}
			
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					if(selectState == SelectState.DISABLE){
						break;
					}
					touchMode = TouchMode.CHECKBOX;
					int y = (int) event.getY();
					// Rows are looked up by y only; x is fixed at 0.
					touchPosition = listView.pointToPosition(0, y);
					// A down between or below rows disables the gesture, so its moves and up write
					// nothing.
					if (touchPosition == -1) {
						selectState = SelectState.DISABLE;
						break;
					}
					v.playSoundEffect(SoundEffectConstants.CLICK);
					firstVisible = listView.getFirstVisiblePosition();
					if (firstVisible == -1) {
						break;
					}
					// Example: touchPosition 12 with firstVisible 10 reads child 2.
					View touchView = listView.getChildAt(touchPosition - firstVisible);
					if (touchView != null) {
						setCheckBoxPressed(touchView, true);
						measureItem(touchView);
						
						if (adapter != null) {
							// When adapter is null, checked keeps its value from the previous
							// gesture.
							checked = !adapter.isItemChecked(touchPosition);
						}
						
						lastPosition = touchPosition;
					}
					
					break;
				case MotionEvent.ACTION_UP:
					// A disabled gesture only releases the pressed checkbox and re-enables; no row
					// is written.
					if (selectState == SelectState.DISABLE) {
						selectState = SelectState.ENABLE;
						touchView = listView.getChildAt(lastPosition - firstVisible);
						if (touchView != null) {
							setCheckBoxPressed(touchView, false);
						}
						break;
					} else if (adapter != null) {
						// Commits the target state to the row still under the finger at the up.
						adapter.setItemChecked(lastPosition, checked, true);
						touchView = listView.getChildAt(lastPosition - firstVisible);
						if (touchView != null) {
							setCheckBoxPressed(touchView, false);
						}
					}
					
					break;
				case MotionEvent.ACTION_MOVE:
					if(selectState == SelectState.DISABLE){
						break;
					}
					
					// The gesture began left of the column and slid into it, so it is treated as a
					// scroll and disabled.
					if(touchMode != TouchMode.CHECKBOX){
						selectState = SelectState.DISABLE;
						break;
					}
					
					y = (int) event.getY();
					
					// Still over the same row, so there is nothing to commit yet.
					if(isInRange(y)){
						break;
					}
					
					// Measures the band of the row now under the finger before the old row is
					// committed, so the next move compares against the new row.
					measureItemAt(y);
					
					touchView = listView.getChildAt(lastPosition - firstVisible);
					if (touchView == null) {
						break;
					}
					setCheckBoxPressed(touchView, false);
					
					if (adapter != null) {
						// Commits the row being left before the new row is pressed.
						adapter.setItemChecked(lastPosition, checked, true);
					}
					
					int newPosition = listView.pointToPosition(0, y);
					if (newPosition == -1) {
						break;
					}
					
					touchView = listView.getChildAt(newPosition - firstVisible);
					if (touchView == null) {
						break;
					}
					setCheckBoxPressed(touchView, true);
					
					// getDirection returns DOWN only for a larger position. An equal position
					// counts as UP, and the fill loop then runs zero times.
					direction = getDirection(newPosition);
					if (adapter != null) {
						if (direction == Direction.DOWN) {
							// Fills rows jumped over by a fast move. For example, lastPosition 3
							// and newPosition 7 write rows 4, 5 and 6; row 3 was written above,
							// and row 7 is written when the finger leaves it or lifts.
							if (lastPosition != newPosition - 1) {
								for(int i = lastPosition + 1 ; i < newPosition ; i++) {
									adapter.setItemChecked(i, checked, true);
								}
							}
						} else {
							// Upward version of the fill. For example, lastPosition 9 and
							// newPosition 5 write rows 8, 7 and 6.
							if (lastPosition != newPosition + 1) {
								for(int i = lastPosition - 1 ; i > newPosition ; i--) {
									adapter.setItemChecked(i, checked, true);
								}
							}
						}
					}
					
					lastPosition = newPosition;
					break;
				default:
					break;
			}
		} else {
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					if(selectState == SelectState.DISABLE){
						ret = false;
						break;
					}
					// A down outside the column marks the gesture as a scroll and returns false so
					// the list handles it.
					touchMode = TouchMode.SCROLL;
					
					ret = false;
					break;
				case MotionEvent.ACTION_UP:
					// Ends a disabled gesture: re-enables selection and releases the checkbox. The
					// event is consumed only if that row's view is still on screen.
					if(selectState == SelectState.DISABLE){
						selectState = SelectState.ENABLE;
						
						View touchView = listView.getChildAt(lastPosition - firstVisible);
						if(touchView != null){
							setCheckBoxPressed(touchView, false);
							ret = true;
							break;
						}
					}
					
					ret = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if(selectState == SelectState.DISABLE){
						ret = true;
						break;
					}
					
					// A checkbox drag that moves out of the column commits its last row and is
					// then disabled. It keeps consuming moves until the up.
					if(touchMode != TouchMode.SCROLL){
						selectState = SelectState.DISABLE;
						
						if (adapter != null) {
							adapter.setItemChecked(lastPosition, checked, true);
						}
						ret = true;
						break;
					}
					
					ret = false;
					break;
				default:
					ret = false;
			}
		}
		
		return ret;
	}
	
	private void setCheckBoxPressed(View touchView, boolean pressed)
	{
		CheckBox checkBox = (CheckBox) touchView.findViewById(R.id.checkbox_view);
		checkBox.setPressed(pressed);
	}
	
	private boolean isInRange(int y)
	{
		// Strict bounds, so y exactly on an edge counts as outside and triggers a row change.
		return (rangeTop < y && y < rangeBottom);
	}
	
	private void measureItemAt(int y) {
		int position = listView.pointToPosition(0, y);
		// When the point hits no row, the index is negative, getChildAt returns null, and the old
		// band is kept.
		View view = listView.getChildAt(position - firstVisible);
		if (view != null) {
			measureItem(view);
		}
	}
	
	private void measureItem(View view) {
		if (view != null) {
			int top = view.getTop();
			int bottom = view.getBottom();
			
			rangeTop = top - dividerSize;
			rangeBottom = bottom + dividerSize;
		}
	}
	
	private Direction getDirection(int newPosition) {
		int diff = newPosition - lastPosition;
		
		return diff > 0 ? Direction.DOWN : Direction.UP;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling disables selection. Every other scroll state, including idle, re-enables
        // it, even in the middle of a disabled gesture.
        if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
            selectState = SelectState.DISABLE;
        } else {
            selectState = SelectState.ENABLE;
        }
	}
}
