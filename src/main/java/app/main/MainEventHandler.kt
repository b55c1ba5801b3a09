package app.main

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.graphics.Paint
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.mirerio.afrmobile.R
import com.mirerio.afrmobile.activity.MainActivity
import com.mirerio.afrmobile.ui.controller.main.MainView
import app.auth.AuthEvent
import app.bluetooth.BluetoothHelper
import app.bluetooth2.BluetoothController
import app.bluetooth2.ChoiceClickListener
import app.connection.ConnectionState
import app.dialog.CustomDialog
import app.dialog.DialogResult
import app.dialog.InputDialog
import app.init.InitConsumer
import app.init.InitFallback
import app.menu.MenuState
import app.mvp.BaseController
import app.sensor.SensorEvent
import app.settings.SettingsController
import app.startup.StartupCallback
import app.startup.StartupFunction
import app.startup.StartupObserver
import app.util.AppInfo
import app.value.TextValue
import o3.v_2

/**
 * One consumer class serves many subscriptions; action picks the branch and fixes the type cast
 * applied to value, so a mismatched action and stream fails with ClassCastException.
 */
class MainEventHandler(
    @JvmField val presenter: MainController.MainPresenter,
    @JvmField val action: Int
) : h3.b_2<Any> {

    override fun accept(value: Any) {
        when (action) {
            0 -> {
                when (value as AuthEvent) {
                    AuthEvent.PASSWORD_REQUESTED -> {
                        // Запрашиваем пароль
                        val dialog = InputDialog(presenter.mainApplication.getString(R.string.password))
                        val dialogHost = presenter.dialogHost
                        val request = dialogHost.Request(dialog)
                        dialogHost.requests.add(request)
                        dialogHost.showNext()
                        val result = request.result()
                        // The dialog result is routed to action 6 on success and action 7 on
                        // error, so the password handling lives in those branches rather than
                        // here.
                        result.b(l3.j_2(MainEventHandler(presenter, 6), MainEventHandler(presenter, 7), j3.a_2.c))
                    }
                    else -> {}
                }
            }
            1 -> {
                when (value as MainEvent) {
                    MainEvent.CONNECT_REQUESTED -> presenter.requestConnection()
                    else -> {}
                }
            }
            2 -> {
                val toolbarOwner = presenter.toolbarOwner
                when (value as ConnectionState) {
                    // CONNECTED and DISCONNECTING share the disconnect title; only CONNECTED keeps
                    // the button enabled, so a disconnect in progress cannot be requested twice.
                    ConnectionState.CONNECTED -> {
                        toolbarOwner.setActionTitle(R.string.action_disconnect)
                        toolbarOwner.setActionEnabled(true)
                    }
                    ConnectionState.CONNECTING -> {
                        toolbarOwner.setActionTitle(R.string.action_connecting)
                        toolbarOwner.setActionEnabled(false)
                    }
                    ConnectionState.DISCONNECTED -> {
                        toolbarOwner.setActionTitle(R.string.action_connect)
                        toolbarOwner.setActionEnabled(true)
                        // The menu is rebuilt only on DISCONNECTED, since the other states change
                        // just the toolbar action.
                        presenter.refreshMenu()
                    }
                    ConnectionState.DISCONNECTING -> {
                        toolbarOwner.setActionTitle(R.string.action_disconnect)
                        toolbarOwner.setActionEnabled(false)
                    }
                    else -> {}
                }
            }
            3 -> {
                when (value as SensorEvent) {
                    SensorEvent.SENSOR_READY -> presenter.requestConnection()
                    else -> {}
                }
            }
            4 -> {
                // Обрабатываем выбор пункта меню
                val activityHolder = presenter.activityHolder
                val router: com.bluelinelabs.conductor.f_2
                val controller: BaseController
                when (value as Int) {
                    R.id.aboutApp -> {
                        // The activity may be gone while the handler is still subscribed; with no
                        // activity the about dialog is silently skipped.
                        if (activityHolder.getActivity() != null) {
                            val activity = activityHolder.getActivity()!!
                            // Отображаем данные на диалоговом окне
                            val view = View.inflate(activity, R.layout.dialog_about_app, null)
                            view.findViewById<TextView>(R.id.home_page_text).also {
                                // The link target and visible text come from the same string
                                // resource, so the href gets an http prefix while the shown text
                                // stays bare.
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
                            (view.findViewById<View>(R.id.app_version_text) as TextView).text = AppInfo.versionName(activity)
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
                            val customDialog = CustomDialog { dialog }
                            val dialogHost = presenter.dialogHost
                            val request = dialogHost.Request(customDialog)
                            dialogHost.requests.add(request)
                            dialogHost.showNext()
                            // The result is requested so the queued dialog is consumed, but its
                            // outcome is ignored.
                            request.result()
                        }
                        return
                    }
                    R.id.action_connect -> {
                        val mainView = presenter.view as MainView?
                        // Проверяем разрешения
                        if (BluetoothHelper.hasPermissions(mainView?.context)) {
                            presenter.connect()
                            return
                        }
                        activityHolder.getActivity()?.requestBluetoothPermissions()
                        return
                    }
                    R.id.bluetooth -> {
                        val mainView = presenter.view as MainView?
                        // Проверяем разрешения
                        if (!BluetoothHelper.hasPermissions(mainView?.context)) {
                            activityHolder.getActivity()?.requestBluetoothPermissions()
                            return
                        }
                        // Проверка Bluetooth устройства
                        if (BluetoothAdapter.getDefaultAdapter() == null) {
                            presenter.messageView.showMessage(presenter.mainApplication.getString(R.string.no_bluetooth_device))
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
                val changeHandler = f2.c_2()
                val transaction = e2.g_2(controller)
                // Транзакцию нельзя менять после добавления в Router
                if (transaction.e) {
                    throw RuntimeException(e2.g_2::class.java.simpleName + "s can not be modified after being added to a Router.")
                }
                // The same change handler is stored in d and also passed to a, so both uses see
                // one instance; keep them in step if either is replaced.
                transaction.d = changeHandler
                transaction.a(changeHandler)
                router.w(transaction)
            }
            5 -> {
                when (value as MenuState) {
                    // Меню сформировано
                    MenuState.MENU_READY -> presenter.refreshMenu()
                    else -> {}
                }
            }
            6 -> {
                val result = value as DialogResult
                val resultValue = result.value
                if (resultValue != null) {
                    val password = (resultValue as TextValue).string
                    val connectionSettings = presenter.connectionSettings
                    // Запоминаем пароль
                    if (password.length > 8) {
                        connectionSettings.listener.notifier.showMessage(R.string.password_to_long)
                    } else {
                        connectionSettings.password = password
                    }
                    // Продолжаем подключение
                    presenter.connect()
                } else {
                    // A null result value means the dialog was dismissed without input, so the
                    // pending init subscription is disposed instead of connecting.
                    presenter.mainApplication.initDisposable?.e()
                }
            }
            7 -> {
                value as Throwable
                // A failed password dialog also cancels initialisation; the throwable itself is
                // only cast, never shown.
                presenter.mainApplication.initDisposable?.e()
            }
            8 -> {
                // Only a true value opens the Bluetooth screen; false is ignored without a
                // message.
                if (value as Boolean) {
                    // Проверка Bluetooth устройства
                    if (BluetoothAdapter.getDefaultAdapter() != null) {
                        val router = presenter.router()
                        val controller = BluetoothController()
                        val changeHandler = f2.c_2()
                        val transaction = e2.g_2(controller)
                        // Транзакцию нельзя менять после добавления в Router
                        if (transaction.e) {
                            throw RuntimeException(e2.g_2::class.java.simpleName + "s can not be modified after being added to a Router.")
                        }
                        transaction.d = changeHandler
                        transaction.a(changeHandler)
                        router.w(transaction)
                    } else {
                        presenter.messageView.showMessage(presenter.mainApplication.getString(R.string.no_bluetooth_device))
                    }
                }
            }
            9 -> {
                when (value as ConnectionState) {
                    ConnectionState.CONNECTED -> {
                        val states = presenter.connectionSource.observeState()
                        // The state stream is subscribed with no-op handlers and the returned
                        // subscription is not kept.
                        states.b(l3.j_2(j3.a_2.d, j3.a_2.e, j3.a_2.c))
                    }
                    ConnectionState.DISCONNECTED -> {
                        val app = presenter.mainApplication
                        // Проверяем разрешения
                        if (BluetoothHelper.hasPermissions(app)) {
                            // Отключаем кнопку действия
                            app.toolbarOwner.setActionEnabled(false)
                            // Disable the action button first so a second tap cannot start another
                            // init chain while this one runs.
                            val interpreter = app.initInterpreter
                            val callback = StartupCallback(app, 0)
                            // The chain reads the source, maps it, moves work onto the interpreter
                            // scheduler, and only then returns to the main scheduler for the
                            // observers; swapping the order would run UI callbacks off the main
                            // thread.
                            val mapped = interpreter.source.read().f(StartupFunction(4))
                            // A null scheduler fails here with an explicit message instead of deep
                            // inside the chain.
                            val scheduler = interpreter.scheduler ?: throw NullPointerException("scheduler is null")
                            val scheduled = v_2(mapped, scheduler)
                            val peeked = o3.e_2(scheduled, j3.a_2.d, j3.a_2.c, InitConsumer(interpreter))
                            val resumed = o3.q(peeked, InitFallback(interpreter, 2, callback, 0))
                            val observed = resumed.g(app.mainScheduler)
                            val observer = l3.j_2(StartupFunction(0), StartupObserver(app), StartupObserver(app))
                            observed.b(observer)
                            // The observer is kept as initDisposable so actions 6 and 7 can cancel
                            // this init run.
                            app.initDisposable = observer
                        } else {
                            (app.activityHolder.getActivity() as MainActivity).requestBluetoothPermissions()
                        }
                    }
                    else -> {}
                }
            }
            else -> {
                // Any other action value is treated as an error stream and shows a generic error
                // message.
                value as Throwable
                presenter.messageView.showMessage(presenter.mainApplication.getString(R.string.message_title_error_occurred))
            }
        }
    }
}
