package com.lorvevel.android.lib.ota.stages;

/**
 * All STAGES should implement this interface.
 */
public interface ILorvevelFotaStage {
    /**
     * it runs first when starting this stage.
     */
    void start();

    /**
     * handling the response.
     */
    void handleResp(byte[] resp);

    /**
     * Prepare next stage and execute it.
     */
    void notifyNext();
}
