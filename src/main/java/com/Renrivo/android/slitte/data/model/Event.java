package com.Renrivo.android.slitte.data.model;

/**
 * Appointment to be saved in the calendar
 */
public class Event
{
	private String name;
	private String location;
	private String description;
	private long startTime;
	private long endTime;

	public String getName()
	{
		return name;
	}

	public void setName(String _name)
	{
		name = _name;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String _location)
	{
		location = _location;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String _description)
	{
		description = _description;
	}

	/**
	 * @return start in ms
	 */
	public long getStartTime()
	{
		return startTime;
	}

	/**
	 * @param _seconds start in seconds (unix time)
	 */
	public void setStartTimeInt(int _seconds)
	{
		startTime = _seconds * 1000L;
	}

	/**
	 * @return end in ms
	 */
	public long getEndTime()
	{
		return endTime;
	}

	/**
	 * @param _seconds end in seconds (unix time)
	 */
	public void setEndTimeInt(int _seconds)
	{
		endTime = _seconds * 1000L;
	}
}
