// Stand-in for the cloud SDK: the answer to a device password update.
package com.libhttp.entity;

public class UpdateDevicePwdResult extends HttpResult {
    @Override
    public String toString() {
        return "UpdateDevicePwdResult{error_code=" + getError_code() + "}";
    }
}
