// Stand-in for the Baidu map SDK: a shape (Geometry) with its look (Symbol), shown by a
// GraphicsOverlay.
package com.baidu.mapapi.map;

public class Graphic {
    private final Geometry geometry;
    private final Symbol symbol;

    public Graphic(Geometry geometry, Symbol symbol) {
        this.geometry = geometry;
        this.symbol = symbol;
    }

    public Geometry getGeometry() { return geometry; }

    public Symbol getSymbol() { return symbol; }
}
