/*
 * Unchecked exception carrying only a message, for failures in Rx event streams.
 */
package com.dorraria.onemini.exception;

/**
 * rx事件流异常
 *
 */

public class RxEventException extends RuntimeException {

    public RxEventException(String string){
        super(string);
    }
}
