package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/*
 * Stand-in for the expandable layout library, which is not served: a FrameLayout that shows its
 * children when expanded and hides them when collapsed (as it starts), without animation. The
 * listener is told of each change: state 0 collapsed, 3 expanded.
 */
public class ExpandableLayout extends FrameLayout {

    /** Told of each change: fraction 0 or 1, state 0 (collapsed) or 3 (expanded). */
    public interface b_2 {
        void a(float fraction, int state);
    }

    public boolean expanded;
    public b_2 listener;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(expanded ? VISIBLE : GONE);
    }

    public void setOnExpansionUpdateListener(b_2 listener) {
        this.listener = listener;
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    public void setExpanded(boolean expand) {
        expanded = expand;
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).setVisibility(expand ? VISIBLE : GONE);
        }
        if (listener != null) {
            listener.a(expand ? 1f : 0f, expand ? 3 : 0);
        }
    }
}
