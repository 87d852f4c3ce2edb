// Stand-in for the modular-application library (com.spinytech.macore): the cross-process router;
// it records which router service serves each process.
package com.spinytech.macore.router;

import java.util.HashMap;
import java.util.Map;

public class WideRouter {
    public static final Map<String, Class<? extends LocalRouterConnectService>> sLocalRouters = new HashMap<>();

    public static void registerLocalRouter(String processName,
            Class<? extends LocalRouterConnectService> targetClass) {
        sLocalRouters.put(processName, targetClass);
    }
}
