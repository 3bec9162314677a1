/*
 * A Serializable carrier for a pushed notice with five public String fields: msgType, trType,
 * flowId, linkType and tips. toString prints each value in single quotes, showing 'null' for unset
 * ones.
 */
package com.te.iol8.telibrary.data.bean;

import java.io.Serializable;

public class PushMessage  implements  Serializable{
    public String msgType;
    public String trType;
    public String flowId;
    public String linkType;
    public String tips;

    @Override
    public String toString() {
        return "PushMessage{" +
                "msgType='" + msgType + '\'' +
                ", trType='" + trType + '\'' +
                ", flowId='" + flowId + '\'' +
                ", linkType='" + linkType + '\'' +
                ", tips='" + tips + '\'' +
                '}';
    }
}
