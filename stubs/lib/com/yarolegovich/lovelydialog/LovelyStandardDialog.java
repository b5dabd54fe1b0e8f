// Stand-in for com.yarolegovich:lovely-dialog's LovelyStandardDialog, which no registry here
// serves: a dialog with a coloured top holding an icon, a title, a message and one positive button,
// built with the calls the app makes.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Only a positive button is built here, whereas the library's LovelyStandardDialog also offers
 * negative and neutral buttons.
 */
public class LovelyStandardDialog {

    public enum ButtonLayout { HORIZONTAL, VERTICAL }

    private final Context context;
    private final LinearLayout content;
    private final LinearLayout top;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final Button positive;
    private Dialog dialog;

    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        this.context = context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER);
        top.setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        top.addView(icon);
        title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(pad, pad, pad, 0);
        message = new TextView(context);
        message.setPadding(pad, pad / 2, pad, pad);
        positive = new Button(context);
        positive.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(buttonLayout == ButtonLayout.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.addView(positive);
        content.addView(top);
        content.addView(title);
        content.addView(message);
        content.addView(buttons);
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        positive.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        top.setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public LovelyStandardDialog setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
        return this;
    }

    public LovelyStandardDialog setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public LovelyStandardDialog setMessage(CharSequence text) {
        message.setText(text);
        return this;
    }

    /** The button closes the dialog, then runs the listener. */
    public LovelyStandardDialog setPositiveButton(CharSequence text, final View.OnClickListener listener) {
        positive.setText(text);
        positive.setVisibility(View.VISIBLE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public Dialog create() {
        dialog = new Dialog(context);
        dialog.setContentView(content);
        return dialog;
    }
}
