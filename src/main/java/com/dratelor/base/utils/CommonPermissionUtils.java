/*
 * Turns Android permission strings into the names shown to users when permissions are refused.
 * getNameByPermissionArray maps each permission through getName, drops repeated names while
 * keeping first-seen order, and joins the rest with ", ". The one shared instance holds no state,
 * so any caller may use it.
 */
package com.dratelor.base.utils;

import android.Manifest;
import android.content.Context;

import com.jovetech.CloudSee.customer.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Names of permissions as the user reads them.
 */
public class CommonPermissionUtils {

    private static final CommonPermissionUtils INSTANCE = new CommonPermissionUtils();

    public static CommonPermissionUtils getInstance() {
        return INSTANCE;
    }

    /** The readable names of the permissions, each once, joined with ", ". */
    public String getNameByPermissionArray(Context context, String[] permissions) {
        // A LinkedHashSet keeps first-seen order and drops repeats, since both storage permissions
        // and both location permissions map to one name; for example READ_EXTERNAL_STORAGE,
        // WRITE_EXTERNAL_STORAGE, CAMERA yields the storage name, a comma and space, then the
        // camera name.
        Set<String> names = new LinkedHashSet<>();
        for (String permission : permissions) {
            names.add(getName(context, permission));
        }
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            // A separator goes before every name but the first; an empty array gives an empty
            // string.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    private String getName(Context context, String permission) {
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return context.getString(R.string.permission_name_storage);
            case Manifest.permission.READ_PHONE_STATE:
                return context.getString(R.string.permission_name_phone_state);
            case Manifest.permission.CALL_PHONE:
                return context.getString(R.string.permission_name_call);
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return context.getString(R.string.permission_name_location);
            case Manifest.permission.RECORD_AUDIO:
                return context.getString(R.string.permission_name_microphone);
            case Manifest.permission.CAMERA:
                return context.getString(R.string.permission_name_camera);
            // A permission with no entry here is shown as its raw permission string.
            default:
                return permission;
        }
    }
}
