// Stand-in for the store SDK's description of an offered update (a store service, not rebuilt here).
package com.huawei.updatesdk.service.appmgr.bean

import java.io.Serializable

class ApkUpgradeInfo : Serializable
