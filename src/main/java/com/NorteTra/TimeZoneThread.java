/*
 * Runs on its own named thread and builds the text "TimeZone=" followed by the default time zone
 * id, for example "TimeZone=Asia/Shanghai".
 */
package com.NorteTra;

import java.util.TimeZone;

final class TimeZoneThread extends Thread {
  TimeZoneThread(SiteMapOffline offlineMap, String threadName) {
     super(threadName);
     this.offlineMap = offlineMap;
  }

  final SiteMapOffline offlineMap;
  @Override
  public final void run() {
     TimeZone timeZone = TimeZone.getDefault();
     StringBuilder builder = (new StringBuilder()).append("TimeZone=");
     String zoneId = timeZone.getID();
     String text = builder.append(zoneId).toString();
  }
}
