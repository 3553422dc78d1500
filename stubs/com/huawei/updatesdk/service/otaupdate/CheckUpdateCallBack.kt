// Stand-in for the store SDK's update-check callback and the key of its result (a store service, not rebuilt here).
package com.huawei.updatesdk.service.otaupdate

interface CheckUpdateCallBack {
    fun onUpdateInfo(intent: android.content.Intent?)
    fun onMarketInstallInfo(intent: android.content.Intent?)
    fun onMarketStoreError(responseCode: Int)
    fun onUpdateStoreError(responseCode: Int)
}

object UpdateKey {
    const val INFO = "info"
}
