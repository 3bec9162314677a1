/*
 * Tracks a micro-order file upload by file path: progress, success or error with the
 * UploadFileEntity, or a plain upload error.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.data.bean.UploadFileEntity;

public interface MicroOderFileListener {
    void successDo(String path, UploadFileEntity uploadFileEntity);

    void progress(String path, int percent);

    void errorDo(String path, UploadFileEntity uploadFileEntity);

    void uploadError(String path);
}
