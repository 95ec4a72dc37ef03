/*
 * Pairs a name with a float timeZoneValue, both set in the constructor.
 */
package com.calvirio.myquran;

public class TimeZoneEntity {

	public String name;
	public float timeZoneValue;
	
	public TimeZoneEntity(String _name,float _timeZoneValue)
	{
		name = _name;
		timeZoneValue = _timeZoneValue;
	}
}
