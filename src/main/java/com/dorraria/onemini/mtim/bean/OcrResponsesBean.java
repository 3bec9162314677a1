/*
 * Wraps a public, mutable list of OcrBean entries named ocrResponses.
 */
package com.dorraria.onemini.mtim.bean;

import java.util.List;

public class OcrResponsesBean {

    public List<OcrBean> ocrResponses;

}
