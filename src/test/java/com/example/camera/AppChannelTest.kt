package com.example.camera

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppChannelTest {
    private val sides = Sides()
    private val prefs = sides.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

    @Test
    fun flavorAndUnknownMethod() {
        assertEquals("yizhen", sides.app("getFlavor").value)
        assertTrue(sides.app("noSuchMethod").notImplemented)
    }

    @Test
    fun gotoPageAndKeyboardType() {
        assertEquals("", sides.app("getKeyboardGotoPage").value)
        assertEquals("classic", sides.app("getKeyboardType").value)
        prefs.edit().putString("flutter.keyboard_goto_page", "vip").putString("flutter.keyboard_type", "t9").commit()
        assertEquals("vip", sides.app("getKeyboardGotoPage").value)
        assertEquals("t9", sides.app("getKeyboardType").value)
        assertEquals(true, sides.app("clearKeyboardGotoPage").value)
        assertEquals("", sides.app("getKeyboardGotoPage").value)
    }

    @Test
    fun getDataBySyncType() {
        prefs.edit().putLong("flutter.count", 7).commit()
        assertEquals(7L, sides.app("getData", mapOf("sync_key" to "count", "sync_type" to "int")).value)
        assertEquals(-1L, sides.app("getData", mapOf("sync_key" to "none", "sync_type" to "int")).value)
        assertEquals("", sides.app("getData", mapOf("sync_key" to "none", "sync_type" to "String")).value)
        assertNull(sides.app("getData", mapOf("sync_key" to "name", "sync_type" to "bool")).value)
        assertNull(sides.app("getData", mapOf("sync_key" to "name")).value)
    }

    @Test
    fun userInfoRemoveAndClear() {
        assertEquals("", sides.app("getUserInfo").value)
        prefs.edit().putString("flutter.user_model_key", "{\"id\":1}").putString("flutter.other", "o").commit()
        assertEquals("{\"id\":1}", sides.app("getUserInfo").value)
        assertEquals(true, sides.app("removeData", "user_model_key").value)
        assertEquals(setOf("flutter.other"), prefs.all.keys)
        assertEquals(true, sides.app("clearData").value)
        assertTrue(prefs.all.isEmpty())
    }
}
