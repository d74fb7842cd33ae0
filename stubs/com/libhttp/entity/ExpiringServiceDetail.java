// Stand-in for the cloud SDK: a device's expiring value-added service.
package com.libhttp.entity;

public class ExpiringServiceDetail {
    private int renewed;

    public int getRenewed() {
        return renewed;
    }
}
