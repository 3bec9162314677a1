/*
 * Declares four view actions for call waiting: two cancel dialogs and two UI changes.
 */
package com.dorraria.onemini.im.presenter;

public interface CallWaitView {
    void show5SCancleDialog();

    void showMax5CancleDialog();

    void changToPriorUI();

    void changeTextTranslatorGetOrder();
}
