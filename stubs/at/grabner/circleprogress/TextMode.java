// Stand-in for the CircleProgressView library's TextMode, which no registry here serves.
package at.grabner.circleprogress;

/**
 * What the circle shows in its middle: its value or its text.
 */
public enum TextMode {
    /**
     * The library's TextMode also has PERCENT, which this stub lacks.
     */
    VALUE, TEXT
}
