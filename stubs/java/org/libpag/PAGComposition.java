// Stand-in for libpag's PAGComposition (libpag is a renderer and isn't served).
package org.libpag;

/**
 * The stand-in reads no PAG data, so a composition has no child layers.
 */
public class PAGComposition extends PAGLayer {
    /**
     * In microseconds.
     */
    protected long duration;

    public long duration() {
        return duration;
    }

    public int numChildren() {
        return 0;
    }

    public PAGLayer getLayerAt(int index) {
        return null;
    }

    public PAGLayer[] getLayersByName(String layerName) {
        return new PAGLayer[0];
    }
}
