/*
 * Provides a FrameLayout that does not take on the pressed or selected state while its parent row
 * already shows that state.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ListMoreButtonLayout extends FrameLayout {
    
    public ListMoreButtonLayout(Context context) {
        this(context, null);
    }
    public ListMoreButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ListMoreButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override 
    public void setPressed(boolean pressed) { 
        // A true value is ignored while the parent is pressed, as when the whole row is tapped; a
        // false value always passes through, so the state can still be cleared.
        if(!pressed || getParent() == null || !((View)getParent()).isPressed()){ 
            super.setPressed(pressed); 
        } 
    }

    @Override 
    public void setSelected(boolean selected) { 
        // Selection follows the same rule: it is dropped only when setting true under a selected
        // parent.
        if( !selected || getParent() == null || !((View)getParent()).isSelected() ){ 
            super.setSelected(selected); 
        } 
    }
}
