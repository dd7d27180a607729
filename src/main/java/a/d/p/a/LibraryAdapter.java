/*
 * Lists the artwork files of one asset folder as cards and renders their thumbnails in the
 * background. Promotional cards from App.configs are inserted at grid positions. A tap on an
 * artwork opens PlayScreen, or BaseDialog when saved progress has an empty colour cell list. Some
 * unsaved artworks first ask for a rewarded video, whose flow gets this adapter and calls
 * reward(pos) to open PlayScreen. LoadImage turns saved fills into a cached JPEG thumbnail that
 * Glide then shows. updateOnThisItem rebinds one card with a payload, which forces that thumbnail
 * to be redrawn.
 */
package a.d.p.a;

import a.d.p.App;
import a.d.p.MainActivity;
import a.d.p.f.BaseDialog;
import a.d.p.f.PlayScreen;
import a.d.p.o.Configs;
import a.d.p.o.LPathSVG;
import a.d.p.o.LSVG;
import a.d.p.o.ParserHelper;
import a.d.p.o.RewardInterface;
import a.d.p.o.SvgData;
import a.d.r.RichPath;
import a.d.r.Vector;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import xdev.art.paintapp.R;

public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.ViewHolder> implements RewardInterface {
    /**
     * File names within pathData plus the "ads" markers inserted for promo cards; adapter
     * positions index this list directly.
     */
    private ArrayList<String> mLevels = null;
    private Context context = null;
    /**
     * Prefix joined with each name to form both the asset path and the key for saved progress.
     */
    private String pathData = "";
    private boolean canRemove = false;
    /**
     * The adapter itself, handed to dialogs and the reward flow as their callback.
     */
    private LibraryAdapter parent = null;
    /**
     * Tab index given to the constructor; -1 means no promo cards are inserted.
     */
    private int id = -1;
    /**
     * Keyed by the list position of each inserted promo card.
     */
    private HashMap<Integer, Configs> listConfig = new HashMap<>();

    public void setCanRemove() {
        this.canRemove = true;
    }

    public LibraryAdapter(Context context, String path, String[] dataset, int pos) {
        mLevels = new ArrayList<String>(Arrays.asList(dataset));
        pathData = path;
        this.context = context;
        parent = this;
        id = pos;
        if (App.configs != null) {
            for (Configs config : App.configs) {
                // A config at column x, row y of the two-column grid lands at y*2+x, so x=1, y=2
                // gives position 5. Each insert shifts later entries down one place. Keys here
                // therefore match the list only if a tab's configs come in ascending position
                // order. A position past the list's current size makes ArrayList.add throw
                // IndexOutOfBoundsException.
                if (config.tab == pos && pos != -1) {
                    mLevels.add(config.y * 2 + config.x, "ads");
                    listConfig.put(config.y * 2 + config.x, config);
                }
            }
        }
    }

    /**
     * Builds the same arguments as a normal tap. It commits with commitAllowingStateLoss so the
     * fragment is still added if the activity has already saved its state.
     */
    @Override
    public void reward(int pos) {
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putString("path", pathData + mLevels.get(pos));
        args.putInt("pos", pos);
        PlayScreen dialogFragment = new PlayScreen();
        dialogFragment.setArguments(args);
        dialogFragment.setCallBack(parent);
        transaction.add(dialogFragment, "play");
        transaction.commitAllowingStateLoss();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView iv;
        CardView ads;
        /**
         * Recomputed on every bind, because a recycled holder would otherwise keep the lock of its
         * previous artwork.
         */
        boolean isNeedAds = false;
        AVLoadingIndicatorView bar;

        public ViewHolder(View v) {
            super(v);
            cv = v.findViewById(R.id.cv);
            iv = v.findViewById(R.id.richpath);
            ads = v.findViewById(R.id.icAds);
            bar = itemView.findViewById(R.id.progressBar);
            // The spinner starts visible; onPostExecute hides it once a thumbnail is loaded.
            bar.show();
        }
    }

    @Override
    public LibraryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.groupitem, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final LibraryAdapter.ViewHolder holder, final int position) {
        LoadImage load;

        if (mLevels.get(position).contains("ads")) {
            holder.ads.setVisibility(View.GONE);
            // No thumbnail is built for a store link, so nothing else hides the spinner.
            holder.bar.hide();
            // Glide caching is off, so the icon is fetched again on every bind.
            Glide.with(context.getApplicationContext()).load(listConfig.get(position).icon)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .dontAnimate().into(holder.iv);
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(2000);
            holder.iv.startAnimation(alpha);
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = listConfig.get(position).p;
                    // Tries the store app's market URI first. If no activity handles it,
                    // ActivityNotFoundException switches to the web URL; request codes 1 and 2
                    // tell the two apart.
                    try {
                        ((Activity) holder.itemView.getContext())
                                .startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + packageName)), 1);
                    } catch (ActivityNotFoundException anfe) {
                        ((Activity) holder.itemView.getContext())
                                .startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), 2);
                    }

                }
            });
        } else {
            // A null result is taken as no saved progress. It gates the reward lock below and
            // makes LoadImage use the bundled thumbnail.
            final SvgData dataSave = ((App) context.getApplicationContext()).getSvgData(pathData + mLevels.get(position));
            holder.bar.show();
            holder.bar.setVisibility(View.VISIBLE);
            // check ads reward
            try {
                // "9.svg" parses to 9, a multiple of 3, so unsaved artwork 9 is locked while
                // "10.svg" is not. A name that does not parse throws NumberFormatException, which
                // the catch treats as unlocked.
                if (Integer.parseInt(mLevels.get(position).replace(".svg", "")) % 3 == 0 && dataSave == null) {
                    holder.ads.setVisibility(View.VISIBLE);
                    holder.isNeedAds = true;
                } else {
                    holder.ads.setVisibility(View.GONE);
                    holder.isNeedAds = false;
                }
            } catch (Exception e) {
                holder.ads.setVisibility(View.GONE);
                holder.isNeedAds = false;
            }
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction = ((Activity) holder.itemView.getContext()).getFragmentManager().beginTransaction();
                    // Unsaved artwork, or saved artwork that still has colour cells, opens
                    // PlayScreen, possibly after the reward prompt. Saved artwork with an empty
                    // colour cell list opens BaseDialog instead.
                    if (dataSave == null || !dataSave.getListColorCell().isEmpty()) {
                        if (holder.isNeedAds) {
                            new AlertDialog.Builder(context)
                                    .setTitle("Do you want to unlock this svg art?")
                                    .setMessage("Watch until the end of a rewarded video ad to unlock!")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // The position and this adapter are handed over so the
                                            // reward flow can later call reward(position).
                                            MainActivity.mainActivity.showReward(position, parent);
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, null).show();
                        } else {
                            Bundle args = new Bundle();
                            args.putString("path", pathData + mLevels.get(position));
                            args.putInt("pos", position);
                            PlayScreen dialogFragment = new PlayScreen();
                            dialogFragment.setArguments(args);
                            dialogFragment.setCallBack(parent);
                            dialogFragment.show(transaction, "txn_tag");

                            ((MainActivity) context).showFullAds();
                        }

                    } else {
                        Bundle args = new Bundle();
                        args.putString("path", pathData + mLevels.get(position));
                        args.putInt("pos", position);
                        BaseDialog dialogFragment = new BaseDialog();
                        dialogFragment.setAdapterCallback(parent);
                        dialogFragment.setArguments(args);
                        dialogFragment.show(transaction, "txn_tag");
                    }
                }
            });
            // forceUpdate false lets LoadImage reuse an existing cached JPEG.
            load = new LoadImage(pathData, mLevels.get(position), holder, false);

            holder.bar.show();
            holder.bar.setVisibility(View.VISIBLE);
            // Clears the recycled holder's previous thumbnail so it is not shown while the new one
            // loads.
            holder.iv.setImageBitmap(null);
            load.execute();
        }
    }

    @Override
    public void onBindViewHolder(final LibraryAdapter.ViewHolder holder, final int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {

            LoadImage load;

            // The payload bind repeats the lock check and listener setup, so the click handler
            // captures freshly read saved progress.
            final SvgData dataSave = ((App) context.getApplicationContext()).getSvgData(pathData + mLevels.get(position));

            // check ads reward
            try {
                if (Integer.parseInt(mLevels.get(position).replace(".svg", "")) % 3 == 0 && dataSave == null) {
                    holder.ads.setVisibility(View.VISIBLE);
                    holder.isNeedAds = true;
                } else {
                    holder.ads.setVisibility(View.GONE);
                    holder.isNeedAds = false;
                }
            } catch (Exception e) {
                holder.ads.setVisibility(View.GONE);
                holder.isNeedAds = false;
            }
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction = ((Activity) holder.itemView.getContext()).getFragmentManager().beginTransaction();
                    if (dataSave == null || !dataSave.getListColorCell().isEmpty()) {
                        if (holder.isNeedAds) {
                            new AlertDialog.Builder(context)
                                    .setTitle("Do you want to unlock this svg art?")
                                    .setMessage("Watch until the end of a rewarded video ad to unlock!")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            ((MainActivity) context).showReward(position, parent);
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, null).show();
                        } else {
                            Bundle args = new Bundle();
                            args.putString("path", pathData + mLevels.get(position));
                            args.putInt("pos", position);
                            PlayScreen dialogFragment = new PlayScreen();
                            dialogFragment.setArguments(args);
                            dialogFragment.show(transaction, "txn_tag");
                            dialogFragment.setCallBack(parent);
                            ((MainActivity) context).showFullAds();
                        }

                    } else {
                        Bundle args = new Bundle();
                        args.putString("path", pathData + mLevels.get(position));
                        args.putInt("pos", position);
                        BaseDialog dialogFragment = new BaseDialog();
                        dialogFragment.setAdapterCallback(parent);
                        dialogFragment.setArguments(args);
                        dialogFragment.show(transaction, "txn_tag");
                    }
                }
            });
            // forceUpdate true redraws from saved fills even when a cached JPEG exists, so the
            // thumbnail reflects new progress.
            load = new LoadImage(pathData, mLevels.get(position), holder, true);

            holder.bar.show();
            holder.bar.setVisibility(View.VISIBLE);
            holder.iv.setImageBitmap(null);
            load.execute();
        }
    }

    @Override
    public int getItemCount() {
        return mLevels.size();
    }

    public void updateOnThisItem(int pos) {
        // Payload 1 routes the item to the payload overload, which forces a fresh thumbnail.
        notifyItemChanged(pos, 1);
    }

    /**
     * Writes the bitmap as a quality-90 JPEG at cacheDir/images/<name>.JPEG and then recycles it,
     * so callers must not use the bitmap afterwards. Write errors are only printed.
     */
    private void saveImage(Bitmap finalBitmap, String name, Context context) {
        File myDir = new File(context.getCacheDir(), "images");
        myDir.mkdirs();
        String fname = name + ".JPEG";
        File file = new File(myDir, fname);
        // Saved names carry their folder, as in design1/1.svg.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (finalBitmap != null) finalBitmap.recycle();
    }

    /**
     * AsyncTask runs doInBackground off the main thread and onPostExecute on it, so only the
     * latter touches the holder's views.
     */
    public class LoadImage extends AsyncTask<Void, Void, Uri> {
        private String folder = null;
        private String name = null;
        private ViewHolder holder = null;
        private boolean forceUpdate = false;


        public LoadImage(String folder, String name, ViewHolder holder, boolean forceUpdate) {
            this.folder = folder;
            this.name = name;
            this.holder = holder;
            this.forceUpdate = forceUpdate;
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            File myDir = new File(context.getCacheDir(), "images");
            String fname = name + ".JPEG";
            File file = new File(myDir, fname);

            SvgData dataSave = ((App) context.getApplicationContext()).getSvgData(folder + name);
            // Without saved progress, nothing is rendered; the URI points at the bundled thumbnail
            // under the asset thumb folder.
            if (dataSave == null) {
                return Uri.fromFile(new File("//android_asset/thumb/" + name + ".JPEG"));
            }
            // The authority must match a FileProvider declared for the app that covers the cache
            // images folder, or getUriForFile throws.
            if (!forceUpdate && file.exists()) {
                return FileProvider.getUriForFile(context, "xdev.art.paintapp", file);
            }
            Gson gson = new Gson();
            Vector vector = new Vector();
            try {
                InputStream input = holder.itemView.getContext().getAssets().open(folder + name);
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                // Lines are joined with "\n", passed through ParserHelper.b64d, and the result is
                // parsed by Gson into an LSVG.
                String mLine = reader.readLine();
                StringBuilder data = new StringBuilder();
                while (mLine != null) {
                    data.append(mLine).append("\n");
                    mLine = reader.readLine();
                }

                LSVG lsvg = gson.fromJson(ParserHelper.b64d(data.toString()), LSVG.class);
                input.close();

                // Block paths are added before line paths, so lines are drawn on top of the fills.
                for (LPathSVG path : lsvg.getBlockGroup().listPath) {
                    RichPath myPath = new RichPath(path.d);
                    myPath.inflate(path);
                    myPath.setGroupName("block");
                    vector.paths.add(myPath);
                }
                for (LPathSVG path : lsvg.getLineGroup().listPath) {
                    RichPath myPath = new RichPath(path.d);
                    myPath.inflate(path);
                    myPath.setGroupName("line");
                    vector.paths.add(myPath);
                }
                vector.inflate(lsvg);
                // The bitmap size and the path matrix share this factor, so changing it scales
                // both together; 1 keeps the vector's own size.
                float rate = 1;
                Bitmap bitmap = Bitmap.createBitmap(((int) (vector.getWidth() * rate)),
                        (int) (vector.getHeight() * rate), Bitmap.Config.ARGB_8888);
                // JPEG has no alpha, so a white background stands in for unpainted areas.
                bitmap.eraseColor(Color.WHITE);
                Canvas canvas = new Canvas(bitmap);
                Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setStyle(Paint.Style.FILL);
                Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                outlinePaint.setStyle(Paint.Style.STROKE);
                outlinePaint.setStrokeWidth(1);
                outlinePaint.setColor(Color.BLACK);
                Matrix matrix = new Matrix();
                matrix.setScale(rate, rate);


                for (RichPath richPath : vector.paths) {
                    richPath.mapToMatrix(matrix);
                    if (dataSave != null) {
                        if (richPath.getName() != null) {
                            // A path counts as filled when its name appears among the saved filled
                            // path values.
                            if (dataSave.getListPathFilled().values().contains(richPath.getName())) {
                                richPath.setFilled();
                            }
                        }
                    }
                    // Filled block paths are painted in their colour and unfilled ones as 1-pixel
                    // black outlines. Line paths are always painted in their fill colour.
                    if (richPath.getGroupName().equals("block")) {
                        if (richPath.isFill()) {
                            fillPaint.setColor(richPath.getFillColor());
                            canvas.drawPath(richPath, fillPaint);
                        } else {
                            canvas.drawPath(richPath, outlinePaint);
                        }
                    } else if (richPath.getGroupName().equals("line")) {
                        fillPaint.setColor(richPath.getFillColor());
                        canvas.drawPath(richPath, fillPaint);
                    }
                }
                // saveImage recycles the bitmap, and the canvas is then detached from it.
                saveImage(bitmap, name, context);
                canvas.setBitmap(null);

            } catch (IOException e) {
                // An IOException is only printed; the cache file's URI is still returned below.
                e.printStackTrace();
            }
            return FileProvider.getUriForFile(context, "xdev.art.paintapp", file);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            if (uri != null) {
                // Caches are off because a redrawn thumbnail keeps the same file and URI, so a
                // cached copy would show stale progress.
                Glide.with(context.getApplicationContext()).load(uri)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .dontAnimate().into(holder.iv);
                AlphaAnimation alpha;
                // A forced redraw fades in over 2 s, a first load over 1 s.
                if (forceUpdate) {
                    alpha = new AlphaAnimation(0.0f, 1.0f);
                    alpha.setDuration(2000);
                } else {
                    alpha = new AlphaAnimation(0.0f, 1.0f);
                    alpha.setDuration(1000);
                }
                holder.iv.startAnimation(alpha);
                // The spinner is hidden only when a URI arrives.
                holder.bar.hide();
            }
        }
    }
}
