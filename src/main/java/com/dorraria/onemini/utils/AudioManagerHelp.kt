/*
 * Provides one shared AudioManagerHelp through a holder object, which the JVM initializes lazily
 * and thread-safely the first time instance is read.
 */
package com.dorraria.onemini.utils

import android.media.AudioManager

class AudioManagerHelp {
    private object AudioManagerHelpHolder {
        val audioManagerHelpInstance = AudioManagerHelp()
    }

    companion object {
        val instance: AudioManagerHelp
            get() = AudioManagerHelpHolder.audioManagerHelpInstance
    }

    fun changeToHeadset(mAudioManager: AudioManager) {
    }


    fun changeToSpeaker(mAudioManager: AudioManager) {
    }

}
