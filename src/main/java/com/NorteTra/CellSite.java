/*
 * Holds one cell site's identity (LAC, cell id, MCC, MNC, PSC), its map position and its display
 * texts, and formats them as text. Ids use Integer.MAX_VALUE and coordinates use Double.MAX_VALUE
 * as unset markers, and reset restores them. The cell id is stored twice. cid holds it reduced
 * modulo 65536 and is used to build cellKey and cellId as "lac-cid". fullCid holds it as given and
 * is what isDifferentCell compares with a GsmCellLocation. getDetails, getSummary, getLabelLine
 * and toString each build their text from whatever the fields hold at call time.
 */
package com.NorteTra;

import android.telephony.gsm.GsmCellLocation;

public final class CellSite {
    /**
     * The constructor and setCellInfo store this reduced modulo 65536, while setOperator and
     * parseCellKey store it as given; Integer.MAX_VALUE when unset.
     */
    private int cid;
    private int lac;
    public int mcc;
    public int mnc;
    /**
     * Cell id before any reduction; isDifferentCell compares against it, and parseCellKey leaves
     * it unchanged.
     */
    private int fullCid;
    public int psc;
    public String operator;
    public String cellId;
    /**
     * Text of the form lac-cid, e.g. "4660-4464"; getSummary starts its first line with it.
     */
    public String cellKey;
    public String name;
    public String label;
    public String info;
    public double lon;
    /**
     * Double.MAX_VALUE when unset; getDetails and getSummary compare lat with 90 to decide whether
     * to print coordinates.
     */
    public double lat;
    public double origLon;
    public double origLat;
    public double azimuth;
    public double beamWidth;
    public Boolean hasGps;
    public Boolean selected;
    public String source;

    /**
     * Creates an empty site with every id unset. The azimuth and beam width are 361 (360 + 1) and
     * lat is above 90, so getDetails reports the position as not obtained.
     */
    public CellSite() {
        operator = "";
        selected = false;
        cid = Integer.MAX_VALUE;
        lac = Integer.MAX_VALUE;
        mcc = Integer.MAX_VALUE;
        mnc = Integer.MAX_VALUE;
        fullCid = Integer.MAX_VALUE;
        psc = Integer.MAX_VALUE;
        cellKey = " ";
        cellId = " ";
        name = " ";
        label = " ";
        info = " ";
        lon = Double.MAX_VALUE;
        lat = Double.MAX_VALUE;
        origLon = Double.MAX_VALUE;
        origLat = Double.MAX_VALUE;
        azimuth = (360.0F + 1.0F);
        beamWidth = (360.0F + 1.0F);
        hasGps = false;
        source = "From Net";
    }

    /**
     * Example: lacCode 4660 and cellId 70000 give cid 4464, fullCid 70000 and cellKey "4660-4464";
     * psc and the position fields start unset.
     */
    public CellSite(int lacCode, int cellId, int mcc, int mnc) {
        operator = "";
        selected = false;
        lac = lacCode;
        // keep only the low 16 bits of the cell id
        cid = cellId % 65536;
        fullCid = cellId;
        cellKey = new StringBuilder(String.valueOf(lac)).append("-").append(cid).toString();
        this.cellId = new StringBuilder(String.valueOf(lac)).append("-").append(cid).toString();
        this.mcc = mcc;
        this.mnc = mnc;
        psc = Integer.MAX_VALUE;
        name = " ";
        label = " ";
        info = " ";
        lon = Double.MAX_VALUE;
        lat = Double.MAX_VALUE;
        origLon = Double.MAX_VALUE;
        origLat = Double.MAX_VALUE;
        azimuth = (360.0F + 1.0F);
        beamWidth = (360.0F + 1.0F);
        hasGps = false;
        source = "From Net";
    }

    public final int getLac() {
        return lac;
    }

    /**
     * A location matches only when getCid() equals fullCid, the id as given before the % 65536
     * reduction, and getLac() equals lac.
     */
    public final Boolean isDifferentCell(GsmCellLocation gsmcell) {
        if (gsmcell.getCid() != fullCid) return true;
        if (gsmcell.getLac() != lac) return true;
        return false;
    }

    /**
     * Applies the same id handling as the four-argument constructor but leaves psc, position and
     * text fields as they were, so a reused site keeps its old coordinates until they are set
     * again.
     */
    public final void setCellInfo(int lacCode, int cellId, int mcc, int mnc) {
        cid = cellId % 65536;
        fullCid = cellId;
        lac = lacCode;
        cellKey = new StringBuilder(String.valueOf(lac)).append("-").append(cid).toString();
        this.cellId = new StringBuilder(String.valueOf(lac)).append("-").append(cid).toString();
        this.mcc = mcc;
        this.mnc = mnc;
    }

    /**
     * Reads the text before the first "/" as "lac-cid", e.g. "4660-4464/x" sets lac 4660 and cid
     * 4464, then rebuilds cellKey and cellId from those numbers; mcc, mnc and fullCid are not
     * touched, and a non-integer part throws NumberFormatException from parseInt.
     */
    public final void parseCellKey(String cellKey) {
        String[] parts = cellKey.split("/");
        if (parts.length > 0) {
            String[] ids = parts[0].split("-");
            lac = Integer.parseInt(ids[0]);
            cid = Integer.parseInt(ids[1]);
        }
        this.cellKey = new StringBuilder(String.valueOf(lac)).append("-").append(cid).toString();
        this.cellId = new StringBuilder(String.valueOf(lac)).append("-").append(cid).toString();
    }

    /**
     * Stores cid unreduced in both cid and fullCid and sets mcc to 460; cellKey and cellId are not
     * rebuilt, so they keep the earlier lac-cid text.
     */
    public final void setOperator(String operator, int cid, int mnc) {
        this.operator = operator;
        this.cid = cid;
        fullCid = cid;
        mcc = 460;
        this.mnc = mnc;
    }

    public final int getCid() {
        return cid;
    }

    public final int getFullCid() {
        return fullCid;
    }

    /**
     * Returns ids, texts and position to the markers set by the no-argument constructor; operator,
     * selected and fullCid keep their current values.
     */
    public final void reset() {
        cellKey = " ";
        cellId = " ";
        mcc = Integer.MAX_VALUE;
        mnc = Integer.MAX_VALUE;
        psc = Integer.MAX_VALUE;
        cid = Integer.MAX_VALUE;
        lac = Integer.MAX_VALUE;
        name = " ";
        label = " ";
        info = " ";
        lon = Double.MAX_VALUE;
        lat = Double.MAX_VALUE;
        origLon = Double.MAX_VALUE;
        origLat = Double.MAX_VALUE;
        azimuth = (360.0F + 1.0F);
        beamWidth = (360.0F + 1.0F);
        hasGps = false;
        source = "From Net";
    }

    /**
     * When hex conversion succeeds, the LAC and CI lines also show uppercase hex, e.g. lac 4660
     * prints "4660 ( Hex: 1234)", and an unset id prints 7FFFFFFF.
     */
    public final String getDetails() {
        String text;
        Boolean flag;
        String lacHex = "";
        String cidHex = "";
        try {
            lacHex = Integer.toHexString(lac).toUpperCase();
            cidHex = Integer.toHexString(cid).toUpperCase();
            flag = true;
        } catch (Exception e) {
            flag = false;
        }

        // a latitude above 90 means the cell position is unknown
        if (flag) {
            if (lat > 90.0D) {
                text = new StringBuilder()
                    .append("\n")
                        .append("   LAC : ").append("\t").append(lac).append(" ( Hex: ").append(lacHex).append(")")
                        .append("\n")
                        .append("   CI : ").append("\t").append(cid).append(" ( Hex: ").append(cidHex).append(")")
                        .append("\n")
                        .append("   Cell Lon : ").append("\t Not Get ")
                        .append("\n")
                        .append("   Cell Lat : ").append("\t Not Get ")
                        .append("\n")
                        .append("   Cell Lable : ").append("\t").append(label)
                        .append("\n")
                        .append("   Cell Info : ").append("\t").append(info)
                        .toString();
            } else {
                text = new StringBuilder()
                    .append("\n")
                        .append("   LAC : ").append("\t").append(lac).append(" ( Hex: ").append(lacHex).append(")")
                        .append("\n")
                        .append("   CI : ").append("\t").append(cid).append(" ( Hex: ").append(cidHex).append(")")
                        .append("\n")
                        .append("   Cell Lon : ").append("\t").append(lon)
                        .append("\n")
                        .append("   Cell Lat : ").append("\t").append(lat)
                        .append("\n")
                        .append("   Cell Lable : ").append("\t").append(label)
                        .append("\n")
                        .append("   Cell Info : ").append("\t").append(info)
                        .toString();
            }
        } else {
            if (lat > 90.0D) {
                text = new StringBuilder()
                    .append("\n")
                        .append("   LAC : ").append("\t").append(lac)
                        .append("\n")
                        .append("   CI : ").append("\t").append(cid)
                        .append("\n")
                        .append("   Cell Lon : ").append("\t Not Get ")
                        .append("\n")
                        .append("   Cell Lat : ").append("\t Not Get ")
                        .append("\n")
                        .append("   Cell Lable : ").append("\t").append(label)
                        .append("\n")
                        .append("   Cell Info : ").append("\t").append(info)
                        .toString();
            } else {
                text = new StringBuilder()
                    .append("\n")
                        .append("   LAC : ").append("\t").append(lac)
                        .append("\n")
                        .append("   CI : ").append("\t").append(cid)
                        .append("\n")
                        .append("   Cell Lon : ").append("\t").append(lon)
                        .append("\n")
                        .append("   Cell Lat : ").append("\t").append(lat)
                        .append("\n")
                        .append("   Cell Lable : ").append("\t").append(label)
                        .append("\n")
                        .append("   Cell Info : ").append("\t").append(info)
                        .toString();
            }
        }
        // -1 and the unset marker suppress the PSC line.
        if (psc != -1 && psc != Integer.MAX_VALUE)
            text = new StringBuilder(text).append("\n   PSC : \t").append(psc).toString();
        return text;
    }

    /**
     * The first line is cellKey and name. A coordinate line is added only when lat is below 90,
     * and a label line only when label has non-blank text, so the default " " label adds nothing.
     */
    public final String getSummary() {
        String s = new StringBuilder(String.valueOf(cellKey)).append(" : ").append(name).toString();
        if (lat < 90.0D) {
            s = new StringBuilder(s)
                .append("\n         ").append(lon).append("   ").append(lat).toString();
        }
        if (label.trim().length() > 0)
            s = new StringBuilder(s)
                .append("\n         ").append(label).toString();
        return s;
    }

    /**
     * Uses cid, the reduced id, not fullCid.
     */
    public final String getLabelLine() {
        return new StringBuilder(String.valueOf(cid)).append("  ").append(info).append("  ").append(label).append(" ").append(source).toString();
    }

    /**
     * Unlike getDetails, this prints lon and lat even when they are unset, as Double.MAX_VALUE.
     */
    public final String toString() {
        String text = new StringBuilder(String.valueOf(label))
            .append("\nLAC-CID: ").append(lac).append("-").append(cid)
                .append("\nLon ：").append(lon)
                    .append("\nLat ：").append(lat)
                        .append("\n").append(info).toString();
        return text;
    }
}
