/*
 * Switches the offline map's tile source when a radio button is picked, then closes the dialog.
 */
package com.NorteTra;

import android.app.Dialog;
import android.widget.RadioGroup;

import com.NorteTra.maps.MapInitializer;
import com.NorteTra.maps.cache.TileCache;

import java.util.Map;

final class MapSourceNameRadioListener implements RadioGroup.OnCheckedChangeListener {
  MapSourceNameRadioListener(SiteMapOffline offlineMap, Map mapSources, Dialog dialog) {
     super();
     this.offlineMap = offlineMap;
     this.mapSources = mapSources;
     this.dialog = dialog;
  }
  final SiteMapOffline offlineMap;
  private final Map mapSources;
  private final Dialog dialog;
  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
     // mapSources is keyed by the radio button id as an Integer. The tile cache is reset before
     // the reload, so tiles from the previous source are not reused.
     MapInitializer.setMapSourceName((String)this.mapSources.get(Integer.valueOf(checkedId)));
     TileCache.reset();
     this.offlineMap.reloadMap();
     this.dialog.dismiss();
  }
}
