package com.landalia.data;

/**
 * A web page's request to show a native dialog, read with Gson.
 */
public class ShowDialogMsgBean {
    private String dialogType;
    private String url;

    public String getDialogType() {
        return dialogType;
    }

    public String getUrl() {
        return url;
    }
}
