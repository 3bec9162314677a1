/*
 * Holds the current version, adapter version and download URL for two firmware parts: boot code
 * and internal.
 */
package com.dorraria.onemini.account.bean

data class QueryFirmwarebean constructor(
        val bootCodeCurrentVersion: String,
        val bootCodeAdaptertVersion: String,
        val bootCodeDownloadURL: String,
        val internalAdapterVersion: String,
        val internalCurrentVersion: String,
        val internalDownloadURL: String
)
