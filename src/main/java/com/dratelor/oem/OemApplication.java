/*
 * Sets the app up to run in more than one process: onCreate first applies the feature flags, then
 * hands off to the base class. The router hook maps each process name from OemUtils to its connect
 * service. The logic hook attaches modules to those same names, so any name passed to
 * registerApplicationLogic must also be registered in initializeAllProcessRouter. Only the main
 * and message processes are mapped here.
 */
package com.dratelor.oem;

import com.dratelor.guest.modularization.GuestApplicationLogic;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.modularization.MainRouterConnectService;
import com.dratelor.modularization.MessageApplicationLogic;
import com.dratelor.modularization.MessageRouterConnectService;
import com.dratelor.oem.tools.OemUtils;
import com.dratelor.play.modularization.PlayApplicationLogic;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.WideRouter;

public class OemApplication extends MaApplication {
    @Override
    public void onCreate() {
        // Runs before super.onCreate() so the OEMConsts values are already overridden when the
        // base class begins its own startup work.
        OemUtils.config();
        super.onCreate();
    }

    /**
     * 对外提供进程与ModuleClass映射关系的自定义初始化接口
     */
    @Override
    public void initializeAllProcessRouter() {
        WideRouter.registerLocalRouter(OemUtils.PROCESS_MAIN_NAME, MainRouterConnectService.class);//主进程映射
        WideRouter.registerLocalRouter(OemUtils.PROCESS_SERVICE_NAME, MessageRouterConnectService.class);//message进程映射
    }

    /**
     * 对外提供进程中ModuleClass加载的自定义初始化接口
     */
    @Override
    protected void initializeLogic() {
        /**
         * 注册(本地或远程进程)ApplicationLogic
         * registerApplicationLogic(String routerRemoteName, int position, Class<? extends ApplicationLogic> moduleClassName)：
         * @param routerRemoteName 主/远程进程名称，与initializeAllProcessRouter()注册时一一对应
         * @param position 该注册模块触发优先级
         * @param moduleClassName 注册模块类
         */
        registerApplicationLogic(OemUtils.PROCESS_MAIN_NAME, 999, MainApplicationLogic.class);
        registerApplicationLogic(OemUtils.PROCESS_SERVICE_NAME, 999, MessageApplicationLogic.class);
        registerApplicationLogic(OemUtils.PROCESS_MAIN_NAME, 999, PlayApplicationLogic.class);
        // Written out in full because a class with the same simple name is already imported from
        // another package.
        registerApplicationLogic(OemUtils.PROCESS_MAIN_NAME, 999, com.dratelor.play2.modularization.PlayApplicationLogic.class);
        registerApplicationLogic(OemUtils.PROCESS_MAIN_NAME, 999, GuestApplicationLogic.class);

    }

    /**
     * @return 是否需要进行多进程处理
     */
    @Override
    public boolean needMultipleProcess() {
        return true;
    }
}
