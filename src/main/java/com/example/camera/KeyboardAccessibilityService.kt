package com.example.camera

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/** The accessibility service that a user switches on for this app; it acts on no event. */
class KeyboardAccessibilityService : AccessibilityService() {
    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}
}
