// Stand-in for the cloud SDK: the country codes whose phones get SMS verification codes.
package com.libhttp.entity;

public class GetCountryCodeListResult extends HttpResult {
    private String countryCodeList;

    public String getCountryCodeList() {
        return countryCodeList;
    }
}
