/*
 * Holds one CDMA cell: its system, network and base station IDs, the "SID-NID-BSID" keys built
 * from them, a position, and text fields filled by lookups. Unset values use sentinels:
 * Integer.MAX_VALUE for the IDs, Double.MAX_VALUE for coordinates and 361 for bearing and heading,
 * so the tasks test latitude <= 90 to spot a located cell. The ID setters keep key and cellKey in
 * step with the IDs, except setName. The text methods drop the SID and NID lines while either is
 * still unset.
 */
package com.NorteTra;

import android.telephony.cdma.CdmaCellLocation;

/**
 * [类名简写]: 基本CDMA信息，包括经纬度，基站，小区ID及一些基站标签和自定义信息。
 */
public final class CdmaCellInfo
{
	// 公共变量
	public int retries = 0;
	public int attempts = 0;
	public String name = "";
	public Boolean located = false;
	public Boolean cached = false;

	// 私有变量
	private int baseStationId;
	private int systemId;
	private int networkId;
	// 公共变量
	public String key;
	/**
	 * Always set together with key to the same text, e.g. "13824-1-4521", or to " " when blank.
	 */
	public String cellKey;
	public String cellLabel;
	public String cellInfo;
	public double longitude;
	public double latitude;
	public double gpsLongitude;
	public double gpsLatitude;
	/**
	 * 361 lies outside the 0 to 360 degree range and stands until a real bearing is set; heading
	 * uses the same value.
	 */
	public double bearing;
	public double heading;
	public Boolean valid;
	public String source;
	// Filled by SiteMapHelper's lookups and the screens that show them.
	public String address = " ";
	public String city = "";
	public int mcc;
	public int mnc;
	public Boolean fixed = false;
	public Boolean hasOrigin = false;
	public double origLon;
	public double origLat;
	public double azimuth;
	public double beamWidth;
	public float distance;

	// 构造函数（完整）
	public CdmaCellInfo()
	{
		// A blank cell: IDs, position and texts carry the same sentinels that reset restores.
		baseStationId = Integer.MAX_VALUE;
		systemId = Integer.MAX_VALUE;
		networkId = Integer.MAX_VALUE;
		key = " ";
		cellKey = " ";
		cellLabel = " ";
		cellInfo = " ";
		longitude = Double.MAX_VALUE;
		latitude = Double.MAX_VALUE;
		gpsLongitude = Double.MAX_VALUE;
		gpsLatitude = Double.MAX_VALUE;
		located = false;
		bearing = 361D;
		heading = 361D;
		valid = false;
		source = "From Net";
	}

	// 构造函数（部分）
	public CdmaCellInfo(int sid, int nid, int bsid)
	{
		systemId = sid;
		networkId = nid;
		baseStationId = bsid;
		// Both keys join the IDs with dashes, e.g. sid 13824, nid 1 and bsid 4521 give
		// "13824-1-4521".
		key = (new StringBuilder(String.valueOf(systemId))).append("-").append(networkId).append("-").append(baseStationId).toString();
		cellKey = (new StringBuilder(String.valueOf(systemId))).append("-").append(networkId).append("-").append(baseStationId).toString();
		cellLabel = " ";
		cellInfo = " ";
		longitude = Double.MAX_VALUE;
		latitude = Double.MAX_VALUE;
		gpsLongitude = Double.MAX_VALUE;
		gpsLatitude = Double.MAX_VALUE;
		located = false;
		bearing = 361D;
		heading = 361D;
		valid = false;
		source = "From Net";
	}

	public final int getNetworkId()
	{
		return networkId;
	}

	// 匹配评估（判断新加入的基站数据是否与现在已有的一样）
	public final Boolean isDifferentCell(CdmaCellLocation baseStation)
	{
		// Checks BSID, then NID, then SID; a mismatch in any one makes it a different cell, and
		// only a full match returns false.
		if (baseStation.getBaseStationId() != baseStationId)
		{
			return true;
		}
		else if (baseStation.getNetworkId() != networkId)
		{
			return true;
		}
		else if (baseStation.getSystemId() != systemId)
		{
			return true;
		}
		return false;
	}

	public final void setIds(int sid, int nid, int bsid)
	{
		// Unlike setName, this rebuilds key and cellKey from the new IDs.
		systemId = sid;
		networkId = nid;
		baseStationId = bsid;
		key = (new StringBuilder(String.valueOf(systemId))).append("-").append(networkId).append("-").append(baseStationId).toString();
		cellKey = (new StringBuilder(String.valueOf(systemId))).append("-").append(networkId).append("-").append(baseStationId).toString();
	}

	public final void setFromKey(String cellText, int bsid)
	{
		// Only the text before the first slash is read. It must hold SID-NID, plus BSID when
		// bsid is 0, or parseInt or the array access throws. E.g. "13824-1-4521/x" with
		// 0 gives BSID 4521.
		String[] parts = cellText.split("/");
		int length = parts.length;
			if(length > 0) {
				String[] ids = parts[0].split("-");
				systemId = Integer.parseInt(ids[0]);
				networkId = Integer.parseInt(ids[1]);
				// A non-zero bsid overrides the BSID found in the key.
				if(bsid == 0)
					baseStationId = Integer.parseInt(ids[2]);
				else
					baseStationId = bsid;
			}
		// The keys are rebuilt from the IDs now held, e.g. "13824-1-4521/x" with bsid 7 gives
		// "13824-1-7".
		key = (new StringBuilder(String.valueOf(systemId))).append("-").append(networkId).append("-").append(baseStationId).toString();
		cellKey = (new StringBuilder(String.valueOf(systemId))).append("-").append(networkId).append("-").append(baseStationId).toString();
	}

	// 获取系统ID
	public final int getSystemId()
	{
		return systemId;
	}

	public final void setName(String cellName, int bsid)
	{
		// Only name and the BSID change; key and cellKey keep the previous BSID.
		name = cellName;
		baseStationId = bsid;
	}

	// 获取基站ID
	public final int getBaseStationId()
	{
		return baseStationId;
	}

	public final void reset()
	{
		// Restores the constructor's sentinels; name, retries, attempts, cached, fixed, address
		// and city keep their values.
		baseStationId = Integer.MAX_VALUE;
		systemId = Integer.MAX_VALUE;
		networkId = Integer.MAX_VALUE;
		key = " ";
		cellKey = " ";
		cellLabel = " ";
		cellInfo = " ";
		longitude = Double.MAX_VALUE;
		latitude = Double.MAX_VALUE;
		gpsLongitude = Double.MAX_VALUE;
		gpsLatitude = Double.MAX_VALUE;
		located = false;
		bearing = 361D;
		heading = 361D;
		valid = false;
		source = "From Net";
	}

	// 获取规范化文本（包括经纬度、基站ID、系统ID、网络ID等）
	public final String getDetailText()
	{
		String msg="";
		Boolean flag = false;
		String hexBsid = "";
		String hexSid = "";
		String hexNid = "";
		
		try
		{
			// IDs are shown in decimal and upper-case hex, e.g. BSID 4521 gives "4521 ( Hex:
			// 11A9)".
			hexBsid = Integer.toHexString(baseStationId).toUpperCase();
			hexSid = Integer.toHexString(systemId).toUpperCase();
			hexNid = Integer.toHexString(networkId).toUpperCase();
			flag=true;
		}
		catch(Exception exception) { }
		if(flag) 
		{
			// While SID or NID is still unset, only the BSID, label and info lines are written.
			if(systemId == Integer.MAX_VALUE || networkId == Integer.MAX_VALUE)
			{
				msg = (new StringBuilder("\n")).append("   BSID : \t").append(baseStationId).append(" ( Hex: ").append(hexBsid).append(")\n").append("   Cell Lable : \t").append(cellLabel).append("\n").append("   Cell Info : \t").append(cellInfo).toString();
			}
			else
			{
				msg = (new StringBuilder("\n")).append("   BSID : \t").append(baseStationId).append(" ( Hex: ").append(hexBsid).append(")\n").append("   SID : \t").append(systemId).append(" ( Hex: ").append(hexSid).append(")\n").append("   NID : \t").append(networkId).append(" ( Hex: ").append(hexNid).append(")\n").append("   Cell Lable : \t").append(cellLabel).append("\n").append("   Cell Info : \t").append(cellInfo).toString();
			}
		} 
		else
		{
			if(systemId == Integer.MAX_VALUE || networkId == Integer.MAX_VALUE) 
				msg = (new StringBuilder("\n")).append("   BSID : \t").append(baseStationId).append("\n").append("   Cell Lable : \t").append(cellLabel).append("\n").append("   Cell Info : \t").append(cellInfo).toString();
			else
				msg = (new StringBuilder("\n")).append("   BSID : \t").append(baseStationId).append("\n").append("   SID : \t").append(systemId).append("\n").append("   NID : \t").append(networkId).append("\n").append("   Cell Lable : \t").append(cellLabel).append("\n").append("   Cell Info : \t").append(cellInfo).toString();
		}
		// Both position lines read " Not Get " while longitude is unset; latitude is not checked.
		if(longitude == Double.MAX_VALUE)
		{
			msg = (new StringBuilder(String.valueOf(msg))).append("\n").append("   Cell Lon : \t").append(" Not Get ").append("\n").append("   Cell Lat : \t").append(" Not Get ").toString();
		}
		else
		{
			msg = (new StringBuilder(String.valueOf(msg))).append("\n").append("   Cell Lon : \t").append(longitude).append("\n").append("   Cell Lat : \t").append(latitude).toString();
		}
		return msg;
	}

	// 获取简短文本
	public final String getShortText()
	{
		// One line of BSID, info, label and source separated by spaces, for list display.
		return (new StringBuilder(String.valueOf(baseStationId))).append("  ").append(cellInfo).append("  ").append(cellLabel).append(" ").append(source).toString();
	}

	// 获取全文
	@Override
	public final String toString()
	{
		String msg;
		// CdmaCellTask2 shows this as the result text; an unlocated cell prints Double.MAX_VALUE,
		// 1.7976931348623157E308, as its Lon and Lat.
		if(systemId == Integer.MAX_VALUE || networkId == Integer.MAX_VALUE)
		{
			msg = (new StringBuilder(String.valueOf(cellLabel))).append("\nBSID: ").append(baseStationId).append("\nLon: ").append(longitude).append("\nLat: ").append(latitude).append("\n").append(cellInfo).toString();
		}
		else
		{
			msg = (new StringBuilder(String.valueOf(cellLabel))).append("\nBSID: ").append(baseStationId).append("\nSID: ").append(systemId).append("\nNID: ").append(networkId).append("\nLon: ").append(longitude).append("\nLat: ").append(latitude).append("\n").append(cellInfo).toString();
		}
		return msg;
	}
}
