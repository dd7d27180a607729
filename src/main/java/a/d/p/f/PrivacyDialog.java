/*
 * Shows the dialog_privacy layout in a dialog with a coloured window background. It reads no data:
 * the arguments are fetched but not used. The dialog implements a click listener, but onClick does
 * nothing and no view is registered with it, so the dialog closes only through the platform's
 * default dismissal.
 */
package a.d.p.f;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import xdev.art.paintapp.R;

public class PrivacyDialog extends DialogFragment implements View.OnClickListener {

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);
        getArguments();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window background is set before inflation, in the same way as in BaseDialog.
        getDialog().getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        return inflater.inflate(R.layout.dialog_privacy, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View view) {

    }
}
