/*
 * Adds a text header to PtrFrameLayout. On each state change it shows the state text and, if
 * known, the last refresh time for its key, which is the class name of the object passed to
 * setLastUpdateTimeRelateObject. The time is recorded when a refresh completes, in a static map
 * shared by every layout with the same key until the process ends.
 */
package com.dratelor.base.refresh;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link PtrFrameLayout} with a text header: the state and the time of the last refresh of the
 * screen it belongs to.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    /** Last refresh time per screen class, for this run of the app. */
    private static final Map<String, Long> LAST_UPDATE = new HashMap<>();

    private final TextView mStateText;
    private final TextView mTimeText;
    /**
     * Stays empty until a related object is set, so all layouts without one share a single entry.
     */
    private String mKey = "";

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View header = LayoutInflater.from(context).inflate(R.layout.ptr_classic_header, this, false);
        mStateText = header.findViewById(R.id.ptr_state);
        mTimeText = header.findViewById(R.id.ptr_last_update);
        setHeaderView(header);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        // Uses the class name, not the instance, so two instances of the same screen share one
        // time.
        mKey = object.getClass().getName();
    }

    @Override
    protected void onStateChange(int state) {
        mStateText.setText(state == STATE_REFRESHING ? R.string.base_ptr_refreshing
                : state == STATE_RELEASE ? R.string.base_ptr_release : R.string.base_ptr_pull);
        // Before the first completed refresh for this key, there is no entry and the time line is
        // hidden.
        Long time = LAST_UPDATE.get(mKey);
        if (time == null) {
            mTimeText.setVisibility(GONE);
        } else {
            mTimeText.setVisibility(VISIBLE);
            // Example: a refresh that completed at 14:05 shows "14:05" inside the
            // base_ptr_last_update text.
            mTimeText.setText(getContext().getString(R.string.base_ptr_last_update,
                    DateFormat.format("HH:mm", time)));
        }
    }

    @Override
    protected void onRefreshComplete() {
        // Reached only through refreshComplete when a refresh was running.
        LAST_UPDATE.put(mKey, System.currentTimeMillis());
    }
}
