// Stand-in for the Baidu map SDK: how a Graphic is drawn. Only a line colour and width.
// Color is an inner class: create it with symbol.new Color() and set red/green/blue/alpha (0..255).
package com.baidu.mapapi.map;

public class Symbol {
    private int argb = 0xFF0000FF;
    private int lineWidth = 2;

    public class Color {
        public int red;
        public int green;
        public int blue;
        public int alpha = 255;
    }

    public void setLineSymbol(Color color, int width) {
        if (color != null) {
            argb = (color.alpha & 0xFF) << 24 | (color.red & 0xFF) << 16 | (color.green & 0xFF) << 8 | (color.blue & 0xFF);
        }
        lineWidth = width;
    }

    int getArgb() { return argb; }

    int getLineWidth() { return lineWidth; }
}
