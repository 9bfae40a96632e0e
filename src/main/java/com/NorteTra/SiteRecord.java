/*
 * Holds one CSV record: a measured point, the serving site's point, a signal code and four extra
 * text fields. The second constructor splits the line on commas and then splits the code on ':' by
 * phone type. Five parts give CDMA and EVDO values, two give GSM values, and one gives singleId.
 */
package com.NorteTra;

public final class SiteRecord
{

	/**
	 * Double.MAX_VALUE marks the coordinates and the serving site's coordinates as unset, and the
	 * strings default to a single space.
	 */
	SiteRecord()
	{
		singleValued = false;
		longitude = Double.MAX_VALUE;
		latitude = Double.MAX_VALUE;
		siteLongitude = Double.MAX_VALUE;
		siteLatitude = Double.MAX_VALUE;
		code = " ";
		extra1 = " ";
		extra2 = " ";
		extra3 = " ";
		extra4 = " ";
	}

	SiteRecord(String line,int type)
	{
		singleValued = false;
		// Field order is lon, lat, code, site lon, site lat, then extra1-4. A short or non-numeric
		// line stops at the first bad field, and later fields keep Java defaults such as 0 or
		// null.
		String fields[] = line.split(",");
		try
		{
			longitude = Double.parseDouble(fields[0]);
			latitude = Double.parseDouble(fields[1]);
			siteLongitude = Double.parseDouble(fields[3]);
			siteLatitude = Double.parseDouble(fields[4]);
			code = fields[2];
			String codeParts[];
			// Type 2 expects "cdmaDbm:cdmaEcio:evdoDbm:evdoEcio:evdoSnr", for example
			// "-85:-7.5:-90:-6.0:8". A bad part there stops only the signal values, and the extras
			// are still read.
			if (type == 2) {
				codeParts = code.split(":");
				if (codeParts.length == 5) {
					try {
						cdmaDbm = Integer.parseInt(codeParts[0]);
						cdmaEcio = Float.parseFloat(codeParts[1]);
						evdoDbm = Integer.parseInt(codeParts[2]);
						evdoEcio = Float.parseFloat(codeParts[3]);
						evdoSnr = Integer.parseInt(codeParts[4]);
						singleValued = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (codeParts.length == 1) {
                    // This parse sits outside the inner try, so a non-numeric single code such as
                    // "x" skips extra1-4 as well.
                    singleId = Integer.parseInt(codeParts[0]);
                    singleValued = true;
				}
			}else if (type == 1) {
				codeParts = code.split(":");
				// Type 1 expects "gsmDbm:gsmBer", such as "-75:0". Any other part count leaves the
				// signal fields at 0 and singleValued false.
				if (codeParts.length == 2) {
					try {
						gsmDbm = Integer.parseInt(codeParts[0]);
						gsmBer = Integer.parseInt(codeParts[1]);
						singleValued = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (codeParts.length == 1) {
                    singleId = Integer.parseInt(codeParts[0]);
                    singleValued = true;
				}
			}

			extra1 = fields[5];
			extra2 = fields[6];
			extra3 = fields[7];
			extra4 = fields[8];
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int parsedCdmaDbm;
	public int evdoSnr;
	public int singleId;
	public double longitude;
	public double latitude;
	public double siteLongitude;
	public double siteLatitude;
	public int cdmaDbm;
	public float cdmaEcio;
	public int evdoDbm;
	public float evdoEcio;
	public int gsmDbm;
	public int gsmBer;
	/**
	 * True only when the code was a single integer stored in singleId.
	 */
	public Boolean singleValued;
	public String code;
	public String extra1;
	public String extra2;
	public String extra3;
	public String extra4;
	public int parsedGsmDbm;
	public int gsmAsu;
	public int parsedEvdoDbm;
	public int parsedGsmBer;
	public int parsedLteDbm;
	public int parsedLteRsrp;
	public int parsedLteRsrq;
	public int parsedLteRssnr;
	public int parsedLteCqi;
	public int parsedEvdoSnr;
	public float parsedCdmaEcio;
	public float parsedEvdoEcio;
}
