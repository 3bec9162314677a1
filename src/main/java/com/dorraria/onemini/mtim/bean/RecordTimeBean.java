/*
 * Pairs a public long time value with a public text string.
 */
package com.dorraria.onemini.mtim.bean;

public class RecordTimeBean {
    public long time;
    public String text;
}
