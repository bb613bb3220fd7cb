/*
 * Runs one copy request per message on a background thread. The activity maps the request code in
 * what, plus a storage root, to a source and a target path. The source size and free space are
 * checked on the primary external storage, then on the second one. An expected time is broadcast
 * and a file or directory copy follows. A result string (success, empty, diskfull or fail) is then
 * broadcast, and the activity is finished on every path. Falling back to the second storage for
 * space sets activity.copyFlag.
 */
package com.almero.app.movie;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.almero.app.video.util.VideoUtil;

import java.io.File;

class MovieFileCopyHandler extends Handler {
    private static final String TAG = "PPST_FileCopy";
    final PPST_appActivity activity;

    /**
     * Each handler gets a new HandlerThread from startCopyThread, so constructing several handlers
     * starts several threads.
     */
    MovieFileCopyHandler(PPST_appActivity activity) {
        super(startCopyThread());
        this.activity = activity;
    }

    /**
     * The copy runs on its own thread, so a large file does not block the activity's UI thread.
     * The thread stays after the request, as the result toast is shown and hidden on its looper.
     */
    private static Looper startCopyThread() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        return thread.getLooper();
    }

    @Override
    public void handleMessage(Message inMessage) {
        // resultFlag holds a code for the final broadcast: 0 for no known error, 101 for "empty"
        // and 201 for "diskfull". expectTime is -1 whenever a failure is already known.
        long targetSize = 0;
        boolean copyResult  = false;
        boolean copyFlag    = false;
        long expectTime          = 0;
        int resultFlag      = 0;
        
        // obj is only tested for null; the paths come from what and the storage root.
        if((String)inMessage.obj != null)
        {
            String[] pathAndTarget  = activity.getSrcTargetPath(inMessage.what, Environment.getExternalStorageDirectory().getAbsolutePath());
            String path             = new String(pathAndTarget[0]);
            String target           = new String(pathAndTarget[1]);

            Log.d(TAG, "static // path="+path+", target="+target);
            
            targetSize  = activity.getTargetSize2(path);
            
            if(targetSize > 0) {
                // One second per started 16 MiB block, with +1 for the partial block: a 40 MiB
                // source (41943040 bytes) gives 41943040 / 16777216 = 2, so 3.
                expectTime  = targetSize / (1024*1024*16) + 1;
                Log.d(TAG, "total copy size = " + targetSize + "// expected time = " + expectTime);
                // Free space is checked on the directory that will hold the target.
                copyFlag    = activity.isCopyAvailable(new File(target).getParent(), targetSize);
                if(!copyFlag) {
                    copyFlag  = activity.isCopyAvailable(VideoUtil.get2ndExternalStorageDir().getAbsolutePath(), targetSize);
                    if(copyFlag) {
                        pathAndTarget   = activity.getSrcTargetPath(inMessage.what, VideoUtil.get2ndExternalStorageDir().getAbsolutePath());
                        path            = new String(pathAndTarget[0]);
                        target          = new String(pathAndTarget[1]);
                        // Copies to the second storage are estimated five times slower, so 3
                        // becomes (3 - 1) * 5 + 1 = 11.
                        expectTime      = (expectTime - 1) * 5 + 1;
                        activity.copyFlag = true;
                        Log.d(TAG, "external // path="+path+", target="+target);
                        Log.d(TAG, "change expected sec = " + expectTime);
                        resultFlag      = 0;
                    } else {
                        // There is no room on either storage, so the result is reported as
                        // diskfull.
                        resultFlag = 201;
                        expectTime = -1;
                    }
                } else {
                    resultFlag = 0;
                }
            } else {
                // The source is missing on the primary storage, so it is looked up on the second
                // storage instead. Free space is then checked on the target's storage.
                Log.d(TAG, "there is no src file in SDcard _ check 2ndSDcard");
                // Size 0 only asks whether the second storage can be used at all; the real size is
                // checked once the source is found there.
                copyFlag    = activity.isCopyAvailable(VideoUtil.get2ndExternalStorageDir().getAbsolutePath(), 0);
                if(copyFlag) {
                    pathAndTarget   = activity.getSrcTargetPath(inMessage.what, VideoUtil.get2ndExternalStorageDir().getAbsolutePath());
                    path            = new String(pathAndTarget[0]);
                    target          = new String(pathAndTarget[1]);
                    Log.d(TAG, "external_2 // path="+path+", target="+target);
                    targetSize  = activity.getTargetSize2(path);
                    if(targetSize > 0) {
                        copyFlag    = activity.isCopyAvailable(new File(target).getParent(), targetSize);
                        if(copyFlag) {
                            // Both formulas in one step: for 40 MiB, (2 + 1 - 1) * 5 + 1 = 11.
                            expectTime      = (targetSize / (1024*1024*16) + 1 - 1) * 5 + 1;
                            Log.d(TAG, "copy in 2ndExternalStorage");
                            Log.d(TAG, "total copy size = " + targetSize + "// expected time = " + expectTime);
                            resultFlag      = 0;
                        } else {
                            Log.d(TAG, "disk full");
                            resultFlag = 201;
                            expectTime = -1;
                        }
                    } else {
                        // The source is absent on both storages, so the result is reported as
                        // empty.
                        resultFlag = 101;
                        expectTime = -1;
                    }
                } else {
                    resultFlag = 101;
                    expectTime = -1;
                }
            }

            // Checked once, before the target directory may be created below
            boolean targetExist = activity.isTargetReady(inMessage.what, target);
            // A target that is not ready overrides any earlier code with 101, so a disk-full case
            // without a ready target is reported as empty.
            if(!targetExist) {
                resultFlag = 101;
                expectTime = -1;
            }
            // The estimate, or -1 on failure, is broadcast before any copying starts.
            activity.sendExpectTimeBroadcast(expectTime);
            
            if(copyFlag && targetSize > 0) {
                // Code 3000 creates the target directory itself; mkdir makes only the last level,
                // so its parent has to exist already.
                if(inMessage.what == 3000) {
                    File dir = new File(target);
                    dir.mkdir();
                }
                if(targetExist) {
                    File sourcePath = new File(path);
                    Log.d(TAG, "final // path="+path+", target="+target);
                    // Codes 1000 and 2000 copy one file and 3000 and 4000 a directory; any other
                    // code counts as a failed copy.
                    if((inMessage.what == 1000) || (inMessage.what == 2000)) {
                        copyResult = activity.copyFile(sourcePath, target);
                    } else if((inMessage.what == 3000) || (inMessage.what == 4000)) {
                        copyResult = activity.copyDirectory(sourcePath, target);
                    } else {
                        copyResult = false;
                    }
                } else {
                    copyResult = false;
                }
            } else {
                // On the failure path, the result broadcast comes half a second after the
                // expect-time broadcast.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                copyResult = false;
            }
            
            if(copyResult) {
                activity.sendResultBroadcast("success");
            } else {
                // The hundreds digit picks the failure group. Codes in a group other than 101 and
                // 201 fall back to "fail", as does 0 when the copy itself returned false.
                if((resultFlag/100) == 1) {
                    if(resultFlag == 101) {
                        activity.sendResultBroadcast("empty");
                    } else {
                        activity.sendResultBroadcast("fail");
                    }
                } else if((resultFlag/100) == 2) {
                    if(resultFlag == 201) {
                        activity.sendResultBroadcast("diskfull");
                    } else {
                        activity.sendResultBroadcast("fail");
                    }
                } else {
                    activity.sendResultBroadcast("fail");
                }
            }
        }
        else
        {
            // A request without obj fails at once, without an expect-time broadcast.
            activity.sendResultBroadcast("fail");
        }
        // The activity is finished after every request, whatever the result.
        activity.finish();
    }
}
