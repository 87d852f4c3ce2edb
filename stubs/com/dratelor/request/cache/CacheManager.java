// Stand-in for the cloud account SDK (com.dratelor.request): answer cache, in memory and on disk
// in a folder per signed-in account.
package com.dratelor.request.cache;

import com.dratelor.request.JacJni;
import com.spinytech.macore.MaApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches answers by key in memory and, once toggleAccountDiskCache picks the signed-in user's
 * folder, as one file per key there; get copies a disk hit into memory.
 */
public class CacheManager {
    private static final CacheManager sInstance = new CacheManager();
    private final Map<String, String> mMemory = new HashMap<>();
    private File mDiskDir;

    public static CacheManager getInstance() {
        return sInstance;
    }

    public synchronized void deleteMemoryCache() {
        mMemory.clear();
    }

    /** Points the disk cache at the folder of the account now signed in. */
    public synchronized void toggleAccountDiskCache() {
        mDiskDir = new File(MaApplication.getMaApplication().getFilesDir(),
                "cache/" + JacJni.getInstance().getLoginUserId());
        mDiskDir.mkdirs();
    }

    public synchronized String get(String key) {
        String value = mMemory.get(key);
        if (value == null && mDiskDir != null && new File(mDiskDir, key).exists()) {
            try {
                value = new String(Files.readAllBytes(new File(mDiskDir, key).toPath()), StandardCharsets.UTF_8);
                mMemory.put(key, value);
            } catch (IOException e) {
                return null;
            }
        }
        return value;
    }

    public synchronized void put(String key, String value) {
        mMemory.put(key, value);
        if (mDiskDir != null) {
            try {
                Files.write(new File(mDiskDir, key).toPath(), value.getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized void remove(String key) {
        mMemory.remove(key);
        if (mDiskDir != null) {
            new File(mDiskDir, key).delete();
        }
    }
}
