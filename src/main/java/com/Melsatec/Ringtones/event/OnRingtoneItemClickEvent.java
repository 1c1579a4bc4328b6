/*
 * Carries the position of a clicked ringtone row as an event.
 */
package com.Melsatec.Ringtones.event;

public class OnRingtoneItemClickEvent {
	public int position;
}
