/*
 * Sensitive-word check response: checked contents, message id and the words found; data and its
 * list are created up front, never starting null.
 */
package com.te.iol8.telibrary.data.result;

import com.te.iol8.telibrary.data.bean.SensitiveWord;

import java.util.ArrayList;

/**
 * 敏感词检查结果
 */
public class CheckSensitiveWordsResult {
    public CheckResult data = new CheckResult();

    public class CheckResult {
        public String originalContents;
        public String messageId;
        public ArrayList<SensitiveWord> sensitiveWordsList = new ArrayList<>();
    }
}
