// Stand-in for the cloud SDK: cloud addresses, a setting pointed at this machine.
package com.libhttp.http;

public class ServicePath {
    private static final ServicePath INSTANCE = new ServicePath();
    private String vasService = "http://127.0.0.1";

    public static ServicePath getInstance() {
        return INSTANCE;
    }

    public String getVasService() {
        return vasService;
    }

    public void setVasService(String vasService) {
        this.vasService = vasService;
    }
}
