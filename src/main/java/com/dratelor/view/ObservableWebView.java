package com.dratelor.view;

/**
 * Holds the callback through which a scrolling web page reports each scroll step (dx, dy).
 */
public class ObservableWebView {

    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }
}
