/*
 * On Send, both fields are read and trimmed, passed to DataSyncManager.uploadFeedback with this
 * activity as context, and the screen then confirms and closes.
 */
package com.dorlebex.hitfit.mepage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorlebex.hitfit.api.DataSyncManager;
import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.timex.R;

/**
 * Feedback form: a contact and a message, sent to the cloud with DataSyncManager.uploadFeedback.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText contact = findViewById(R.id.et_contact);
        final EditText feedback = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No field is required; blank input goes on as empty strings.
                DataSyncManager.getInstance().uploadFeedback(FeedbackActivity.this, contact.getText().toString().trim(),
                        feedback.getText().toString().trim());
                // The toast and finish follow the call directly, without waiting on any result
                // from it.
                showToast(getString(R.string.feedback_sent));
                finish();
            }
        });
    }
}
