/*
 * Holds a Swing Timer with three int values, giving each instance a sequential id from a shared
 * static counter incremented before assignment.
 */
package com.ti.eps.phoenix;

import javax.swing.Timer;

class AppTimerData {
	private AppTimerData()
	{
		
	}
	
	AppTimerData(Timer timerInsatnce, int handler,int value,int data)
	{
		timerId=++nextTimerId;
		timer=timerInsatnce;
		timerHandler=handler;
		timerValue=value;
		timerData=data;
	}
	
	public Timer timer;
	public int timerId;
	public int timerHandler;
	public int timerValue;
	public int timerData;

	public static int nextTimerId=0;
}
