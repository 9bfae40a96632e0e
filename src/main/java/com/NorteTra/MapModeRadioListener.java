/*
 * Switches the offline map between day and night mode from a radio group, then closes the dialog.
 */
package com.NorteTra;

import android.app.Dialog;
import android.widget.RadioGroup;

import com.NorteTra.maps.MapInitializer;

final class MapModeRadioListener implements RadioGroup.OnCheckedChangeListener {
  MapModeRadioListener(SiteMapOffline offlineMap, Dialog dialog) {
     super();
     this.offlineMap = offlineMap;
     this.dialog = dialog;
  }

  final SiteMapOffline offlineMap;
  private final Dialog dialog;

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
     // Only the button with id 1 selects night mode, and every other id selects day mode. The mode
     // is set on the live tile map state and also stored through MapInitializer.
     boolean nightMode = checkedId == 1;
     this.offlineMap.mapView.getTileMap().getState().setNightMode(nightMode);
     MapInitializer.setMapMode(nightMode);
     this.dialog.dismiss();
  }
}
