/*
 * Process-wide registry that lets modules call each other through named functions without holding
 * direct references. Each of the four function kinds has its own name-keyed map, so one name can
 * be registered independently in several kinds. Callers register with the chainable addFunction
 * overloads, which the compiler picks by argument type, and later call invokeFunction with the
 * same name, so registration has to come first. Invokers without a result ignore unknown names,
 * while invokers with a result throw IllegalArgumentException.
 */
package com.dorraria.onemini.manager.fragmentframe;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 公共接口管理类，用于各模块间的交互
 *
 */
public class FunctionsManager {
    public HashMap<String, FunctionNoParNoResult> noParNoResultMap = new HashMap<>();// 无参数，无返回值的函数
    private HashMap<String, FunctionNoParWithResult> noParWithResultMap = new HashMap<>();// 无参数，有返回值的函数
    private HashMap<String, FunctionWithParNoResult> withParNoResultMap = new HashMap<>();// 带参数，且无返回值的函数
    private HashMap<String, FunctionWithParAndResult> withParAndResultMap = new HashMap<>();// 带参数，且有返回值的函数

    /**
     * Returns the one shared instance; the nested holder class delays creating it until the first
     * call, and JVM class initialization makes that creation happen once.
     */
    public static FunctionsManager getInstance() {
        return SingleHolder.functionsManager;
    }

    private static class SingleHolder {
        private static FunctionsManager functionsManager = new FunctionsManager();
    }

    private FunctionsManager() {
    }

    /**
     * 无参数，无返回值的函数添加
     *
     * @param function
     * @return
     */
    public FunctionsManager addFunction(FunctionNoParNoResult function) {
        // Keyed by the function's own name; registering a second function with the same name
        // replaces the first, and a null function fails here with a NullPointerException.
        noParNoResultMap.put(function.functionName, function);
        return this;
    }

    /**
     * 带参数，且无返回值的函数添加
     *
     * @param function
     * @return
     */
    public FunctionsManager addFunction(FunctionWithParNoResult function) {
        withParNoResultMap.put(function.functionName, function);
        return this;
    }

    /**
     * 带参数，且有返回值的函数添加
     *
     * @param function
     * @return
     */
    public FunctionsManager addFunction(FunctionWithParAndResult function) {
        withParAndResultMap.put(function.functionName, function);
        return this;
    }

    /**
     * 无参数，有返回值的函数添加
     *
     * @param function
     * @return
     */
    public FunctionsManager addFunction(FunctionNoParWithResult function) {
        noParWithResultMap.put(function.functionName, function);
        return this;
    }

    /**
     * 方法接口调用，无参数，无返回值
     *
     * @param functionName
     */
    public void invokeFunction(String functionName) {
        // TextUtils.isEmpty is true for both null and "", so such names do nothing.
        if (TextUtils.isEmpty(functionName)) {
            return;
        }
        FunctionNoParNoResult function = noParNoResultMap.get(functionName);
        if (function != null) {
            function.function();
        }
    }

    /**
     * 方法接口调用，无参数，有返回值
     *
     * @param functionName 方法名称
     * @param cls          返回值类类型
     * @param <Result>
     * @return
     */
    public <Result> Result invokeFunction(String functionName, Class<Result> cls) {
        if (TextUtils.isEmpty(functionName)) {
            return null;
        }
        FunctionNoParWithResult<Result> function = noParWithResultMap.get(functionName);
        if (function == null) {
            // When no result class is requested, a name registered only as a one-argument,
            // no-result function is run with a null argument instead of failing; the (Object) cast
            // makes this call resolve to the Param overload rather than back to this Class
            // overload.
            if (cls == null && withParNoResultMap.containsKey(functionName)) {
                invokeFunction(functionName, (Object) null);
                return null;
            }
            throw new IllegalArgumentException("方法名为" + functionName + "的接口未定义");
        }
        if (cls != null) {
            // Class.cast throws ClassCastException when the result is not an instance of cls, and
            // passes null through.
            return cls.cast(function.function());
        } else {
            return function.function();
        }

    }

    /**
     * 方法接口调用，带参数，无返回值
     *
     * @param functionName 方法名称
     * @param param        参数
     * @param <Param>
     */
    public <Param> void invokeFunction(String functionName, Param param) {
        if (TextUtils.isEmpty(functionName)) {
            return;
        }
        FunctionWithParNoResult<Param> function = withParNoResultMap.get(functionName);
        if (function != null) {
            function.function(param);
        }
    }

    /**
     * 方法接口调用，带参数，有返回值
     *
     * @param functionName 方法名称
     * @param param        参数
     * @param cls          需要被转换的类对象，返回值为带参数的函数返回值类型
     * @param <Param>
     * @return
     */
    public <Param, Result> Result invokeFunction(String functionName, Param param, Class<Result> cls) {
        if (TextUtils.isEmpty(functionName)) {
            return null;
        }
        FunctionWithParAndResult<Result, Param> function = withParAndResultMap.get(functionName);
        if (function == null) {
            // Unlike the no-result invokers, an unregistered name is an error here.
            throw new IllegalArgumentException("方法名为" + functionName + "的接口未定义");
        }
        if (cls != null) {
            return cls.cast(function.function(param));
        } else {
            return function.function(param);
        }
    }


}
