/*
 * Gives the pages one shared Bluetooth state: discovery posts each found device on the event bus,
 * and one RFCOMM connection at a time posts what it reads and takes text to write. connect opens
 * the socket on its own thread and publishes it in m_socket; the read loop, the heartbeat thread,
 * write and disconnectFromDevice all work on whatever m_socket holds. Threads compare m_socket
 * with their own socket, so one replaced by a newer connect neither reports errors for it nor
 * closes the newer socket.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.Renrivo.android.bluetooth.events.OnBluetoothDeviceFoundEvent;
import com.Renrivo.android.bluetooth.events.OnBluetoothDeviceReadDataEvent;
import com.Renrivo.android.bluetooth.events.OnBluetoothErrorEvent;
import com.Renrivo.android.bluetooth.models.Device;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.ChaynsWebView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Bluetooth for the pages: searching devices, one connection (RFCOMM) to read and write
 */
public class BluetoothManager
{
	private static final long HEARTBEAT_INTERVAL = 5000;
	private static final BluetoothManager INSTANCE = new BluetoothManager();

	private boolean m_scanning;
	private BluetoothSocket m_socket;

	private final BroadcastReceiver m_foundReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context _context, Intent _intent)
		{
			BluetoothDevice device = _intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if(device != null)
			{
				ArrayList<String> uuids = new ArrayList<>();
				// The UUID extra may be missing, in which case the device is posted with an empty
				// list.
				Parcelable[] extraUuids = _intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
				if(extraUuids != null)
				{
					for(Parcelable uuid : extraUuids)
					{
						uuids.add(uuid.toString());
					}
				}
				EventBus.getInstance().post(new OnBluetoothDeviceFoundEvent(new Device(device.getName(), device.getAddress(), uuids)));
			}
		}
	};

	private BluetoothManager()
	{
	}

	public static BluetoothManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @return true while a search or a connection runs
	 */
	public boolean isActive()
	{
		return m_scanning || m_socket != null;
	}

	public boolean isBluetoothEnabled()
	{
		return SlitteApp.isBluetoothOn();
	}

	/**
	 * asks the user to switch Bluetooth on; the activity's result is {@link ChaynsWebView#INTENT_ACTION_BLUETOOTH_ENABLE}
	 */
	public void enableBluetooth(Activity _activity)
	{
		Logger.enter();
		_activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), ChaynsWebView.INTENT_ACTION_BLUETOOTH_ENABLE);
	}

	public void startScan()
	{
		Logger.enter();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter == null || !adapter.isEnabled())
		{
			EventBus.getInstance().post(new OnBluetoothErrorEvent("Bluetooth is off"));
			return;
		}
		// The receiver is registered once per scan; a repeated call only restarts discovery.
		if(!m_scanning)
		{
			SlitteApp.getAppContext().registerReceiver(m_foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
			m_scanning = true;
		}
		adapter.startDiscovery();
	}

	public void stopScan()
	{
		Logger.enter();
		// Guards the unregister, which throws for a receiver that is not registered.
		if(m_scanning)
		{
			m_scanning = false;
			SlitteApp.getAppContext().unregisterReceiver(m_foundReceiver);
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if(adapter != null)
			{
				adapter.cancelDiscovery();
			}
		}
	}

	/**
	 * connects to the device's service and reads what it sends
	 *
	 * @param _heartbeat text written every few seconds while connected, may be null
	 */
	public void connect(final String _mac, final String _uuid, final String _heartbeat)
	{
		Logger.enter();
		// Closes an earlier connection before the new thread starts; the thread clears again under
		// the lock in case another connect finished in the meantime.
		disconnectFromDevice();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				BluetoothSocket socket = null;
				try
				{
					BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(_mac);
					socket = device.createRfcommSocketToServiceRecord(UUID.fromString(_uuid));
					socket.connect();
					synchronized(BluetoothManager.this)
					{
						disconnectFromDevice();
						m_socket = socket;
					}
					if(_heartbeat != null)
					{
						startHeartbeat(socket, _heartbeat);
					}
					InputStream in = socket.getInputStream();
					byte[] buffer = new byte[1024];
					int read;
					// Each event carries what one read returned, up to 1024 bytes, so one message
					// from the device may arrive in several events; the loop ends when the stream
					// ends or the socket is closed.
					while((read = in.read(buffer)) != -1)
					{
						EventBus.getInstance().post(new OnBluetoothDeviceReadDataEvent(new String(buffer, 0, read, StandardCharsets.UTF_8)));
					}
				}
				catch(Exception e)
				{
					// Errors are reported only for the current connection or when none is set, so
					// closing a replaced socket stays silent.
					if(m_socket == socket || m_socket == null)
					{
						EventBus.getInstance().post(new OnBluetoothErrorEvent(String.valueOf(e.getMessage())));
					}
				}
				finally
				{
					if(m_socket == socket)
					{
						disconnectFromDevice();
					}
					else if(socket != null)
					{
						try
						{
							socket.close();
						}
						catch(IOException e)
						{
							// closed already
						}
					}
				}
			}
		}).start();
	}

	private void startHeartbeat(final BluetoothSocket _socket, final String _heartbeat)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Stops within one 5000 ms interval after this socket is disconnected or replaced.
				while(m_socket == _socket)
				{
					write(_heartbeat);
					try
					{
						Thread.sleep(HEARTBEAT_INTERVAL);
					}
					catch(InterruptedException e)
					{
						return;
					}
				}
			}
		}).start();
	}

	public synchronized void disconnectFromDevice()
	{
		Logger.enter();
		BluetoothSocket socket = m_socket;
		// Cleared before closing so the heartbeat and read threads see at once that this socket is
		// no longer current.
		m_socket = null;
		if(socket != null)
		{
			try
			{
				socket.close();
			}
			catch(IOException e)
			{
				// closed already
			}
		}
	}

	public void write(String _data)
	{
		Logger.enter();
		// Reads m_socket once so a disconnect on another thread cannot make it null between the
		// check and the write.
		BluetoothSocket socket = m_socket;
		if(socket == null)
		{
			EventBus.getInstance().post(new OnBluetoothErrorEvent("not connected"));
			return;
		}
		try
		{
			socket.getOutputStream().write(_data.getBytes(StandardCharsets.UTF_8));
		}
		catch(IOException e)
		{
			EventBus.getInstance().post(new OnBluetoothErrorEvent(String.valueOf(e.getMessage())));
		}
	}
}
