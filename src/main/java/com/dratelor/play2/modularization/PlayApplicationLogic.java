package com.dratelor.play2.modularization;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;

/**
 * 第二版播放模块的初始化(主进程), 该模块无需额外设置
 */
public class PlayApplicationLogic extends BaseApplicationLogic {
}
