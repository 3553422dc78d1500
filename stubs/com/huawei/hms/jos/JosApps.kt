// Stand-in for the app store's client SDK (a store service, not rebuilt here). The update check
// answers that there is no update unless a test offers one through offeredUpdate; a shown update
// dialog is kept in shownDialog.
package com.huawei.hms.jos

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import com.huawei.updatesdk.service.otaupdate.UpdateKey

class AppParams(val authParams: AccountAuthParams)

object JosApps {
    var initParams: AppParams? = null
    var offeredUpdate: ApkUpgradeInfo? = null
    var shownDialog: ApkUpgradeInfo? = null

    fun getJosAppsClient(activity: Activity) = JosAppsClient

    fun getAppUpdateClient(context: Context) = AppUpdateClient

    object JosAppsClient {
        fun init(params: AppParams) { initParams = params }
    }

    object AppUpdateClient {
        fun checkAppUpdate(context: Context, callback: CheckUpdateCallBack) {
            val intent = Intent()
            offeredUpdate?.let { intent.putExtra(UpdateKey.INFO, it) }
            callback.onUpdateInfo(intent)
        }

        fun showUpdateDialog(context: Context, info: ApkUpgradeInfo, force: Boolean) { shownDialog = info }
    }
}
