/*
 * Receives recognition results as DistinguishBean objects through two methods, plus a no-argument
 * end().
 */
package com.dorraria.onemini.mtim;

import com.dorraria.onemini.mtim.bean.DistinguishBean;

public interface AudioFileDistinguishCallback {

    void onAudioRecognizing(DistinguishBean result);

    void onAudioRecognized(DistinguishBean result);

    void end();
}
