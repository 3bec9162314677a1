/*
 * Two-call contract: CallbackHandler calls startMonitor on the start message and stopMonitor on
 * the error or finish message.
 */
package com.dorraria.onemini.distinguish;

/**
 * 识别流程监控：会话开始时开始监控，结束或出错时停止
 */
public interface InterAsrMonitor {
    void startMonitor();

    void stopMonitor();
}
