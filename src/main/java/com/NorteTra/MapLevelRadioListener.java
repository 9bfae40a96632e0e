/*
 * Radio group handler of the offline map's zoom dialog; it holds both the map and the dialog it
 * must close, so one instance belongs to one shown dialog.
 */
package com.NorteTra;

import android.app.Dialog;
import android.widget.RadioGroup;

import com.NorteTra.maps.MapInitializer;

/**
 * Goes to the chosen zoom level and closes the dialog.
 */
final class MapLevelRadioListener implements RadioGroup.OnCheckedChangeListener {
  MapLevelRadioListener(SiteMapOffline offlineMap, Dialog dialog) {
     super();
     this.offlineMap = offlineMap;
     this.dialog = dialog;
  }
  final SiteMapOffline offlineMap;
  private final Dialog dialog;
  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
     // The checked id is the engine zoom level; it is also kept as the zoom the map opens with.
     MapInitializer.setStartZoom(checkedId);
     this.offlineMap.mapView.setZoomLevel(checkedId);
     // The dialog is dismissed last, so the zoom is already applied when it goes away.
     this.dialog.dismiss();
  }
}
