/*
 * A plain holder for one server's ip, status and nation, all public Strings that start as null.
 */
package com.te.iol8.telibrary.data.bean;

public class ServerBean {
    public String ip;
    public String status;
    public String nation;
}
