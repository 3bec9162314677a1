/*
 * Describes the reply to a file upload: a result flag, an error code and message, and an
 * UploadFile payload with the file id, language id, word count and a flag for whether words are
 * counted. It declares its own status fields rather than extending BaseResult. result defaults to
 * "0" and the other fields start as null.
 */
package com.te.iol8.telibrary.data.bean;

public class UploadFileEntity {

    /**
     * Starts as "0" so that an object never filled in still has a result, while errorCode and
     * errorMsg have no default.
     */
    public String result = "0";
    public String errorCode;
    public String errorMsg;
    public UploadFile data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public UploadFile getData() {
        return data;
    }

    public void setData(UploadFile data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so an instance needs an enclosing UploadFileEntity, as in
     * entity.new UploadFile().
     */
    public class UploadFile {
        /**
         * 是否统计字数类型
         */
        public String isStat;
        /**
         * 文件语言
         */
        public String langId;
        /**
         * 文件id号
         */
        public String fileId;
        /**
         * 文件字数
         */
        public String wordCount;

        public String getIsStat() {
            return isStat;
        }

        public void setIsStat(String isStat) {
            this.isStat = isStat;
        }

        public String getLangId() {
            return langId;
        }

        public void setLangId(String langId) {
            this.langId = langId;
        }

        /**
         * Returns the count as text such as "350", so callers must parse it and handle null when
         * it was never set.
         */
        public String getWordCount() {
            return wordCount;
        }

        public void setWordCount(String wordCount) {
            this.wordCount = wordCount;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

    }
}
