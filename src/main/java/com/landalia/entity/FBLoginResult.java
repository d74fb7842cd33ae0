/*
 * Serializable profile bean. Its name fields and nested picture have no setters, while token and
 * userId are set afterwards through setters. The picture URL is reached through
 * getPicture().getData().getUrl(), and any step of that chain can return null.
 * FacebookLoginOptioner only holds option code strings.
 */
package com.landalia.entity;

import java.io.Serializable;

/**
 * The Facebook profile of the signed-in user (Graph "me" answer read with Gson) plus its token.
 */
public class FBLoginResult implements Serializable {

    /** Options of the third-party sign-in request. */
    public static class FacebookLoginOptioner {
        /**
         * The codes are strings, so callers must compare them with equals rather than ==.
         */
        public static final String OPTION_THIRD_LOGIN = "1";
        public static final String OPTION_THIRD_BIND = "2";
        public static final String OPTION_THIRD_REGIST = "3";
    }

    private String name;
    private String first_name;
    private String last_name;
    private Picture picture;
    private String token;
    private String userId;

    public String getName() {
        return name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public Picture getPicture() {
        return picture;
    }

    /**
     * Token has a setter but no getter, so this class holds the value without reading it back.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Picture and Data mirror the nested profile answer; each must be Serializable so the outer
     * profile can be serialized with its picture field.
     */
    public static class Picture implements Serializable {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
