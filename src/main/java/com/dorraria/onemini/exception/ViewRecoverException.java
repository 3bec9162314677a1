/*
 * Unchecked exception with a message for activity rebuild failures; getMessage simply returns the
 * inherited message.
 */
package com.dorraria.onemini.exception;

/**
 * 重建activity异常处理
 *
 */

public class ViewRecoverException extends RuntimeException {

    public ViewRecoverException(String string){
        super(string);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
