/*
 * Opens a sort-order picker seeded with the sort type stored for the requesting list, and finishes
 * when the directory code is -1. onCreate reads the code and loads the current sort type from one
 * of two preference sets. It then shows one of two dialog forms, chosen by
 * AppSettings.isSortListDialogEnabled, with SortDialogListener receiving the choice. onDestroy
 * repeats that setting check so it dismisses the same form it opened.
 */
package com.almero.app.video.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.almero.app.video.common.AppSettings;
import com.almero.app.video.ui.dialog.OptionListDialog;
import com.almero.app.video.ui.playlist.DirectoryType;
import com.almero.app.video.util.AppLog;

public class SortActivity extends MenuBaseActivity
{
    private OptionListDialog dialog = null;
    private OptionListDialog.OptionSortListener dialogListener = new SortDialogListener(this);

    int sortType = 0;
    int directory;
    Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        AppLog.d("SortActivity", "onCreate()");
        
        super.onCreate(savedInstanceState);

        context = this;
        
        Intent intent = this.getIntent();
        if( intent.hasExtra( "directory" ) )
        {
            directory = intent.getIntExtra( "directory", -1 );
        }

        // A missing "directory" extra leaves the field at its default of 0, which passes this
        // check, so a dialog is still shown; only a value of -1 takes the finish branch.
        if( directory != -1 )
        {
            // Code 9 reads the sort type from FolderPrefs; every other code reads it from
            // ListPrefs.
            if( directory == 9 )
            {
                sortType = DirectoryType.FolderPrefs.getSortType( context );
            }
            else
            {
                sortType = DirectoryType.ListPrefs.getSortType( context );
            }
            dialog = new OptionListDialog(this);
            if (AppSettings.isSortListDialogEnabled())
            {
                dialog.showSortListDialog( sortType, dialogListener);
            }
            else
            {
                dialog.showSortDialog( sortType, dialogListener);
            }
        }
        else
        {
            AppLog.e("SortActivity", "RETURN : myDirectory = Directory.NONE -> Finish Activity!!");
            this.finish();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        AppLog.d("SortActivity", "onDestroy()");
        
        super.onDestroy();
        
        // dialog is non-null only when onCreate got past the directory check, so an early finish
        // skips this block.
        if(dialog != null)
        {
            if (AppSettings.isSortListDialogEnabled())
            {
                dialog.dismissSortListDialog();
            }
            else
            {
                dialog.dismissSortDialog();
            }
            dialog = null;
        }
    }
    
    @Override
    protected void onPause()
    {
        AppLog.d("SortActivity", "onPause()");
        
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        AppLog.d("SortActivity", "onResume()");
        
        super.onResume();
    }
    
    @Override
    protected void onStart()
    {
        AppLog.d("SortActivity", "onStart()");
        
        super.onStart();
    }
    
    @Override
    protected void onRestart()
    {
        AppLog.d("SortActivity", "onRestart()");
        
        super.onRestart();
    }
    
    @Override
    protected void onStop()
    {
        // Stopping leaves the picker open; it is dismissed only in onDestroy.
        AppLog.d("SortActivity", "onStop()");
        
        super.onStop();
    }
    
}
