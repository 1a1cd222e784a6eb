// Stand-in for libpag's PAGSolidLayer (libpag is a renderer and isn't served).
package org.libpag;

public class PAGSolidLayer extends PAGLayer {
    private int solidColor;

    public void setSolidColor(int color) {
        solidColor = color;
    }
}
