/*
 * Builds the list of subtitle files shown in the chooser by querying the MediaStore files table
 * for .smi and .srt paths under internal storage, the second external storage and the OTG path,
 * placing each non-empty group after a header item, with an optional safe box group first. Every
 * scan, whether from the constructor, refresh or setSafeBoxPath, rebuilds items and then calls
 * selectFile with the remembered path to recompute selectedPosition. Positions count header items
 * too, matching the rows of SubtitleFileAdapter.
 */
package com.almero.app.video.ui.player.subtitle;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class SubtitleFileList {
    /**
     * Flat list of SubtitleItem in which each group is a header item followed by its file items;
     * every scan creates a new list.
     */
    private ArrayList items;
    private Context context;

    /**
     * Number of file entries from the storage queries; headers and the safe box entry aren't
     * counted.
     */
    private int itemCount;
    /**
     * Index into items with headers included; -1 means nothing matched.
     */
    private int selectedPosition = -1;
    
    /**
     * Path kept across rescans so the selection can be found again by path rather than by index.
     */
    private String selectedPath = null;
    private boolean safeBoxEnabled = false;
    private String safeBoxPath = null;
    
    private final static String[] PROJECTION = {MediaStore.Files.FileColumns.DATA};
    
    public SubtitleFileList(Context context, String subtitleFile, boolean safeBoxEnabled) {
        this.context = context;
        
        this.safeBoxEnabled = safeBoxEnabled;

        selectedPath = subtitleFile;
        // With safe box enabled, the given subtitle file itself becomes the safe box entry.
        if (this.safeBoxEnabled) {
            safeBoxPath = selectedPath;
        } else {
            safeBoxPath = null;
        }
        
        // Scanning here queries the content resolver, so construction does that I/O on the calling
        // thread.
        scanSubtitles();
    }

    public void refresh() {
        if (items != null) {
            items.clear();
        }
        // Must be zeroed because addQueryResults adds to it; scanSubtitles builds a fresh list
        // either way.
        itemCount = 0;
        scanSubtitles();
    }
    
    public void selectFile(String strSubtitlesFile) {
    	selectedPath = strSubtitlesFile;
    	
    	// Cleared first so a path that isn't found, or an early return, leaves no stale index.
    	selectedPosition = -1;
    	
    	AppLog.info("SubtitlesAllItems", " strSubtitlesFile = " + strSubtitlesFile);
        // Returns before searching when no storage query matched, even if a safe box entry is
        // present, so that entry stays unselected in that case.
        if (strSubtitlesFile == null || itemCount <= 0) {
            return; //No Need to check making Item
        }
            
        if (items != null && items.size() > 0) {
        	SubtitleItem item = null;
            for(int i = 0; i < items.size(); i++) {
            	item = (SubtitleItem)items.get(i);
            	if(item != null && item.getPath2() != null){
            		// The comparison ignores case, and the first match wins.
            		if (item.getPath2().equalsIgnoreCase(strSubtitlesFile)) {
            			selectedPosition = i;
            			AppLog.info("SubtitlesAllItems", " nSelectedItemPos = " + i +" , FileName = " + strSubtitlesFile);
                        break;
            		}
            	}
            }
        }
    }
    
    public ArrayList getItems() {
        return items;
    }    

    public int getCount() {
        return itemCount;
    }
    
    public int getSelectedPosition() {
        AppLog.debug("SubtitlesAllItems", " getSelectSubtitlesPos = " + selectedPosition);
        return selectedPosition;
    }

    public void setSelectedPosition(int index) {
        selectedPosition = index;
        AppLog.debug("SubtitlesAllItems", " m_nSelectSubtitlesPos = " + selectedPosition);
        // An index at or past the end updates only the position; the remembered path stays
        // unchanged.
        if(selectedPosition < items.size()){
        	selectedPath = ((SubtitleItem)items.get(selectedPosition)).getPath2();
        }
    }

    @Override
    public String toString() {
        Iterator<SubtitleItem> it = null;
        SubtitleItem item = null;
        StringBuffer buffer = null;
        int index = 0;
            
        if (items != null && items.size() > 0) {
            it = items.listIterator();
            buffer = new StringBuffer();
            buffer.append("\n\n");
            while (it.hasNext()) {
                item = it.next();
                if (item.isHeader()) {
                    buffer.append(item.getPath2() + "\n");
                    // The index restarts at each header, so it counts files within one storage
                    // group.
                    index = 0;
                } else {
                    buffer.append(String.format("        index[%d] \n", index));
                    buffer.append(String.format("                  Full Path[%s] \n", item.getPath2()));
                    buffer.append(String.format("                  File Name[%s] \n", item.getFileName()));
                    index++;
                }
            }
        }

        return (buffer != null && buffer.length() > 0) ? buffer.toString() : "";
    }
    
    private void scanSubtitles() {
    	Uri filesUri = MediaStore.Files.getContentUri("external");
    	String selection;
    	Cursor cursor;

        items = new ArrayList();
        if (items == null) {
            AppLog.warn("SubtitlesAllItems", "mSubtitlesDispItemList == null");
            return;
        }

        //Safebox Items
        if (VideoFeature.isSafeBoxEnabled() && safeBoxEnabled && safeBoxPath != null) {
            addSafeBoxItems(context.getResources().getString(R.string.safebox_path_title));
        }

        //Internal Storage items
        String internalStoragePath = "";
        
        internalStoragePath = Environment.getExternalStorageDirectory().getPath();
        AppLog.info("SubtitlesAllItems", "internal storage path == " + internalStoragePath);
        // Files are matched by path prefix and extension: for a root of /storage/emulated/0 the
        // selection reads _data LIKE '/storage/emulated/0%' AND (_data LIKE '%.smi' OR _data LIKE
        // '%.srt'), with the doubled percent signs in the format becoming SQL wildcards.
        selection = String.format("%s LIKE '%s%%' AND (%s LIKE '%%.smi' OR %s LIKE '%%.srt')", MediaStore.Files.FileColumns.DATA, internalStoragePath, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATA);
        cursor = context.getContentResolver().query(filesUri, PROJECTION, selection, null, null);
        if (cursor != null) {
            // addQueryResults needs at least one row, and a group with no matches gets no header.
            if (cursor.getCount() > 0) {
                addQueryResults(String.format(context.getResources().getString(R.string.internal_storage_path), internalStoragePath), cursor);
            }
            cursor.close();
        }

        //External Storage items
        String externalStoragePath = "";
        
        // The same query is repeated for the second external storage and then the OTG path, so the
        // groups appear in that order.
        externalStoragePath = VideoUtil.get2ndExternalStoragePath();
        AppLog.info("SubtitlesAllItems", "external storage path == " + externalStoragePath);
        selection = String.format("%s LIKE '%s%%' AND (%s LIKE '%%.smi' OR %s LIKE '%%.srt')", MediaStore.Files.FileColumns.DATA, externalStoragePath, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATA);
        cursor = context.getContentResolver().query(filesUri, PROJECTION, selection, null, null);
        
        if (items == null) {
            AppLog.warn("SubtitlesAllItems", "mSubtitlesDispItemList == null");
            return;
        }

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                addQueryResults(String.format(context.getResources().getString(R.string.external_storage_path), externalStoragePath), cursor);
            }
            cursor.close();
        }

        //OTG Storage items
        String otgStoragePath = "";

        otgStoragePath = VideoUtil.getOtgStoragePath();
        AppLog.info("SubtitlesAllItems", "otg storage path == " + otgStoragePath);
        selection = String.format("%s LIKE '%s%%' AND (%s LIKE '%%.smi' OR %s LIKE '%%.srt')", MediaStore.Files.FileColumns.DATA, otgStoragePath, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATA);
        cursor = context.getContentResolver().query(filesUri, PROJECTION, selection, null, null);
        
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                addQueryResults(String.format(context.getResources().getString(R.string.otg_storage_path), otgStoragePath), cursor);
            }
            cursor.close();
        }
        
        // Finds the previous selection again by path, because positions shift when files are added
        // or removed.
        selectFile(selectedPath);
    }

    public void setSafeBoxPath(String safeBoxPath) {
        // Skips rescanning only when both the old and new paths are null; otherwise the new path
        // becomes the selection, and a null path drops the safe box group.
        if (this.safeBoxPath == null && safeBoxPath==null){
            return;
        }
        
        this.safeBoxPath = safeBoxPath;
        selectedPath = safeBoxPath;
        // Reset here because addQueryResults accumulates into it during the scan.
        itemCount = 0;
        scanSubtitles();
    }    
    
    private void addSafeBoxItems(String strStoragePath) {
        SubtitleItem item;

        item = new SubtitleItem(true, strStoragePath);
        items.add(item);

        item = new SubtitleItem(false, safeBoxPath);
        items.add(item);
    }

    private void addQueryResults(String strStoragePath, Cursor cursor) {
        String strPath = null;
        SubtitleItem item = null;
        
        // Adds the cursor's full row count, matching the one file item added per row below.
        itemCount += cursor.getCount();
        cursor.moveToFirst();
            
        item = new SubtitleItem(true, strStoragePath);
        items.add(item);

        AppLog.info("SubtitlesAllItems", " strStoragePath -->>  " + strStoragePath);
        // The do-while reads the first row without checking, which is why callers only pass
        // non-empty cursors.
        do {
            strPath = cursor.getString(0);
            
            item = new SubtitleItem(false, strPath);
            items.add(item);

            AppLog.debug("SubtitlesAllItems", "add Subtitles -- " + strPath);
        } while (cursor.moveToNext());
    }

    /**
     * Header items keep their display title in path and have no file name; file items keep the
     * full path and its file name.
     */
    public class SubtitleItem {
        private boolean header;
        private String path;
        private String fileName;

        public SubtitleItem(boolean header, String path) {
            this.header = header;
            this.path = path;
            
            if (!header && path != null) {
                fileName = VideoUtil.getFileName(path);

                // A null name becomes empty so file rows never show null text.
                if (fileName == null) {
                    fileName = "";
                }
            }
        }

        public boolean isHeader() {
            return header;
        }

        public String getPath2() {
            return path;
        }

        public String getFileName() {
            // Headers return null even though their title is held in path.
            return header ? null : fileName;
        }
    }
}
