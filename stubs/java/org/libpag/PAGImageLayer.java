// Stand-in for libpag's PAGImageLayer (libpag is a renderer and isn't served).
package org.libpag;

import java.nio.ByteBuffer;

public class PAGImageLayer extends PAGLayer {
    /**
     * No PAG data is read, so a layer carries no image.
     */
    public ByteBuffer imageBytes() {
        return null;
    }
}
