/*
 * Creates folders under the Movies directory of external storage and hands a move of selected
 * videos to a background service. moveItems copies the selected list positions. A worker thread
 * then looks up each position in the fragment's cursor to get its file path, and sends all the
 * paths with the destination to the service in one intent. A static destination name can be kept
 * for the whole process through setDestFolder and getDestFolder.
 */
package com.almero.app.video.ui.playlist.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.almero.app.video.ui.playlist.fragment.PlaylistFragment;
import com.almero.app.video.util.AppLog;

import java.io.File;
import java.util.ArrayList;

public class CopyAndMoveManager {

    private Context context;
    private Activity activity;
    private PlaylistFragment fragment;
    /**
     * Static, so every instance shares one value, which lasts until the process ends; moveItems
     * takes its destination as an argument and does not read this field.
     */
    private static String destFolder = null;
    
    public CopyAndMoveManager(Activity activity, PlaylistFragment fragment) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.fragment = fragment;
    }

    public static int createFolder(String folderNmae){
        AppLog.debug("CopyAndMoveManger", "MARLOW - folderName : " +folderNmae);
        
        /** mkdir */ // 폴더 만들고 결과값 리턴..
        final String folderPath = getFolderPath(folderNmae);
        AppLog.debug("CopyAndMoveManger", "MARLOW - folderFullPath : " + folderPath);
        final File folder = new File(folderPath);
        // Result codes are 1 when the folder already exists, 3 when mkdirs created it and 2 when
        // mkdirs failed; 0 is never returned.
        int result = 0;
        if (folder.exists()) {
            // 이미 폴더가 존재하는 경우
            AppLog.debug("CopyAndMoveManger", "MARLOW - RESULT_ALREADY_EXISTS");
            result = 1;
        } else {
            // mkdirs also creates missing parent folders, so a name such as a/b yields Movies/a/b
            // in one call.
            if (folder.mkdirs()) {
                // 폴더생성 성공
                AppLog.debug("CopyAndMoveManger", "MARLOW - RESULT_SUCCESS");
                result = 3;
            }else {
                // 폴더생성 실패
                AppLog.debug("CopyAndMoveManger", "MARLOW - RESULT_SYSTEM_FAIL");
                result = 2;
            }
        }
            
        return result;
    }
    
    public static String getFolderPath(String folderName){
        // For the folder name Trips this gives the external storage root followed by
        // /Movies/Trips; the name is appended as given, with no checks.
        String pathBuilder = 
                Environment.getExternalStorageDirectory().getAbsolutePath() + 
                "/" + "Movies" + "/" + folderName;
        return pathBuilder;
    }
    
    public static void setDestFolder(String folderName){
        destFolder = folderName;
    }
    
    public static String getDestFolder(){
        return destFolder;
    }
    
    public void moveItems(ArrayList<Integer> sourcePath, String destFolder){
        Runnable r = new MoveTask(sourcePath, destFolder );
        new Thread(r).start();
    }
    
    class MoveTask implements Runnable{
        private ArrayList<Integer> positions = new ArrayList<Integer>();
        private ArrayList<String> sourcePaths;
        private Cursor cursor;
        private String destFolder;
        
        MoveTask(ArrayList<Integer> position, String destFolder) {
            positions.addAll(position);
            sourcePaths = new ArrayList<String>();
            // The cursor is fetched here, on the calling thread, so the task reads the cursor the
            // fragment held when the move began.
            cursor = fragment.getCursor();
            this.destFolder = destFolder;
        }

        @Override
        public void run() {
            // run in thread
            for(int i = 0; i < positions.size(); i++){
                // Each position is a row index in that cursor, and the DATA column holds the file
                // path of the video at that row.
                cursor.moveToPosition(positions.get(i));
                String srcPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)); 
                sourcePaths.add(srcPath);
            }
            Intent intent = new Intent("com.almero.app.video.service.copyandmove.move");
            // The app's own service: the platform refuses an implicit service intent (API 21 on).
            intent.setPackage(context.getPackageName());
            intent.putStringArrayListExtra("src_paths", sourcePaths);
            intent.putExtra("dest_folder_path", destFolder);
            context.startService(intent);
        }
    }
}
