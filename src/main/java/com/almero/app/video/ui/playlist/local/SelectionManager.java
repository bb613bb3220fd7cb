/*
 * Keeps a list view's multi-choice check state and an adapter's own check flags in step during a
 * selection mode that startSelection opens and endSelection closes. While the mode is open, this
 * manager is the adapter's choice listener. Check changes the adapter reports are copied into the
 * list view, and the action-mode updater then recounts. Positions are read from and written to the
 * AbsListView, so those writes are skipped when none is bound. The listener hears 2 when the mode
 * opens and 3 when it closes.
 */
package com.almero.app.video.ui.playlist.local;

import android.util.SparseBooleanArray;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.almero.app.video.ui.playlist.fragment.ActionModeHandler;
import com.almero.app.video.ui.playlist.fragment.SlowCursorAdapter;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class SelectionManager
implements SlowCursorAdapter.ChoiceModeListener
 {
 public interface SelectionListener 
 {
  public void onModeChanged(int mode);
 }
	
 private AbsListView listView;
 protected ActionModeHandler updater;
 private ListAdapter adapter;
 private SelectionListener listener;
 private boolean selectionMode;
 private int listType;
 /**
  * Rebuilt by getCheckedPositions as boxed Integers. The same list object is handed to callers and
  * is emptied by endSelection.
  */
 private ArrayList selectedItems = new ArrayList();
 /**
  * Position given to the startSelection call that opened the current mode; later calls made while
  * selecting leave it unchanged.
  */
 private int startPosition;
 /**
  * Reset to false whenever the mode opens or closes; otherwise only setDirty changes it.
  */
 private boolean dirty;
 /**
  * Set by selectAll and deselectAll, which also apply it to every row; setAllChecked changes only
  * this flag and touches no rows.
  */
 private boolean allChecked;
 
 public SelectionManager(int listType, AbsListView listView, SelectionListener listener)
 {
  this.listType = listType;
  this.listView = listView;
  // The adapter is captured now. If the list view gets its adapter later, bindListView must supply
  // it, or startSelection cannot hook the adapter.
  this.adapter = listView.getAdapter();
  this.listener = listener;
 }
 
 public void bindListView(AbsListView listView, ListAdapter adapter)
 {
  this.listView = listView;
  this.adapter = adapter;
 }
 
 public void setUpdater(ActionModeHandler updater)
 {
  this.updater = updater;
 }
 
 public void clearListener()
 {
  this.listener = null;
 }
 
 public int getStartPosition()
 {
  return startPosition;
 }
 
 public boolean isSelecting()
 {
  return selectionMode;
 }
 
 public int getCheckedCount()
 {
  return getCheckedItemCount();
 }
 
 public void startSelection(int position)
 {
  // A second call while already selecting does nothing, so the first start position and listener
  // registration stand.
  if (!selectionMode)
  {
   selectionMode = true;
   startPosition = position;
   dirty = false;

   // Both must be bound for the adapter to learn the start position and route its check events to
   // onItemCheckChanged and onSelectionChanged.
   if (listView != null && adapter != null)
   {
    if (adapter instanceof SlowCursorAdapter)
    {
     SlowCursorAdapter slowAdapter = (SlowCursorAdapter) adapter;
     slowAdapter.setMenuId(position);
     slowAdapter.setChoiceListener(this);
    }
   }
   
   if (listener != null)
    listener.onModeChanged(2);
  }
 }
 
 public void endSelection()
 {
  if (selectionMode)
  {
   selectionMode = false;
   dirty = false;
   
   if (adapter != null)
   {
    if (adapter instanceof SlowCursorAdapter)
    {
     SlowCursorAdapter slowAdapter = (SlowCursorAdapter) adapter;
     slowAdapter.setChoiceListener(null);
    }
   }
   if (selectedItems != null)
    selectedItems.clear();
   
   if (listener != null)
    listener.onModeChanged(3);

   // Runs after the mode flag is cleared and the listener is told, unchecking every row in both
   // the adapter and the list view.
   deselectAll();
  }
 }

 public void setAllChecked(boolean bChecked)
 {
  this.allChecked = bChecked;
 }
 
 public boolean isAllChecked()
 {
  return allChecked;
 }
 
 public void selectAll()
 {
  allChecked = true;
  applyCheckToAll(allChecked);
 }
 
 public void deselectAll()
 {
  allChecked = false;
  applyCheckToAll(allChecked);
 }
 
 public void syncItemState(int position)
 {
  if (adapter != null && adapter instanceof SlowCursorAdapter)
   ((SlowCursorAdapter)adapter).toggleItemChecked(position, false);
  
  SparseBooleanArray bOldArray = getCheckedItemPositions();
  if (bOldArray == null)
   return;
  
  // The list view's state is taken as the truth and written back through setItemChecked.
  boolean bChecked = bOldArray.get(position);
  AppLog.d("MOVIE_SelectionManager", "bChecked : " + bChecked);
  setItemChecked(position, bChecked);
  // The row's check box is bound from the adapter's state: rebind the rows (setItemChecked relays out
  // only on a change, and the list view's tap has already made it).
  listView.invalidateViews();
 }
 
 public ArrayList getCheckedPositions()
 {
  // Example: six rows with rows 1 and 4 checked gives [1, 4]. With no rows or no bound list view,
  // the previous contents come back unchanged.
  int count = getItemCount();
  SparseBooleanArray bArray = getCheckedItemPositions();
  
  if (count > 0 && bArray != null)
  {
   selectedItems.clear();
   
   for (int i = 0; i < count; i++)
   {
    if (bArray.get(i))
     selectedItems.add(i);
   }
  }
  return selectedItems;
 }
 
 public void applyCheckToAll(boolean bChecked)
 {
  if (adapter != null && adapter instanceof SlowCursorAdapter)
   ((SlowCursorAdapter)adapter).setAllChecked(bChecked);
  
  // An empty list leaves only the adapter flag set.
  int count = getItemCount();
  
  if (count > 0)
  {
   for (int i = 0; i < count; i++) {
    setItemChecked(i, bChecked);
   }
  }
 }
 
 public void clearSelection()
 {
  // Outside selection mode, nothing is unchecked and no count update is sent.
  if (!isSelecting())
   return;
  
  AppLog.print("MOVIE_SelectionManager", "clearSelectionItems()");
  deselectAll();
  if (updater != null)
   updater.updateCount();
 }
 
 public void setDirty(boolean dirty)
 {
  this.dirty = dirty;
 }
 
 public boolean isDirty()
 {
  return dirty;
 }
 
 public int getCheckedItemCount()
 {
  int count = 0;
  if (listView != null)
   count = listView.getCheckedItemCount();
  
  return count;
 }
 
 public void setItemChecked(int position, boolean checked)
 {
  if (listView != null)
   listView.setItemChecked(position, checked);
 }
 
 public int getItemCount()
 {
  int count = 0;
  if (listView != null)
   count = listView.getCount();
  
  return count;  
 }
 
 public SparseBooleanArray getCheckedItemPositions()
 {
  SparseBooleanArray bArray = null;
  if (listView != null)
   bArray = listView.getCheckedItemPositions();
  
  return bArray;
 }
 
 @Override
 public void onItemCheckChanged(int position, boolean checked)
 {
  // Mirrors a check change reported by the adapter into the list view, then refreshes the
  // updater's count.
  setItemChecked(position, checked);
  
  if (updater != null)
   updater.updateCount();
 }
 
 @Override
 public void onSelectionChanged()
 {
  // Any selection change the adapter reports drops every check.
  clearSelection();
 }
 
 public void restoreSelection(ArrayList checkedPositions)
 {
  // Ignored outside selection mode, so this must follow startSelection.
  if (!isSelecting())
   return;
  
  AppLog.d("MOVIE_SelectionManager", "restoreSelectionItems()");
  if (checkedPositions == null)
   return;
  final int size = checkedPositions.size();
  if (size > 0)
  {
   for (int i = 0; i < size; i++)
   {
    // Elements must be Integers, as getCheckedPositions produces. Positions not listed keep
    // whatever check they had.
    final int position = (Integer) checkedPositions.get(i);
    if (adapter != null && adapter instanceof SlowCursorAdapter)
     ((SlowCursorAdapter)adapter).toggleItemChecked(position, false);
    setItemChecked(position, true);
   }
   // An empty list sends no count update.
   if (updater != null)
    updater.updateCount();
  }
 }
 }
