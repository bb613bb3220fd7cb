/*
 * Carries out a folder delete once the user confirms question dialog 20 shown by
 * FolderListEventExecutor. In selection mode it deletes the executor's stored selectedList,
 * otherwise the stored long-pressed position, both from storage 2. Cancel and dismiss do nothing.
 */
package com.almero.app.video.ui.playlist.fragment;

import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

class FolderDeleteDialogListener implements VideoDialogManager.QuestionListener {
	final FolderListEventExecutor executor;

	FolderDeleteDialogListener(FolderListEventExecutor wrapped) {
		executor = wrapped;
	}

	@Override
	public void onCancel(int mDialogType) {
		
	}

	@Override
	public void onPositive(int mDialogType) {
		switch(mDialogType) {
		case 20:
			AppLog.b("MOVIE_FolderListEventExecutor", "VideoDialogManager.DIALOG_Q_LIST_DELETE");
			if (executor.fragment != null) {
				if (executor.fragment.isSelectionMode()) {
					executor.deleteItems(2, executor.selectedList);
				} else {
					executor.deleteItem(2, executor.position);
				}
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * A negative answer only logs; the stored position and list stay as they were.
	 */
	@Override
	public void onNegative(int mDialogType) {
		switch(mDialogType) {
		case 20:
			AppLog.b("MOVIE_FolderListEventExecutor", "VideoDialogManager.DIALOG_Q_LIST_DELETE");
			break;
			
		default:
			break;
		}

	}

	@Override
	public void onDismiss(int mDialogType) {
		
	}
	

}
