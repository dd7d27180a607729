/*
 * Gson fills the public fields by name from one path entry.
 */
package a.d.p.o;

/**
 * One path of an artwork asset: its SVG path data, its name (unique within the artwork) and its
 * fill colour as #rrggbb.
 */
public class LPathSVG {
    public String d;
    public String name;
    public String fill;
}
