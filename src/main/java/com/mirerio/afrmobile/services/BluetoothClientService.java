package com.mirerio.afrmobile.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.mirerio.afrmobile.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.AppLogger;
import unnamed.ClientService;
import unnamed.ConnectionTracker;
import unnamed.LocalBroadcaster;
import unnamed.OldAdapterConnector;

/**
 * Bluetooth transport for request/response traffic: one request in flight, reply framed by a
 * 4-byte header and closed by a checksum byte, the reply broadcast under the request's action.
 */
public final class BluetoothClientService extends Service implements ClientService
{
	// default inner class for binding
	public class BluetoothBinder extends Binder
	{ }

	// object instance for direct access
	// available to anybody else
	private static BluetoothClientService instance;

	// currently remote device the service interacts with
	private BluetoothDevice device;

	// the phone bluetooth adapter
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	// the current connection
    private BluetoothSocket socket;

	// the input stream of active connection
	private InputStream inputStream;

	// the output stream of active connection
	private OutputStream outputStream;

	// executor
	private ExecutorService executor;

	// messaging queue
	private LinkedBlockingDeque<BluetoothPacket> queue;

	/**
	 * One of "notConnected", "connecting" or "connected"; it doubles as the action of broadcast
	 * state intents, so these strings must match the receivers.
	 */
	private String state;


	{
		queue = new LinkedBlockingDeque<>();
		state = "notConnected";
	}

	/**
	 * Retry ladder for disconnect(false): a plain reconnect first, then the old adapter path, then
	 * a real disconnect. Cleared only through the setters.
	 */
	private boolean secondAttemptDone = false;
	private boolean oldAdapterAttemptDone = false;

	public static BluetoothClientService getInstance()
	{
		return instance;
	}

	public static void start(Context context)
	{
		// check whether service hasn't been started
		if (instance == null)
		{
			// create intent for service start
			Intent serviceIntent = new Intent(context, BluetoothClientService.class);

			// fire the intent
			context.startService(serviceIntent);
		}
	}

	public static void stop(Context context)
	{
		// check whether service already started
		if (instance != null)
		{
			// create intent for service stop
			Intent serviceIntent = new Intent(context, BluetoothClientService.class);

			// fire the intent
			context.stopService(serviceIntent);
		}
	}

	private final IBinder binder = new BluetoothBinder();

	/**
	 * Shared by readHeader and readBytes and reset only after a full reply, so the 500-tick limit
	 * (about one second of 2 ms sleeps) covers the whole reply.
	 */
	private short timeoutCounter = 0;
	private Handler handler = new Handler(Looper.getMainLooper());

	class ConnectTask implements Runnable
	{
		private ConnectTask(BluetoothDevice remoteDeviceToConnect)
		{
			// Sets the service's device field, not a task field; disconnect later reconnects to
			// this device.
			device = remoteDeviceToConnect;
		}

		@Override
		public void run()
		{
			ExecutorService connectExec = Executors.newSingleThreadExecutor();

			// The blocking connect runs on its own executor so that get() below can cap it. A
			// timeout closes the socket below, which ends the attempt.
			final Future<String> future = connectExec.submit(new Callable<String>() {
				@Override
				public String call() throws IOException
				{
					return connectSocket();
				}

				public String connectSocket()throws IOException
				{
					// end device discovery
					adapter.cancelDiscovery();

					// getting the tunnel socket to connect to
					socket = device.createInsecureRfcommSocketToServiceRecord(
							UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));

					// connect method, blocking call
					socket.connect();

					// start the data listening and send thread
					startDataThread();

					// return message id
					return getString(R.string.message_connected);
				}
			});

			try
			{
				// set busy state
				broadcastState("connecting", getString(R.string.message_connecting));

				// timeout guard
				String message = future.get(10000, TimeUnit.MILLISECONDS);

				// set connected state
				AppLogger.log("BluetoothClientService","connected");
				broadcastState("connected", message);
				ConnectionTracker.getInstance().onConnected();
			}
			catch (TimeoutException e)
			{
				broadcastState("notConnected", getString(R.string.message_timeout));
			}
			catch (InterruptedException e)
			{
				// preserve interrupted state with current thread
				Thread.currentThread().interrupt();

				// set failure state
				broadcastState("notConnected", getString(R.string.message_error));
			}
			catch (ExecutionException e)
			{
				// set failure state
				broadcastState("notConnected", getString(R.string.message_error));
			}
			finally
			{
				connectExec.shutdown();

				// A failed or timed-out attempt closes its socket, which also ends a connect that
				// still blocks, so no data thread starts late.
				if (!state.equals("connected") && socket != null)
				{
					try
					{
						socket.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Attempts to connect to a device
	 *
	 * @param remoteDeviceToConnect the device to connect
	 *
	 */
	public void connect(BluetoothDevice remoteDeviceToConnect)
	{
			// prevent resetting dangling socket, also while an attempt is still connecting
			if(state.equals("connected") || state.equals("connecting"))
			{
				// fire failure message (with message string)
				broadcastState(state, getString(R.string.message_busy));
			}
			else
			{
				// connect thread
				Thread connectThread = new Thread(new ConnectTask(remoteDeviceToConnect));

				// start connecting thread
				connectThread.start();
			}
	}

	class DataListeningTask implements Runnable
	{
		/**
		 * Streams are fetched on the connecting thread before the executor starts. On failure they
		 * stay null and the first write throws NullPointerException.
		 */
		private DataListeningTask()
		{
			try
			{
				// init socket streams
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
			}
			catch (IOException ex)
			{
				// log failure
				AppLogger.log("BluetoothClientService", "DataListeningTask() failed", ex);

			}
		}

		@Override
		public void run()
		{
			// status flag
			boolean pauseSending = false;

			// input data array
			byte[] buffer = new byte[2048];
			// Holds only the current reply; readHeader resets it before each response.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// sent packet
			BluetoothPacket mDispatchedPacket = null;

			// packet checksum
			byte checksum = 0;

			// Every I/O failure below sets the interrupt flag, so this check is the one exit,
			// which also follows executor.shutdownNow().
			while (!Thread.interrupted())
			{
				// try to send data
				try
				{
					// any messages in the queue?
					if (queue.isEmpty())
					{
						try
						{
							// yield CPU
							Thread.sleep(10);
						}
						catch (InterruptedException ex)
						{
							// preserve interrupted state with current thread
							Thread.currentThread().interrupt();
						}
					}
					else
					{
						// get the first message in the queue
						mDispatchedPacket = queue.removeFirst();

						// send message
						outputStream.write(mDispatchedPacket.data);

						// pause output stream
						pauseSending = true;
					}
				}
				catch (IOException ex)
				{
					// fire log exception
					AppLogger.log("BluetoothClientService", "OutputStream() failed", ex);

					// preserve interrupted state with current thread thread
					Thread.currentThread().interrupt();
				}

				// wait for the response
				if (pauseSending)
				{
					// A return of -1 means timeout (disconnect already started) and -2 means a bad
					// first byte; either way pauseSending stays true and the next pass reads again
					// for the same request.
					try
					{
						int finalLength, length;

						// read packet header...
						length = readHeader(baos, buffer, mDispatchedPacket);

						// read packet...
						finalLength = readBytes(baos, buffer, length, mDispatchedPacket);

						// on timeout or a bad first byte keep waiting for a response
						if(length > 0 && finalLength != -1)
						{
							// A complete reply was read, so the timeout budget restarts for the
							// next request.
							timeoutCounter = 0;

							// received packet bytes
							byte[] packetData = baos.toByteArray();

							// generate final checksum
							checksum = 0;
							// The checksum is the byte-wise wrapping sum of every byte before the
							// last. Bytes 01 02 FD sum to 0x100, which wraps to 00, so 00 must be
							// the last byte.
							for (int i = 0; i < finalLength - 1; i++)
								checksum += packetData[i];

							// compare with the checksum byte of the packet
							if (packetData[finalLength - 1] == checksum)
							{
								// prepare data string
								Intent intent = new Intent(mDispatchedPacket.action);

								// append byte array
								intent.putExtra("serviceData", packetData);

								// finally, fire the data string
								LocalBroadcaster.getInstance(getApplicationContext()).sendBroadcast(intent);
								// reset packet
								mDispatchedPacket = null;
							} else
							{
									AppLogger.log("BluetoothThread","wrong checksum!");
									// Put at the head of the queue, so the rejected request is
									// sent again before any other.
									queue.putFirst(mDispatchedPacket);
							}

							// clear checksum (again)
							checksum = 0;

							// clear global status
							pauseSending = false;
						}
					}
					catch (IOException ex)
					{
						// log failure
						AppLogger.log("BluetoothClientService", "InputStream() failed", ex);

						// current thread parking state
						Thread.currentThread().interrupt();
					}
					catch (InterruptedException ex)
					{
						// current thread parking state
						Thread.currentThread().interrupt();
					}
				}
			}
		}
	}

	class BluetoothPacket
	{
		// request identifier
		String action;

		// request data
		byte[] data;

		// default constructor
		private BluetoothPacket(String messageID, byte[] request)
		{
			action = messageID;
			data = request;
		}
	}

	private void startDataThread()
	{
		executor = Executors.newSingleThreadExecutor();
		executor.execute(new DataListeningTask());
	}

	private int readBytes(ByteArrayOutputStream baos, byte[] buffer, int availableBytes, BluetoothPacket packet)throws IOException, InterruptedException
	{
		// Reads until the byte count reaches the length from readHeader. One read may go past it;
		// the reply is that many bytes, and the extra ones are not kept for the next one.
		while( baos.size() < availableBytes )
		{
			//CPU yield
			while (inputStream.available() < 1 && !Thread.currentThread().isInterrupted())
			{
				Thread.sleep(2);

				// are we still interrupted
				if(Thread.currentThread().isInterrupted())
					break;

				// The counter grows only while no data is available and is not reset between the
				// header and body waits.
				timeoutCounter += 1;
				if(timeoutCounter == 500){
					timeoutCounter = 0;
					handleTimeout(packet);
					return -1;
				}
			}

			int bytesRead = inputStream.read(buffer);

			baos.write(buffer,0,bytesRead);
		}

		// append data
		System.arraycopy(baos.toByteArray(), 0, buffer, 0, Math.min(baos.size(), buffer.length));

		return availableBytes;
	}



	/**
	 * Reads the 4-byte header and returns the whole reply length: header plus the big-endian
	 * length field in bytes 2 and 3, with the checksum counted inside that field.
	 */
	private int readHeader(ByteArrayOutputStream baos, byte[] buffer, BluetoothPacket packet)throws IOException, InterruptedException
	{
		baos.reset();

		while( baos.size() < 4 )
		{
			//CPU yield
			while (inputStream.available() < 1 && !Thread.currentThread().isInterrupted())
			{
				Thread.sleep(2);

				// are we still interrupted
				if(Thread.currentThread().isInterrupted())
					break;

				timeoutCounter += 1;
				if(timeoutCounter == 500){
					timeoutCounter = 0;
					handleTimeout(packet);
					return -1;
				}
			}

			int bytesAvailable = inputStream.read(buffer);

			baos.write(buffer,0,bytesAvailable);

			// check the first byte received so far against the response SSID
			byte[] test = baos.toByteArray();

			// The first byte must be 0xDF (-33 as a signed byte), checked from the first read on.
			if (test.length > 0 && test[0] != -33){
				AppLogger.log("BluetoothClientService","Wrong SSID!!");

				// Waits for the rest of the stray frame, then drops at most one buffer of it
				// before giving up on this header.
				Thread.sleep(100);

				//Discard data if wrong SSID
				if(inputStream.available() >= 1)
					inputStream.read(buffer);

				return -2;
			}
		}

		// append data
		System.arraycopy(baos.toByteArray(), 0, buffer, 0, Math.min(baos.size(), buffer.length));

		// Example: header DF xx 00 05 gives 5 + 4 = 9 bytes in all.
		return (((buffer[2] << 8) & 0xff00) | (buffer[3] & 0xff)) + 4;
	}

	private void handleTimeout(BluetoothPacket packet)
	{
		// Timeouts count only while the tracker reports an active connection; otherwise the reader
		// keeps waiting.
		if (ConnectionTracker.getInstance().isActive())
			disconnect(false);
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

	/**
	 * isCrash=true (onDestroy) skips both retries and closes without a broadcast. Otherwise each
	 * call moves one step down the retry ladder.
	 */
	@Override
	public void disconnect(final boolean isCrash)
	{
		AppLogger.log("BluetoothClientService", "disconnect - clear");
		queue.clear();

		// axe existing data pipe (interrupt socket)
		if (executor != null)
		{
			// Interrupts the data thread. The socket is still open here, so a blocked read may end
			// only at the close below.
			executor.shutdownNow();

			AppLogger.log("BluetoothClientService", "SHUTDOWN");
		}

		if (!secondAttemptDone && !isCrash)
		{
			AppLogger.log("BluetoothClientService", "mSecondAttempt");
			if (socket != null)
			{
				// set current state
				state = "notConnected";
				try
				{
					socket.close();

					// This runs on the data thread that called handleTimeout, which shutdownNow
					// has already interrupted: the flag is cleared for the pause and the
					// reconnect, then set again so that thread still ends.
					boolean interrupted = Thread.interrupted();
					Thread.sleep(1000);

					connect(device);
					if (interrupted)
						Thread.currentThread().interrupt();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

			}

			secondAttemptDone = true;

		}
		else
		{
			if (!oldAdapterAttemptDone && !isCrash)
			{
				AppLogger.log("BluetoothClientService", "mOldAdapterAttempt");
				if (socket != null)
				{
					// The open socket is passed on. This service does not close it on this path.
					OldAdapterConnector.getInstance().connect(socket, this);
				}

				oldAdapterAttemptDone = true;
			}
			else
			{
				AppLogger.log("BluetoothClientService", "else...");

				if(isCrash)
				{
					state = "notConnected";
				}
				else
				{
					broadcastState("notConnected", getString(R.string.message_disconnected));
				}

				try
				{
					if(socket != null)
					{
						socket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void setSecondAttemptDone(boolean mSecondAttemptDone) {
		this.secondAttemptDone = mSecondAttemptDone;
	}

	@Override
	public boolean isConnected() {
		return state.equals("connected");
	}

	@Override
	public void setOldAdapterAttemptDone(boolean mOldAdapterAttemptDone) {
		this.oldAdapterAttemptDone = mOldAdapterAttemptDone;
	}

	@Override
	public void enqueue(String messageID, byte[] request)
	{
		// create packet
		BluetoothPacket packet = new BluetoothPacket(messageID, request);

		// push to the queue
		queue.addLast(packet);
	}

	@Override
	public void connectAsync(String deviceAddress)
	{
		// clear existing queue
		queue.clear();

		// scan available devices for address match.
		for (BluetoothDevice mDevice : adapter.getBondedDevices())
		{
			// device found
			if (mDevice.getAddress().equalsIgnoreCase(deviceAddress))
			{
				// method invocation
				connect(mDevice);

				// escape on first match
				break;
			}
		}
	}

	@Override
	public IBinder onBind(Intent i)
	{
		// set instance to this context
		instance = this;

		// return service binder
		return binder;
	}

	@Override
	public void onDestroy()
	{
		// invoke bluetooth disconnect
		disconnect(true);

		// Cleared here so that a later start() launches the service again.
		instance = null;

		super.onDestroy();
	}

	// service onStartCommand override
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// set instance to this context
		instance = this;

		return super.onStartCommand(intent, flags, startId);
	}
}
