/*
 * Cursor adapter for the playlist that inflates row views and hands the drawing of each row to a
 * ListItemBinder chosen by view type. It keeps its own multi-select state in a boolean array
 * indexed by cursor position. Row checkboxes get ChoiceClickListener or ChoiceKeyListener
 * instances, which call back into toggleItemChecked, which then reports through the
 * ChoiceModeListener. setChoiceMode must be called with the item count before the check methods
 * have any effect. releaseResources drops the binder and inflater, after which newView returns
 * null.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

public class SlowCursorAdapter extends SimpleCursorAdapter {
	private final static String TAG = "MOVIE_SlowCursorAdapter";

	protected int viewType;
	protected int layoutResId;
	protected LayoutInflater inflater;

	protected ListItemBinder drawListItem;

	protected Context context;

	private int choiceMode;
	/**
	 * Checked flags indexed by cursor position. The array is null unless the mode is multiple and
	 * a positive size was given, and it is sized only when setChoiceMode runs.
	 */
	protected boolean [] checkedItems;
	/**
	 * Set by the host; the delete menu id selects a different checkbox drawable.
	 */
	private int menuId;
	private ChoiceModeListener choiceListener;
	/**
	 * When true, binders are told to defer image loading while binding rows.
	 */
	protected boolean deferImageLoad = false;
	private int itemPaddingLeft;
	private int itemPaddingRight;

	/**
	 * onItemCheckChanged fires after a single row changes when notification is requested.
	 * onSelectionChanged fires when multiple mode is set again with a new array.
	 */
	public static interface ChoiceModeListener {
		void onSelectionChanged();
		void onItemCheckChanged(int position, boolean checked);
	}

	/**
	 * Delegates to the flag constructor with no target view ids, then fills the fields. The binder
	 * is created last, so a subclass override of createDrawListItem runs here, before the subclass
	 * constructor body assigns its own fields.
	 */
	public SlowCursorAdapter(Context context, int viewType, int layout, Cursor c,	String[] from) {
		this(context, layout, c, from, null, 0);
		this.context = context;
		this.viewType = viewType;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		choiceMode = ListView.CHOICE_MODE_NONE;
		layoutResId = layout;
		deferImageLoad = false;
		drawListItem = createDrawListItem(context, viewType);
	}

	/**
	 * Passes straight to SimpleCursorAdapter and leaves the inflater and binder null.
	 */
	public SlowCursorAdapter(Context context, int layout, Cursor c,	String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}

	/**
	 * viewType 1 gets TextListItem, 9 gets TCloudFileDrawListItem, and any other value gets
	 * FileDrawListItem.
	 */
	protected ListItemBinder createDrawListItem(Context context, int viewType) {
		if( viewType == 1 ) {
			return new TextListItem(context, viewType);
		} else if (viewType == 9) {
			return new TCloudFileDrawListItem(context, viewType);
		} else {
			return new FileDrawListItem(context, viewType);
		}
	}

	public void setChoiceMode(int mode, int size) {
		AppLog.warn(TAG, "prev. choiceMode : " + choiceMode + ", new choiceMode : " + mode);

		int prevMode = choiceMode;

		choiceMode = mode;
		// Any earlier selection is discarded. The array stays null for other modes or when size is
		// 0.
		checkedItems = null;

		switch (choiceMode) {
		case ListView.CHOICE_MODE_MULTIPLE:
			if (size > 0) {
				checkedItems = new boolean[size];

				// The listener hears onSelectionChanged only when the mode was already multiple
				// and the selection has been reset. Entering multiple from another mode is silent.
				if (prevMode == ListView.CHOICE_MODE_MULTIPLE
						&& choiceListener != null) {
					choiceListener.onSelectionChanged();
				}
			}
			break;
		}
	}

	protected int getChoiceMode() {
		return choiceMode;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public void setDeferImageLoad(boolean allow) {
		this.deferImageLoad = allow;
	}

	/**
	 * 상위에서 L/R padding을 넘겨 받아, list item layout에 반영한다.
	 */
	public void setItemPadding(int left, int top, int right, int bottom) {
		// Top and bottom are ignored; bindView applies the left and right values to every row it
		// binds.
		itemPaddingLeft = left;
		itemPaddingRight = right;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = null;

		if (inflater != null) {
			// Inflated without attaching, since the list adds the view itself. The holder is
			// cached as the tag so bindView can skip the view lookups.
			view = inflater.inflate(this.layoutResId, parent, false);
			ListItemViewHolder holder = initViewHolder(view, new ListItemViewHolder());
			view.setTag(holder);
		}

		return view;
	}

	/**
	 * Any id missing from the layout leaves that holder field null. The binder then gets a chance
	 * to fill in its own views on the same holder.
	 */
	protected ListItemViewHolder initViewHolder(View view, ListItemViewHolder holder) {
		holder.titleView = (TextView) view.findViewById(R.id.main_text);
		holder.subtitleView = (TextView) view.findViewById(R.id.sub_text1);
		holder.durationView = (TextView) view.findViewById(R.id.sub_text2);
		holder.dateView = (TextView) view.findViewById(R.id.sub_text3);
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_view);
		holder.layout = (LinearLayout) view.findViewById(R.id.checkbox_layout);

		if (drawListItem != null) {
			drawListItem.bindItemView(view, holder);
		}
		return holder;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Rows are recycled, so activated state left from an earlier selection is cleared whenever
		// choice is off.
		if (choiceMode == ListView.CHOICE_MODE_NONE) {
			view.setActivated(false);
		}

        // 일관성 있는 패딩값을 지정
		view.setPadding(itemPaddingLeft, 0, itemPaddingRight, 0);

		ListItemViewHolder holder = (ListItemViewHolder)view.getTag();

		if (holder != null) {
			bindItem(holder, context, cursor);
			// cursor.getPosition() is the index into checkedItems, so the checkbox shows the flag
			// for the row now bound.
			updateCheckBox(context, holder, cursor.getPosition());
		}
	}

	private void updateCheckBox(Context context, ListItemViewHolder holder, final int nPos) {
		LinearLayout layout = holder.layout;

		if (layout != null) {
			// Multiple mode shows the checkbox only when VideoFeature.isRecordEnabled() is true.
			// Otherwise the layout keeps whatever visibility it already had.
			switch (choiceMode) {
			case ListView.CHOICE_MODE_NONE:
				layout.setVisibility(View.GONE);
				break;
			case ListView.CHOICE_MODE_MULTIPLE:
				if (VideoFeature.isRecordEnabled()) {
					layout.setVisibility(View.VISIBLE);
					CheckBox checkBox = holder.checkBox;

					if (checkBox != null) {
						if (this.menuId == R.id.options_menu_delete) {
							checkBox.setButtonDrawable(R.drawable.list_select_checkbox_delete_xml);
						} else {
							checkBox.setButtonDrawable(R.drawable.list_select_checkbox_xml);
						}

						// toggle the item via key events instead of clicks where required
						if( VideoFeature.isFastForwardEnabled() ) {
							// Clicks are turned off so only the key listener toggles. A new
							// listener is made on every bind because a recycled view may now stand
							// for a different position.
							checkBox.setClickable(false);
							checkBox.setOnKeyListener(new ChoiceKeyListener(this, nPos));
						} else {
							checkBox.setOnClickListener(new ChoiceClickListener(this, nPos));
						}

						// The stored flag is applied only when the array exists; otherwise the
						// checkbox keeps its previous state.
						if (checkedItems != null && checkedItems.length > 0) {
							checkBox.setChecked(checkedItems[nPos]);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * The binder first fills the views, optionally deferring images, then receives the row
	 * position. A null in any argument skips binding entirely.
	 */
	public void bindItem(ListItemViewHolder holder, Context context,
			Cursor cursor) {
		if (drawListItem != null && holder != null && context != null
				&& cursor != null) {
			drawListItem.bindView(holder, context, cursor, deferImageLoad);
			drawListItem.bindItem(holder, cursor.getPosition());
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Observers are notified first, then the binder's release runs on every data change.
		super.notifyDataSetChanged();
		AppLog.debug(TAG, "notifyDataSetChanged() ");
		if (drawListItem != null) {
			drawListItem.release();
		} else {
			AppLog.warn(TAG, "mDrawListItem != null");
		}
	}

	public void recycleImage(CustomImageView imageView) {
		if (drawListItem != null) {
			drawListItem.recycleThumbnail(imageView);
		}
	}

	/**
	 * After this the adapter cannot build rows: newView returns null and bindItem skips binding.
	 */
	public void releaseResources() {
		if (drawListItem != null) {
			drawListItem.reset();
			drawListItem = null;
		}
		
		inflater = null;
	}

	/**
	 * Does nothing outside multiple mode or before setChoiceMode allocated the array. nPos must be
	 * below the size given to setChoiceMode, or the array access throws.
	 */
	public void toggleItemChecked(int nPos, boolean notifyChange) {
		if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
			if (checkedItems != null && checkedItems.length > 0) {
				checkedItems[nPos] = !checkedItems[nPos];

				if (notifyChange) {
					if( choiceListener != null )
						choiceListener.onItemCheckChanged(nPos, checkedItems[nPos]);
				}
			}
		} else {
			AppLog.error(TAG, "RETURN : ListView의 Choice Mode가 CHOICE_MODE_MULTIPLE가 아님");
		}
	}

	/**
	 * Same guards as toggleItemChecked, but it assigns the value instead of flipping it. The
	 * listener receives the stored value.
	 */
	public void setItemChecked(int nPos, boolean checked, boolean notifyChange) {
		if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
			if (checkedItems != null && checkedItems.length > 0) {
				checkedItems[nPos] = checked;

				if (notifyChange) {
					if( choiceListener != null )
						choiceListener.onItemCheckChanged(nPos, checkedItems[nPos]);
				}
			}
		} else {
			AppLog.error(TAG, "RETURN : ListView의 Choice Mode가 CHOICE_MODE_MULTIPLE가 아님");
		}
	}

	/**
	 * Returns false when not in multiple mode or when no array exists.
	 */
	public boolean isItemChecked(int nPos) {
		if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
			if (checkedItems != null && checkedItems.length > 0) {
				return checkedItems[nPos];
			}
		} else {
			AppLog.error(TAG, "RETURN : ListView의 Choice Mode가 CHOICE_MODE_MULTIPLE가 아님");
		}

		return false;
	}

	/**
	 * Sets every flag without calling the listener. Visible checkboxes change only when their rows
	 * are next bound.
	 */
	public void setAllChecked(boolean checked) {
		if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
			if (checkedItems != null && checkedItems.length > 0) {
				int count = checkedItems.length;

				if (count > 0) {
					for (int iPosition = 0; iPosition < count; iPosition++) {
						checkedItems[iPosition] = checked;
					}
				}
			}
		} else {
			AppLog.error(TAG, "RETURN : ListView의 Choice Mode가 CHOICE_MODE_MULTIPLE가 아님");
		}
	}

	public void setChoiceListener(ChoiceModeListener listener) {
		choiceListener = listener;
	}

}
