/*
 * Shows a list of numbered colour cells as circular progress views. Each view is filled with its
 * colour, labelled with its number, and shows filled against counter. Tapping a cell stores its
 * number in the static SvgViewer.chooseNumer, redraws the viewer and rebinds every row with a
 * payload. With that payload the partial bind only animates progress and rescales the chosen cell
 * to 1.2, without a full rebind.
 */
package a.d.p.a;

import a.d.p.o.CellColor;
import a.d.p.o.SvgViewer;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xdev.art.paintapp.R;

public class BottomColorAdapter extends RecyclerView.Adapter<BottomColorAdapter.MyViewHolder> {
    /**
     * This is the caller's own list object, sorted in place by the constructor, so the caller sees
     * the new order too.
     */
    private ArrayList<CellColor> mDataset;
    private SvgViewer mImageView = null;
    /**
     * Lets the anonymous click listener reach the adapter to call notifyItemRangeChanged.
     */
    private BottomColorAdapter thisClass = null;


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleProgressView mProgressView;
        public int color = 0;

        /**
         * Styling is applied once per created holder; binds only change text, colours, values and
         * scale.
         */
        public MyViewHolder(CircleProgressView v) {
            super(v);
            mProgressView = v;
            mProgressView.setTextSize(40);
            mProgressView.setTextMode(TextMode.TEXT);
            mProgressView.setBarWidth(12);
            mProgressView.setRimWidth(12);
            mProgressView.setInnerContourSize(0);
            mProgressView.setOuterContourSize(1);

        }

    }
    /**
     * This only changes the list, so the caller must send the matching notify call for the
     * RecyclerView to stay consistent.
     */
    public void removeItem(int position) {
        mDataset.remove(position);
    }

    public BottomColorAdapter(ArrayList<CellColor> myDataset, SvgViewer imageView) {
        mDataset = myDataset;
        // Rows follow CellColor's natural ordering from here on.
        Collections.sort(mDataset);
        mImageView = imageView;
        thisClass = this;
    }

    @Override
    public BottomColorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CircleProgressView v = (CircleProgressView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_text_view, parent, false);
        // One listener is shared by all holders; the tag set in onBindViewHolder tells it which
        // cell was tapped.
        v.setOnClickListener(clickListener);
        return new MyViewHolder(v);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof CircleProgressView) {
                // The tag holds the cell number, boxed as an Integer by setTag, so this cast
                // unboxes it.
                SvgViewer.chooseNumer = (int) v.getTag();
                mImageView.invalidate();
                mImageView.updateProgress();
                // The non-null payload 1 sends every row to the payload overload, so scale and
                // progress update without resetting text or colours.
                thisClass.notifyItemRangeChanged(0, mDataset.size(), 1);

            }
        }
    };

    @Override
    public void onBindViewHolder(BottomColorAdapter.MyViewHolder holder, int position) {

        CircleProgressView circleProgressView = holder.mProgressView;

        CellColor item = mDataset.get(position);
        circleProgressView.setText(item.getNumber() + "");
        circleProgressView.setTag(item.getNumber());
        circleProgressView.setFillCircleColor(item.getColor());
        // The ring shows getFilled out of getCounter, so a counter of 10 with 3 filled draws 30%
        // of the ring.
        circleProgressView.setMaxValue(item.getCounter());
        circleProgressView.setValue(item.getFilled());
        if (item.getNumber() == SvgViewer.chooseNumer) {
            circleProgressView.setScaleX(1.2f);
            circleProgressView.setScaleY(1.2f);
        } else {
            circleProgressView.setScaleX(1f);
            circleProgressView.setScaleY(1f);
        }

        circleProgressView.setTextColor(getContrastColor(item.getColor()));

    }

    /**
     * Weights 0.299, 0.587 and 0.114 are scaled by 1000 to stay in integers. Pure red gives
     * 299*255/1000 = 76, below 128, so white text. Yellow gives (299+587)*255/1000 = 225, so black
     * text.
     */
    public static int getContrastColor(int color) {
        // Counting the perceptive luminance - human eye favors green color...
        int luminance = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
        if (luminance >= 128) {
            return Color.BLACK; // bright colors - black font
        }
        return Color.WHITE; // dark colors - white font
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position, @NonNull List<Object> payloads) {

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            CircleProgressView circleProgressView = holder.mProgressView;

            CellColor item = mDataset.get(position);
            // Animates from the current value to the new filled count over 200 ms.
            circleProgressView.setValueAnimated(item.getFilled(), 200);
            if (item.getNumber() == SvgViewer.chooseNumer) {
                circleProgressView.setScaleX(1.2f);
                circleProgressView.setScaleY(1.2f);
            } else {
                circleProgressView.setScaleX(1f);
                circleProgressView.setScaleY(1f);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
