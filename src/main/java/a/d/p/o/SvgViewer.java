/*
 * Shows one artwork for colouring and records the progress. The caller hands over the parsed
 * Vector and its SvgData, then sets the palette adapter, progress ring, confetti view and back
 * button. fill and endGame use all of these, so they must be set before taps are allowed. Each
 * frame is built from centerX, centerY and zoom through drawMatrix, and taps are mapped back
 * through its inverse, so drawing and hit testing always agree. A successful fill updates the
 * path, the SvgData, the palette and the saved copy together. It ends the game once no colours
 * remain.
 */
package a.d.p.o;

import a.d.p.App;
import a.d.p.a.BottomColorAdapter;
import a.d.r.RichPath;
import a.d.r.Vector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;

import at.grabner.circleprogress.CircleProgressView;

import java.util.ArrayList;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * The colouring view: draws the Vector fitted and centred, times the zoom, with the pan; pinch
 * zooms, a drag pans, and a tap fills the region under it when its number is the chosen one.
 */
public class SvgViewer extends View {
    /**
     * The chosen colour number, shared by every viewer and set directly by the palette.
     */
    public static int chooseNumer = 0;

    private Vector vector;
    private SvgData data;
    private boolean viewOnly = false;
    /**
     * Multiplies the fit scale; at 1 the whole drawing fits the view.
     */
    private float zoom = 1f;
    /**
     * These bounds are used by clampZoom. Changing them does not re-clamp the current zoom.
     */
    private float minZoom = 1f;
    private float maxZoom = 10f;
    // The point of the drawing shown at the centre of the view.
    private float centerX, centerY;
    /**
     * drawMatrix reuses this on every call, so a returned matrix is only valid until the next
     * call.
     */
    private final Matrix matrix = new Matrix();
    private BottomColorAdapter adapterController;
    private String svgName;
    private int pos;
    private Button backButton;
    private CircleProgressView progressView;
    private KonfettiView konfettiView;
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public SvgViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(Color.parseColor("#D0D0D0"));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 dp in pixels, e.g. 42 px at density 3.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // View-only previews ignore taps but can still pan and zoom.
                if (!viewOnly && vector != null)
                    fillAt(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Skipped during a pinch, so two fingers do not also pan.
                if (vector != null && !scaleDetector.isInProgress())
                    moveCenter(centerX + dx / scale(), centerY + dy / scale());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (vector == null)
                    return false;
                // Keeps the drawing point under the fingers where it is.
                float dx = detector.getFocusX() - getWidth() / 2f;
                float dy = detector.getFocusY() - getHeight() / 2f;
                // x and y are the drawing point under the focus at the old scale.
                float x = centerX + dx / scale(), y = centerY + dy / scale();
                // The factor is relative to the last event, so zoom is multiplied rather than set,
                // then held within its bounds.
                zoom = clampZoom(zoom * detector.getScaleFactor());
                // Picks the centre that puts x, y back under the focus at the new scale. E.g. with
                // the focus 100 px right of centre, going from scale 1 to 2 gives x = c + 100, so
                // the new centre is x - 50 = c + 50. If moveCenter clamps at an edge, the point
                // drifts.
                moveCenter(x - dx / scale(), y - dy / scale());
                return true;
            }
        });
    }

    public void setVectorDataCache(Vector vector, SvgData data) {
        this.vector = vector;
        this.data = data;
        // Marks every path whose name is among the saved filled names, so reopening restores
        // progress. This relies on path names being unique within the artwork.
        for (RichPath path : vector.paths) {
            if (data.getListPathFilled().values().contains(path.getName()))
                path.setFilled();
        }
        // Starts centred on the drawing; zoom is left as it was.
        moveCenter(vector.getWidth() / 2, vector.getHeight() / 2);
    }

    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
    }

    /**
     * Sets the zoom, within its bounds, with the point at fractions fx, fy of the drawing's width
     * and height at the centre of the view.
     */
    public void setZoom(float scale, float fx, float fy) {
        zoom = clampZoom(scale);
        // Needs a vector already set. E.g. fx 0.25 and fy 0.5 on a 400 by 200 drawing centre the
        // point 100, 100.
        moveCenter(fx * vector.getWidth(), fy * vector.getHeight());
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setChooseNumer(int number) {
        // The field is static, so this changes the choice for every viewer, but only this one is
        // redrawn.
        chooseNumer = number;
        invalidate();
    }

    public void setAdapterController(BottomColorAdapter adapter) {
        adapterController = adapter;
    }

    public void setPathPos(String name, int pos) {
        svgName = name;
        this.pos = pos;
    }

    public void setBackButton(Button button) {
        backButton = button;
    }

    public void setProgressView(CircleProgressView view) {
        progressView = view;
    }

    public void setCallBackEndGame(KonfettiView view) {
        konfettiView = view;
    }

    /**
     * Shows on the total ring the count of paths that data saved as filled.
     */
    public void updateProgress() {
        if (progressView != null)
            progressView.setValue(data.getListPathFilled().size());
    }

    /**
     * Zooms onto one unfilled region of the chosen number.
     */
    public void showHint() {
        // Takes the first match in drawing order; with no match nothing moves.
        for (RichPath path : vector.paths) {
            if (isBlock(path) && !path.isFill() && numberOf(path) == chooseNumer) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                // Half the zoom that would make the region as large as the drawing, e.g. a 50 by
                // 100 region in a 400 by 400 drawing gives min(8, 4) / 2 = 2. setZoom may then cut
                // it to maxZoom.
                float scale = Math.min(vector.getWidth() / bounds.width(), vector.getHeight() / bounds.height()) / 2;
                setZoom(scale, bounds.centerX() / vector.getWidth(), bounds.centerY() / vector.getHeight());
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. The scale detector goes first, so onScroll sees
        // isInProgress for this same event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, so the view keeps getting the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (vector == null)
            return;
        // Maps drawing units to view pixels: the centre moves to the origin, is scaled, then moved
        // to the middle of the view.
        Matrix drawMatrix = drawMatrix();
        canvas.save();
        canvas.concat(drawMatrix);
        for (RichPath path : vector.paths) {
            // Unfilled regions of the chosen number get a grey underlay. drawVector then draws
            // only their outlines on top, so they appear shaded.
            if (isBlock(path) && !path.isFill() && numberOf(path) == chooseNumer)
                canvas.drawPath(path, shadePaint);
        }
        ParserHelper.drawVector(canvas, vector);
        canvas.restore();
        // Numbers are drawn after restore, in view pixels, so the text keeps one size at every
        // zoom. Only each region's centre goes through the matrix.
        RectF bounds = new RectF();
        for (RichPath path : vector.paths) {
            if (isBlock(path) && !path.isFill()) {
                path.computeBounds(bounds, true);
                float[] center = {bounds.centerX(), bounds.centerY()};
                drawMatrix.mapPoints(center);
                // Adding a third of the text size lowers the baseline so the digits sit roughly
                // centred on the point.
                canvas.drawText(String.valueOf(numberOf(path)), center[0],
                        center[1] + textPaint.getTextSize() / 3, textPaint);
            }
        }
    }

    private float scale() {
        // The smaller of the two ratios keeps the whole drawing visible at zoom 1. E.g. a 1080 by
        // 1920 view and a 540 by 540 drawing give min(2, 3.56) = 2.
        return Math.min(getWidth() / vector.getWidth(), getHeight() / vector.getHeight()) * zoom;
    }

    private Matrix drawMatrix() {
        matrix.setTranslate(-centerX, -centerY);
        matrix.postScale(scale(), scale());
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        return matrix;
    }

    private float clampZoom(float scale) {
        // Holds the value within minZoom to maxZoom. If minZoom exceeds maxZoom, the result is
        // minZoom.
        return Math.max(minZoom, Math.min(maxZoom, scale));
    }

    private void moveCenter(float x, float y) {
        // The centre may reach the drawing's edges but not pass them, so at most half the view
        // shows past an edge.
        centerX = Math.max(0, Math.min(vector.getWidth(), x));
        centerY = Math.max(0, Math.min(vector.getHeight(), y));
        invalidate();
    }

    private static boolean isBlock(RichPath path) {
        return path.getGroupName().equals("block");
    }

    /**
     * The number of the path's colour in the palette, or -1 once that colour has left it.
     */
    private int numberOf(RichPath path) {
        // Matches by colour value and returns the first cell's number, so only colours still in
        // SvgData's palette list have a number.
        for (CellColor cell : data.getListColorCell()) {
            if (cell.getColor() == path.getFillColor())
                return cell.getNumber();
        }
        return -1;
    }

    /**
     * Fills the topmost block path under the view point x, y when it is unfilled and of the
     * chosen number.
     */
    private void fillAt(float x, float y) {
        float[] point = {x, y};
        // Inverting the draw matrix turns the touch point from view pixels into drawing units.
        Matrix inverse = new Matrix();
        drawMatrix().invert(inverse);
        inverse.mapPoints(point);
        // Walks from the last path, which is drawn on top, down to the first.
        for (int i = vector.paths.size() - 1; i >= 0; i--) {
            RichPath path = vector.paths.get(i);
            // Line paths are skipped, so a tap on a line reaches the block beneath it.
            if (isBlock(path) && contains(path, point[0], point[1])) {
                if (!path.isFill() && numberOf(path) == chooseNumer)
                    fill(path);
                // Stops at the first block hit even when it cannot be filled, so a wrong-number
                // tap never fills a region under it.
                return;
            }
        }
    }

    private static boolean contains(RichPath path, float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        // The clip is the bounds rounded outward so the whole shape fits, e.g. a left of 10.4 and
        // a right of 20.6 give a clip from 10 to 21.
        region.setPath(path, new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
        // The point is truncated to whole drawing units before the test.
        return region.contains((int) x, (int) y);
    }

    private void fill(RichPath path) {
        path.setFilled();
        // The key is the count before the put, so names get keys 0, 1, 2 and so on in fill order.
        data.getListPathFilled().put(data.getListPathFilled().size(), path.getName());
        ArrayList<CellColor> cells = data.getListColorCell();
        // Searches by index because the adapter is told about removals by position.
        for (int i = 0; i < cells.size(); i++) {
            CellColor cell = cells.get(i);
            if (cell.getNumber() != chooseNumer)
                continue;
            cell.setFilled(cell.getFilled() + 1);
            // A finished colour leaves the palette and the first one left is chosen.
            if (cell.getFilled() >= cell.getCounter()) {
                adapterController.removeItem(i);
                adapterController.notifyItemRemoved(i);
                if (!cells.isEmpty())
                    setChooseNumer(cells.get(0).getNumber());
            }
            break;
        }
        ((App) getContext().getApplicationContext()).saveSvgData(data);
        // Rebinds every swatch with payload 1, which reaches the adapter's onBindViewHolder as a
        // partial update.
        adapterController.notifyItemRangeChanged(0, cells.size(), 1);
        updateProgress();
        invalidate();
        // Only filling the last region of the last colour ends the game.
        if (cells.isEmpty())
            endGame();
    }

    /**
     * Bursts the confetti, then clicks the back button, which closes the screen.
     */
    private void endGame() {
        // Needs konfettiView and backButton set through their setters.
        konfettiView.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.CYAN)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(konfettiView.getWidth() / 2f, konfettiView.getHeight() / 3f)
                .burst(300);
        // The 2.5 s delay outlasts the 2 s life of the confetti, so the burst finishes before the
        // click.
        backButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                backButton.performClick();
            }
        }, 2500);
    }
}
