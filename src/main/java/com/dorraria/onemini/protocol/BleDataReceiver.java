/*
 * Groups the callback interfaces for the earbud keys; each interface pairs a start call on press
 * with an end call, and the machine-translation one splits its start by side.
 */
package com.dorraria.onemini.protocol;

/**
 * 耳机按键的回调（BLeModel.rigisterBleReceiver 注册）
 */
public class BleDataReceiver {

    /**
     * 机器翻译键：右/左键按下开始，松开结束
     */
    public interface BleMachineTransReceiver {
        void machineTransRightStart();

        void machineTransLeftStart();

        void machineTransEnd();
    }

    /**
     * 录音键：开始、结束
     */
    public interface BleRecordReceiver {
        void recordStart();

        void recordEnd();
    }

    /**
     * 人工翻译键：开始、结束
     */
    public interface BlePersonTransReceiver {
        void personTransStart();

        void personTransEnd();
    }
}
