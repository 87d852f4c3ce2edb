/*
 * Runs push setup through GeTuiUtils when the :message process creates its application logic,
 * after the base setup.
 */
package com.dratelor.modularization;

import com.dratelor.getui.GeTuiUtils;
import com.spinytech.macore.multiprocess.BaseApplicationLogic;

/**
 * :message 进程的初始化: 推送
 */
public class MessageApplicationLogic extends BaseApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        GeTuiUtils.init(mApplication);
    }
}
