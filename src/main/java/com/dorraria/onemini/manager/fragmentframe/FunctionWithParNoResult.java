/*
 * A named function that consumes one Param and returns nothing; FunctionsManager passes the
 * caller's argument straight to function(Param).
 */
package com.dorraria.onemini.manager.fragmentframe;

/**
 * 带参数，且无返回值的函数
 *
 */
public abstract class FunctionWithParNoResult<Param> extends Function {

    public FunctionWithParNoResult(String functionName) {
        super(functionName);
    }

    /**
     * 函数方法
     *
     * @param t
     */
    public abstract void function(Param t);
}
