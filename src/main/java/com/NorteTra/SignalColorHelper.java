/*
 * Maps signal readings to five quality bands, drawn as green, blue, yellow, red and black. Each
 * band can be returned as an index from 10 to 14, a translucent Paint, or a drawable icon. CDMA
 * readings of a SiteRecord or TestPoint are picked by mode: 0 cdmaDbm, 1 cdmaEcio, 2 evdoDbm, 3
 * evdoSnr, and 4, for paint only, a colour derived from the point's label. The GSM methods use
 * mode 0 for gsmDbm and mode 1 for gsmBer, with mode 2, for paint only, using the label. Within a
 * mode the index, paint and icon use the same cut points, and the CDMA dBm modes share three
 * helpers for them.
 */
package com.NorteTra;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public final class SignalColorHelper {
    /**
     * Returns 10 to 14 for the given display mode; unknown modes give 10. The bands match
     * iconForCdma: 10 is green, then blue, yellow, red, and 14 is black.
     */
    public static int indexForCdma(int mode, SiteRecord siteRecord) {
        // Each chain tests inclusive lower bounds from the best band down, so a value on a cut
        // point takes the better band: Ec/Io -9.0 gives 11, while -9.1 gives 12.
        int index;
        // Mode 0 is handled in the else branch, which reads cdmaDbm.
        if (mode != 0) {
            if (mode == 1) {
                if (siteRecord.cdmaEcio >= -5.0f) {
                    index = 10;
                } else if (siteRecord.cdmaEcio >= -9.0f) {
                    index = 11;
                } else if (siteRecord.cdmaEcio >= -12.0f) {
                    index = 12;
                } else if (siteRecord.cdmaEcio >= -15.0f) {
                    index = 13;
                } else {
                    index = 14;
                }
            } else if (mode == 2) {
                // Example: evdoDbm -80 fails the -75 test, passes -85, and gives 12.
                index = SignalColorHelper.dbmLevel(siteRecord.evdoDbm);
            } else if (mode == 3) {
                // SNR is compared as an int: 3 gives 11, -5 gives 12, and -11 gives 14.
                if (siteRecord.evdoSnr >= 7) {
                    index = 10;
                } else if (siteRecord.evdoSnr >= 0) {
                    index = 11;
                } else if (siteRecord.evdoSnr >= -5) {
                    index = 12;
                } else if (siteRecord.evdoSnr >= -10) {
                    index = 13;
                } else {
                    index = 14;
                }
            } else {
                index = 10;
            }
        } else {
            // Example: cdmaDbm -70 fails -65, passes -75, and gives 11.
            index = SignalColorHelper.dbmLevel(siteRecord.cdmaDbm);
        }
        return index;
    }

    /**
     * Same cut points as dbmLevel, returned as a paint in the same order as the icons.
     */
    private static Paint paintForDbm(int dbm) {
        // A new Paint is built on every call.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (dbm >= -65) {
            paint.setColor(Color.GREEN);
        } else if (dbm >= -75) {
            paint.setColor(Color.BLUE);
        } else if (dbm >= -85) {
            paint.setColor(Color.YELLOW);
        } else if (dbm >= -95) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(Color.BLACK);
        }
        paint.setAlpha(100);
        return paint;
    }

    public static Paint paintForCdma(int mode, TestPoint testPoint) {
        // This paint is kept only for modes outside 0 to 4, where no colour is ever set on it.
        // Each known mode replaces it.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(100);
        // Unknown modes go straight to the shared alpha line below.
        switch (mode) {
            default: {
                break;
            }
            case 0: {
                // Modes 0 and 2 share the dBm bands and read different fields of the point.
                paint = SignalColorHelper.paintForDbm(testPoint.cdmaDbm);
                break;
            }
            case 1: {
                // Example: ecio -12.0 is yellow, -12.5 is red, and -16 is black.
                float ecio = testPoint.cdmaEcio;
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setAlpha(100);
                // Same bands as mode 1 of indexForCdma.
                if (ecio >= -5.0f) {
                    paint.setColor(Color.GREEN);
                    break;
                }
                if (ecio >= -9.0f) {
                    paint.setColor(Color.BLUE);
                    break;
                }
                if (ecio >= -12.0f) {
                    paint.setColor(Color.YELLOW);
                    break;
                }
                if (ecio >= -15.0f) {
                    paint.setColor(Color.RED);
                    break;
                }
                paint.setColor(Color.BLACK);
                break;
            }
            case 2: {
                paint = SignalColorHelper.paintForDbm(testPoint.evdoDbm);
                break;
            }
            case 3: {
                // Example: snr 7 is green, 6 is blue, -10 is red, and -11 is black.
                int snr = testPoint.evdoSnr;
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setAlpha(100);
                // Same bands as mode 3 of indexForCdma.
                if (snr >= 7) {
                    paint.setColor(Color.GREEN);
                    break;
                }
                if (snr >= 0) {
                    paint.setColor(Color.BLUE);
                    break;
                }
                if (snr >= -5) {
                    paint.setColor(Color.YELLOW);
                    break;
                }
                if (snr >= -10) {
                    paint.setColor(Color.RED);
                    break;
                }
                paint.setColor(Color.BLACK);
                break;
            }
            case 4: {
                // Mode 4 colours the point by its label. As the last case it needs no break.
                paint = SignalColorHelper.paintFromCode(testPoint.label);
            }
        }
        // setColor also sets the alpha, so the translucency goes on last.
        paint.setAlpha(100);
        return paint;
    }

    // Derives a color from a numeric code; falls back to green when the code is not a number.
    private static Paint paintFromCode(String code) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(100);
        try {
            // A null, empty or non-numeric code also throws here and ends in the green fallback.
            int value = Integer.parseInt(code);
            // Color.BLACK is opaque 0xFF000000, and the product is added to its low bits. Code "1"
            // gives 0xFF0000A7, a blue of 167, and code "2" adds 334 = 0x14E, giving green 1 and
            // blue 78. Larger codes carry into red, and a negative code borrows from the alpha
            // byte, which the caller sets back to 100.
            int color = Color.BLACK + value * 167;
            paint.setColor(color);
            return paint;
        }
        catch (Exception exception) {
            paint.setColor(Color.GREEN);
            return paint;
        }
    }

    /**
     * Icon for a value in the dBm bands: ≥ -65, ≥ -75, ≥ -85, ≥ -95, then below.
     */
    private static Drawable iconForDbm(int dbm, Context context) {
        // Each call loads a fresh drawable from the context's resources. The cut points match
        // dbmLevel and paintForDbm.
        Drawable drawable;
        if (dbm >= -65) {
            drawable = context.getResources().getDrawable(R.drawable.green_10);
        } else if (dbm >= -75) {
            drawable = context.getResources().getDrawable(R.drawable.blue_10);
        } else if (dbm >= -85) {
            drawable = context.getResources().getDrawable(R.drawable.yellow_10);
        } else if (dbm >= -95) {
            drawable = context.getResources().getDrawable(R.drawable.red_10);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.black_10);
        }
        return drawable;
    }

    public static Drawable iconForCdma(int mode, SiteRecord siteRecord, Context context) {
        // Green is preloaded and stays for any mode outside 0 to 3.
        Drawable drawable = context.getResources().getDrawable(R.drawable.green_10);
        switch (mode) {
            default: {
                break;
            }
            case 0: {
                drawable = SignalColorHelper.iconForDbm(siteRecord.cdmaDbm, context);
                break;
            }
            case 1: {
                // Same Ec/Io cut points as mode 1 of indexForCdma and paintForCdma.
                if (siteRecord.cdmaEcio >= -5.0f) {
                    drawable = context.getResources().getDrawable(R.drawable.green_10);
                    break;
                }
                if (siteRecord.cdmaEcio >= -9.0f) {
                    drawable = context.getResources().getDrawable(R.drawable.blue_10);
                    break;
                }
                if (siteRecord.cdmaEcio >= -12.0f) {
                    drawable = context.getResources().getDrawable(R.drawable.yellow_10);
                    break;
                }
                if (siteRecord.cdmaEcio >= -15.0f) {
                    drawable = context.getResources().getDrawable(R.drawable.red_10);
                    break;
                }
                drawable = context.getResources().getDrawable(R.drawable.black_10);
                break;
            }
            case 2: {
                drawable = SignalColorHelper.iconForDbm(siteRecord.evdoDbm, context);
                break;
            }
            case 3: {
                // Same SNR cut points as mode 3 of indexForCdma.
                int snr = siteRecord.evdoSnr;
                if (snr >= 7) {
                    drawable = context.getResources().getDrawable(R.drawable.green_10);
                } else if (snr >= 0) {
                    drawable = context.getResources().getDrawable(R.drawable.blue_10);
                } else if (snr >= -5) {
                    drawable = context.getResources().getDrawable(R.drawable.yellow_10);
                } else if (snr >= -10) {
                    drawable = context.getResources().getDrawable(R.drawable.red_10);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.black_10);
                }
                break;
            }
        }
        return drawable;
    }

    /**
     * Maps dBm to the band index: -65 gives 10, -95 gives 13, and -96 gives 14.
     */
    private static int dbmLevel(int dbm) {
        if (dbm >= -65) {
            return 10;
        }
        if (dbm >= -75) {
            return 11;
        }
        if (dbm >= -85) {
            return 12;
        }
        if (dbm >= -95) {
            return 13;
        }
        return 14;
    }

    /**
     * GSM variant. Mode 0 reads gsmDbm, mode 1 reads gsmBer, and any other mode returns 10.
     */
    public static int indexForGsm(int mode, SiteRecord siteRecord) {
        int index = 10;
        if (mode != 0) {
            if (mode == 1) {
                // A BER of 99 goes straight to band 14. For whole values, below 2 gives 10, 2
                // gives 11, 3 and 4 give 12, 5 and 6 give 13, and 7 or more gives 14.
                if (siteRecord.gsmBer == 99) {
                    index = 14;
                } else {
                    // Each branch first sets 14 and then narrows it, so a reading that no test
                    // accepts ends in band 14.
                    index = 14;
                    if (siteRecord.gsmBer < 2) {
                        index = 10;
                    } else if (siteRecord.gsmBer < 3) {
                        index = 11;
                    } else if (siteRecord.gsmBer < 5) {
                        index = 12;
                    } else {
                        index = 14;
                        if (siteRecord.gsmBer < 7) {
                            index = 13;
                        }
                    }
                }
            }
        } else {
            // A gsmDbm of exactly 85 is taken as band 14; without this test it would pass -65 and
            // give 10. Other examples: -70 gives 11, -95 gives 13, and -96 gives 14.
            if (siteRecord.gsmDbm == 85) {
                index = 14;
            } else {
                index = 14;
                if (siteRecord.gsmDbm >= -65) {
                    index = 10;
                } else if (siteRecord.gsmDbm >= -75) {
                    index = 11;
                } else if (siteRecord.gsmDbm >= -85) {
                    index = 12;
                } else {
                    index = 14;
                    if (siteRecord.gsmDbm >= -95) {
                        index = 13;
                    }
                }
            }
        }
        return index;
    }

    /**
     * GSM paint. Its sentinels and bands match indexForGsm and
     * iconForGsm.
     */
    public static Paint paintForGsm(int mode, TestPoint testPoint) {
        // The paint built here keeps its default colour for modes outside 0 to 2. Modes 0 and 1
        // build their own.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(100);
        switch (mode) {
            default: {
                break;
            }
            case 0: {
                int dbm = testPoint.gsmDbm;
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setAlpha(100);
                // 85 is caught before the range checks, which it would otherwise pass as green.
                if (dbm == 85) {
                    paint.setColor(Color.BLACK);
                    break;
                }
                if (dbm >= -65) {
                    paint.setColor(Color.GREEN);
                    break;
                }
                if (dbm >= -75) {
                    paint.setColor(Color.BLUE);
                    break;
                }
                if (dbm >= -85) {
                    paint.setColor(Color.YELLOW);
                    break;
                }
                if (dbm >= -95) {
                    paint.setColor(Color.RED);
                    break;
                }
                paint.setColor(Color.BLACK);
                break;
            }
            case 1: {
                int ber = testPoint.gsmBer;
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setAlpha(100);
                // 99 is black ahead of the bands, as in indexForGsm. Example: ber 4 is yellow and
                // 6 is red.
                if (ber == 99) {
                    paint.setColor(Color.BLACK);
                    break;
                }
                if (ber < 2) {
                    paint.setColor(Color.GREEN);
                    break;
                }
                if (ber < 3) {
                    paint.setColor(Color.BLUE);
                    break;
                }
                if (ber < 5) {
                    paint.setColor(Color.YELLOW);
                    break;
                }
                if (ber < 7) {
                    paint.setColor(Color.RED);
                    break;
                }
                paint.setColor(Color.BLACK);
                break;
            }
            case 2: {
                // Mode 2 colours the point from its label. As the last case it needs no break.
                paint = SignalColorHelper.paintFromCodeSplit(testPoint.label);
            }
        }
        // setColor also sets the alpha, so the translucency goes on last.
        paint.setAlpha(100);
        return paint;
    }

    // Derives a color from the number after the first '-'; falls back to green when it cannot be parsed.
    private static Paint paintFromCodeSplit(String code) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(100);
        try {
            // Example: "460-12" gives parts[1] = "12", and 12 * 167 = 2004 = 0x7D4 makes
            // 0xFF0007D4, green 7 and blue 212. Text after a second '-' is ignored, so "1-2-3"
            // uses 2.
            String[] parts = code.split("-");
            // A null label throws at the split above, and a label with no '-' or nothing after it
            // throws here; both end in the green fallback.
            int value = Integer.parseInt(parts[1]);
            int color = Color.BLACK + value * 167;
            paint.setColor(color);
            return paint;
        }
        catch (Exception exception) {
            paint.setColor(Color.GREEN);
            return paint;
        }
    }

    /**
     * Icon counterpart of paintForGsm, with the same sentinels and bands. Unknown modes
     * return green.
     */
    public static Drawable iconForGsm(int mode, SiteRecord siteRecord, Context context) {
        // Icons are loaded per call from the context's resources. Every mode 0 and 1 branch
        // replaces the preloaded green.
        Drawable drawable = context.getResources().getDrawable(R.drawable.green_10);
        switch (mode) {
            default: {
                break;
            }
            case 0: {
                // Example: gsmDbm 85 is black, -80 is yellow, and -100 is black.
                if (siteRecord.gsmDbm == 85) {
                    drawable = context.getResources().getDrawable(R.drawable.black_10);
                    break;
                }
                if (siteRecord.gsmDbm >= -65) {
                    drawable = context.getResources().getDrawable(R.drawable.green_10);
                    break;
                }
                if (siteRecord.gsmDbm >= -75) {
                    drawable = context.getResources().getDrawable(R.drawable.blue_10);
                    break;
                }
                if (siteRecord.gsmDbm >= -85) {
                    drawable = context.getResources().getDrawable(R.drawable.yellow_10);
                    break;
                }
                if (siteRecord.gsmDbm >= -95) {
                    drawable = context.getResources().getDrawable(R.drawable.red_10);
                    break;
                }
                drawable = context.getResources().getDrawable(R.drawable.black_10);
                break;
            }
            case 1: {
                // Example: gsmBer 99 is black, 1 is green, 2 is blue, and 7 is black.
                if (siteRecord.gsmBer == 99) {
                    drawable = context.getResources().getDrawable(R.drawable.black_10);
                    break;
                }
                if (siteRecord.gsmBer < 2) {
                    drawable = context.getResources().getDrawable(R.drawable.green_10);
                    break;
                }
                if (siteRecord.gsmBer < 3) {
                    drawable = context.getResources().getDrawable(R.drawable.blue_10);
                    break;
                }
                if (siteRecord.gsmBer < 5) {
                    drawable = context.getResources().getDrawable(R.drawable.yellow_10);
                    break;
                }
                if (siteRecord.gsmBer < 7) {
                    drawable = context.getResources().getDrawable(R.drawable.red_10);
                    break;
                }
                drawable = context.getResources().getDrawable(R.drawable.black_10);
                break;
            }
        }
        return drawable;
    }
}
