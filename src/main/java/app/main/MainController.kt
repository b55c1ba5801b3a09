/*
 * Drives the main screen: a Conductor controller that limits the toolbar to five items, plus a
 * presenter that feeds device, app, menu, transport and sensor streams into MainEventHandler
 * objects on the main scheduler. The connection, app-event and code subscriptions start when the
 * presenter is built and end in release. The menu, transport-state and sensor subscriptions start
 * in attachView and end in detachView, so the two calls must come in pairs. The presenter's mode
 * selects which of three buttons is tinted, whether the blue and green buttons show, and which
 * sensor value the text view shows. Every value update also refreshes the status menu item.
 */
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
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import io.reactivex.internal.operators.maybe.MaybeCallbackObserver
import io.reactivex.internal.functions.Functions
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import androidx.core.content.ContextCompat
import app.dte.link.TransportProvider
import app.device.DeviceConnection
import app.device.DeviceController
import app.di.FunctionalAdapter
import app.activity.ActivityHolder
import app.menu.MenuManager
import model.AlertDialogData
import app.mvp.BaseController
import app.mvp.BasePresenter
import app.dialog.DialogQueue
import app.sensor.SensorPresenter
import app.toast.ToastHandler
import app.ui.HasControllerInjector
import app.layout.Layout
import app.ui.PaginatedAdapter
import javax.inject.Inject

@Layout(R.layout.controller_main)
class MainController() : BaseController<MainController.MainPresenter, MainView>(), HasControllerInjector {

    /**
     * Shared toolbar menu owner; onChangeEnded narrows its visible items, and the presenter gets
     * its own reference through the constructor.
     */
    @Inject
    lateinit var toolbarOwner: MenuManager

    /**
     * Returned by controllerInjector(), which fulfils HasControllerInjector for this controller.
     */
    @Inject
    lateinit var controllerInjector: DispatchingAndroidInjector<Controller>

    override fun controllerInjector(): AndroidInjector<Controller> {
        return controllerInjector
    }

    /**
     * Acts only on entering changes; exits leave the menu as it is. allowedIds is set before
     * applyVisibility so the call sees the new list. action_state is allowed here, but attachView
     * does not subscribe to its clicks.
     */
    override fun onChangeEnded(handler: ControllerChangeHandler, change: ControllerChangeType) {
        if (change.isEnter) {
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

    class MainModule {
        // The subcomponent's module: the pager adapter, the two subjects and the first page.
        fun provideAdapter(controller: MainController): PaginatedAdapter = PaginatedAdapter(controller)

        /**
         * A PublishSubject replays nothing, so appSubscription sees only events sent after the
         * presenter is built.
         */
        fun provideAppEvents(): PublishSubject<AppEvent> = PublishSubject.create()

        /**
         * Starts with LAMBDA, so a new subscriber gets that value at once; this matches the
         * default of the presenter's mode.
         */
        fun provideMeterSubject(): BehaviorSubject<MeterType> = BehaviorSubject.createDefault(MeterType.LAMBDA)

        /**
         * Ignores the controller and always starts on page 0.
         */
        fun provideInitialPage(controller: MainController): Int = 0
    }

    class MainPresenter(val toolbarOwner: MenuManager,
                        val toastHandler: ToastHandler,
                        val dialogHost: DialogQueue,
                        val clientProvider: TransportProvider,
                        val mainScheduler: Scheduler,
                        val afrDataInterpreter: SensorPresenter,
                        val connInterfaceInterpreter: DeviceConnection,
                        @JvmField val activityHolder: ActivityHolder,
                        val initInterpreter: DeviceController,
                        val adapter: PaginatedAdapter,
                        val appSubject: PublishSubject<AppEvent>,
                        val meterSubject: BehaviorSubject<MeterType>,
                        var currentPage: Int,
                        val mainApplication: MainApplication) : BasePresenter<MainView>() {

        /**
         * Read by updateButtons and updateValueText. It is a plain field, kept apart from
         * meterSubject.
         */
        var mode: MeterType = MeterType.LAMBDA

        /**
         * Subscribed during construction, so events can reach the handler before any view is
         * attached; observeOn moves delivery onto mainScheduler.
         */
        internal val connSubscription: Disposable? = connInterfaceInterpreter.events.observeOn(mainScheduler).subscribe(MainEventHandler(this, 0))
        internal val appSubscription: Disposable? = appSubject.observeOn(mainScheduler).subscribe(MainEventHandler(this, 1))
        // Messages of the device tasks (string ids: unsupported controller, connection error, ...).
        internal val codeSubscription: Disposable? = initInterpreter.subjects.codeSubject.observeOn(mainScheduler).subscribe { toastHandler.show(mainApplication.getString(it)) }

        /**
         * Null until attachView runs; the safe calls in detachView skip any that were never made.
         */
        private var menuSubscription: Disposable? = null
        private var sensorSubscription: Disposable? = null;
        private var connectionStateSubscription: Disposable? = null;

        private var menuStateSubscription : Disposable? = null

        /**
         * super.attachView runs first, so the view is set before the handlers and the update
         * methods below use it.
         */
        override fun attachView(view: MainView) {
            super.attachView(view)

            menuSubscription = toolbarOwner.subscribe(
                    R.id.action_connect,
                    R.id.settings,
                    R.id.bluetooth,
                    R.id.aboutApp,
            ).subscribe(MainEventHandler(this, 4))
            // hide() passes values on without exposing the subject itself to the subscriber.
            menuStateSubscription = toolbarOwner.stateSubject.hide().observeOn(mainScheduler).subscribe(MainEventHandler(this, 5))

            connectionStateSubscription = clientProvider.getStates().observeOn(mainScheduler).subscribe(MainEventHandler(this, 2))
            sensorSubscription = afrDataInterpreter.events.observeOn(mainScheduler).subscribe(MainEventHandler(this, 3))


            // Adds a new listener on every attach; detachView clears them. The adapter is set
            // before currentItem so there are pages to select. offscreenPageLimit 1 keeps one page
            // on each side of the current one.
            view.findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(PageChangeListener(this))
            view.findViewById<ViewPager>(R.id.viewPager).adapter = adapter
            view.findViewById<ViewPager>(R.id.viewPager).currentItem = currentPage
            view.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 1

            adapter.notifyDataSetChanged()

            // All five buttons share ButtonClickListener and differ only by the index passed.
            view.findViewById<SvgImageButton>(R.id.buttonAFR).setOnClickListener(ButtonClickListener(this, 0))
            view.findViewById<SvgImageButton>(R.id.buttonLambda).setOnClickListener(ButtonClickListener(this, 1))
            view.findViewById<SvgImageButton>(R.id.buttonO2).setOnClickListener(ButtonClickListener(this, 2))
            view.findViewById<SvgImageButton>(R.id.buttonBlue).setOnClickListener(ButtonClickListener(this, 3))
            view.findViewById<SvgImageButton>(R.id.buttonGreen).setOnClickListener(ButtonClickListener(this, 4))

            // Draws the current mode and value at once instead of waiting for the next event.
            updateButtons()
            updateValueText()
        }

        /**
         * Ends only the three subscriptions made at construction; the ones made in attachView are
         * left to detachView.
         */
        override fun release() {
            connSubscription?.let { it.dispose() }
            appSubscription?.let { it.dispose() }
            codeSubscription?.let { it.dispose() }
        }

        /**
         * Only the subscriptions made in attachView are disposed here. The connection and
         * app-event subscriptions are made when the presenter is built and live until release.
         */
        override fun detachView(view: MainView) {
            menuSubscription?.let { it.dispose() }
            sensorSubscription?.let { it.dispose() }
            connectionStateSubscription?.let { it.dispose() }
            menuStateSubscription?.let { it.dispose() }

            // During a configuration change the adapter stays on the pager; otherwise it is
            // removed. The cast throws if the view's context is not an AppCompatActivity.
            if (!(view.context as AppCompatActivity).isChangingConfigurations) {
                view.findViewById<ViewPager>(R.id.viewPager).adapter = null
            }
            // Listeners are cleared on every detach because attachView adds a fresh
            // PageChangeListener each time, and leftover ones would fire once per earlier attach.
            view.findViewById<ViewPager>(R.id.viewPager).clearOnPageChangeListeners()

            super.detachView(view)
        }

        /**
         * Chooses a warning string id, or -1 for no toast. With no Bluetooth adapter the id is
         * no_bluetooth_device. With Bluetooth on, or the USB item visible, it tries to connect.
         * Otherwise the id is bt_off_message. For example, with Bluetooth off but USB visible, a
         * connection is tried and no toast appears.
         */
        @SuppressLint("CheckResult")
        fun connect() {
            val preferences = mainApplication.applicationContext.getSharedPreferences("bluetooth_model", Context.MODE_PRIVATE)
            val usb = toolbarOwner.menu?.findItem(R.id.action_usb);
            // True only when a menu exists, it holds action_usb, and that item is visible.
            val usbVisible = (toolbarOwner.menu?.findItem(R.id.action_usb) != null) &&
                    (usb?.isVisible == true);
            val warningId = if (BluetoothAdapter.getDefaultAdapter() == null) {
                R.string.no_bluetooth_device
            } else if (BluetoothAdapter.getDefaultAdapter().isEnabled || usbVisible) {
                // A missing address comes back as the empty default, so !! does not fail and the
                // length check below catches it.
                val deviceAddress = preferences.getString("address", "")!!
                // With no saved address and no visible USB item, a dialog is queued instead of a
                // connection attempt. Its result goes to handler 8.
                if (deviceAddress.length == 0 && !usbVisible) {
                    val warning = AlertDialogData(
                            mainApplication.getString(R.string.gas_gas_level_ac_stag),
                            mainApplication.getString(com.mirerio.afrmobile.R.string.message_no_paired_devices),
                            mainApplication.getString(com.mirerio.afrmobile.R.string.message_button_yes),
                            mainApplication.getString(com.mirerio.afrmobile.R.string.message_button_no)
                    )
                    // The request joins the queue before showNext, so showNext can pick it up.
                    val request = dialogHost.Request(warning)
                    dialogHost.requests.add(request)
                    dialogHost.showNext()
                    request.result().subscribe(MainEventHandler(this, 8))
                } else {
                    // firstElement ends the stream after the first item from the flat-mapped
                    // connection. Success goes to handler 9 and failure to handler 10.
                    val source = clientProvider.getConnection().flatMap(FunctionalAdapter(0) as io.reactivex.functions.Function<Any, io.reactivex.Observable<Any>>).firstElement()
                    val observer = MaybeCallbackObserver(MainEventHandler(this, 9), MainEventHandler(this, 10), Functions.EMPTY_ACTION)
                    // A NullPointerException from the subscribe call is rethrown as it is. Any
                    // other failure is reported to Exceptions.throwIfFatal and then rethrown
                    // as a NullPointerException whose cause is the original error.
                    try {
                        source.subscribe(observer)
                    } catch (e: NullPointerException) {
                        throw e
                    } catch (e: Throwable) {
                        Exceptions.throwIfFatal(e)
                        val failure = NullPointerException("subscribeActual failed")
                        failure.initCause(e)
                        throw failure
                    }
                }
                -1
            } else {
                R.string.bt_off_message
            }
            // -1 marks the paths that queued a dialog or started a connection; no toast is shown
            // for them.
            if (warningId != -1) {
                toastHandler.show(mainApplication.getString(warningId))
            }
        }

        @SuppressLint("CheckResult")
        fun updateButtons() {
            when (mode) {
                MeterType.AFR -> {
                    view?.findViewById<SvgImageButton>(R.id.buttonAFR)?.setFilter(ContextCompat.getColor(mainApplication, R.color.ColorFilterBlue))
                    view?.findViewById<SvgImageButton>(R.id.buttonLambda)?.setFilter(0)
                    view?.findViewById<SvgImageButton>(R.id.buttonO2)?.setFilter(0)
                }
                MeterType.LAMBDA -> {
                    view?.findViewById<SvgImageButton>(R.id.buttonAFR)?.setFilter(0)
                    view?.findViewById<SvgImageButton>(R.id.buttonLambda)?.setFilter(ContextCompat.getColor(mainApplication, R.color.ColorFilterBlue))
                    view?.findViewById<SvgImageButton>(R.id.buttonO2)?.setFilter(0)
                }
                MeterType.O2 -> {
                    view?.findViewById<SvgImageButton>(R.id.buttonAFR)?.setFilter(0)
                    view?.findViewById<SvgImageButton>(R.id.buttonLambda)?.setFilter(0)
                    view?.findViewById<SvgImageButton>(R.id.buttonO2)?.setFilter(ContextCompat.getColor(mainApplication, R.color.ColorFilterBlue))
                }
                else -> {
                    return
                }
            }
            // Green shows only in AFR mode. INVISIBLE keeps its layout space.
            if (mode == MeterType.AFR) {
                view?.findViewById<SvgImageButton>(R.id.buttonGreen)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<SvgImageButton>(R.id.buttonGreen)?.visibility = View.INVISIBLE
            }
            // Only AFR reaches the else branch, because other modes returned earlier. So in AFR
            // both the blue and green buttons are visible.
            when (mode) {
                MeterType.LAMBDA, MeterType.O2 -> view?.findViewById<SvgImageButton>(R.id.buttonBlue)?.visibility = View.INVISIBLE
                else -> view?.findViewById<SvgImageButton>(R.id.buttonBlue)?.visibility = View.VISIBLE
            }
        }

        @SuppressLint("CheckResult")
        fun updateValueText() {
            val value: Float
            // AFR is shown as computed by getAfr(). Lambda and O2 are boxed
            // first. Every mode is formatted with two decimals, so a value of
            // 14.7 displays as "14.70" in a locale that uses a dot as the decimal separator.
            when (mode) {
                MeterType.AFR -> {
                    value = afrDataInterpreter.getAfr()
                    val text = String.format("%.2f", value)
                    view?.findViewById<AppCompatTextView>(R.id.viewText)?.text = text
                }
                MeterType.LAMBDA -> {
                    value = afrDataInterpreter.state.lambda
                    val text = String.format("%.2f", java.lang.Float.valueOf(value))
                    view?.findViewById<AppCompatTextView>(R.id.viewText)?.text = text
                }
                MeterType.O2 -> {
                    value = afrDataInterpreter.state.o2
                    val text = String.format("%.2f", java.lang.Float.valueOf(value))
                    view?.findViewById<AppCompatTextView>(R.id.viewText)?.text = text
                }
                else -> {
                }
            }
            // Runs after every value update, so the status item tracks the sensor state.
            refreshMenu()
        }

        /**
         * Does nothing when there is no menu or no action_state item. When the device is not
         * initialized, the title is blanked. Statuses 0 to 2 set a fixed title and disable the
         * item. Status 3 sets the breakdown title, enables the item and attaches a click listener.
         * Any other status leaves the item unchanged.
         */
        fun refreshMenu() {
            //Update status menu
            val statusItem = toolbarOwner.menu?.findItem(R.id.action_state)
            statusItem?.let {
                if (initInterpreter.initialized) {
                    val id = when (afrDataInterpreter.state.status) {
                        0 -> R.string.status_sleep
                        1 -> R.string.status_warming
                        2 -> R.string.status_work
                        3 -> {
                            it.title = mainApplication.getString(R.string.status_breakdown)
                            it.isEnabled = true
                            it.setOnMenuItemClickListener(StatusMenuClickListener(this))
                            // null skips the disabling step below, so the breakdown item stays
                            // clickable.
                            null
                        }
                        else -> null
                    }
                    // Inside this block, it is the string id, so the item is named as statusItem.
                    id?.let {
                        statusItem.title = mainApplication.getString(it)
                        statusItem.isEnabled = false
                    }
                } else {
                    statusItem.title = ""
                }
            }
        }
    }
}
