package com.NorteTra.maps.control;

/**
 * Type of MapControl's unused overlayView field.
 */
final class OverlayView {
}
