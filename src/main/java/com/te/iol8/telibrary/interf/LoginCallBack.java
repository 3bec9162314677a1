/*
 * IM login outcome: the LoginInfo on success, or the failure's error.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.data.bean.LoginInfo;

public interface LoginCallBack {
    void onSuccess(LoginInfo loginInfo);

    void onFailed(Throwable error);
}
