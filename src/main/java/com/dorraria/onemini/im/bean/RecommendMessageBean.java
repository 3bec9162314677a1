/*
 * Pairs a recommendation message type with its recommended content, both plain strings set at
 * construction and changeable afterward through setters.
 */
package com.dorraria.onemini.im.bean;

public class RecommendMessageBean {

   //消息类型
    private String recommendMessageType;

    //推荐内容
    private String recommendData;

    /**
     * There is no no-argument constructor, so both values must be given when the object is
     * created.
     */
    public RecommendMessageBean(String recommendMessageType, String recommendData) {
        this.recommendMessageType = recommendMessageType;
        this.recommendData = recommendData;
    }

    public String getRecommendMessageType() {
        return recommendMessageType;
    }

    public void setRecommendMessageType(String recommendMessageType) {
        this.recommendMessageType = recommendMessageType;
    }

    public String getRecommendData() {
        return recommendData;
    }

    public void setRecommendData(String recommendData) {
        this.recommendData = recommendData;
    }
}
