package app.di

import android.media.AudioManager
import android.media.ToneGenerator
import app.usb.UsbPermissionException
import com.mirerio.afrmobile.R
import com.mirerio.afrmobile.application.MainApplication

class StartupErrorHandler(
    val application: MainApplication
) : io.reactivex.functions.Consumer<Throwable>, io.reactivex.functions.Action {

    override fun accept(throwable: Throwable) {
        if (throwable is UsbPermissionException) {
            // A USB permission failure also asks the current activity, if there is one, for
            // permission.
            application.activityHolder.activity?.requestUsbPermission()
        }
        // The toast, tone and menu re-enable run for every failure, USB permission included.
        application.toastHandler.show(application.getString(R.string.error_cant_start_bluetooth_usb))
        tone.startTone(ToneGenerator.TONE_PROP_BEEP2)
        application.toolbarOwner.setActionEnabled(true)
    }

    /**
     * The menu is re-enabled on both the error and the completion path.
     */
    override fun run() {
        application.toolbarOwner.setActionEnabled(true)
    }

    companion object {
        // One generator for every failure: each one holds a native audio resource.
        private val tone by lazy { ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100) }
    }
}
