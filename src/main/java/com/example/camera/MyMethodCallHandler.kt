/*
 * Serves a Flutter method channel: onMethodCall matches each method name to a branch that reads
 * the call's arguments, works with Android system services, settings screens, the shared
 * preferences file or the BDConvert and JosApps SDKs, and then replies through the Result. Most
 * branches reply at once. The permission request replies from a callback, and the input method
 * picker hands the Result to MainActivity. Branches check whether the context is an
 * InputMethodService, an Activity or MainActivity; some only check, while others cast without
 * checking. Stored values live in "FlutterSharedPreferences" under keys prefixed "flutter.", which
 * is the layout the Flutter shared_preferences plugin uses. The only mutable state is the
 * keyboard-sound pool and its sample id, which are built on first use and reused afterwards.
 */
package com.example.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.inputmethodservice.InputMethodService
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager

import androidx.core.app.NotificationManagerCompat

import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.event.ConvertReportHelper
import com.huawei.hms.jos.AppParams
import com.huawei.hms.jos.JosApps
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import com.huawei.updatesdk.service.otaupdate.UpdateKey

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * The same handler may be built around an input method service or an Activity, and each branch
 * below either checks which one it has or assumes one.
 */
class MyMethodCallHandler(private val context: Context, private val binaryMessenger: BinaryMessenger) : MethodChannel.MethodCallHandler {

    /**
     * Stays null until the first playKeyboardSound call builds it, so the sound sample is loaded
     * only once per handler.
     */
    private var soundPool: SoundPool? = null
    /**
     * Sample id returned by SoundPool.load; it is 0 until that first load call has run.
     */
    private var soundId: Int = 0

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "requestPermission" -> {
                // The reply is deferred until PermissionActivity reports its outcome, so the Dart
                // future stays pending until the callback runs.
                PermissionActivity.request(context) { granted ->
                    result.success(granted)
                }
            }

            "textInput" -> {
                // The context can be the input method service or an Activity. Text can be
                // committed only when it is the service and an editor is bound; else false.
                if (context is InputMethodService) {
                    // Returns null when no editor is currently bound to the keyboard, in which
                    // case nothing is committed.
                    val ic = context.getCurrentInputConnection()
                    // A newCursorPosition of 1 places the cursor just after the committed text.
                    ic?.commitText(call.arguments.toString(), 1)
                    result.success(ic != null)
                } else {
                    result.success(false)
                }
            }

            "keyInput" -> {
                // Outside the service ic stays null and is passed on as null; the reply is
                // whatever keyInput returns.
                var ic: InputConnection? = null
                if (context is InputMethodService) {
                    ic = context.getCurrentInputConnection()
                }
                val key = call.arguments.toString()
                result.success(DWIMEUtil.keyInput(key, ic))
            }

            "closeKeyboard" -> {
                if (context is InputMethodService) {
                    // Flags 0 asks the system to hide this keyboard's window.
                    context.requestHideSelf(0)
                    result.success(true)
                } else {
                    result.success(false)
                }
            }

            "imeSetup" -> {
                // Each value falls back when it is absent or not an Int: type to 9, width and
                // height to 0. For example, {"width": 300} leads to setup(context, 9, 300, 0), and
                // a Dart double such as 300.0 arrives as a Double and falls back too.
                var type = call.argument<Any>("type") as? Int
                if (type == null) {
                    type = 9
                }
                var width = call.argument<Any>("width") as? Int
                if (width == null) {
                    width = 0
                }
                var height = call.argument<Any>("height") as? Int
                if (height == null) {
                    height = 0
                }
                DWIMEUtil.setup(context, type, width, height)
                result.success(true)
            }

            "imeInit" -> {
                DWIMEUtil.init(context)
                result.success(true)
            }

            "clearData" -> {
                // clear() empties the whole preferences file, not only the "flutter." keys, and
                // apply() writes in the background, so the reply can come before the disk write
                // ends.
                val editor =
                    context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                        .edit()
                editor.clear()
                editor.apply()
                result.success(true)
            }

            "checkPowerSaving" -> {
                // isFixScreenEnabled may open the write-settings screen as a side effect, and the
                // reply reflects the grant at the moment of the call.
                if (isFixScreenEnabled(context)) {
                    result.success(true)
                } else {
                    result.success(false)
                }
            }

            "powerSaving" -> {
                fixScreen()
                result.success(true)
            }

            "openInputMethodSetting" -> {
                // The settings screen is started first and the guide activity second, so the guide
                // lands on top of the settings page.
                val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
                context.startActivity(intent)
                val guideIntent = Intent(context, InputMethodSelectActivity::class.java)
                context.startActivity(guideIntent)
                result.success(true)
            }

            "checkInputMethodPermission" -> {
                val myPackageName = context.packageName
                var isInputEnabled = false

                val inputManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val list = inputManager.enabledInputMethodList

                // Sets the flag if any enabled input method belongs to this package; the loop does
                // not break and scans the whole list.
                for (inputMethodInfo in list) {
                    val packageName = inputMethodInfo.packageName
                    if (packageName == myPackageName) {
                        isInputEnabled = true
                    }
                }
                result.success(isInputEnabled)
            }

            "getKeyboardGotoPage" -> {
                val sp = context.getSharedPreferences(
                    "FlutterSharedPreferences",
                    Context.MODE_PRIVATE
                )
                // getString returns "" when the key is absent, and the elvis operator also turns a
                // null from the platform type into "".
                val json = sp.getString("flutter.keyboard_goto_page", "")
                result.success(json ?: "")
            }

            "clearKeyboardGotoPage" -> {
                val editor =
                    context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                        .edit()
                editor.remove("flutter.keyboard_goto_page")
                editor.apply()
                result.success(true)
            }

            "enableWakelock" -> {
                (context as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                // Replies with null, which the Dart side receives as a completed void call.
                result.success(null)
            }

            "disableWakelock" -> {
                (context as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                result.success(null)
            }

            "getKeyboardType" -> {
                val sp = context.getSharedPreferences(
                    "FlutterSharedPreferences",
                    Context.MODE_PRIVATE
                )
                // When no keyboard type has been stored, "classic" is returned.
                val keyboard_type = sp.getString("flutter.keyboard_type", "classic")

                result.success(keyboard_type ?: "classic")
            }

            "getFlavor" -> {
                result.success("yizhen")
            }

            "showInputMethodPicker" -> {
                (context as MainActivity).showInputMethodPicker(result)
            }

            "getDefaultInputMethod" -> {
                // DEFAULT_INPUT_METHOD holds a component name such as "com.a.b/.Ime", and the part
                // before the first "/" is the package, here "com.a.b". A null or empty value
                // replies null.
                val input_method = Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.DEFAULT_INPUT_METHOD
                )
                if (!input_method.isNullOrEmpty()) {
                    val input_method_ary = input_method.split("/")
                    result.success(input_method_ary[0])
                } else {
                    result.success(null)
                }
            }

            "getKeyboardActionType" -> {
                // When no editor info is held, type is null and toString() yields the string
                // "null"; otherwise the imeOptions int is sent as text, so 6 becomes "6".
                val input = FlutterInputIME.mInputEditorInfo
                val type = input?.imeOptions
                result.success(type.toString())
            }

            "isDevMode" -> {
                result.success(isDeviceInDeveloperMode(context))
            }

            "backToDesktop" -> {
                if (context is Activity) {
                    // Passing true moves the whole task back even when this activity is not its
                    // root. The reply is true even for a non-Activity context, where nothing
                    // happens.
                    context.moveTaskToBack(true)
                }
                result.success(true)
            }

            "playKeyboardSound" -> {
                // Defaults to 0.5 and is used as both left and right volume, on SoundPool's 0.0 to
                // 1.0 scale.
                var volume = call.argument<Double>("volume")
                if (volume == null) {
                    volume = 0.5
                }
                // On the first call the sample is still loading, so playback is started from the
                // load-complete listener. Later calls play directly with the stored id.
                if (soundPool == null) {
                    val soundAttr = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                    soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // With a single stream, a new play takes the place of a sound that is
                        // still ringing, so fast typing never stacks sounds.
                        SoundPool.Builder()
                            .setMaxStreams(1)
                            .setAudioAttributes(soundAttr)
                            .build()
                    } else {
                        // Legacy constructor for older releases: up to 10 streams on the music
                        // stream, with source quality 0.
                        SoundPool(10, AudioManager.STREAM_MUSIC, 0)
                    }
                    soundId = this.soundPool!!.load(context, R.raw.kb_sound, 1)
                    // The listener keeps the volume of the first call, because the lambda captures
                    // that call's local variable.
                    this.soundPool!!.setOnLoadCompleteListener { soundPool, sampleId, status ->
                                this.soundPool!!.play(
                            soundId,
                            volume.toFloat(),
                            volume.toFloat(),
                            1,
                            0,
                            1f
                        )
                    }
                } else {
                    // Arguments after the volumes are priority 1, loop 0 (play once) and rate 1f
                    // (normal speed).
                    this.soundPool!!.play(
                        soundId,
                        volume.toFloat(),
                        volume.toFloat(),
                        1,
                        0,
                        1f
                    )
                }
                // Replies before the sound has played; playback errors are not reported.
                result.success(true)
            }

            "keyboardGotoAppPage" -> {
                val intent = Intent()
                // Starting an activity from a non-Activity context such as the input method
                // service requires FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val schemeType = "butnoice"
                val packageName = context.packageName
                val uri = Uri.parse("${schemeType}://${packageName}/main")
                intent.data = uri
                intent.action = Intent.ACTION_VIEW
                context.startActivity(intent)
                result.success(true)
            }

            "vibrate" -> {
                // Duration in milliseconds, defaulting to 50; the Int argument is widened to Long.
                val strength = call.argument<Int>("strength")?.toLong() ?: 50L
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Amplitude 1 is the lowest value in the 1 to 255 range of createOneShot.
                    vibrator.vibrate(
                        VibrationEffect.createOneShot(
                            strength,
                            1
                        )
                    )
                } else {
                    // Before Android O only a duration can be given, so the strength cannot change
                    // the intensity there.
                    vibrator.vibrate(strength)
                }
                result.success(true)
            }

            "cleanNotification" -> {
                NotificationService.clear()
                result.success(true)
            }

            "checkCleanNotification" -> {
                // When access is missing, the listener settings are opened and false is returned,
                // so the Dart side must check again later.
                if (isNotificationListenerEnabled(context)) {
                    result.success(true)
                } else {
                    openNotificationListenSettings()
                    result.success(false)
                }
            }

            "openAccessibilitySettings" -> {
                // Same order as the input method setup: the system page first, then the guide
                // activity on top of it.
                val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                context.startActivity(intent)
                val guideIntent = Intent(context, AccessibilitySelectActivity::class.java)
                context.startActivity(guideIntent)
                result.success(true)
            }

            "checkAccessibilityStatus" -> {
                // The value is a colon-separated list of enabled service components, or null when
                // none are enabled.
                val accessibilityEnabled = Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                )
                val myPackageName = context.packageName
                var is_accessibility_enabled = false

                // This is a substring check, so any entry whose text contains the package name
                // counts as enabled.
                if (accessibilityEnabled != null && accessibilityEnabled.contains(myPackageName)) {
                    is_accessibility_enabled = true
                }

                result.success(is_accessibility_enabled)
            }

            "getData" -> {
                // Both arguments are required, and either one missing replies null.
                val key = call.argument<String>("sync_key")
                val sync_type = call.argument<String>("sync_type")
                if (key != null && sync_type != null) {
                    val sp = context.getSharedPreferences(
                        "FlutterSharedPreferences",
                        Context.MODE_PRIVATE
                    )
                    // "int" reads a Long with a default of -1, because the preferences plugin
                    // stores Dart ints as Long. "String" defaults to "", and any other type name
                    // replies null.
                    if (sync_type == "int") {
                        val value = sp.getLong("flutter.$key", -1)
                        result.success(value)
                    } else if (sync_type == "String") {
                        val value_str = sp.getString("flutter.$key", "")
                        result.success(value_str)
                    } else {
                        result.success(null)
                    }
                } else {
                    result.success(null)
                }
            }

            "removeData" -> {
                val editor =
                    context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                        .edit()
                // The raw argument is taken as the bare key name and prefixed, so "token" removes
                // "flutter.token".
                editor.remove("flutter.${call.arguments as String}")
                editor.apply()
                result.success(true)
            }

            "getUserInfo" -> {
                val sp = context.getSharedPreferences(
                    "FlutterSharedPreferences",
                    Context.MODE_PRIVATE
                )
                // Replies with the stored user JSON text, or "" when none is saved.
                val json = sp.getString("flutter.user_model_key", "")
                result.success(json ?: "")
            }

            "getMemorySize" -> {
                // The size reported is that of the base APK file only, or -1 when the package is
                // not installed or no source path is available.
                val packageName = call.arguments as String
                // 以安装包文件的大小作为应用大小
                val packageInfo = try {
                    // The package to measure comes from the caller and may be any installed app,
                    // not only this one.
                    context.packageManager.getPackageInfo(
                        packageName,
                        PackageManager.GET_META_DATA
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
                val file = packageInfo?.applicationInfo?.sourceDir?.let { File(it) }
                val size = if (file != null) {
                    file.length()
                } else {
                    -1L
                }
                result.success(size)
            }

            "initBDConvert" -> {
                // The broad catch also covers a context that is not an Activity, whose cast
                // throws, so the reply becomes false instead of an error.
                try {
                    val applicationContext = context.applicationContext
                    BDConvert.init(applicationContext, context as Activity)
                    result.success(true)
                } catch (e: Exception) {
                    result.success(false)
                }
            }

            "postConvertEvent" -> {
                postConvertEvent(call, result)
            }

            "checkUpdate" -> {
                // The client is initialised before the update check; initJosAppsClient does
                // nothing unless the context is an Activity.
                initJosAppsClient(context)
                checkUpdate(context)
                // Replies true immediately, because the update outcome arrives later in a callback
                // and is not sent back to Flutter.
                result.success(true)
            }

            "openManageAppAllFilesSetting" -> {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                // The "package:" URI opens the all-files access page for this app directly.
                intent.data = Uri.parse("package:" + context.packageName)
                context.startActivity(intent)
                result.success(true)
            }

            else -> {
                // Unknown method names are reported as not implemented, so the Dart side gets a
                // MissingPluginException.
                result.notImplemented()
            }
        }
    }

    /**
     * Replies false when eventName or eventParams is missing or the event is unknown. Each field
     * missing from eventParams falls back to the default after "?:".
     */
    private fun postConvertEvent(call: MethodCall, result: MethodChannel.Result) {
        val eventName = call.argument<String>("eventName")
        val eventParams = call.argument<Map<String, Any>>("eventParams")

        if (eventName != null && eventParams != null) {
            // The event name selects which SDK report is made.
            when (eventName) {
                "Register" -> {
                    val registerMethod =
                        eventParams["registerMethod"] as? String ?: "phone_no"
                    val isSuccess = eventParams["isSuccess"] as? Boolean ?: false
                    ConvertReportHelper.onEventRegister(registerMethod, isSuccess)
                    Log.w("BDConvert", "Register event: $registerMethod, success: $isSuccess")
                    result.success(true)
                }

                "Purchase" -> {
                    val contentType = eventParams["contentType"] as? String ?: "vip"
                    val contentName = eventParams["contentName"] as? String ?: "会员"
                    val contentId = eventParams["contentId"] as? String ?: "000"
                    // The message codec sends small Dart ints as Integer and larger ones as Long;
                    // a Long fails "as? Int" and falls back to the default, which also applies to
                    // currencyAmount.
                    val contentNumber = eventParams["contentNumber"] as? Int ?: 1
                    val paymentChannel = eventParams["paymentChannel"] as? String ?: "1"
                    val currency = eventParams["currency"] as? String ?: "¥"
                    val isSuccess = eventParams["isSuccess"] as? Boolean ?: true
                    val currencyAmount = eventParams["currencyAmount"] as? Int ?: 1

                    ConvertReportHelper.onEventPurchase(
                        contentType,
                        contentName,
                        contentId,
                        contentNumber,
                        paymentChannel,
                        currency,
                        isSuccess,
                        currencyAmount
                    )
                    Log.w(
                        "BDConvert",
                        "Purchase event: $contentType, $contentName, $contentId, $contentNumber, $paymentChannel, $currency, $isSuccess, $currencyAmount"
                    )
                    result.success(true)
                }

                "Custom" -> {
                    // 上报自定义事件
                    val eventArgs = JSONObject()
                    try {
                        // This eventName shadows the outer one, so it is the key name inside the
                        // custom event, not "Custom".
                        val eventName = eventParams["eventName"] as? String ?: "default_event"
                        val eventValue = eventParams["eventValue"] as? String ?: "default_value"
                        Log.w("BDConvert", "Custom event: $eventName, value: $eventValue")
                        eventArgs.put(eventName, eventValue)
                    } catch (e: JSONException) {
                        // 转换字段异常
                    }
                    // Every custom event is reported under one fixed event name carrying a single
                    // key, so {"eventName":"a","eventValue":"b"} is sent as {"a":"b"}. If put
                    // throws, the event is still sent with an empty object.
                    ConvertReportHelper.onEventV3("game_addiction", eventArgs)
                    result.success(true)
                }

                else -> {
                    // Unknown names are logged and answered with false, not with an error.
                    Log.w("BDConvert", "Unknown event name: $eventName")
                    result.success(false)
                }
            }
        } else {
            result.success(false)
        }
    }

    /**
     * The check runs asynchronously. Only onUpdateInfo acts: when its intent carries an
     * ApkUpgradeInfo under UpdateKey.INFO, the update dialog is shown. The store error and market
     * callbacks ignore their codes.
     */
    private fun checkUpdate(context: Context) {
        JosApps.getAppUpdateClient(context).checkAppUpdate(context, object : CheckUpdateCallBack {
            override fun onUpdateInfo(intent: Intent?) {
                if (intent != null) {
                    val info = intent.getSerializableExtra(UpdateKey.INFO)
                    if (info is ApkUpgradeInfo) {
                        JosApps.getAppUpdateClient(context).showUpdateDialog(context, info, false)
                    }
                }
            }

            override fun onMarketInstallInfo(intent: Intent?) {
            }

            override fun onMarketStoreError(responseCode: Int) {
            }

            override fun onUpdateStoreError(responseCode: Int) {
            }
        })
    }

    /**
     * Initialises the JosApps client with the default account auth parameters; any non-Activity
     * context is skipped.
     */
    private fun initJosAppsClient(context: Context) {
        if (context is Activity) {
            val params = AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
            val appsClient = JosApps.getJosAppsClient(context)
            appsClient.init(params)
        }
    }

    private fun isNotificationListenerEnabled(context: Context): Boolean {
        // The set holds packages whose notification listener the user has enabled, so membership
        // of this package means access is granted.
        val packageNames = NotificationManagerCompat.getEnabledListenerPackages(context)
        return packageNames.contains(context.packageName)
    }

    private fun openNotificationListenSettings() {
        // The Settings constant only exists from API 22, so older releases use the same action as
        // a literal string.
        val intent: Intent = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
        } else {
            Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        }
        context.startActivity(intent)
    }

    private fun isDeviceInDeveloperMode(context: Context): Boolean {
        // Absent values read as 0, and any nonzero value counts as developer options switched on.
        val adb = Settings.Secure.getInt(
                context.contentResolver,
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                0)
        return adb != 0
    }

    private fun isFixScreenEnabled(context: Context): Boolean {
        // When write access is missing, the grant page is opened. The second canWrite runs right
        // after startActivity returns, before the user can act, so in that case it normally still
        // returns false.
        if (!Settings.System.canWrite(context)) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:" + context.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        return Settings.System.canWrite(context)
    }

    /**
     * From Android M, writing system settings needs the user's grant. Without it this only opens
     * the grant page and changes nothing.
     */
    private fun fixScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:" + context.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                // Manual mode is set first so that the fixed level is not left under automatic
                // brightness control.
                Settings.System.putInt(
                    context.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                )
                // Brightness 15 on the 0 to 255 system scale, which is a very dim screen.
                Settings.System.putInt(
                    context.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS,
                    15
                )
            }
        } else {
            // Older releases write the level directly and leave the brightness mode unchanged.
            Settings.System.putInt(
                context.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS,
                15
            )
        }
    }
}
