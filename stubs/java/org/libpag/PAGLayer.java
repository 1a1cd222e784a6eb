// Stand-in for libpag's PAGLayer (libpag is a renderer and isn't served).
package org.libpag;

public class PAGLayer {
    protected String layerName = "";

    public String layerName() {
        return layerName;
    }
}
