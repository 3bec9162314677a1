/*
 * Mutable holder for an evaluation result: two string ids and an integer quality level, each with
 * a plain getter and setter.
 */
package com.dorraria.onemini.common.bean;

/**
 * 评价结果Bean
 */
public class CommentResultBean {

    private String flowId;
    private String evaluateId;

    /**
     * As an int this reads 0 until set, and no range is enforced.
     */
    private int qualityLevel;

    public String getEvaluateId() {
        return evaluateId;
    }

    public void setEvaluateId(String evaluateId) {
        this.evaluateId = evaluateId;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

}
