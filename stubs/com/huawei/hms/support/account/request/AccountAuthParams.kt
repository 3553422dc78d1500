// Stand-in for the store SDK's sign-in parameters (a sign-in service, not rebuilt here).
package com.huawei.hms.support.account.request

class AccountAuthParams {
    companion object {
        @JvmField
        val DEFAULT_AUTH_REQUEST_PARAM = AccountAuthParams()
    }
}
