/*
 * MIME type strings used when sharing content of a given kind.
 */
package com.dorraria.onemini.utils;

public interface ShareContentType {

    String FILE = "*/*";

    String IMAGE = "image/*";

    String AUDIO = "audio/*";

    String VIDEO = "video/*";

    String TEXT = "text/plain";


}
