/*
 * Pairs a timestamp with a location fix in two public, mutable fields set by the constructor.
 */
package nz.calvazo.defencecareers.forcefit.service;

import android.location.Location;

import java.util.Date;

public class TrackPointEntry {
	public Date time;
	public Location location;
	
	public TrackPointEntry(Date curTime, Location curLocation) {
		time = curTime;
		location = curLocation;
	}
}
