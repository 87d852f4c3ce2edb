/*
 * Holds one permission-name string as a constant nested under permission.
 */
package com.dratelor.oem;

public final class Manifest {
    public static final class permission {
        public static final String temp = "getui.permission.GetuiService.com.jovetech.CloudSeeV2.temp";
    }
}
