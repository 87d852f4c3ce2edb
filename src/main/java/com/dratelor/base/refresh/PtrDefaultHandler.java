package com.dratelor.base.refresh;

import android.view.View;

/**
 * The usual rule for {@link PtrHandler#checkCanDoRefresh}: pull only when the content is
 * scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content,
            View header) {
        return !content.canScrollVertically(-1);
    }
}
