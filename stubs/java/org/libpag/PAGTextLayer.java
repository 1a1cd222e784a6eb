// Stand-in for libpag's PAGTextLayer (libpag is a renderer and isn't served).
package org.libpag;

public class PAGTextLayer extends PAGLayer {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
