/*
 * Shows the device's DivX DRM registration state through a chain of dialogs and closes itself when
 * the user is done. onCreate opens a native DRM handle and asks it for the device status, and that
 * status picks the first dialog. The two listener classes then either move on to the next dialog
 * or finish the activity. Each native call catches UnsatisfiedLinkError, so if the library is
 * missing the status stays at -1 and the user sees the corrupted-DRM dialog. Every native call
 * shares the one handle, which onDestroy releases.
 */
package com.telvinex.divxdrm;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.BaseThemeActivity;
import com.almero.app.video.util.AppLog;

public class divxdrm extends BaseThemeActivity {

    /**
     * Native handle returned by DivXDRMInit; it stays 0 if init throws, and that 0 is still passed
     * to DivXDRMUninit on destroy.
     */
    private int drmHandle = 0;
    private VideoDialogManager dialog = null; 
    
    /**
     * Handles events 18 and 19 from the question dialogs, while regListener handles event 32 from
     * the one-button dialogs.
     */
    protected VideoDialogManager.QuestionListener deRegListener = new DeRegDialogListener(this);
    protected VideoDialogManager.OneButtonListener regListener = new RegDialogListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final String TAG = "divxdrm";

        AppLog.info(TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        dialog = new VideoDialogManager(this);
        if (dialog == null) {
            Toast.makeText(this, R.string.divx_CorruptedDrmMessage, Toast.LENGTH_SHORT).show();
            finish();	
        }else{
            try {
                // The handle must be set before processRegistration2, because every status and
                // code query passes it to native code.
                drmHandle = DivXDRMInit(0);
                processRegistration2();
            } catch (UnsatisfiedLinkError e) {
                AppLog.debug(TAG, "error: " + e.getMessage(), e);

                // Reached when the native library did not load in the static block, so the first
                // native call throws here.
                showCorruptedDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        final String TAG = "divxdrm";

        AppLog.info(TAG, "onDestroy");

        super.onDestroy();

        try {
            // Wrapped so that a missing native library does not crash the activity while it is
            // torn down.
            DivXDRMUninit(drmHandle);
        } catch (UnsatisfiedLinkError e) {
            AppLog.debug(TAG, "error: " + e.getMessage(), e);
        }

        if (dialog != null) {
            // Closes any dialogs the manager still has open so they do not outlive the activity.
            dialog.dismissAllDialogs();
        }
    }

    private void processRegistration2() {
        final String TAG = "divxdrm";
        
        int state;
        
        AppLog.debug(TAG,"processRegistration()");
        state = getRegistrationStatus();
        AppLog.debug(TAG,"state: " + state);
        
        // For example, status 1 with a non-empty deactivation code opens dialog 18, while status 1
        // with an empty code opens the registration code dialog (32). A -1 from a failed native
        // call falls to the default branch.
        switch(state) {
            case 0:
                showDeRegisterQueryDialog();
                break;
                
            case 1:
                if (isDeRegAvailable()) {
                    showDeRegisterDialog();
                } else {
                    showNotRegisteredDialog();
                }                 
                break;
            
            case 2:
                showNotRegisteredDialog();      
                break;        
                
            default:
                showCorruptedDialog();
                break;
                
        }
    }
    
    private int getRegistrationStatus() {
        final String TAG_FUNC = "getDeviceRegistrationStatus()";
        final String TAG = "divxdrm";
        // The -1 is kept when the native call throws, and processRegistration2 treats it as
        // corrupted DRM.
        int outstatus = -1;
        AppLog.verbose(TAG, TAG_FUNC);

        try {
             outstatus = GetDeviceStatus(drmHandle);
             AppLog.debug(TAG, "GetDeviceStatus()  nStatus: " + outstatus );
        } catch (UnsatisfiedLinkError e) {
            AppLog.error(TAG, "GetDeviceStatus() failed!!");
        }

        return outstatus;
    }
        
    final void showNotRegisteredDialog() {
        final String TAG_FUNC = "executeNotRegDeviceDialog()";
        final String TAG = "divxdrm";
        AppLog.verbose(TAG, TAG_FUNC);

        String regCode = null;

        try {
             regCode = GetRegistrationCodeString(drmHandle);
             AppLog.debug(TAG, "regCode: " + regCode);
        } catch (UnsatisfiedLinkError e) {
            AppLog.error(TAG, "GetRegistrationCodeString() failed!!");
        }
        
        // A null or empty code is shown as N/A, so the message always contains a value.
        if( regCode == null || regCode.length() <= 0) {
            regCode = "N/A";
        }
        
        String msg = getString(R.string.divx_NotRegDevice) + 
        getString(R.string.divx_registration_code_number) + " " + 
        regCode + getString(R.string.divx_RegInfo);
        
        dialog.showDefaultOneButtonDialog(32, msg, false, regListener);        
    }

    final void showDeRegisterDialog()  {
        final String TAG_FUNC = "executeDeRegDeviceDialog()";
        final String TAG = "divxdrm";
        AppLog.verbose(TAG, TAG_FUNC);

        String deRegCode = null;
        
        try {
            deRegCode = GetDeactivationCodeString(drmHandle);
            AppLog.debug(TAG,"deRegCode: " + deRegCode);
        } catch (UnsatisfiedLinkError e) {
            AppLog.error(TAG,"GetDeactivationCodeString() failed!!");
        }
        
        if( deRegCode == null || deRegCode.length() <= 0) {
            deRegCode = "N/A";
        }

        String msg = getString(R.string.divx_DeRegCodeMessage) + " " + 
                    deRegCode + getString(R.string.divx_DeregInfo) + 
                    getString(R.string.divx_ReRegMessage);
        // Event 18: confirming leads on to showNotRegisteredDialog, while dismissing or cancelling
        // finishes the activity.
        dialog.showQuestionDialog2(18, msg, false, deRegListener);        
    }

    private void showDeRegisterQueryDialog() {
        final String TAG_FUNC = "executeDeRegDeviceQueryDialog()";
        final String TAG = "divxdrm";
        AppLog.verbose(TAG, TAG_FUNC);

        String msg = getString(R.string.divx_QuestionAboutDeReg);
        // Event 19: confirming calls showDeRegisterDialog without checking isDeRegAvailable, so
        // the code may appear as N/A.
        dialog.showQuestionDialog2(19, msg, false, deRegListener);
    }
    

    private void showCorruptedDialog() {
        final String TAG_FUNC = "executeCorruptedDrmDialog()";
        final String TAG = "divxdrm";
        AppLog.verbose(TAG, TAG_FUNC);

        String msg = getString(R.string.divx_CorruptedDrmMessage);
        // Reuses event 32 and regListener, so this dialog closes the activity the same way the
        // registration code dialog does.
        dialog.showDefaultOneButtonDialog(32, msg, false, regListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        final String TAG = "divxdrm";

        AppLog.verbose(TAG,"newConfig : " + newConfig);
        super.onConfigurationChanged(newConfig);
    }

    private boolean isDeRegAvailable() {
        final String TAG_FUNC = "checkForDeRegAvailability()";
        final String TAG = "divxdrm";
        AppLog.debug(TAG, TAG_FUNC);
        String deRegCode = null;

        try {
            // showDeRegisterDialog repeats this native query, so status 1 asks the native code for
            // the deactivation code twice.
            deRegCode = GetDeactivationCodeString(drmHandle);
            AppLog.debug(TAG, "deRegCode: " + deRegCode);
        } catch (UnsatisfiedLinkError e) {
            AppLog.error(TAG, "GetDeactivationCodeString() failed!!");
        }
        if (deRegCode != null && deRegCode.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public native int DivXDRMInit(int nFlag);
    public native boolean DivXDRMUninit(int nHandle);
    public native int GetDeviceStatus(int nHandle);
    public native String GetRegistrationCodeString(int nHandle);
    public native String  GetDeactivationCodeString(int nHandle);

    static {
        try {
             // A load failure is only logged; later native calls then throw UnsatisfiedLinkError,
             // which each call site catches.
             System.loadLibrary("voDivXDRMjni");
        } catch (UnsatisfiedLinkError e) {
            AppLog.error("divxdrm", "drm library load failed!!");
        }
    }
}
