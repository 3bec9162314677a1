/*
 * Same three-method shape as the DistinguishBean callback, but results arrive as plain strings.
 */
package com.dorraria.onemini.mtim;

public interface AudioFileToTxtCallback {

    void onAudioRecognizing(String result);

    void onAudioRecognized(String result);

    void end();

}
