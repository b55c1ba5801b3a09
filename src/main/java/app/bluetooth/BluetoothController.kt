/*
 * Shows the phone's bonded Bluetooth devices as a single-choice list, stores the picked device's
 * address and starts a device search. The controller only sets the toolbar items when the screen
 * enters. Its nested presenter does the rest. Each attachView rebuilds the list, re-opens the
 * search popup if it was open, subscribes to menu and initInterpreter events, registers a receiver
 * for adapter state changes and wires two buttons. detachView undoes these steps. Shared state is
 * searchDialogShown, which carries an open search across view recreation, and the "address"
 * preference, which loadBondedDevices reads to check the saved device.
 */
package app.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Settings
import android.widget.ListView
import app.device.DeviceController
import app.dialog.Presenter
import app.layout.Layout
import app.menu.MenuManager
import app.mvp.BaseController
import app.mvp.BasePresenter
import app.settings.AppPreferences
import com.mirerio.afrmobile.R
import com.mirerio.afrmobile.application.MainApplication
import com.mirerio.afrmobile.ui.controller.bluetooth.BluetoothView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import javax.inject.Inject

@Layout(R.layout.controller_bluetooth)
class BluetoothController : BaseController<BluetoothController.BluetoothPresenter, BluetoothView>() {

    /**
     * Filled by the injection in BaseController.onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var toolbarOwner: MenuManager

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        // Only entering transitions touch the toolbar. This list always includes configuration,
        // while updateToolbar in attachView drops it when initInterpreter.initialized is false.
        if (changeType.isEnter) {
            toolbarOwner.allowedIds = intArrayOf(
                R.id.configuration,
                R.id.settings,
                R.id.search
            )
            toolbarOwner.applyVisibility()
        }
    }

    class BluetoothPresenter(
        val mainApplication: MainApplication,
        val toolbarOwner: MenuManager,
        val initInterpreter: DeviceController,
        val mainScheduler: Scheduler
    ) : BasePresenter<BluetoothView>() {

        /**
         * Holds the "address" key written by deviceListener and read back by loadBondedDevices,
         * with defaultAddress as the fallback.
         */
        val preferences = AppPreferences(mainApplication)
        /**
         * Selecting a non-null address stores it and rebuilds the list so the new choice shows as
         * checked; any selection, null included, marks the search dialog closed.
         */
        val deviceListener: Presenter<DiscoveryState, String> = object : Presenter<DiscoveryState, String>() {
            override fun onResult(address: String?) {
                if (address != null) {
                    preferences.sharedPreferences.edit().putString("address", address).apply()
                    loadBondedDevices()
                }
                searchDialogShown = false
            }
        }
        /**
         * Set true by searchDevices and false by deviceListener's result, so attachView and
         * detachView know whether to re-attach or detach the popup across view recreation.
         */
        var searchDialogShown = false
        var menuSubscription: Disposable? = null

        init {
            BluetoothHelper(BluetoothAdapter.getDefaultAdapter())
        }

        /**
         * Non-null only between attachView and detachView; detachView clears it after
         * unregistering so a second detach does not unregister again.
         */
        var receiver: BluetoothStateReceiver? = null
        var stateSubscription: Disposable? = null

        override fun attachView(view: BluetoothView) {
            super.attachView(view)
            // The list is rebuilt on every attach because RELEASE_DETACH gives the presenter a
            // freshly inflated view each time.
            loadBondedDevices()
            if (searchDialogShown) deviceListener.attachView(view.getPopup())
            updateToolbar()
            // Each listener created here gets this presenter and a number; the number is passed
            // through unchanged.
            menuSubscription = toolbarOwner
                .subscribe(R.id.settings, R.id.search, R.id.configuration)
                .subscribe(BluetoothMenuListener(this, 1))
            receiver = BluetoothStateReceiver(this)

            // Events are moved to mainScheduler so the listener can update views.
            stateSubscription = initInterpreter
                .events
                .observeOn(mainScheduler)
                .subscribe(BluetoothMenuListener(this, 2))

            val filter = IntentFilter().apply {
                addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            }
            // Registered on the application context, so it outlives the view; the matching
            // unregister in detachView keeps it from piling up across attaches.
            mainApplication.registerReceiver(
                this.receiver,
                filter
            )

            (view.findCachedView(
                R.id.bluetooth_screen_search_devices_button
            ) as FloatingActionButton?)?.setOnClickListener(ActionClickListener(this, 0))

            (view.findCachedView(
                R.id.bluetooth_screen_settings_button
            ) as FloatingActionButton?)?.setOnClickListener(ActionClickListener(this, 1))
        }

        override fun detachView(view: BluetoothView) {
            // The popup is hidden on detach only while the search dialog is shown, matching the
            // re-show in attachView.
            if (searchDialogShown) {
                deviceListener.detachView(view.getPopup())
            }
            // Disposing stops menu events reaching this presenter while no view is attached.
            menuSubscription?.dispose()
            menuSubscription = null
            receiver?.let {
                mainApplication.unregisterReceiver(it)
                receiver = null
            }
            stateSubscription?.dispose()
            super.detachView(view)
        }

        /**
         * The final cast is non-null, so this throws when the list or its adapter is missing; call
         * it only after loadBondedDevices has set the adapter.
         */
        fun getDeviceAdapter() =
            (view?.findCachedView(R.id.screen_bluetooth_list) as ListView?)?.adapter as DeviceListAdapter

        /**
         * Runs three checks in order. A missing location permission shows the permission dialog.
         * Location being off opens the system location settings. Only when both pass does it open
         * the search popup with a fresh DiscoveryState.
         */
        fun searchDevices() {
            val isSdk30OrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            // Throws when no view is attached, so it is only valid while the presenter has a view.
            val activity = view?.context as Activity
            val hasLocationPermission = BluetoothHelper.hasLocationPermission(activity, isSdk30OrHigher)
            if (hasLocationPermission) {
                if (BluetoothHelper.isLocationReady(activity)) {
                    // Set before attaching so that a detach during the search hides the popup and
                    // the next attach shows it again.
                    searchDialogShown = true
                    deviceListener.attachView(view?.getPopup())
                    deviceListener.setData(
                        DiscoveryState()
                    )
                } else {
                    // Nothing here resumes the search afterwards; the user starts it again once
                    // location is on.
                    activity.startActivityForResult(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        1,
                        null
                    )
                }
            } else {
                BluetoothHelper.showLocationPermissionDialog(activity, isSdk30OrHigher)
            }
        }

        /**
         * Configuration is offered only after initInterpreter reports initialized; settings and
         * search are always offered.
         */
        fun updateToolbar() {
            if (initInterpreter.initialized) {
                toolbarOwner.allowedIds = intArrayOf(
                    R.id.settings,
                    R.id.configuration,
                    R.id.search
                )
            } else {
                toolbarOwner.allowedIds = intArrayOf(
                    R.id.settings,
                    R.id.search
                )
            }
            toolbarOwner.applyVisibility()
        }

        /**
         * Installs a new single-choice adapter, fills it with the bonded devices and checks the
         * row whose address matches the saved one. For example, bonded "B\naa" and "A\nbb" sort to
         * "A\nbb", "B\naa"; a saved "aa" then checks position 1. It does nothing if there is no
         * view or context.
         */
        fun loadBondedDevices() {
            view?.context?.let { ctx ->
                DeviceListAdapter(
                    BluetoothMenuListener(this, 0),
                    ctx as Activity,
                    android.R.layout.simple_list_item_single_choice
                ).also {
                    (view?.findCachedView(R.id.screen_bluetooth_list) as ListView?)
                        ?.apply {
                            choiceMode = ListView.CHOICE_MODE_SINGLE
                            adapter = it
                        }

                    val context = view?.context
                    // Left empty when permission is missing or reading fails, so the list is still
                    // cleared below.
                    var pairedDevices: List<String> = emptyList()
                    var loaded = false

                    if (BluetoothHelper.hasBluetoothConnectPermission(context)) {
                        try {
                            val bondedDevices = BluetoothHelper.adapter!!.bondedDevices
                            val devices = mutableListOf<String>()
                            bondedDevices.forEach { device ->
                                devices += "${device.name ?: ""}\n${device.address}"
                            }
                            // Sorting the joined strings orders rows by name and then by address.
                            devices.sort()
                            pairedDevices = devices
                            loaded = true
                        } catch (e: SecurityException) {
                            BluetoothHelper.logStackTrace(
                                "REQUIRES_PERMISSION_BLUETOOTH_CONNECT SecurityException",
                                Thread.currentThread().stackTrace
                            )
                        }
                    }

                    // Shown when the permission is missing or reading the bonded devices failed
                    if (!loaded) {
                        BluetoothHelper.showPermissionDeniedToast(context)
                    }

                    // Returns the adapter installed a few lines above.
                    getDeviceAdapter().also { listAdapter ->
                        listAdapter.clear()
                        listAdapter.addAll(*pairedDevices.map {
                            val (name, address) = it.split("\n")
                            DeviceItem(name, address)
                        }.toTypedArray())

                        listAdapter.notifyDataSetChanged()

                        // Stays -1 when no row matches the saved address.
                        var curPosition = -1

                        val selectedAddress = preferences.sharedPreferences.getString(
                            "address",
                            preferences.defaultAddress
                        )

                        // The first row with the saved address wins.
                        for (position in 0 until listAdapter.count) {
                            if ((listAdapter.getItem(position))?.address == selectedAddress) {
                                curPosition = position
                                break
                            }
                        }

                        if (curPosition != -1) {
                            (view?.findCachedView(R.id.screen_bluetooth_list) as ListView?)
                                ?.run {
                                    setSelection(curPosition)
                                    setItemChecked(curPosition, true)
                                }
                        } else {
                            (view?.findCachedView(R.id.screen_bluetooth_list) as ListView?)
                                ?.run {
                                    setSelection(curPosition)
                                    setItemChecked(curPosition, false)
                                }
                        }
                        // Kept equal to the checked row, or -1 when none matches.
                        listAdapter.selectedPosition = curPosition
                        view?.updateScreenState()
                    }
                }
            }
        }

        /**
         * BaseController.onDestroy calls this; the presenter has nothing of its own to free.
         */
        override fun release() {}
    }
}
