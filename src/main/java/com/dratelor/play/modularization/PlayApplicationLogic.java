package com.dratelor.play.modularization;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;

/**
 * 播放模块的初始化(主进程), 该模块无需额外设置
 */
public class PlayApplicationLogic extends BaseApplicationLogic {
}
