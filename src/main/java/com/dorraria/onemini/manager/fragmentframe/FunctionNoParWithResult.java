/*
 * A named function that takes no argument and returns a Result; FunctionsManager looks it up by
 * name and may cast the value it returns.
 */
package com.dorraria.onemini.manager.fragmentframe;

/**
 * 无参数，有返回值的函数
 *
 */
public abstract class FunctionNoParWithResult<Result> extends Function {
    public FunctionNoParWithResult(String functionName) {
        super(functionName);
    }

    /**
     * 函数方法
     */
    public abstract Result function();
}
