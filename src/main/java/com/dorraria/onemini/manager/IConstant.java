/*
 * Shared preference file name and the keys stored in it, for classes that implement this
 * interface.
 */
package com.dorraria.onemini.manager;

public interface IConstant {
    String SHARE_PREFERENCE_NAME = "share_preference_name";
    String USER_INFO_KEY = "user_info_key";
    String S_LANG_INFO_KEY = "s_lang_info_key";
    String T_LANG_INFO_KEY = "t_lang_info_key";
    String LANG_LIST_KEY = "lang_list_key";
    String RECOZRD_MODEL = "recozrd_model";

}
