package com.dratelor.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.dratelor.base.play.IHandlerNotify;

import java.lang.ref.WeakReference;

/**
 * Base of the app's fragments: mActivity is the host once attached, and messages sent through
 * mHandler reach {@link #onHandler} on the main thread.
 */
public abstract class BaseFragment extends Fragment implements IHandlerNotify {

    protected Activity mActivity;
    protected Handler mHandler = new MyHandler(this);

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

    private static class MyHandler extends Handler {
        private final WeakReference<BaseFragment> mFragment;

        MyHandler(BaseFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
            }
        }
    }
}
