package com.lorvevel.android.lib.ota;

/**
 * Opcode group of the headset's ACL (flash) commands. An opcode is sent as [OCF][group byte];
 * vendor commands use OGF 0x3F, which sits in the high byte as 0x3F << 2 = 0xFC.
 */
public class ACL_OGF {
    private static final byte ACL_VCMD = (byte) 0xFC;

    public static byte getAclVcmd() {
        return ACL_VCMD;
    }
}
