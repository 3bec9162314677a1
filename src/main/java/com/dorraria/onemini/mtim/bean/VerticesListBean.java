/*
 * Read-only pair of integer pixel coordinates for one corner.
 */
package com.dorraria.onemini.mtim.bean;

/**
 * 文字块的一个顶点（像素）
 */
public class VerticesListBean {
    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
