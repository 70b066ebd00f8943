/*
 * A plain holder with no checks: money is a public field and the rest sit behind getters and
 * setters. WithdrawBaseViewModel sends money as the check request's money parameter.
 */
package com.common.withdraw.tixian;

/** The withdrawal being made: the amount, the tab, and the big-amount notice. */
public class WithdrawInfoBean {
    public String money;
    private int txType;
    private boolean big;
    private String bigVerifyContent;

    public int getTxType() {
        return txType;
    }

    public void setTxType(int txType) {
        this.txType = txType;
    }

    public boolean isBig() {
        return big;
    }

    public void setBig(boolean big) {
        this.big = big;
    }

    public String getBigVerifyContent() {
        return bigVerifyContent;
    }

    public void setBigVerifyContent(String bigVerifyContent) {
        this.bigVerifyContent = bigVerifyContent;
    }
}
