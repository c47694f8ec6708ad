package com.Renrivo.android.slitte.utils.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's event buses (Otto): events posted from any thread reach their subscribers on the main thread
 */
public final class EventBus
{
	private static final EventBus INSTANCE = new EventBus("main");
	private static final EventBus NOTIFICATION_INSTANCE = new EventBus("notification");

	private final Bus m_bus;
	private final Handler m_mainHandler = new Handler(Looper.getMainLooper());

	private EventBus(String _name)
	{
		m_bus = new Bus(ThreadEnforcer.ANY, _name);
	}

	public static EventBus getInstance()
	{
		return INSTANCE;
	}

	/**
	 * bus of the push notifications
	 */
	public static EventBus getNotificationInstance()
	{
		return NOTIFICATION_INSTANCE;
	}

	/**
	 * registers a subscriber; registering it again changes nothing
	 */
	public void register(Object _subscriber)
	{
		try
		{
			m_bus.register(_subscriber);
		}
		catch(IllegalArgumentException e)
		{
			// already registered
		}
	}

	/**
	 * unregisters a subscriber; one that is not registered is ignored
	 */
	public void unregister(Object _subscriber)
	{
		try
		{
			m_bus.unregister(_subscriber);
		}
		catch(IllegalArgumentException e)
		{
			// not registered
		}
	}

	public void post(final Object _event)
	{
		if(Looper.myLooper() == Looper.getMainLooper())
		{
			m_bus.post(_event);
		}
		else
		{
			m_mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					m_bus.post(_event);
				}
			});
		}
	}
}
