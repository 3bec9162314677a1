/*
 * Keeps a GreenDaoManager instance that is fetched lazily, on first access, for upload work.
 */
package com.dorraria.onemini.synchronization

import com.dorraria.onemini.common.dao.GreenDaoManager

class SynchronizedUpload {
	private val mGreenDaoManager by lazy { GreenDaoManager.getInstance() }

	fun upLoadMtData() {
	}

}
