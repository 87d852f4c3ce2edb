// Stand-in for the cloud account SDK (com.dratelor.request): result callback of a request.
package com.dratelor.request;

public interface ResponseListener {
    void onSuccess(String result, boolean fromCache);

    void onError(int errorCode, String message);
}
