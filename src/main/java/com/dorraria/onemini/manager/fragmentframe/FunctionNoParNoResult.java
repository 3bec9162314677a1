/*
 * A named function that takes no argument and returns nothing; FunctionsManager keeps it in its
 * own map and runs it by name.
 */
package com.dorraria.onemini.manager.fragmentframe;

/**
 * 无参数，无返回值的函数
 *
 */
public abstract class FunctionNoParNoResult extends Function {
    public FunctionNoParNoResult(String functionName) {
        super(functionName);
    }

    /**
     * 函数方法
     */
    public abstract void function();
}
