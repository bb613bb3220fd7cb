/*
 * Hosts a local search fragment with no options menu, added under the tag searchview.
 */
package com.almero.app.video.ui.playlist;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.almero.app.video.ui.playlist.fragment.LocalSearchFragment;

public class SearchViewActivity extends CommonListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a first launch; a recreated activity keeps the one the
        // fragment manager restored.
        if (savedInstanceState == null) {
            final FragmentManager fm = getFragmentManager();
            Fragment fragment = fm.findFragmentById(contentLayoutId);
            if (fragment == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("directory", 5);
                fragment = LocalSearchFragment.newInstance(bundle);
                fm.beginTransaction()
                        .add(contentLayoutId, fragment, getFragmentTag())
                        .commit();
            }
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
    }

    @Override
    protected boolean shouldShowMenu() {
        return false;
    }

    @Override
    protected String getFragmentTag() {
        return "searchview";
    }

}
