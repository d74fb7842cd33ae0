package com.landalia.entity.pay;

/** The "result" JSON of an Alipay answer. */
public class ALiPayOrderResult {
    private String code, msg, out_trade_no, trade_no, total_amount;

    @Override
    public String toString() {
        return "code=" + code + ";msg=" + msg + ";out_trade_no=" + out_trade_no + ";trade_no=" + trade_no + ";total_amount=" + total_amount;
    }
}
