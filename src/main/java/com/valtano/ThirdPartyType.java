/*
 * Lists the third-party platforms that a caller can choose between.
 */
package com.valtano;

/**
 * 第三方类型
 */
public enum ThirdPartyType {
    WEIXIN, WEXIN_CIRCLE, FACEBOOK, LINE,WHATSAPP
}
