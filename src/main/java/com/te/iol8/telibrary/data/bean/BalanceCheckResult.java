/*
 * Holds the outcome of a balance check in five mutable fields. Each field is public and also has a
 * getter and setter pair, and no method checks or converts a value, so readers see whatever was
 * last assigned.
 */
package com.te.iol8.telibrary.data.bean;

public class BalanceCheckResult {
    public String checkResult;
    public String flowId;
    public String src_messageId;
    /**
     * This is the only numeric field, so it reads 0 when never set, while the four String fields
     * start as null.
     */
    public int lens;
    public String chargeType;

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getSrc_messageId() {
        return src_messageId;
    }

    public void setSrc_messageId(String src_messageId) {
        this.src_messageId = src_messageId;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public int getLens() {
        return lens;
    }

    public void setLens(int lens) {
        this.lens = lens;
    }
}
