/*
 * Runs one Wi-Fi scan at a time and turns its outcome into a single step: open the hotspot setup
 * screen, or show a toast that nothing was found. startSearch registers a results receiver and
 * posts a delayed scan and a later timeout, and whichever of the receiver or the timeout fires
 * first calls finishSearch. mSearching ties the cycle together, so the cleanup in stopSearch
 * happens once per search. initUi must have run before startSearch, since it fetches the
 * WifiManager both use.
 */
package com.dratelor.adddevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.commons.RegularUtil;

import java.util.List;

/**
 * Base of the add screen: looks for device hotspots among the Wi-Fi scan results and opens
 * JVQuickSettingActivity with the first one found.
 */
public abstract class SearchDeviceActivity extends BaseActivity {
    /**
     * Counted from startSearch, after the delay: with delay 2000 the timeout fires 12000 ms after
     * the call.
     */
    private static final int SEARCH_TIMEOUT = 10000;

    private WifiManager mWifiManager;
    private boolean mSearching;
    /**
     * Any results broadcast while registered ends the search, including one that arrives during
     * the delay before mScanTask has run.
     */
    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishSearch();
        }
    };
    private final Runnable mScanTask = new Runnable() {
        @Override
        public void run() {
            mWifiManager.startScan();
        }
    };
    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            finishSearch();
        }
    };

    @Override
    protected void initUi() {
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Scans after delay ms (Wi-Fi is turned on first); quiet shows no loading dialog. The results
     * are read when the scan reports them, or after SEARCH_TIMEOUT at the latest.
     */
    protected void startSearch(boolean quiet, int delay) {
        // A call during a search is ignored, so the receiver is never registered twice and the
        // tasks are never posted twice.
        if (mSearching) {
            return;
        }
        mSearching = true;
        if (!quiet) {
            createDialog(R.string.add_dev_ap_searching, true);
        }
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        // Registered before the scan is posted, so the results of that scan cannot arrive unheard.
        registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        handler.postDelayed(mScanTask, delay);
        handler.postDelayed(mTimeoutTask, delay + SEARCH_TIMEOUT);
    }

    private void stopSearch() {
        mSearching = false;
        // Only reached while mSearching is true, so each registerReceiver is matched by exactly
        // one unregister.
        unregisterReceiver(mScanReceiver);
        handler.removeCallbacks(mScanTask);
        handler.removeCallbacks(mTimeoutTask);
    }

    private void finishSearch() {
        // The receiver and the timeout can both fire; this flag lets only the first one act.
        if (!mSearching) {
            return;
        }
        stopSearch();
        dismissDialog();
        // Reads whatever results the WifiManager holds now, which after a timeout may come from an
        // earlier scan.
        List<ScanResult> results = mWifiManager.getScanResults();
        // The first matching SSID in list order wins and the rest are ignored; a null list is
        // treated as empty.
        for (int i = 0; results != null && i < results.size(); i++) {
            String ssid = results.get(i).SSID;
            if (RegularUtil.isDeviceHotspot(ssid)) {
                Intent intent = new Intent(this, JVQuickSettingActivity.class);
                intent.putExtra("isApExist", false);
                intent.putExtra("gotSsidName", ssid);
                startActivity(intent);
                return;
            }
        }
        // Reached when the list is null, empty or holds no matching SSID.
        ToastUtil.show(this, R.string.add_dev_ap_none);
    }

    @Override
    protected void onDestroy() {
        // Guarded because stopSearch unregisters the receiver, which is only registered during a
        // search.
        if (mSearching) {
            stopSearch();
        }
        super.onDestroy();
    }
}
