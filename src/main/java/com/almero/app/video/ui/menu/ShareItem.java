/*
 * Turns a list of content URIs and a MIME type into the activities that can receive them as a
 * share. buildShareList builds one send intent and asks the package manager for matching
 * activities. It sorts them by label, drops the excluded package and wraps each remaining match in
 * a ShareTarget whose intent is pinned to that activity. setExcludedPackage takes effect only for
 * buildShareList calls made after it.
 */
package com.almero.app.video.ui.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import com.almero.app.video.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareItem {
    /**
     * Compared case-insensitively against each match's package name; null means nothing is
     * excluded.
     */
    private String excludedPackage;
    private ArrayList uris;
    private String mimeType;
    /**
     * Replaced by a new list on each buildShareList call.
     */
    private ArrayList shareItems;
    
    /**
     * Non-static inner class, so each target keeps a reference to the ShareItem that built it.
     */
    public class ShareTarget {
        private String label;
        private Drawable icon;
        private Intent intent;
        
        public ShareTarget(String label, Drawable icon, Intent intent) {
            this.label = label;
            this.icon = icon;
            this.intent = intent;
        }
        
        public String getLabel() {
            return label;
        }
        
        public Drawable getIcon() {
            return icon;
        }
        
        public Intent getIntent() {
            return intent;
        }
    }
    
    public ShareItem(ArrayList list, String mime) {
        uris = list;
        if (mime != null) {
            mimeType = mime;
        } else {
            mimeType = "video/*";
        }
        
        AppLog.verbose("ShareItem", "ShareItem()  mUris: " + uris + ", mStrMimeType: " + mimeType);
    }
    
    public void setExcludedPackage(String packageName) {
        excludedPackage = packageName;
    }
    
    public ArrayList buildShareList(Context context) {
        AppLog.verbose("ShareItem", "getShareDispItemList()");
        
        Intent targetIntent;
        
        shareItems = new ArrayList();
        
        if (shareItems == null) {
            AppLog.warn("ShareItem", "mShareDispItemList == null");
            return null;
        } else {
            Intent intent = new Intent();
            
            if (uris != null) {
                // One URI is sent with ACTION_SEND as a single stream extra; any other count, zero
                // included, uses ACTION_SEND_MULTIPLE with the whole list.
                if (uris.size() == 1) {
                    intent.setAction(Intent.ACTION_SEND);
                    // The single element must be Parcelable or the cast throws ClassCastException.
                    intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) uris.get(0));
                } else {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putExtra(Intent.EXTRA_STREAM, uris);
                }
                
                intent.setType(mimeType);
                // Lets the receiving activity read the shared content URIs without holding its own
                // permission for them.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, 0);
                
                if (resInfoList == null) {
                    AppLog.warn("ShareItem", "mShareDispItemList == null");
                    return null;
                } else {
                    int n = resInfoList.size();
                    
                    // Sorts the matches in place by their user-visible label, so the dialog lists
                    // them alphabetically.
                    Collections.sort(resInfoList, new ResolveInfo.DisplayNameComparator(pm));
                    
                    for (int i = 0; i != n; i++) {
                        ResolveInfo resolveInfo = resInfoList.get(i);
                        
                        // A null entry ends the loop; targets added before it are kept and
                        // returned.
                        if (resolveInfo == null) {
                            AppLog.warn("ShareItem", "resolveInfo == null");
                            break;
                        }
                        
                        if (excludedPackage != null && resolveInfo.activityInfo.packageName.equalsIgnoreCase(excludedPackage)) {
                            continue;
                        } else {
                            String label = resolveInfo.loadLabel(pm).toString();
                            Drawable icon = resolveInfo.loadIcon(pm);
                            
                            // Each target gets its own copy of the intent, so pinning one target's
                            // component leaves the shared intent untouched.
                            targetIntent = createTargetIntent(intent, resolveInfo);
                            
                            ShareTarget shareItem = new ShareTarget(label, icon, targetIntent);
                            
                            shareItems.add(shareItem);
                        }
                    }
                }
            } else {
                // Without URIs the caller gets null rather than an empty list.
                return null;
            }
        }
        
        return shareItems;
    }
    
    private Intent createTargetIntent(Intent intent, ResolveInfo resolveInfo) {
        // The copy keeps the action, type, flags and extras; setting the component makes it
        // explicit, so it opens exactly that activity instead of resolving again.
        Intent targetIntent = new Intent(intent);
        ActivityInfo ai = resolveInfo.activityInfo;
        
        ComponentName cn;
        cn = new ComponentName(ai.applicationInfo.packageName, ai.name);
        targetIntent.setComponent(cn);
        
        return targetIntent;
    }
}
