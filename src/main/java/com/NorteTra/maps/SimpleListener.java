package com.NorteTra.maps;

/**
 * The callbacks do nothing by default, so subclasses override only the one they need.
 */
public abstract class SimpleListener {

    public void onTap(Object simplePoint) {}
    public void onChange(){}
    public void onValueChanged(Object value) {}
    }
