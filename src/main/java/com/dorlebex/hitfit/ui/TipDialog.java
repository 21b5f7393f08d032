/*
 * Dialog on the shared Dialog style with a fixed tip layout. The constructor looks up its four
 * text views once, and the setters change them in place. OK dismisses the dialog until
 * setOkClickListener replaces that behaviour.
 */
package com.dorlebex.hitfit.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorlebex.timex.R;

/**
 * A tip with a title (text and tail), a message and an OK button. The content is set in the
 * constructor, so the setters work before the first show.
 */
public class TipDialog extends HitFitBaseDialog {

    private TextView titleText;
    private TextView titleTail;
    private TextView text;
    private TextView okButton;

    public TipDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_tip);
        titleText = findViewById(R.id.tv_tip_title);
        titleTail = findViewById(R.id.tv_tip_title_tail);
        text = findViewById(R.id.tv_tip_text);
        okButton = findViewById(R.id.tv_tip_ok);
        // This default listener is the only thing that dismisses the dialog. A listener set later
        // replaces it, so that listener must close the dialog itself if needed.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void hideTitleText() {
        titleText.setVisibility(View.GONE);
    }

    public void setTitleTail(String tail) {
        titleTail.setText(tail);
        // Each call also makes the tail visible, and no method here hides it again.
        titleTail.setVisibility(View.VISIBLE);
    }

    public void setText(String message) {
        text.setText(message);
    }

    public void setOkClickListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }
}
