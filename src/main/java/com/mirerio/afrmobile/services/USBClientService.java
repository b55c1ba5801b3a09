package com.mirerio.afrmobile.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.mirerio.afrmobile.MainApplication;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.usbserial.driver.UsbSerialDriver;
import com.mirerio.afrmobile.usbserial.driver.UsbSerialPort;
import com.mirerio.afrmobile.usbserial.driver.UsbSerialProber;
import com.mirerio.afrmobile.usbserial.util.SerialInputOutputManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import unnamed.AppLogger;
import unnamed.ClientService;
import unnamed.ConnectionTracker;
import unnamed.LocalBroadcaster;
import unnamed.SessionManager;

/**
 * USB serial transport using the same framing as the Bluetooth service: the read callback builds
 * replies and a writer thread sends one request at a time.
 */
public final class USBClientService extends Service implements ClientService
{
	// default inner class for binding
	public class USBBinder extends Binder
	{ }

	// object instance for direct access
	// available to anybody else
	private static USBClientService instance;
	/**
	 * Static, so start and stop work before the instance exists. Set only by the service lifecycle
	 * callbacks.
	 */
	private static boolean running = false;
	private static UsbSerialPort port = null;

	// messaging queue
	private final LinkedBlockingDeque<UsbPacket> queue = new LinkedBlockingDeque<>();

	private String state = "notConnected";
	private boolean ready = true;

	public static USBClientService getInstance()
	{
		return instance;
	}

	public static void start(Context context)
	{
		// check whether service hasn't been started
		AppLogger.log("startBluetoothService",running);

		if (!running)
		{
			// create intent for service start
			Intent serviceIntent = new Intent(context, USBClientService.class);

			// fire the intent
			context.startService(serviceIntent);
		}
	}

	@Override
	public void connectAsync(String deviceAddress) {
		final UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		final List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
		String ACTION_USB_PERMISSION = "com.mirerio.afrmobile.USB_PERMISSION";
		Intent intent;
		PendingIntent permissionIntent;

		if (availableDrivers.size() != 0) {

			final UsbSerialDriver driver = availableDrivers.get(0);
			// Only the first port of the first driver found is used; any other attached serial
			// device is ignored.
			port = driver.getPorts().get(0); // first port of the first driver

			if (port != null)
			{
				// Permission is requested without waiting. openDevice below can return null until
				// the user allows it, and then nothing is connected or broadcast.
				if (!usbManager.hasPermission(port.getDriver().getDevice()))
				{
					intent = new Intent(ACTION_USB_PERMISSION);
					permissionIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
					usbManager.requestPermission(port.getDriver().getDevice(), permissionIntent);
				}
				UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
				UsbDeviceConnection connection = manager.openDevice(port.getDriver().getDevice());
				if (connection != null) {
					try {
						port.open(connection);
						// 57600 baud, 8 data bits, 1 stop bit, no parity; these must match the
						// device.
						port.setParameters(57600, 8, 1, UsbSerialPort.PARITY_NONE);
					} catch (IOException e) {
						e.printStackTrace();
						try {
							port.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						port = null;
						broadcastState("notConnected", getString(R.string.message_error));
						return;
					}
					startIo();
					broadcastState("connected", "connected");
					ConnectionTracker.getInstance().onConnected();
				}
			}
		}
	}

	@Override
	public void enqueue(String action, byte[] data) {
		// Added at the tail, so requests are sent in the order they come (FIFO), the same as the
		// Bluetooth service.
		queue.addLast(new UsbPacket(action, data));
	}

	public static void stop(Context context)
	{
		// check whether service already started
		AppLogger.log("stopBluetoothService",running);

		if (running)
		{
			// create intent for service stop
			Intent serviceIntent = new Intent(context, USBClientService.class);

			// fire the intent
			context.stopService(serviceIntent);
		}
	}

	private final IBinder binder = new USBBinder();

	private short timeoutCounter = 0;

	class UsbPacket
	{
		// request identifier
		String action;

		// request data
		byte[] data;

		// default constructor
		private UsbPacket(String messageID, byte[] request)
		{
			action = messageID;
			data = request;
		}
	}

	private void broadcastState (String state, String message)
	{
		// fire state
		AppLogger.log("state", state);

		// set global state
		this.state = state;

		// set outgoing intent
		Intent intent = new Intent(state);

		// append textual message
		intent.putExtra("serviceMessage", message);

		// broadcast the intent to application components
		LocalBroadcaster.getInstance(this).sendBroadcast(intent);
	}

	private boolean active = false;
	private boolean awaitingResponse = false;
	/**
	 * Written by the read callback and reset by the writer thread, with no lock between them.
	 */
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private UsbPacket currentPacket = null;
	private final SerialInputOutputManager.Listener dataListener =
			new SerialInputOutputManager.Listener() {

		@Override
		public void onRunError(Exception e) {
			handleCrash();
		}

		@Override
		public void onNewData(final byte[] data) {

			if(active)
			{
				try {
					buffer.write(data);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Needs the 4-byte header before the length field in bytes 2 and 3 can be read.
				if(buffer.size() >= 4) {

					byte[] tempBuffer = buffer.toByteArray();
					int packetLength = ((tempBuffer[2] << 8) & 0xff00) | (tempBuffer[3] & 0xff);

					// The reply is complete at 4 + length bytes, with the checksum included in
					// that count. Bytes beyond it are dropped by the reset.
					if (buffer.size() >= 4 + packetLength) {

						byte checksum = 0;

						for (int i = 0; i < 4 + packetLength - 1; i++) {
							checksum += tempBuffer[i];
						}

						if (tempBuffer[4 + packetLength - 1] == checksum) {
							Intent intent = new Intent(currentPacket.action);

							// append byte array
							intent.putExtra("serviceData", Arrays.copyOf(tempBuffer, 4 + packetLength));

							// finally, fire the data string
							LocalBroadcaster.getInstance(USBClientService.this).sendBroadcast(intent);
						}
						else
						{
							AppLogger.log("BluetoothThread","wrong checksum!");
							try
							{
								// A bad checksum puts the request back at the head to be resent;
								// awaitingResponse is still cleared below.
								queue.putFirst(currentPacket);
							}
							catch (InterruptedException ex)
							{
								ex.printStackTrace();
							}
						}

						awaitingResponse = false;

						buffer.reset();
					}
				}
			}
		}
	};
	private SerialInputOutputManager mSerialIoManager;
	Thread writeThread;
	Thread readThread;

	Runnable writeRunnable = new Runnable() {

		@Override
		public void run() {
			while (active)
			{
				if (!queue.isEmpty()) {

					// wait until the previous request has been answered
					while(awaitingResponse)
					{
						try
						{
							Thread.sleep(1);

						} catch (InterruptedException e)
						{
							e.printStackTrace();
							continue;
						}

						// Counts 1 ms sleeps, so more than 500 means about half a second with no
						// full reply.
						timeoutCounter++;

						if(active)
						{
							if(timeoutCounter > 500)
							{
									// The crash path runs through the handler rather than on this
									// thread, because disconnect waits for this thread to end.
									handler.post(new Runnable()
									{
										@Override
										public void run() {
											handleCrash();
										}
									});
								// After a timeout the writer ends, so nothing is sent while the
								// crash is being handled.
								return;
							}
						}
						else
						{
							break;
						}
					}

					// send the next packet
                    timeoutCounter = 0;
					currentPacket = queue.removeFirst();
					buffer.reset();
						mSerialIoManager.writeAsync(currentPacket.data);

						awaitingResponse = true;
				}
				else
				{
					// yield port
					try
					{
						Thread.sleep(5);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
						continue;
					}

					if(!active)
						break;
				}
			}
		}
	};
	/**
	 * Made on the thread that creates the service, so handleCrash runs on that thread's looper.
	 */
	private Handler handler = new Handler();

	/**
	 * Restarts the IOs.
	 */
	private void startIo()
	{
		// Stops any earlier manager first, so there is only ever one reader on the port.
		stopIo();
		startIoThreads();
	}

	public static boolean isUsbDeviceAttached(Context context){
		final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		final List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
		return availableDrivers.size() != 0;
	}

	/**
	 * Stops the communication IOs.
	 */
	private void stopIo()
	{
		// Stop the Read IO
		if (mSerialIoManager != null)
		{
			mSerialIoManager.stop();
			mSerialIoManager = null;
			active = false;
		}
	}

	/**
	 * Starts the data exchange IOs.
	 */
	private void startIoThreads()
	{
		if (port != null)
		{
			mSerialIoManager = new SerialInputOutputManager(port, dataListener);
			active = true;
			readThread = new Thread(mSerialIoManager);
			writeThread = new Thread(writeRunnable);
			readThread.setPriority(Thread.MAX_PRIORITY);
			writeThread.setPriority(8);

			// The writer starts before the reader; a reply cannot come before the first write, so
			// the order is harmless.
			writeThread.start();
			readThread.start();
		}
	}

	/**
	 * A crash tears down without the normal broadcast, then sends its own "notConnected" with
	 * crash=true, so receivers can tell it apart from a user disconnect.
	 */
	private void handleCrash()
	{
		disconnect(true);
		Intent intent = new Intent("notConnected");
		MainApplication context = MainApplication.getInstance();

		// flag the disconnect as a crash
		intent.putExtra("crash", true);
		intent.putExtra("serviceMessage", context.getString(R.string.message_disconnected));
		SessionManager.getInstance().stop();
		LocalBroadcaster.getInstance(context).sendBroadcast(intent);

	}

	@Override
	public void disconnect(boolean crashed)
	{
		// Cleared first so the writer loop and the read callback stop doing work before the
		// threads are stopped.
		active = false;

		if (writeThread != null)
		{
			// Busy-waits until the writer loop sees active == false. If disconnect runs on the
			// writer thread itself, this never returns.
			writeThread.interrupt();
			//wait for thread to stop running
			while(writeThread.isAlive());
		}
		if (readThread != null)
		{
			readThread.interrupt();
		}

		stopIo();

		// Closes the port and with it the USB connection, so the next connect can open them again.
		if (port != null)
		{
			try
			{
				port.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			port = null;
		}

		queue.clear();
		awaitingResponse = false;
		buffer.reset();

		if(crashed)
		{
            state = "notConnected";
		}
		else
		{
			broadcastState("notConnected",
							getString(R.string.message_disconnected));
		}
	}

	@Override
	public void setSecondAttemptDone(boolean mSecondAttemptDone) {

	}

	@Override
	public boolean isConnected() {
		return state.equals("connected");
	}

	@Override
	public void setOldAdapterAttemptDone(boolean mOldAdapterAttemptDone) {

	}

	@Override
	public IBinder onBind(Intent i)
	{
		// set instance to this context
		instance = this;

		AppLogger.log("Service Bound","TRUE");

		// return service binder
		return binder;
	}

	@Override
	public void onDestroy()
	{
		AppLogger.log("USBClientService","onDestroy");

		// invoke disconnect
		disconnect(true);

		// Cleared here so that a later start() launches the service again.
		running = false;

		AppLogger.log("Service Running","FALSE");

		Intent stoppingServiceIntent = new Intent("ACTION_STOPPING_SERVICE");
		LocalBroadcaster.getInstance(this).sendBroadcast(stoppingServiceIntent);

		super.onDestroy();
	}

	// service onStartCommand override
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		AppLogger.log("USBClientService","onStartCommand");

		// set instance to this context
		instance = this;

		running = true;

		AppLogger.log("Service Running","TRUE");

		Intent startingServiceIntent = new Intent("ACTION_STARTING_SERVICE");
		LocalBroadcaster.getInstance(this).sendBroadcast(startingServiceIntent);

		return super.onStartCommand(intent, flags, startId);
	}
}
