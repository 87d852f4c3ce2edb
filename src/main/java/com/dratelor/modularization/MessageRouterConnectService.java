package com.dratelor.modularization;

import com.spinytech.macore.router.LocalRouterConnectService;

/**
 * :message 进程路由的连接服务
 */
public class MessageRouterConnectService extends LocalRouterConnectService {
}
