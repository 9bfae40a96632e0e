/*
 * Stores the offline map's tile source name, start zoom and night flag in the private preferences
 * file "offlinemap", and maps source names to files named <name>.sqlitedb in the Maps folder under
 * AppConfig.storageDir. initialize must run before any other method, because every getter and
 * setter goes through the static prefs it assigns. The setters use commit, so each value is
 * written before the call returns.
 */
package com.NorteTra.maps;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.NorteTra.AppConfig;

import java.io.File;

/**
 * The offline map's settings, kept in the preferences "offlinemap": the tile source name, the
 * zoom level the map opens with, and day or night mode.
 */
public final class MapInitializer {
    private static SharedPreferences prefs;

    public static void initialize(Application app) {
        prefs = app.getSharedPreferences("offlinemap", Context.MODE_PRIVATE);
        new File(AppConfig.storageDir + "Maps").mkdirs();
    }

    public static void setMapSourceName(String name) {
        prefs.edit().putString("source", name).commit();
    }

    public static String getMapSourceName() {
        // With nothing saved the source is "default", so getMapSourceFile then points at
        // Maps/default.sqlitedb.
        return prefs.getString("source", "default");
    }

    /** The tile file of the current source. */
    public static File getMapSourceFile() {
        return new File(AppConfig.storageDir + "Maps/" + getMapSourceName() + ".sqlitedb");
    }

    /** Names of the tile files under Maps/, the sources to choose from. */
    public static String[] listMapSources() {
        String[] files = new File(AppConfig.storageDir + "Maps").list();
        // File.list returns null when the folder is missing or unreadable; an empty array spares
        // callers a null check.
        if (files == null) {
            return new String[0];
        }
        java.util.ArrayList<String> names = new java.util.ArrayList<String>();
        for (String f : files) {
            if (f.endsWith(".sqlitedb")) {
                // 9 is the length of ".sqlitedb", so "osm.sqlitedb" becomes "osm", the form
                // setMapSourceName stores.
                names.add(f.substring(0, f.length() - 9));
            }
        }
        java.util.Collections.sort(names);
        return names.toArray(new String[0]);
    }

    public static void setStartZoom(int zoom) {
        prefs.edit().putInt("zoom", zoom).commit();
    }

    public static int getStartZoom() {
        // TileMap clamps the stored value to the engine range -2 to 17 when it reads it.
        return prefs.getInt("zoom", 4);
    }

    public static void setMapMode(boolean night) {
        prefs.edit().putBoolean("night", night).commit();
    }

    public static boolean isNightMode() {
        return prefs.getBoolean("night", false);
    }
}
