package com.dorraria.onemini.mtim.presenter

import com.dorraria.onemini.mtim.bean.LanguageCodeBean

class LanguageDialogPresenter {

    // No language source is loaded yet, so the callback is never invoked.
    fun getLanguageList(parseDataSuc:(languageList:List<LanguageCodeBean>)->Unit) {
    }
}
