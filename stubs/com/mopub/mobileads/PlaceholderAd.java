// Part of the MoPub stand-in: the placeholder that a shown ad opens, a Dialog with one solid-colour
// creative and a "Close" button. It also reports the impression to ImpressionsEmitter's listeners.
package com.mopub.mobileads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

/**
 * Opens a dialog that Back cannot dismiss. Tapping the coloured creative runs onClicked, and Close
 * dismisses the dialog before running onClosed. Every show reports one impression with a fixed
 * value.
 */
class PlaceholderAd {
    static void show(Context context, String adUnitId, String format, int colour,
                     Runnable onClicked, Runnable onClosed) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView creative = new TextView(context);
        creative.setText(format + " ad");
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(colour);
        creative.setGravity(Gravity.CENTER);
        creative.setOnClickListener(view -> onClicked.run());
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(view -> {
            dialog.dismiss();
            onClosed.run();
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(creative, ViewGroup.LayoutParams.MATCH_PARENT, 300);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImpressionsEmitter.send(adUnitId, new ImpressionData(adUnitId, format, 0.0012));
    }
}
