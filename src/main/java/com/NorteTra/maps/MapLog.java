/*
 * Sends each title:message line to standard output and, at INFO level, to the java.util.logging
 * logger named MAIN.
 */
package com.NorteTra.maps;

import java.util.logging.Logger;

public final class MapLog {
    private static Logger logger =  Logger.getLogger("MAIN");

    public static void log(String title, String message) {
        System.out.println(title + ":" + message);
        logger.info(title + ":" + message);

    }
}
