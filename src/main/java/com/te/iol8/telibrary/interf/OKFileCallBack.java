/*
 * File transfer callback reporting progress, success or failure.
 */
package com.te.iol8.telibrary.interf;

public interface OKFileCallBack {
    void success();

    void progress(int progress);

    void fail();
}
