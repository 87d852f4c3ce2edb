// Stand-in for the cloud account SDK (com.dratelor.request): request callback that is also told
// when the request starts and may rework the raw answer before onSuccess.
package com.dratelor.request;

public interface ResponseExtendListener extends ResponseListener {
    void onStart();

    String processOriginData(String originData, boolean fromCache);
}
