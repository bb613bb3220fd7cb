/*
 * Builds a dialog listing the installed apps that can receive a plain-text send of a URL.
 * shareText runs a ShareQuery that asks the package manager for ACTION_SEND handlers. Each handler
 * becomes a ShareTarget with a name, an icon and an intent aimed at that one activity, and the
 * list is stored in shareItems. A ShareAdapter draws those targets into the inflated ListView, and
 * ShareItemClickListener reads the same shareItems list by position, so the list and the click
 * handler must stay in step.
 */
package com.almero.app.video.youtube.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.menu.MenuDialog;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog extends MenuDialog {

    Context context;
    /**
     * Set by shareText; holds ShareTarget objects, or null if the query found no resolver list.
     */
    ArrayList shareItems;

    /**
     * Shared by every list built in shareText; it reads shareItems at click time.
     */
    AdapterView.OnItemClickListener itemClickListener = new ShareItemClickListener(this);

    public ShareDialog(Context context) {
        super(context);

        AppLog.i("YOUTUBE_LIST", "new CustomShareDialog ");
        this.context = context;
    }

    /**
     * Call after construction; each call runs a new query and replaces both shareItems and the
     * dialog's content view.
     */
    public void shareText(String url) {
        
            ShareQuery shareQuery = new ShareQuery("text/plain", url);
            shareItems = shareQuery.queryTargets(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ListView view = (ListView) inflater.inflate(R.layout.builtin_list_custom_alert_dialog, null);
            
            // When the query returned null no adapter is set, so the list is empty and the click
            // listener never fires.
            if (shareQuery != null && shareItems != null) {
                view.setAdapter(new ShareAdapter(R.layout.builtin_list_icon_item_custom_alert_dialog, shareItems));
            }
            view.setOnItemClickListener(itemClickListener);
            setView(view);
    }
    
    public class ShareQuery {
        private String mimeType;
        private String url;
        private ArrayList results;
        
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
        
        public ShareQuery(String mimeType, String url) {
            AppLog.i("YOUTUBE_LIST", "mimeType : " + mimeType + ", url : " + url);
            this.mimeType = mimeType;
            this.url = url;
        }

        public ArrayList queryTargets(Context context) {
            
            AppLog.v("YOUTUBE_LIST", "getShareDispItemList()");
            
            // A fresh list per call, so repeated queries on one ShareQuery do not append to
            // earlier results.
            results = new ArrayList();
            Intent intent = new Intent();
            
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setType(mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            final PackageManager packageManager = context.getPackageManager();
            
            List<ResolveInfo> resList =
                packageManager.queryIntentActivities(intent, 0);
            
            if (resList != null) {
                
                int resSize = resList.size();
                
                // Orders targets alphabetically by their shown label, so the dialog lists apps by
                // name rather than in resolver order.
                Collections.sort(resList, new ResolveInfo.DisplayNameComparator(
                        packageManager));
                
                for (int i = 0; i != resSize; i++) {
                    
                    final ResolveInfo info = resList.get(i);
                    
                    // A null entry ends the loop and keeps only the targets before it; for
                    // example, with four entries where the third is null, two targets are
                    // returned.
                    if (info != null) {
                        ShareTarget item = new ShareTarget(info.loadLabel(packageManager).toString(),
                            info.loadIcon(packageManager), createTargetIntent(intent, info));
                        results.add(item);
                    } else {
                        AppLog.i("YOUTUBE_LIST", "resolveInfo == null");
                        break;
                    }
                }
            } else {
                AppLog.i("YOUTUBE_LIST", "mShareDispItemList == null");
                // Returns null rather than an empty list, which shareText treats as nothing to
                // show.
                return null;
            }
            
            return results;
        }
        
        private Intent createTargetIntent(Intent intent, ResolveInfo info) {
            // Copies the shared base intent so each target gets its own component without changing
            // the others.
            final Intent targetIntent = new Intent( intent );
            final ActivityInfo ai = info.activityInfo;
            // An explicit component makes startActivity open this exact activity instead of asking
            // the user to pick again.
            targetIntent.setComponent( new ComponentName( ai.applicationInfo.packageName, ai.name ) );
            return targetIntent;
        }
    };
    
    public class ShareAdapter extends ArrayAdapter {

        private int layoutId;
        private List targets;

        public ShareAdapter(int layoutId, List targets) {
            super(context, layoutId, targets);
            this.layoutId = layoutId;
            this.targets = targets;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            
            View view;
            
            // Reuses the recycled row when given; otherwise inflates the layout id passed to the
            // constructor.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(layoutId, null);
            } else {                    
                view = convertView;
            }
            
            ShareQuery.ShareTarget target = (ShareQuery.ShareTarget) targets.get(position);
            
            if (target != null) {
                
                ShareViewHolder holder = new ShareViewHolder();
                
                holder.icon = (ImageView) view.findViewById(R.id.iv_image);
                holder.label = (TextView) view.findViewById(R.id.tv_item);
                
                // Expects the row layout to contain iv_image and tv_item; the icon and label come
                // from the ShareTarget built in queryTargets.
                holder.icon.setImageDrawable(target.getIcon());
                holder.label.setText(target.getLabel());

                view.setTag(holder);
            }
            return view;
        }

        class ShareViewHolder {
            ImageView icon;
            TextView label;
        }
    }
}
