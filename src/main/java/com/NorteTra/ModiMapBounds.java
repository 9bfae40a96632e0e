/*
 * Holds correction-data state that the correction window and its listeners share, with coordinates
 * in degrees × 1,000,000. It also tests whether a point lies near the reference point.
 */
package com.NorteTra;

// Bounds and reference point of the map correction data
public final class ModiMapBounds
{
	public int rowCount = 0;
	public int selectedIndex = 0;
	public int minLon;
	public int maxLon;
	public int minLat;
	public int maxLat;
	public int refLon;
	public int refLat;
	public int lonOffset;
	public int latOffset;
	public Boolean firstPoint = true;
	
	public ModiMapBounds()
	{
		rowCount = 0;
		selectedIndex = 0;
		minLon = Integer.MAX_VALUE;
		maxLon = Integer.MIN_VALUE;
		minLat = Integer.MAX_VALUE;
		maxLat = Integer.MIN_VALUE;
		refLon = Integer.MAX_VALUE;
		refLat = Integer.MAX_VALUE;
		lonOffset = 0;
		latOffset = 0;
		firstPoint = true;
	}
	
	public final Boolean isNearReference(double lon, double lat)
	{
		int lonE6 = (int) (lon * 1000000);
		int latE6 = (int) (lat * 1000000);
		// Near means within 100000, or 0.1 degree, on each axis. For example, refLon 116450000 and
		// lon 116.5 differ by 50000, which passes.
		if (refLon - lonE6 > 100000 || lonE6 - refLon > 100000
				|| refLat - latE6 > 100000 || latE6 - refLat > 100000)
		{
			return false;
		}
		
		return true;
	}
}
