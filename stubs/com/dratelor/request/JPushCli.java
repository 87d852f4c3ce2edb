// Stand-in for the cloud account SDK (com.dratelor.request): the account's push channel.
package com.dratelor.request;

public interface JPushCli {
    void doOffline();
}
