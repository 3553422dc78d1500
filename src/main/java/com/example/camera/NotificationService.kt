package com.example.camera

import android.service.notification.NotificationListenerService

/** The app's notification listener; clear() cancels every active notification while one is connected. */
class NotificationService : NotificationListenerService() {
    override fun onListenerConnected() {
        super.onListenerConnected()
        connected = this
    }

    override fun onListenerDisconnected() {
        connected = null
        super.onListenerDisconnected()
    }

    companion object {
        private var connected: NotificationService? = null

        fun clear() {
            connected?.cancelAllNotifications()
        }
    }
}
