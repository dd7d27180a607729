/*
 * An android Path built once from SVG path data, carrying the artwork's fields. The filled flag is
 * false until setFilled and is never turned back off. Drawing and hit testing read it.
 */
package a.d.r;

import a.d.p.o.LPathSVG;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.support.v4.graphics.PathParser;

/**
 * A Path built from SVG path data, with the name, group, fill colour and filled state of the
 * artwork path it came from.
 */
public class RichPath extends Path {
    private String name;
    private String groupName;
    private int fillColor = Color.BLACK;
    private boolean filled = false;

    public RichPath(String pathData) {
        // PathParser builds a temporary Path, which the Path copy constructor copies into this
        // one.
        super(PathParser.createPathFromPathData(pathData));
    }

    public void inflate(LPathSVG path) {
        name = path.name;
        // A missing fill keeps black. A string Color.parseColor cannot read throws
        // IllegalArgumentException.
        if (path.fill != null)
            fillColor = Color.parseColor(path.fill);
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFilled() {
        filled = true;
    }

    public boolean isFill() {
        return filled;
    }

    public void mapToMatrix(Matrix matrix) {
        // Moves this path's own points in place.
        transform(matrix);
    }
}
