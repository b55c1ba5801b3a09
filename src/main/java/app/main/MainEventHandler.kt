/*
 * Turns events from several streams into actions on the main screen's presenter, picking the
 * branch by the action code given at construction. Each instance handles one kind of event, so one
 * class serves as the consumer for connection events, app events, connection states, sensor data,
 * menu clicks, menu state, password dialog results and errors, permission results and the connect
 * action. Some branches build new handlers of this class with another code and subscribe them. For
 * example, the password request is answered by codes 6 and 7. The connection started in code 9 is
 * stored on the application so that codes 6 and 7 can dispose of it.
 */
package app.main

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.graphics.Paint
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.mirerio.afrmobile.R
import app.event.ConnectionEvent
import app.activity.ConsumerDispatcher
import app.bluetooth.BluetoothHelper
import app.bluetooth.BluetoothController
import app.bluetooth.ChoiceClickListener
import app.dte.link.ConnectionState
import model.CustomDialogData
import app.result.ValueHolder
import app.dialog.InputDialog
import app.device.ConnectedListener
import app.device.RetryFunction
import app.menu.MenuState
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import app.sensor.SensorEvent
import ui.settings.SettingsController
import app.di.FunctionalAdapter
import app.di.MainApplicationTask
import app.di.StartupErrorHandler
import app.util.AppInfo
import app.value.TextValue
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver

/**
 * Both fields are fixed at construction, so the branch an instance takes never changes; any code
 * from 10 upward falls into the error branch.
 */
class MainEventHandler(
    @JvmField val presenter: MainController.MainPresenter,
    @JvmField val action: Int
) : Consumer<Any> {

    /**
     * Each branch casts value to the type its stream emits, so feeding an instance the wrong
     * stream ends in a ClassCastException rather than being ignored.
     */
    override fun accept(value: Any) {
        when (action) {
            0 -> {
                when (value as ConnectionEvent) {
                    ConnectionEvent.REQUEST_PASSWORD -> {
                        // Запрашиваем пароль
                        val dialog = InputDialog(presenter.mainApplication.getString(R.string.password))
                        val dialogHost = presenter.dialogHost
                        // The request is queued before showNext() is called, so the host can show
                        // it at once if no other dialog is pending.
                        val request = dialogHost.Request(dialog)
                        dialogHost.requests.add(request)
                        dialogHost.showNext()
                        val result = request.result()
                        // The entered password goes to a code 6 handler and any error to a code 7
                        // handler, both bound to the same presenter.
                        result.subscribe(LambdaObserver(MainEventHandler(presenter, 6), MainEventHandler(presenter, 7), Functions.EMPTY_ACTION, Functions.emptyConsumer()))
                    }
                    else -> {}
                }
            }
            1 -> {
                when (value as AppEvent) {
                    AppEvent.SETTINGS_CHANGED -> presenter.updateValueText()
                    else -> {}
                }
            }
            2 -> {
                val toolbarOwner = presenter.toolbarOwner
                // While connecting or disconnecting, the action button is disabled, so the user
                // cannot start a second transition. Disconnecting keeps the disconnect title, and
                // only the disconnected state also refreshes the menu.
                when (value as ConnectionState) {
                    ConnectionState.STATE_CONNECTED -> {
                        toolbarOwner.setActionTitle(R.string.action_disconnect)
                        toolbarOwner.setActionEnabled(true)
                    }
                    ConnectionState.STATE_CONNECTING -> {
                        toolbarOwner.setActionTitle(R.string.action_connecting)
                        toolbarOwner.setActionEnabled(false)
                    }
                    ConnectionState.STATE_DISCONNECTED -> {
                        toolbarOwner.setActionTitle(R.string.action_connect)
                        toolbarOwner.setActionEnabled(true)
                        presenter.refreshMenu()
                    }
                    ConnectionState.STATE_DISCONNECTING -> {
                        toolbarOwner.setActionTitle(R.string.action_disconnect)
                        toolbarOwner.setActionEnabled(false)
                    }
                    else -> {}
                }
            }
            3 -> {
                when (value as SensorEvent) {
                    SensorEvent.DATA_RECEIVED -> presenter.updateValueText()
                    else -> {}
                }
            }
            4 -> {
                // Обрабатываем выбор пункта меню
                val activityHolder = presenter.activityHolder
                val router: Router
                val controller: Controller
                // Router and controller are assigned only in the bluetooth and settings branches.
                // Every other branch returns first, so the shared push code below always sees both
                // set.
                when (value as Int) {
                    R.id.aboutApp -> {
                        // Without an attached activity, nothing is inflated and the click is
                        // dropped.
                        if (activityHolder.getActivity() != null) {
                            val activity = activityHolder.getActivity()!!
                            // Отображаем данные на диалоговом окне
                            val view = View.inflate(activity, R.layout.dialog_about_app, null)
                            view.findViewById<TextView>(R.id.home_page_text).also {
                                it.text = Html.fromHtml("<a href=\"http://" + activityHolder.getActivity()?.getString(R.string.company_www) + "\">" + activityHolder.getActivity()?.getString(
                                    R.string.company_www
                                ) + "</a>")
                                it.movementMethod = LinkMovementMethod.getInstance()
                            }
                            view.findViewById<TextView>(R.id.mail_text).also {
                                it.text = Html.fromHtml("<a href=\"mailto:" + activityHolder.getActivity()?.getString(R.string.company_email) + "\">" + activityHolder.getActivity()?.getString(
                                    R.string.company_email
                                ) + "</a>")
                                it.movementMethod = LinkMovementMethod.getInstance()
                            }
                            // Unlike the two link fields, the version is plain text, and the phone
                            // field gets link styling by hand plus a click listener instead of
                            // HTML.
                            view.findViewById<TextView>(R.id.app_version_text).text = AppInfo.versionName(activity)
                            view.findViewById<TextView>(R.id.phone_text).also {
                                // Устанавливаем подчеркнутый текст
                                it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                                // Устанавливаем цвет ссылки
                                it.setTextColor(it.linkTextColors.defaultColor)
                                // Устанавливаем прослушиватель
                                it.setOnClickListener(ChoiceClickListener(1, presenter, it))
                            }
                            val dialog = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setView(view)
                                .setCancelable(true)
                                .create()
                            // The dialog host is a ConsumerDispatcher holding the built dialog (DialogPresenter reads
                            // its target); kinds 2 and 3 have no accept() branch.
                            val customDialog = CustomDialogData(ConsumerDispatcher(2, dialog))
                            val dialogHost = presenter.dialogHost
                            val request = dialogHost.Request(customDialog)
                            dialogHost.requests.add(request)
                            dialogHost.showNext()
                            request.result()
                        }
                        return
                    }
                    R.id.action_connect -> {
                        val mainView = presenter.view
                        // Проверяем разрешения
                        if (BluetoothHelper.hasBluetoothConnectPermission(mainView?.context)) {
                            presenter.connect()
                            return
                        }
                        activityHolder.getActivity()?.requestBluetoothPermissions()
                        return
                    }
                    R.id.bluetooth -> {
                        val mainView = presenter.view
                        // Проверяем разрешения
                        if (!BluetoothHelper.hasBluetoothConnectPermission(mainView?.context)) {
                            activityHolder.getActivity()?.requestBluetoothPermissions()
                            return
                        }
                        // Проверка Bluetooth устройства
                        if (BluetoothAdapter.getDefaultAdapter() == null) {
                            presenter.toastHandler.show(presenter.mainApplication.getString(R.string.no_bluetooth_device))
                            return
                        }
                        router = presenter.router()
                        controller = BluetoothController()
                    }
                    R.id.settings -> {
                        router = presenter.router()
                        controller = SettingsController()
                    }
                    else -> return
                }
                // One change handler animates both the push now and the pop when the user leaves
                // the pushed screen.
                val changeHandler = HorizontalChangeHandler()
                val transaction = RouterTransaction.with(controller)
                // Транзакцию нельзя менять после добавления в Router
                // The same change handler is used for pop and push, so both uses see
                // one instance; keep them in step if either is replaced.
                transaction.popChangeHandler(changeHandler)
                transaction.pushChangeHandler(changeHandler)
                router.pushController(transaction)
            }
            5 -> {
                when (value as MenuState) {
                    // Меню сформировано
                    MenuState.MENU_INFLATED -> presenter.refreshMenu()
                    else -> {}
                }
            }
            6 -> {
                // A holder with a null value leads to disposing the pending startup connection
                // instead of connecting.
                val result = value as ValueHolder<*>
                val resultValue = result.value
                if (resultValue != null) {
                    val password = (resultValue as TextValue).string
                    val connectionSettings = presenter.connInterfaceInterpreter
                    // Запоминаем пароль
                    if (password.length > 8) {
                        connectionSettings.subjects.codeSubject.onNext(R.string.password_to_long)
                    } else {
                        connectionSettings.password = password
                    }
                    // Продолжаем подключение
                    presenter.connect()
                } else {
                    // initDisposable is the observer that code 9 stores, so this stops that
                    // connection attempt. The safe call makes this a no-op when none was started.
                    presenter.mainApplication.initDisposable?.dispose()
                }
            }
            7 -> {
                // The error itself is not shown; the cast only asserts its type before the startup
                // connection is disposed.
                value as Throwable
                presenter.mainApplication.initDisposable?.dispose()
            }
            8 -> {
                // A false result does nothing. A true result repeats the bluetooth menu path after
                // its permission check: an adapter check, then a push of the Bluetooth screen with
                // one shared change handler.
                if (value as Boolean) {
                    // Проверка Bluetooth устройства
                    if (BluetoothAdapter.getDefaultAdapter() != null) {
                        val router = presenter.router()
                        val controller = BluetoothController()
                        val changeHandler = HorizontalChangeHandler()
                        val transaction = RouterTransaction.with(controller)
                        // Транзакцию нельзя менять после добавления в Router
                        transaction.popChangeHandler(changeHandler)
                        transaction.pushChangeHandler(changeHandler)
                        router.pushController(transaction)
                    } else {
                        presenter.toastHandler.show(presenter.mainApplication.getString(R.string.no_bluetooth_device))
                    }
                }
            }
            9 -> {
                // The same action toggles the link: connected leads to a disconnect, and
                // disconnected starts a connection. Connecting and disconnecting states are
                // ignored.
                when (value as ConnectionState) {
                    ConnectionState.STATE_CONNECTED -> {
                        val states = presenter.initInterpreter.disconnect()
                        // Items and completion are discarded. An error goes to RxJava's
                        // missing-handler path, which reports it through RxJavaPlugins instead of
                        // handling it here.
                        states.subscribe(LambdaObserver(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()))
                    }
                    ConnectionState.STATE_DISCONNECTED -> {
                        val app = presenter.mainApplication
                        // Проверяем разрешения
                        if (BluetoothHelper.hasBluetoothConnectPermission(app)) {
                            // Отключаем кнопку действия
                            app.toolbarOwner.setActionEnabled(false)
                            val interpreter = app.initInterpreter
                            val callback = MainApplicationTask(app, 0)
                            // Each emission from the transport's connection stream is mapped
                            // through the kind-4 adapter into a new observable, and the results
                            // are merged.
                            val mapped = interpreter.transportProvider.getConnection().flatMap(FunctionalAdapter(4) as io.reactivex.functions.Function<Any, io.reactivex.Observable<Any>>)
                            // A missing subscribe scheduler fails here, before anything is
                            // subscribed or stored in initDisposable.
                            val scheduler = interpreter.subscribeScheduler ?: throw NullPointerException("scheduler is null")
                            val scheduled = mapped.subscribeOn(scheduler)
                            // The ConnectedListener runs after the stream ends by completion or
                            // error, including after an error that retryWhen then resubscribes.
                            val withCleanup = scheduled.doAfterTerminate(ConnectedListener(interpreter))
                            // retryWhen resubscribes to the whole chain above, including the
                            // scheduler and cleanup steps, each time the source returned by
                            // RetryFunction emits. That source's error or completion ends the
                            // stream.
                            val retrying = withCleanup.retryWhen(RetryFunction(interpreter, 2, callback, 0) as io.reactivex.functions.Function<io.reactivex.Observable<Throwable>, io.reactivex.ObservableSource<*>>)
                            // All items and terminal signals reach the observer on the
                            // application's main scheduler.
                            val observed = retrying.observeOn(app.mainScheduler)
                            // The same StartupErrorHandler type receives both the error and the
                            // completion signal.
                            val observer = LambdaObserver(FunctionalAdapter(0), StartupErrorHandler(app), StartupErrorHandler(app), Functions.emptyConsumer())
                            observed.subscribe(observer)
                            // Storing the observer lets the password handlers, codes 6 and 7,
                            // cancel this attempt later.
                            app.initDisposable = observer
                        } else {
                            app.activityHolder.getActivity()?.requestBluetoothPermissions()
                        }
                    }
                    else -> {}
                }
            }
            else -> {
                // The cast requires a Throwable. Its details are not shown, and the user sees only
                // the generic error message.
                value as Throwable
                presenter.toastHandler.show(presenter.mainApplication.getString(R.string.message_title_error_occurred))
            }
        }
    }
}
