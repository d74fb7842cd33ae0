// Stand-in for the cloud SDK: answer of the value-added (cloud storage/alarm) service.
package com.libhttp.entity;

public class VasBaseResult<T> extends HttpResult {
    private T data;

    public T getData() {
        return data;
    }
}
