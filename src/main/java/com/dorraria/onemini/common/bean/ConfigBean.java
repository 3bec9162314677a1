/*
 * Holds a keyed configuration record whose payload is the nested ConfigDataBean. The outer bean
 * pairs a string key with that payload. The inner bean carries text, service keys, language lists,
 * banner image values and QR code values as plain fields with accessors. Nothing is validated or
 * defaulted, so string fields stay null and languageChoice stays 0 until a setter or a
 * deserializer fills them.
 */
package com.dorraria.onemini.common.bean;

public class ConfigBean {

    /**
     * This field is public as well as having accessors, so it can be read or replaced directly
     * without calling setConfigData.
     */
    public ConfigDataBean configData;
    private String key;

    public ConfigDataBean getConfigData() {
        return configData;
    }

    public void setConfigData(ConfigDataBean configData) {
        this.configData = configData;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public static class ConfigDataBean {


        /**
         * Kept as a String, so a caller that needs a number must parse it and handle null or
         * malformed text.
         */
        private String remindMinsNum;
        private int languageChoice;
        private String microsoftKey;
        private String appDisclaimers;
        private String initCouponDesc;
        private String sdkZhLangList;
        private String sdkEnLangList;
        /**
         * SpeechKey and SpeechRegion begin with a capital letter, unlike the other fields. Their
         * setters assign them without this., which works because Java is case-sensitive and the
         * parameters speechKey and speechRegion are distinct names.
         */
        private String SpeechKey;
        private String SpeechRegion;
        /**
         * Four banner values: an unsuffixed one plus En, Jp and Kr variants, each held as a plain
         * string.
         */
        private String goodsShopBannerImg;
        private String goodsShopBannerImgEn;
        private String goodsShopBannerImgJp;
        private String goodsShopBannerImgKr;

        private String qrCodeZh;//中文二维码
        private String qrCodeEn;//英文二维码
        public String getQrCodeZh() {
            return qrCodeZh;
        }
        public void setQrCodeZh(String qrCodeZh) {
            this.qrCodeZh = qrCodeZh;
        }
        public String getQrCodeEn() {
            return qrCodeEn;
        }
        public void setQrCodeEn(String qrCodeEn) {
            this.qrCodeEn = qrCodeEn;
        }




        public String getGoodsShopBannerImg() {
            return goodsShopBannerImg;
        }

        public void setGoodsShopBannerImg(String goodsShopBannerImg) {
            this.goodsShopBannerImg = goodsShopBannerImg;
        }

        public String getGoodsShopBannerImgEn() {
            return goodsShopBannerImgEn;
        }

        public void setGoodsShopBannerImgEn(String goodsShopBannerImgEn) {
            this.goodsShopBannerImgEn = goodsShopBannerImgEn;
        }

        public String getSdkZhLangList() {
            return sdkZhLangList;
        }

        public void setSdkZhLangList(String sdkZhLangList) {
            this.sdkZhLangList = sdkZhLangList;
        }

        public String getSdkEnLangList() {
            return sdkEnLangList;
        }

        public void setSdkEnLangList(String sdkEnLangList) {
            this.sdkEnLangList = sdkEnLangList;
        }

        /**
         * An unset value reads as 0. The meaning of each number is not defined here.
         */
        public int getLanguageChoice() {
            return languageChoice;
        }

        public void setLanguageChoice(int languageChoice) {
            this.languageChoice = languageChoice;
        }

        public String getSpeechKey() {
            return SpeechKey;
        }

        public void setSpeechKey(String speechKey) {
            SpeechKey = speechKey;
        }

        public String getMicrosoftKey() {
            return microsoftKey;
        }

        public void setMicrosoftKey(String microsoftKey) {
            this.microsoftKey = microsoftKey;
        }

        public String getSpeechRegion() {
            return SpeechRegion;
        }

        public void setSpeechRegion(String speechRegion) {
            SpeechRegion = speechRegion;
        }

        public String getInitCouponDesc() {
            return initCouponDesc;
        }

        public void setInitCouponDesc(String initCouponDesc) {
            this.initCouponDesc = initCouponDesc;
        }

        public String getAppDisclaimers() {
            return appDisclaimers;
        }

        public void setAppDisclaimers(String appDisclaimers) {
            this.appDisclaimers = appDisclaimers;
        }

        public String getRemindMinsNum() {
            return remindMinsNum;
        }

        public void setRemindMinsNum(String remindMinsNum) {
            this.remindMinsNum = remindMinsNum;
        }

        public String getGoodsShopBannerImgJp() {
            return goodsShopBannerImgJp;
        }

        public String getGoodsShopBannerImgKr() {
            return goodsShopBannerImgKr;
        }

    }
}
