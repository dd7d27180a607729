/*
 * ParserHelper adds the paths in the order they are drawn, blocks first and then lines. Width and
 * height stay 0 until inflate copies them from the LSVG.
 */
package a.d.r;

import a.d.p.o.LSVG;

import java.util.ArrayList;

/**
 * A drawing: its paths in drawing order and its size.
 */
public class Vector {
    public ArrayList<RichPath> paths = new ArrayList<>();
    private float width;
    private float height;

    public void inflate(LSVG lsvg) {
        width = lsvg.width;
        height = lsvg.height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
