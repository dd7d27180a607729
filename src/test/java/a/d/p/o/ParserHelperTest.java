/*
 * Tests ParserHelper directly on design1/1.svg, without the activity. Before parsing there is no
 * bitmap. parseSVG then builds numbered colour cells and the vector's named paths, and
 * parseSVGToBitmap draws filled paths in their colour and unfilled ones white.
 */
package a.d.p.o;

import a.d.r.RichPath;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParserHelperTest {
    /**
     * The colour of b1 and b4 (cell 1) that a filled pixel of b1 must show.
     */
    private static final int BLUE = Color.parseColor("#1E88E5");

    @Test
    public void parsesCellsAndPathsAndDrawsTheFills() {
        ParserHelper helper = new ParserHelper();
        // Before parseSVG there is nothing to draw, so the bitmap is null.
        assertNull(helper.parseSVGToBitmap());
        helper.parseSVG("design1/1.svg", RuntimeEnvironment.getApplication());

        // Numbered in order of first appearance among b1 (blue), b2 (yellow), b3 (green), b4
        // (blue), b5 (yellow).
        List<String> cells = new ArrayList<>();
        for (CellColor cell : helper.getListCellColor())
            cells.add(cell.getNumber() + " " + Integer.toHexString(cell.getColor()) + " " + cell.getCounter()
                    + " " + cell.getFilled());
        // Each entry reads number, colour as ARGB hex, block count and filled count. Blue and
        // yellow each have two blocks, green has one, and none is filled yet.
        assertEquals("[1 ff1e88e5 2 0, 2 fffdd835 2 0, 3 ff43a047 1 0]", cells.toString());
        List<String> paths = new ArrayList<>();
        for (RichPath path : helper.getVector().paths)
            paths.add(path.getGroupName() + " " + path.getName());
        // Paths keep document order, with l1 of group line after the five blocks.
        assertEquals("[block b1, block b2, block b3, block b4, block b5, line l1]", paths.toString());

        // Path 0 is b1, and only it is marked filled.
        helper.getVector().paths.get(0).setFilled();
        Bitmap bitmap = helper.parseSVGToBitmap();
        // The bitmap is drawn at the drawing's own 300-unit size.
        assertEquals(300, bitmap.getWidth());
        assertEquals(BLUE, bitmap.getPixel(50, 75));
        // 50,225 lies inside b4, which is still unfilled and so drawn white.
        assertEquals(Color.WHITE, bitmap.getPixel(50, 225));
        assertEquals(Color.parseColor("#212121"), bitmap.getPixel(1, 1));
    }
}
