/*
 * A named function that maps one Param to a Result; note the type parameters come in
 * Result-then-Param order, which FunctionsManager's lookups follow.
 */
package com.dorraria.onemini.manager.fragmentframe;

/**
 * 带参数，且有返回值的函数
 *
 */
public abstract class FunctionWithParAndResult<Result, Param> extends Function {

    public FunctionWithParAndResult(String functionName) {
        super(functionName);
    }

    /**
     * 函数方法
     *
     * @param t
     */
    public abstract Result function(Param t);
}
