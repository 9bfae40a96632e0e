/*
 * Converts latitude/longitude to world pixels on a square Mercator map whose side is 256 · 2^(17 −
 * engine zoom), and back again. toTile and toOrigin split a toWorld result into the tile index and
 * the pixel inside that tile.
 */
package com.NorteTra.maps;

/**
 * Pixel points and the conversion of latitude/longitude to tiles of 256 pixels (Web Mercator).
 * Engine zoom levels run from -2 (closest) to 17 (whole world in one tile): the engine zoom is 17
 * minus the usual zoom level.
 */
public final class WebMercator {

    public static class PixelPoint {
        public double x;
        public double y;

        public PixelPoint() {
        }

        public PixelPoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public static final class CoordinateConverter {

        /** World pixel position at the given engine zoom. */
        public static PixelPoint toWorld(double lat, double lon, int zoom) {
            double size = 256 * Math.pow(2, 17 - zoom);
            // Mercator y grows without bound toward the poles; clamping to ±85.05112878 keeps y
            // between 0 and size.
            double phi = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat)));
            // Longitude -180 maps to x 0, longitude 0 to size / 2 and longitude 180 to size; at
            // zoom 17, size is 256.
            double x = (lon + 180) / 360 * size;
            double y = (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * size;
            return new PixelPoint(x, y);
        }

        /** Latitude (x) and longitude (y) of a world pixel position at the given engine zoom. */
        public static PixelPoint toLatLon(double x, double y, int zoom) {
            double size = 256 * Math.pow(2, 17 - zoom);
            double lon = x / size * 360 - 180;
            // Inverts toWorld's y formula, so y = size / 2 gives latitude 0.
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
            return new PixelPoint(lat, lon);
        }

        /** Index of the tile that holds the point. */
        public static PixelPoint toTile(double lat, double lon, int zoom) {
            PixelPoint p = toWorld(lat, lon, zoom);
            return new PixelPoint(Math.floor(p.x / 256), Math.floor(p.y / 256));
        }

        /** Pixel position of the point inside its tile (0 to 255). */
        public static PixelPoint toOrigin(double lat, double lon, int zoom) {
            PixelPoint p = toWorld(lat, lon, zoom);
            // Subtracts the start of the tile, which leaves 0 up to 255.99: x = 600 lies in tile 2
            // at pixel 88.
            return new PixelPoint(p.x - 256 * Math.floor(p.x / 256), p.y - 256 * Math.floor(p.y / 256));
        }
    }
}
