/*
 * Drag-to-select on a GridView. A down on a cell stays a scroll until the finger moves more than
 * 100 pixels on either axis. It becomes a selection drag only if the horizontal move is the larger
 * one and the down hit a cell. While dragging, each cell the finger leaves is set to the opposite
 * of the first cell's state, and the up sets the cell under the finger. When the finger leaves or
 * lifts on the first cell, an ACTION_CANCEL is dispatched to the view so it abandons its own
 * handling of the gesture.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.almero.app.video.util.AppLog;

public class GridDragListener implements View.OnTouchListener {
	
	private GridView gridView;
	private SlowCursorAdapter adapter;
	private DragMode touchMode;
	
	/**
	 * Cell the finger is currently over; it is written only when the finger moves off it.
	 */
	private int currentPosition;
	private int borderTop;
	private int borderBottom;
	private int borderRight;
	private int borderLeft;
	private int downPosition;
	private boolean selectChecked;

	/**
	 * Down coordinates that the 100-pixel threshold is measured from.
	 */
	private float downX;
	private float downY;	
	
	private enum DragMode { SCROLL, SELECTE }
	
	public GridDragListener(GridView gridView, SlowCursorAdapter adapter) {
		this.gridView = gridView;
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int position;
        switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			AppLog.d("DraggableGridViewListener", "ORLAN - MotionEvent.ACTION_DOWN");
			touchMode = DragMode.SCROLL;

			downX = x;
			downY = y;
			// Reset on each down so a down that misses every cell cannot enter selection mode.
			downPosition = GridView.INVALID_POSITION;
			position = gridView.pointToPosition((int)x, (int)y);
			if (position != GridView.INVALID_POSITION)
			{
				currentPosition = position;
				downPosition = position;
				// The child index is the position minus the first visible position, and the bounds
				// are taken from that child.
				updateBorder((ViewGroup)gridView.getChildAt(position - gridView.getFirstVisiblePosition()));
				
				// The drag applies the opposite of the first cell's state. If the down misses
				// every cell, the gesture stays a scroll and selects nothing.
				selectChecked = !adapter.isItemChecked(currentPosition);
			}
			
			break;
			
		case MotionEvent.ACTION_UP:
			if (touchMode == DragMode.SELECTE) {
				position = gridView.pointToPosition((int)x, (int)y);
				if (position != GridView.INVALID_POSITION) {
					// Lifting on the cell where the drag began cancels the grid's pending click on
					// it.
					if (downPosition == position) {
						MotionEvent cancle = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0, 0, 0, 0, 0, 0, 0);
						view.dispatchTouchEvent(cancle);
						cancle.recycle();
					}
					
					adapter.setItemChecked(position, selectChecked, true);
					return true;
				}
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == DragMode.SCROLL) {
				float dx = Math.abs(x - downX);
				float dy = Math.abs(y - downY);
				// Rechecked on every move while still a scroll. For example, dx 120 and dy 40
				// turns the gesture into a selection drag, while dx 40 and dy 130 keeps it a
				// scroll.
				if (dx > 100 || dy > 100) {
					touchMode = dx > dy && downPosition != GridView.INVALID_POSITION ? DragMode.SELECTE : DragMode.SCROLL;
				}
			} else {
				// Still inside the current cell, so the move is consumed and nothing changes.
				if(isInsideBorder((int)x, (int)y)){
					return true;
				}
				
				updateBorderAt((int)x, (int)y);
				
				// This cancel fires on the first move that leaves the starting cell, since
				// currentPosition has not yet changed.
				if (downPosition == currentPosition) {
					MotionEvent cancle = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0, 0, 0, 0, 0, 0, 0);
					view.dispatchTouchEvent(cancle);
					cancle.recycle();
				}
				
				position = gridView.pointToPosition((int)x, (int)y);
				// A move into a gap between cells leaves currentPosition unchanged, so that cell
				// is written again on a later move.
				if (position != GridView.INVALID_POSITION) {
					adapter.setItemChecked(currentPosition, selectChecked, true);
					currentPosition = position;
				}
				
				// Consumed so the grid does not scroll while selecting.
				return true;
			}
			
			break;
		default:
			// Other actions, such as a second pointer, are not consumed.
			return false;
		}
		
		return false;
	}
	
	private void updateBorder(View view) {
		AppLog.d("DraggableGridViewListener", "ORLAN - setBorder");
		if(view != null){
			borderTop = view.getTop();
			borderBottom = view.getBottom();
			borderLeft = view.getLeft();
			borderRight = view.getRight();
		}
	}
	
	private boolean isInsideBorder(int x, int y){
		// Inclusive bounds, so a point on a cell's edge counts as inside.
		return borderLeft <= x && x <= borderRight && borderTop <= y && y <= borderBottom;
	}
	
	private void updateBorderAt(int x, int y) {
		AppLog.d("DraggableGridViewListener", "ORLAN - Border Changed...");
		int position = gridView.pointToPosition(x, y);
		if (position != GridView.INVALID_POSITION) {
			updateBorder(gridView.getChildAt(position - gridView.getFirstVisiblePosition()));
		}
	}
}
