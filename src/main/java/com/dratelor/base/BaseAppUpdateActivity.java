/*
 * checkAppUpdate fetches JSON from WebApi.APP_UPDATE_URL through VolleyUtil under TAG_UPDATE. When
 * the reported version is above the installed one and a url is present, a dialog offers the
 * download, and its positive button opens the url with ACTION_VIEW. onDestroy cancels the request
 * by its tag, so no answer arrives after the screen is gone.
 */
package com.dratelor.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.commons.CommonUtil;
import com.dratelor.person.web.VolleyUtil;
import com.dratelor.person.web.WebApi;

/**
 * A screen that checks for a newer app version (the server answers {"version", "url"}) and offers
 * to download it.
 */
public abstract class BaseAppUpdateActivity extends BaseActivity {

    /**
     * The same tag is used to send and to cancel, which ties the request to this screen's
     * lifetime.
     */
    private static final String TAG_UPDATE = "AppUpdate";

    /**
     * @param manual asked by the user; the login screen's check at start is not
     */
    protected void checkAppUpdate(boolean manual) {
        // No error listener is given, so a failed request shows nothing.
        VolleyUtil.get(TAG_UPDATE, WebApi.APP_UPDATE_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // In fastjson, getString returns null for a missing key and getIntValue
                        // returns 0, so a missing version never triggers the dialog. For example,
                        // version 12 against installed 11 shows it.
                        String url = response.getString("url");
                        if (response.getIntValue("version") > CommonUtil.getAppVersion()
                                && url != null) {
                            showUpdateDialog(url);
                        }
                    }
                }, null);
    }

    private void showUpdateDialog(final String url) {
        new CustomDialog.Builder(this)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ACTION_VIEW on a web address hands the download to the browser.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }).create().show();
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void onDestroy() {
        VolleyUtil.cancel(TAG_UPDATE);
        super.onDestroy();
    }
}
