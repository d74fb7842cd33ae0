/*
 * The payment channels a payment can use, plus UNKNOWN.
 */
package com.landalia.entity.pay;

public enum PayType {
    ALIPAY, WXPAY, UNKNOWN
}
