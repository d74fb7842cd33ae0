package com.landalia.global;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.CountryCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Countries and dialing codes, from the list the account server last sent (kept by
 * SharedPreferencesManager as JSON: {"CountryCode_2":[{"countryCode","country","countryName"}]}),
 * or else the list shipped with the app.
 */
public class CountryCodeList {
    private static CountryCodeList instance;
    private List<CountryCode.CountryCodeBean> list = new ArrayList<>();

    public static synchronized CountryCodeList getInstance() {
        if (instance == null) {
            instance = new CountryCodeList();
            instance.getSupportPhoneVerCode();
        }
        return instance;
    }

    /** Reloads the list from the stored copy. */
    public synchronized void getSupportPhoneVerCode() {
        List<CountryCode.CountryCodeBean> loaded = new ArrayList<>();
        String json = SharedPreferencesManager.getInstance().getCountryCodeList(MyApp.app);
        if (TextUtils.isEmpty(json)) {
            json = defaultList();
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                CountryCode countryCode = new Gson().fromJson(json, CountryCode.class);
                if (countryCode != null && countryCode.getCountryCode() != null) {
                    loaded.addAll(countryCode.getCountryCode());
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        list = loaded;
    }

    /** The list shipped with the app (assets/country_code.json), used until the server sends one. */
    public static String defaultList() {
        try (InputStream in = MyApp.app.getAssets().open("country_code.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** The countries the server lists (where phone numbers can register). */
    public synchronized List<CountryCode.CountryCodeBean> getSupportPhoneRegisterList() {
        return list;
    }

    /** The entry for a country shorthand such as "AD", or null. */
    public synchronized CountryCode.CountryCodeBean getCountryCodeInfo(String country) {
        for (CountryCode.CountryCodeBean bean : list) {
            if (bean.getCountry() != null && bean.getCountry().equalsIgnoreCase(country)) {
                return bean;
            }
        }
        return null;
    }

    /** The first entry with this dialing code, or null. */
    public synchronized CountryCode.CountryCodeBean getCountryCodeInfoByCode(String code) {
        for (CountryCode.CountryCodeBean bean : list) {
            if (TextUtils.equals(bean.getCountryCode(), code)) {
                return bean;
            }
        }
        return null;
    }
}
