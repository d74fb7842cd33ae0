// Stand-in for the cloud SDK: one cloud alarm message.
package com.libhttp.entity;

import java.util.List;

public class VasCloudAlarmResult {
    private String fid;
    private String fsourceid;
    private String fname;
    private String furl;
    private long ftime;
    private List<String> fpic;

    public String getFid() {
        return fid;
    }

    public String getFsourceid() {
        return fsourceid;
    }

    public String getFname() {
        return fname;
    }

    public String getFurl() {
        return furl;
    }

    public long getFtime() {
        return ftime;
    }

    public List<String> getFpic() {
        return fpic;
    }
}
