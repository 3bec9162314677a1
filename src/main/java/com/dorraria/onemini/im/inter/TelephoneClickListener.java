package com.dorraria.onemini.im.inter;

import android.view.View;

public interface TelephoneClickListener {
    //点击 说点什么
    void onClickSayHello();

    //更多里 点击 打开 停止  打开不插电模式
    void onClickSpeaker(boolean isOpen);

    /**
     * 点击麦克风
     * @param isOpen
     */
    void onClickSilence(boolean isOpen);

    /**
     * 点击挂断
     */
    void onClickHangup();

    /**
     * 点击发送文字
     */
    void onClickSentText();

    void onClickSendImage(View view);

    /**
     * 去购物
     */
    void  goShopping();
}
