/*
 * Turns an artwork asset into drawable form. parseSVG reads the whole asset as text,
 * Base64-decodes it to JSON, and maps it to LSVG. It then converts every path to a RichPath in one
 * Vector and counts block paths per fill colour. The results are kept in the instance, so the
 * getters and parseSVGToBitmap have nothing useful before a successful parse. drawVector is
 * static, and SvgViewer calls it under its own zoom matrix.
 */
package a.d.p.o;

import a.d.r.RichPath;
import a.d.r.Vector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads one artwork asset (Base64 of JSON) into a Vector and its palette, and draws it.
 */
public class ParserHelper {
    private Vector vector = null;
    private ArrayList<CellColor> listCellColor = new ArrayList<>();

    public static String b64d(String data) {
        // The decoded bytes are read as UTF-8 text.
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Builds the Vector (block paths, then line paths) and one CellColor per distinct block fill
     * colour, numbered from 1 in order of first appearance. Read errors leave the last result.
     */
    public void parseSVG(String assetPath, Context context) {
        StringBuilder data = new StringBuilder();
        try (InputStream input = context.getAssets().open(assetPath)) {
            Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8);
            char[] buffer = new char[4096];
            // A blocking Reader returns -1 at the end, which stops the loop. It never returns 0
            // for a non-empty buffer.
            for (int n; (n = reader.read(buffer)) > 0; )
                data.append(buffer, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        LSVG lsvg = new Gson().fromJson(b64d(data.toString()), LSVG.class);
        Vector result = new Vector();
        // Keyed by the parsed ARGB value, so #FF0000 and #ff0000 share one entry. The linked order
        // makes numbers follow first appearance. E.g. fills red, blue, red give red number 1 with
        // counter 2 and blue number 2 with counter 1.
        LinkedHashMap<Integer, CellColor> cells = new LinkedHashMap<>();
        for (LPathSVG path : lsvg.getBlockGroup().listPath) {
            RichPath richPath = addPath(result, path, "block");
            CellColor cell = cells.get(richPath.getFillColor());
            if (cell == null) {
                // Taking size() + 1 before the put numbers the colours 1, 2, 3 and so on, with no
                // gaps.
                cell = new CellColor(cells.size() + 1, richPath.getFillColor());
                cells.put(richPath.getFillColor(), cell);
            }
            cell.setCounter(cell.getCounter() + 1);
        }
        // Line paths come after the blocks so drawVector paints them on top. They are never
        // counted in the palette.
        for (LPathSVG path : lsvg.getLineGroup().listPath)
            addPath(result, path, "line");
        result.inflate(lsvg);
        vector = result;
        listCellColor = new ArrayList<>(cells.values());
    }

    private static RichPath addPath(Vector vector, LPathSVG path, String group) {
        // An entry without a fill keeps RichPath's black default, so in the block group it joins
        // the palette as black.
        RichPath richPath = new RichPath(path.d);
        richPath.inflate(path);
        richPath.setGroupName(group);
        vector.paths.add(richPath);
        return richPath;
    }

    public ArrayList<CellColor> getListCellColor() {
        return listCellColor;
    }

    public Vector getVector() {
        return vector;
    }

    /**
     * The drawing at its own size with the current fills, or null before parseSVG.
     */
    public Bitmap parseSVGToBitmap() {
        if (vector == null)
            return null;
        // Sizes are truncated, e.g. 512.7 becomes 512. A size below 1 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap((int) vector.getWidth(), (int) vector.getHeight(),
                Bitmap.Config.ARGB_8888);
        // The white background leaves no transparent pixels where blocks are still unfilled.
        bitmap.eraseColor(Color.WHITE);
        drawVector(new Canvas(bitmap), vector);
        return bitmap;
    }

    /**
     * Filled blocks in their colour, unfilled blocks as thin black outlines, lines on top.
     */
    public static void drawVector(Canvas canvas, Vector vector) {
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The stroke width stays at the Paint default of 0, which draws a one-pixel hairline.
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.BLACK);
        for (RichPath richPath : vector.paths) {
            // Unfilled blocks hide their target colour. Lines and filled blocks use their own fill
            // colour, painted in list order.
            if (richPath.getGroupName().equals("block") && !richPath.isFill()) {
                canvas.drawPath(richPath, outlinePaint);
            } else {
                fillPaint.setColor(richPath.getFillColor());
                canvas.drawPath(richPath, fillPaint);
            }
        }
    }
}
