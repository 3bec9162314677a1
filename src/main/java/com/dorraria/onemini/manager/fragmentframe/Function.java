/*
 * Base for named callable units; the name is the key under which FunctionsManager stores each one.
 */
package com.dorraria.onemini.manager.fragmentframe;

/**
 * 函数抽象类
 *
 */
public abstract class Function {
    /**
     * 函数名称
     */
    public String functionName;

    public Function(String functionName) {
        this.functionName = functionName;
    }
}
