/*
 * Fits the platform action bar and a pair of content and tab views to the current orientation and
 * a tab-mode flag on the playlist screen. The constructor loads the header drawables and pixel
 * sizes once and also fills the three public static sizes. updateLayout finds the framework's
 * action bar container, bar and context bar by their "android" ids, then resizes, pads and
 * repaints them. setViews must supply the content and tab views before visibility changes or slide
 * animations can act on them. In portrait, showBar and hideBar also slide the content view in or
 * out over 250 ms, redrawing its parent on each frame.
 */
package com.almero.app.video.ui.playlist;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.almero.app.movie.R;

@SuppressLint("NewApi")
public class ActionBarController {
    
    /**
     * Padding value of tab layout height
     */
    public static int tabLayoutHeight;
    
    /**
     * Padding value of bottom layout height
     */
    public static int bottomLayoutHeight;
    
    /**
     * Content Layout padding value
     */
    public static int contentPadding;
    
    /**
     * Changed only through setTabMode. It is read by the layout, visibility, padding and animation
     * code, so set it before calling refreshLayout.
     */
    private boolean tabMode;
    
    private Activity activity;
    private Resources resources;
    
    private Context appContext;
    /**
     * May be null when the activity has no action bar, so setTabLayout, showBar, hideBar and
     * isBarShowing all check it first.
     */
    private ActionBar actionBar;
    
    /**
     * Loaded once in the constructor and reused on every layout update, so orientation changes do
     * not reload resources.
     */
    private final Drawable headerDrawable;
    private final Drawable headerLandDrawable;
    private final Drawable tabLandDrawable;
    /**
     * Top padding in pixels for portrait. updateLayout also uses it as the height of both action
     * bar views, which keeps the bars matched with the padding from applyPadding.
     */
    private final int portPaddingTop;
    private final int landPaddingTop;
    private View rootView;
    /**
     * Package-private because InvalidateUpdateListener reads this view's parent on every animation
     * frame.
     */
    View contentView;
    private View tabView;
    /**
     * The slide animation that is running. A new slide ends it first, so the old animation jumps
     * to its final value instead of competing for translationY.
     */
    Animator currentAnimator;
    boolean barVisible = true;
    
    /**
     * One listener instance is shared by every slide animator this controller creates.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener =
            new InvalidateUpdateListener(this);
    
    /**
     * Constructor of ActionBarController
     * @param activity
     */
    public ActionBarController (Activity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.actionBar = activity.getActionBar();
        this.resources = activity.getResources();
        
        headerDrawable = resources.getDrawable(R.drawable.header_bg_default);
        headerLandDrawable = resources.getDrawable(R.drawable.header_bg_default_land);
        tabLandDrawable = resources.getDrawable(R.drawable.header_bg_tab_land);
        
        portPaddingTop = resources.getDimensionPixelSize(R.dimen.list_content_layout_padding_top_port);
        landPaddingTop = resources.getDimensionPixelSize(R.dimen.list_content_layout_padding_top_lands);
        // These static fields are overwritten by each new controller, so all readers see the
        // values of the most recently built one.
        tabLayoutHeight = resources.getDimensionPixelSize(R.dimen.list_tab_layout_height);
        bottomLayoutHeight = resources.getDimensionPixelSize(R.dimen.list_bottom_layout_height);
        contentPadding = resources.getDimensionPixelSize(R.dimen.list_content_layout_padding);
        
    }
    
    /**
     * Set tab layout
     * @param orientation
     */
    public void setTabLayout(int orientation) {
        // Hides the home icon before the bar is sized. updateLayout runs even when there is no
        // action bar.
        if (actionBar != null) 
            actionBar.setDisplayShowHomeEnabled(false);
        updateLayout(orientation);
    }
    
    /**
     * Sets contentView and tabView
     * @param orientation
     * @param contentView
     * @param tabView
     */
    public void setViews(int orientation, View contentView, View tabView) {
        this.contentView = contentView;
        this.tabView = tabView;
        updateVisibility(orientation);
    }
    
    /**
     * Returns the top padding value of the content layout
     * @param orientation
     * @return
     */
    public int getContentPadding(int orientation) {
        // Any value other than portrait, including an undefined orientation, gets the landscape
        // padding.
        return orientation == Configuration.ORIENTATION_PORTRAIT ? portPaddingTop : landPaddingTop;
    }
    
    /**
     * Set the tab mode
     * @param tabMode
     */
    public void setTabMode(boolean tabMode) {
        this.tabMode = tabMode;
    }
    
    /**
     * Returns the tab mode
     * @return
     */
    public boolean isTabMode() {
        return tabMode;
    }
    
    /**
     * Update the action bar layouts for the given orientation
     * @param orientation
     */
    public void updateLayout(int orientation) {
        ViewGroup actionBarContainer = getActionBarContainer(activity);
        ViewGroup actionBar = getActionBarView(activity);
        ViewGroup actionContextBar= getContextBarView(activity);
        
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int paddingTop = portPaddingTop;
        int rightPadding = contentPadding;
        Drawable headerDrawableToUse = headerDrawable;
        
        // If any of the three framework views is missing, for example when the window has no
        // action bar, nothing is changed.
        if (actionBarContainer != null && actionBar != null && actionContextBar != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                paddingTop = landPaddingTop;
                headerDrawableToUse = headerLandDrawable;
                // Worked example: in landscape tab mode on a 1280 px wide screen with
                // tabLayoutHeight 96, the container becomes 1184 px wide, gets no right padding
                // and uses the tab landscape drawable.
                if (tabMode) {
                    width = ListUtils.getScreenWidth(activity) - tabLayoutHeight;
                    rightPadding = 0;
                    headerDrawableToUse = tabLandDrawable;
                }
            }
            ViewGroup.LayoutParams params = actionBarContainer.getLayoutParams();
            // The params object is changed in place, so the new width applies on the container's
            // next layout pass.
            if (params.width != width) 
                params.width = width;
            
            actionBar.getLayoutParams().height = paddingTop;
            actionContextBar.getLayoutParams().height = paddingTop;
            
            actionContextBar.setBackground(headerDrawableToUse);
            activity.getActionBar().setBackgroundDrawable(headerDrawableToUse);
            
            // Only the left and right padding change; the existing top and bottom padding are
            // passed back unchanged.
            actionBar.setPadding(contentPadding, actionBar.getPaddingTop(), rightPadding, actionBar.getPaddingBottom());
            actionContextBar.setPadding(contentPadding, actionContextBar.getPaddingTop(), rightPadding, actionContextBar.getPaddingBottom());
        }
    }
    
    /**
     * Sets visibility of the content depends on orientation
     * @param orientation Current device orientation
     */
    public void updateVisibility(int orientation) {
        // Does nothing until setViews has provided both views.
        if (contentView != null && tabView != null) {
            // Outside tab mode both views are hidden. In tab mode, portrait shows the content view
            // and landscape shows the tab view.
            if (!tabMode) {
                contentView.setVisibility(View.GONE);
                tabView.setVisibility(View.GONE);
            } else {
                boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
                contentView.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
                tabView.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
            }
        }
    }
    
    /**
     * Apply padding to the view
     * @param orientation
     * @param view
     */
    public void applyPadding(int orientation, View view) {
        if (view != null) {
            boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
            int topPadding = isPortrait ? portPaddingTop : landPaddingTop;
            // Bottom padding is added only in portrait tab mode, to leave room for the bottom
            // layout. Every other case gets 0.
            int bottomPadding = isPortrait && tabMode ? bottomLayoutHeight : 0;
            
            int leftPadding = 0;
            int rightPadding = 0;
            
            // Only a GridView gets side padding. Example: in portrait tab mode it gets
            // (contentPadding, portPaddingTop, contentPadding, bottomLayoutHeight); in landscape
            // tab mode it gets (contentPadding, landPaddingTop, 0, 0).
            if (view instanceof GridView) {
                leftPadding = contentPadding;
                rightPadding = isPortrait || !tabMode ? contentPadding : 0;
            }
            
            view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }
    }
    
    /**
     * Refresh layouts
     * @param orientation
     */
    public void refreshLayout(int orientation) {
        // Layout runs before visibility, and both read tabMode, so set the mode before calling
        // this.
        updateLayout(orientation);
        updateVisibility(orientation);
    }
    
    /**
     * Finally objects should be released
     */
    public void release() {
        // Nulling activity makes updateLayout's lookups return null, so it changes nothing.
        // Nulling resources stops showBar and hideBar from sliding. actionBar and appContext are
        // kept.
        this.activity = null;
        this.resources = null;
        this.rootView = null;
        this.contentView = null;
        this.tabView = null;
    }
    
    /**
     * Resolves the framework id "action_bar_container" at runtime and searches the window's decor
     * view for it. Returns null if the activity, window, decor view or view is missing.
     */
    public static ViewGroup getActionBarContainer(Activity activity) {
        ViewGroup ret = null;
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                ViewGroup topView = (ViewGroup) window.getDecorView();
                if (topView != null) {
                    int resId = activity.getResources().getIdentifier("action_bar_container", "id", "android");
                    ret = (ViewGroup) topView.findViewById(resId);
                    if (ret == null) 
                        ret = null;
                }
            }
        }
        return ret;
    }
    
    /**
     * Same lookup as getActionBarContainer, but for the framework view with id "action_bar".
     */
    public static ViewGroup getActionBarView(Activity activity) {
        ViewGroup ret = null;
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                ViewGroup topView = (ViewGroup) window.getDecorView();
                if (topView != null) {
                    int resId = activity.getResources().getIdentifier("action_bar", "id", "android");
                    ret = (ViewGroup) topView.findViewById(resId);
                    if (ret == null) 
                        ret = null;
                }
            }
        }
        return ret;
    }
    
    /**
     * Same lookup again, for the framework view with id "action_context_bar" used by action modes.
     */
    public static ViewGroup getContextBarView(Activity activity) {
        ViewGroup ret = null;
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                ViewGroup topView = (ViewGroup) window.getDecorView();
                if (topView != null) {
                    int resId = activity.getResources().getIdentifier("action_context_bar", "id", "android");
                    ret = (ViewGroup) topView.findViewById(resId);
                    if (ret == null) 
                        ret = null;
                }
            }
        }
        return ret;
    }
    
    /**
     * The platform bar is always shown when it exists. The content slide happens only in portrait,
     * because in landscape tab mode the content view is hidden.
     */
    public void showBar() {
        if (actionBar != null) 
            actionBar.show();
        if (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
            slideInBar();
    }
    
    public void hideBar() {
        if (actionBar != null) 
            actionBar.hide();
        if (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
            slideOutBar();
    }
    
    /**
     * Only acts in tab mode with a content view. It makes the view visible and places it one full
     * height below its resting spot (height 400 puts it at translationY 400). It then decelerates
     * it back to 0 over 250 ms.
     */
    public void slideInBar() {
        
        if (currentAnimator != null) 
            currentAnimator.end();
        if (tabMode) {
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setTranslationY(0);
                float height = contentView.getHeight();
                contentView.setTranslationY(height);
                
                AnimatorSet movement = new AnimatorSet();
                ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0);
                anim.addUpdateListener(updateListener);
                
                movement.play(anim);
                movement.setInterpolator(AnimationUtils.loadInterpolator(appContext, android.R.interpolator.decelerate_cubic));
                movement.setDuration(250);
                
                movement.addListener(new LayoutAnimationEndListener(this));
                currentAnimator = movement;
                currentAnimator.start();
            }
        }
    }
    
    /**
     * Resets alpha to fully opaque, blocks focus to the view's children, then accelerates it down
     * by its own height over 250 ms. HideAnimationListener receives the end of the animation.
     */
    public void slideOutBar() {
        if (currentAnimator != null) 
            currentAnimator.end();
        if (tabMode) {
            if (contentView != null) {
                contentView.setAlpha(1f);
                
                setDescendantFocus(true);
                AnimatorSet movement = new AnimatorSet();
                float height = contentView.getHeight();
                ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, height);
                anim.addUpdateListener(updateListener);
                
                movement.play(anim);
                movement.setInterpolator(AnimationUtils.loadInterpolator(appContext, android.R.interpolator.accelerate_cubic));
                movement.setDuration(250);
                
                movement.addListener(new HideAnimationListener(this));
                currentAnimator = movement;
                
                currentAnimator.start();
            }
        }
    }
    
    /**
     * In tab mode the bar counts as showing only if the platform bar is showing and at least one
     * of the two views is visible. In other modes only the platform bar is checked.
     */
    public boolean isBarShowing() {
        if (tabMode) 
            return actionBar != null && actionBar.isShowing() && 
                    (contentView != null && contentView.getVisibility() == View.VISIBLE 
                    || tabView != null && tabView.getVisibility() == View.VISIBLE);
        return actionBar != null && actionBar.isShowing();
    }
    
    /**
     * Passing true sets FOCUS_BLOCK_DESCENDANTS. Passing false lets the group take focus only when
     * no child wants it. A view that is not a ViewGroup is left alone.
     */
    void setDescendantFocus(boolean focused) {
        if (contentView instanceof ViewGroup) {
            ((ViewGroup)contentView).setDescendantFocusability(focused ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }
    
    /**
     * Unlike updateVisibility, this does not check for null, so setViews must have been called
     * first.
     */
    public void hideViews() {
        contentView.setVisibility(View.GONE);
        tabView.setVisibility(View.GONE);
    }
    
    /**
     * An order of 1 shows the content view; any other value shows the tab view. Both views must
     * already be set.
     */
    public void selectView(int order) {
        if (order == 1) {
            contentView.setVisibility(View.VISIBLE);
            tabView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.GONE);
            tabView.setVisibility(View.VISIBLE);
        }
    }
}
