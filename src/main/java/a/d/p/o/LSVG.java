/*
 * Gson sets the private groups by reflection, which is why they have getters but no setters. Width
 * and height come straight from the asset.
 */
package a.d.p.o;

import java.util.ArrayList;

/**
 * An artwork asset as Gson reads it: its size, the block paths that are coloured in and the line
 * paths drawn over them.
 */
public class LSVG {
    public float width;
    public float height;
    private Group blockGroup;
    private Group lineGroup;

    public static class Group {
        public ArrayList<LPathSVG> listPath = new ArrayList<>();
    }

    public Group getBlockGroup() {
        return blockGroup;
    }

    public Group getLineGroup() {
        return lineGroup;
    }
}
