package app.main

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.mirerio.afrmobile.R
import com.mirerio.afrmobile.application.MainApplication
import com.mirerio.afrmobile.ui.controller.main.MainView
import com.mirerio.dte.svg.SvgImageButton
import app.change.ChangeType
import app.client.ClientProvider
import app.device2.DeviceConnection
import app.device.DeviceController
import app.di.FunctionalAdapter
import app.activity.ActivityHolder
import app.inject.Injector
import app.menu.ActionMenuManager
import app.message.MessageDialog
import app.mvp.BaseController
import app.mvp.ModelBase
import app.popup.PopupManager
import app.sensor.SensorPresenter
import app.toast.ToastHandler
import app.ui.HasControllerInjector
import app.ui.Layout
import app.ui.PaginatedAdapter
import app.util.UnitsHelper
import javax.inject.Inject

@Layout(R.layout.controller_main)
class MainController() : BaseController<MainController.MainPresenter, MainView>(), HasControllerInjector {

    @Inject
    lateinit var toolbarOwner: ActionMenuManager

    @Inject
    private lateinit var controllerInjector: Injector<com.bluelinelabs.conductor.b_2>

    override fun getControllerInjector(): Injector<com.bluelinelabs.conductor.b_2> {
        return controllerInjector
    }

    override fun onStateChanged(handler: com.bluelinelabs.conductor.d_2, change: ChangeType) {
        if (change.isEnter) {
            // Only these menu ids stay visible while this screen is shown, and they are reapplied
            // each time it is entered.
            toolbarOwner.allowedIds = intArrayOf(
                    R.id.action_connect,
                    R.id.settings,
                    R.id.bluetooth,
                    R.id.aboutApp,
                    R.id.action_state
            );
            toolbarOwner.applyVisibility()
        }
    }

    companion object

    class MainPresenter(val toolbarOwner: ActionMenuManager,
                        private val toastHandler: ToastHandler,
                        val popupManager: PopupManager,
                        val clientProvider: ClientProvider,
                        val mainScheduler: d3.l_2,
                        val afrDataInterpreter: SensorPresenter,
                        val connInterfaceInterpreter: DeviceConnection,
                        val activityHolder: ActivityHolder,
                        val initInterpreter: DeviceController,
                        val adapter: PaginatedAdapter,
                        val appSubject: v3.b_2<AppEvent>,
                        val meterSubject: v3.a_2<MeterType>,
                        var currentPage: Int,
                        val mainApplication: MainApplication) : ModelBase<MainView>() {

        /**
         * The screen starts in lambda mode, which decides the highlighted button and which value
         * is shown.
         */
        var mode: MeterType = MeterType.LAMBDA

        /**
         * These subscribe when the presenter is constructed, so connection and app events keep
         * arriving while no view is attached. Their handlers must tolerate a null view.
         */
        internal val connSubscription: l3.j_2? = connInterfaceInterpreter.events.g(mainScheduler).h(MainEventHandler(this, 0))
        internal val appSubscription: l3.j_2? = appSubject.g(mainScheduler).h(MainEventHandler(this, 1))

        private var connectSubscription: l3.j_2? = null
        private var meterSubscription: l3.j_2? = null;
        private var clientSubscription: l3.j_2? = null;

        private var statusSubscription : l3.j_2? = null

        override fun onViewAttached(view: MainView) {
            super.onViewAttached(view)

            // The connect, settings, bluetooth and aboutApp clicks all go to handler 4. Unlike the
            // other view streams, this one is not moved onto mainScheduler.
            connectSubscription = toolbarOwner.clicks(
                    R.id.action_connect,
                    R.id.settings,
                    R.id.bluetooth,
                    R.id.aboutApp,
            ).h(MainEventHandler(this, 4))
            statusSubscription = o3.l_2(toolbarOwner.menuEvents).g(mainScheduler).h(MainEventHandler(this, 5))

            clientSubscription = clientProvider.observeState().g(mainScheduler).h(MainEventHandler(this, 2))
            meterSubscription = afrDataInterpreter.updates.g(mainScheduler).h(MainEventHandler(this, 3))


            // The listener is added before the adapter and currentItem are set, so it may also see
            // the page being restored from currentPage.
            view.findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(PageChangeListener(this))
            view.findViewById<ViewPager>(R.id.viewPager).adapter = adapter
            view.findViewById<ViewPager>(R.id.viewPager).currentItem = currentPage
            view.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 1

            adapter.notifyDataSetChanged()

            view.findViewById<SvgImageButton>(R.id.buttonAFR).setOnClickListener(ButtonClickListener(this, 0))
            view.findViewById<SvgImageButton>(R.id.buttonLambda).setOnClickListener(ButtonClickListener(this, 1))
            view.findViewById<SvgImageButton>(R.id.buttonO2).setOnClickListener(ButtonClickListener(this, 2))
            view.findViewById<SvgImageButton>(R.id.buttonBlue).setOnClickListener(ButtonClickListener(this, 3))
            view.findViewById<SvgImageButton>(R.id.buttonGreen).setOnClickListener(ButtonClickListener(this, 4))

            updateButtons()
            updateValueText()
        }

        override fun onDestroy() {
            connSubscription?.let { i3.b_2.a(it) }
            appSubscription?.let { i3.b_2.a(it) }
        }

        /**
         * Only the subscriptions made in onViewAttached are disposed here. The connection and
         * app-event subscriptions are made when the presenter is built and live until onDestroy.
         */
        override fun onViewDetached(view: MainView) {
            connectSubscription?.let { i3.b_2.a(it) }
            meterSubscription?.let { i3.b_2.a(it) }
            clientSubscription?.let { i3.b_2.a(it) }
            statusSubscription?.let { i3.b_2.a(it) }

            // Dropping the adapter only when the activity is really finishing keeps the pager's
            // pages across a rotation, and currentPage puts the pager back on the same page when
            // the view is attached again.
            if (!(view.context as AppCompatActivity).isChangingConfigurations) {
                view.findViewById<ViewPager>(R.id.viewPager).adapter = null
            }
            // Listeners are cleared on every detach because onViewAttached adds a fresh
            // PageChangeListener each time, and leftover ones would fire once per earlier attach.
            view.findViewById<ViewPager>(R.id.viewPager).clearOnPageChangeListeners()

            super.onViewDetached(view)
        }

        @SuppressLint("CheckResult")
        internal fun connectBluetooth() {
            val preferences = mainApplication.applicationContext.getSharedPreferences("bluetooth_model", Context.MODE_PRIVATE)
            val usb = toolbarOwner.menu?.findItem(R.id.action_usb);
            val usbVisible = (toolbarOwner.menu?.findItem(R.id.action_usb) != null) &&
                    (usb?.isVisible == true);
            // The result is a string resource to toast, or -1 when a dialog was shown or a client
            // lookup was started. With no Bluetooth hardware the toast is no_bluetooth_device. A
            // visible USB action lets the connect go ahead even when Bluetooth is off.
            val giveWarning = if (BluetoothAdapter.getDefaultAdapter() == null) {
                R.string.no_bluetooth_device
            } else if (BluetoothAdapter.getDefaultAdapter().isEnabled || usbVisible) {
                // The default is an empty string, so the !! never fails on a missing key. It fails
                // only if the key holds null.
                val deviceAddress = preferences.getString("address", "")!!
                // With no stored address and no USB route there is nothing to connect to, so the
                // user is asked through a queued popup and the answer goes to handler 8.
                if (deviceAddress.length == 0 && !usbVisible) {
                    val warning = MessageDialog(
                            mainApplication.getString(R.string.gas_gas_level_ac_stag),
                            mainApplication.getString(com.mirerio.afrmobile.R.string.message_no_paired_devices),
                            mainApplication.getString(com.mirerio.afrmobile.R.string.message_button_yes),
                            mainApplication.getString(com.mirerio.afrmobile.R.string.message_button_no)
                    )
                    val request = popupManager.PopupRequest(warning)
                    popupManager.queue.add(request)
                    popupManager.showNext()
                    request.result().h(MainEventHandler(this, 8))
                } else {
                    val source = o3.g_2(clientProvider.observeClients().f(FunctionalAdapter(0)))
                    val observer = n3.a_2(MainEventHandler(this, 9), MainEventHandler(this, 10))
                    // A NullPointerException from the subscribe call is rethrown as it is. Any
                    // other failure is reported to UnitsHelper.onSubscribeError and then rethrown
                    // as a NullPointerException whose cause is the original error.
                    try {
                        source.h(observer)
                    } catch (e: NullPointerException) {
                        throw e
                    } catch (e: Throwable) {
                        UnitsHelper.onSubscribeError(e)
                        val failure = NullPointerException("subscribeActual failed")
                        failure.initCause(e)
                        throw failure
                    }
                }
                -1
            } else {
                R.string.bt_off_message
            }
            if (giveWarning != -1) {
                toastHandler.show(mainApplication.getString(giveWarning))
            }
        }

        @SuppressLint("CheckResult")
        private fun updateButtons() {
            // Exactly one of the three mode buttons gets the blue filter and the other two get
            // filter 0. Any other mode returns early, so the green and blue button visibility is
            // left as it was.
            when (mode) {
                MeterType.AFR -> {
                    view?.findViewById<SvgImageButton>(R.id.buttonAFR)?.setFilter(s.a_2.a(mainApplication, R.color.ColorFilterBlue))
                    view?.findViewById<SvgImageButton>(R.id.buttonLambda)?.setFilter(0)
                    view?.findViewById<SvgImageButton>(R.id.buttonO2)?.setFilter(0)
                }
                MeterType.LAMBDA -> {
                    view?.findViewById<SvgImageButton>(R.id.buttonAFR)?.setFilter(0)
                    view?.findViewById<SvgImageButton>(R.id.buttonLambda)?.setFilter(s.a_2.a(mainApplication, R.color.ColorFilterBlue))
                    view?.findViewById<SvgImageButton>(R.id.buttonO2)?.setFilter(0)
                }
                MeterType.O2 -> {
                    view?.findViewById<SvgImageButton>(R.id.buttonAFR)?.setFilter(0)
                    view?.findViewById<SvgImageButton>(R.id.buttonLambda)?.setFilter(0)
                    view?.findViewById<SvgImageButton>(R.id.buttonO2)?.setFilter(s.a_2.a(mainApplication, R.color.ColorFilterBlue))
                }
                else -> {
                    return
                }
            }
            // The green button shows only in AFR mode. The blue button is hidden for LAMBDA and
            // O2, so in AFR both are visible.
            if (mode == MeterType.AFR) {
                view?.findViewById<SvgImageButton>(R.id.buttonGreen)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<SvgImageButton>(R.id.buttonGreen)?.visibility = View.INVISIBLE
            }
            when (mode) {
                MeterType.LAMBDA, MeterType.O2 -> view?.findViewById<SvgImageButton>(R.id.buttonBlue)?.visibility = View.INVISIBLE
                else -> view?.findViewById<SvgImageButton>(R.id.buttonBlue)?.visibility = View.VISIBLE
            }
        }

        @SuppressLint("CheckResult")
        private fun updateValueText() {
            val text_float: Float
            // AFR is shown as computed by afrValue(). Lambda and O2 pass through
            // UnitsHelper.convert first. Every mode is formatted with two decimals, so a value of
            // 14.7 displays as "14.70" in a locale that uses a dot as the decimal separator.
            when (mode) {
                MeterType.AFR -> {
                    text_float = afrDataInterpreter.afrValue()
                    val text_format = String.format("%.2f", text_float)
                    view?.findViewById<AppCompatTextView>(R.id.viewText)?.text = text_format
                }
                MeterType.LAMBDA -> {
                    text_float = afrDataInterpreter.data.lambdaValue
                    val text_format = String.format("%.2f", UnitsHelper.convert(text_float))
                    view?.findViewById<AppCompatTextView>(R.id.viewText)?.text = text_format
                }
                MeterType.O2 -> {
                    text_float = afrDataInterpreter.data.o2Value
                    val text_format = String.format("%.2f", UnitsHelper.convert(text_float))
                    view?.findViewById<AppCompatTextView>(R.id.viewText)?.text = text_format
                }
                else -> {
                }
            }
            // The status menu is refreshed on every value update, so the toolbar state follows the
            // latest sensor data.
            updateStatusMenu()
        }

        private fun updateStatusMenu() {
            //Update status menu
            val statusItem = toolbarOwner.menu?.findItem(R.id.action_state)
            statusItem?.let {
                if (initInterpreter.initialized) {
                    // State 3 turns the status item into a clickable breakdown entry and yields
                    // null, so the shared branch below does not disable it again. States 0 to 2
                    // set a fixed title and disable the item. Any other value leaves the item
                    // unchanged.
                    val id = when (afrDataInterpreter.data.state) {
                        0 -> R.string.status_sleep
                        1 -> R.string.status_warming
                        2 -> R.string.status_work
                        3 -> {
                            it.title = mainApplication.getString(R.string.status_breakdown)
                            it.isEnabled = true
                            it.setOnMenuItemClickListener(StatusMenuClickListener(this))
                            null
                        }
                        else -> null
                    }
                    id?.let {
                        it.let { statusItem.title = mainApplication.getString(it) }
                        statusItem.isEnabled = false
                    }
                } else {
                    // Before the device controller is initialized, the status item shows no text
                    // at all.
                    statusItem.title = ""
                }
            }
        }
    }
}
