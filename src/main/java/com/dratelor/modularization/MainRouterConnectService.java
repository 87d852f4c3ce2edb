package com.dratelor.modularization;

import com.spinytech.macore.router.LocalRouterConnectService;

/**
 * 主进程路由的连接服务
 */
public class MainRouterConnectService extends LocalRouterConnectService {
}
