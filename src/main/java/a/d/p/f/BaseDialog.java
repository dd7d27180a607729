/*
 * Shows a read-only preview of one coloring picture in a dialog, with Share, Save and Cancel
 * buttons. onCreate reads the picture path from the arguments. onCreateView wires the buttons to
 * onClick and starts LoadTouchImage, which parses the SVG off the main thread and fetches or
 * creates the picture's SvgData in App before handing both to the viewer. Share and Save both
 * render a bitmap through the same ParserHelper, so they depend on that parse. Share writes a
 * cached PNG and sends it through a chooser, while Save writes a timestamped PNG to external
 * storage and opens it once the media scanner has indexed it.
 */
package a.d.p.f;

import a.d.p.App;
import a.d.p.MainActivity;
import a.d.p.a.LibraryAdapter;
import a.d.p.o.ParserHelper;
import a.d.p.o.SvgData;
import a.d.p.o.SvgViewer;

import android.Manifest;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import xdev.art.paintapp.R;

public class BaseDialog extends DialogFragment implements View.OnClickListener {

    private SvgViewer touchImageView;
    /**
     * Serves both as the asset path given to the parser and as the key for App's stored SvgData;
     * it stays empty if no "path" argument was given.
     */
    private String svgname = "";
    private int pos = 0;
    private LibraryAdapter adapterCallback;
    /**
     * Shared by the background parse and by share and save, which read the parsed vector and
     * bitmap from it afterwards.
     */
    ParserHelper helper = new ParserHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);

        Bundle args = getArguments();
        if (args != null) {
            // Absent keys fall back to an empty path and position 0.
            svgname = args.getString("path", "");
            pos = args.getInt("pos", 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        View v = inflater.inflate(R.layout.popup, container, false);
        // Watch for button clicks.
        v.findViewById(R.id.btShare).setOnClickListener(this);
        v.findViewById(R.id.btSave).setOnClickListener(this);
        v.findViewById(R.id.btCancle).setOnClickListener(this);

        // This field can be cleared by onDismiss before the load task finishes, which is why
        // onPostExecute looks the view up again.
        touchImageView = v.findViewById(R.id.imageView2);
        (new LoadTouchImage(v)).execute();

        return v;
    }

    public class LoadTouchImage extends AsyncTask<Void, Void, Void> {

        View root = null;
        SvgData data = null;

        LoadTouchImage(View v) {
            root = v;
        }

        @Override
        protected Void doInBackground(Void... ignored) {
            // The parse must run first, because getListCellColor and getVector below and the later
            // bitmap calls read its results.
            helper.parseSVG(svgname, root.getContext());
            data = ((App) root.getContext().getApplicationContext()).getSvgData(svgname);
            // With no stored progress, a fresh SvgData seeded with the parser's cell colours is
            // saved, so the next open finds it in App.
            if (data == null) {
                data = new SvgData(svgname);
                data.setListColorCell(helper.getListCellColor());
                ((App) root.getContext().getApplicationContext()).saveSvgData(data);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If the dialog was dismissed while parsing, the field is null and the view is taken
            // again from the inflated root.
            if (touchImageView == null)
                touchImageView = root.findViewById(R.id.imageView2);
            // View-only mode suits this preview; the data object is the same one PlayScreen edits,
            // so the preview shows saved progress.
            touchImageView.setViewOnly(true);
            touchImageView.setVectorDataCache(helper.getVector(), data);
            touchImageView.setZoom(1.0f, 0.5f, 0.5f);

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropping the reference lets a task that finishes late re-fetch the view instead of using
        // the old one.
        if (touchImageView != null) {
            touchImageView = null;
        }
    }

    private void shareImageUri() {
        Bitmap b = helper.parseSVGToBitmap();
        // A null bitmap is treated as "still loading", and the user is asked to wait.
        if (b == null)
            Toast.makeText(MainActivity.mainActivity, "Wait to load anime", Toast.LENGTH_SHORT).show();
        else {
            Uri uri = saveImage(b);
            // A failed write leaves no image to share; the user only gets a toast.
            if (uri == null) {
                Toast.makeText(MainActivity.mainActivity, "Can not share anime!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.coloring");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/png");
            // Without this flag the receiving app could not open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "I'm playing awesome coloring image"));
        }
    }

    /**
     * Each share writes to cache/images/shared_image.png and overwrites the previous one, so only
     * one shared image is ever kept. It returns the FileProvider URI, or null if the write fails.
     * The authority string must match a FileProvider declared for the app.
     */
    private Uri saveImage(Bitmap bmp) {
        File imagesFolder = new File(MainActivity.mainActivity.getCacheDir(), "images");
        Uri uri = null;
        try {
            // mkdirs returns false when the folder already exists; that result is ignored and the
            // write below decides success.
            imagesFolder.mkdirs();
            File file = new File(imagesFolder, "shared_image.png");

            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            }
            uri = FileProvider.getUriForFile(MainActivity.mainActivity, "xdev.art.paintapp", file);
        } catch (IOException e) {

        }
        return uri;
    }

    public void setAdapterCallback(LibraryAdapter adapter) {
        adapterCallback = adapter;
    }

    @Override
    public void onClick(View view) {
        // Views whose ids are not listed here do nothing.
        switch (view.getId()) {
            case R.id.btCancle:
                this.dismiss();
                break;
            case R.id.btSave: {
                saveThisImage();
            }
            break;
            case R.id.btShare: {
                shareImageUri();
            }
            break;
        }
    }

    private void saveThisImage() {
        requestPermistion();
    }

    /**
     * Save takes one of three paths. If permission is granted, it renders and saves at once. If it
     * is missing and no rationale is due, it asks with request code 1, and the answer goes to the
     * activity. If a rationale is due, nothing happens; neither asking branch saves anything.
     */
    private void requestPermistion() {
        if (ContextCompat.checkSelfPermission(MainActivity.mainActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request only when no rationale is expected to be shown
            if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.mainActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(MainActivity.mainActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        } else {
            // The name is "Anime" followed by the current milliseconds, so repeated saves do not
            // overwrite one another.
            saveBitmap(helper.parseSVGToBitmap(), "Anime" + System.currentTimeMillis());
        }
    }

    public void saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null)
            Toast.makeText(MainActivity.mainActivity, "Wait to load anime", Toast.LENGTH_SHORT).show();
        else {
            // The folder is AwesomeDesign at the root of external storage and is created on first
            // save.
            String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AwesomeDesign";
            File dir = new File(fullPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, fileName + ".png");

            // The explicit close ends the write before the scan; the resource closes it on a throw.
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                fOut.flush();
                fOut.close();

                Toast.makeText(MainActivity.mainActivity, "Download anime success!!!", Toast.LENGTH_SHORT).show();
                // The scanner callback supplies the media URI used to open the saved image.
                MediaScannerConnection.scanFile(MainActivity.mainActivity, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // The activity opens it, as the dialog may be gone by then.
                                MainActivity.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }
                        });
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException; both branches give the same
                // failure toast.
                Toast.makeText(MainActivity.mainActivity, "Can not download anime!!!", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(MainActivity.mainActivity, "Can not download anime!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
