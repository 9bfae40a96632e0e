package com.NorteTra;

import android.app.Dialog;
import android.widget.RadioGroup;

import com.NorteTra.maps.MapInitializer;

/**
 * Applies the chosen radio id and closes the dialog.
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
     // The same checkedId is used as the source index and as the zoom level.
     MapInitializer.setMapSourceIndex(checkedId);
     this.offlineMap.mapView.setZoomLevel(checkedId);
     this.dialog.dismiss();
  }
}
