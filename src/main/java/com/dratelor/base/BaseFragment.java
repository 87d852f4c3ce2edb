package com.dratelor.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.dratelor.base.play.IHandlerNotify;

/**
 * Base of the app's fragments: mActivity is the host once attached, and mHandler runs posted work
 * on the main thread.
 */
public abstract class BaseFragment extends Fragment implements IHandlerNotify {

    protected Activity mActivity;
    protected Handler mHandler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
