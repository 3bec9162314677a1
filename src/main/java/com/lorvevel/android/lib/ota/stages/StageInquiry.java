/*
 * Declares an empty class in the OTA stages package, with no members or behavior.
 */
package com.lorvevel.android.lib.ota.stages;

public class StageInquiry {
}
