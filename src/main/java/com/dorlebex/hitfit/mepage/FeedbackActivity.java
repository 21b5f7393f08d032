package com.dorlebex.hitfit.mepage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorlebex.hitfit.api.DataSyncManager;
import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.utils.StringUtils;
import com.dorlebex.timex.R;

/**
 * Feedback form: a contact and a message, sent to the cloud with DataSyncManager.uploadFeedback.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText contact = (EditText) findViewById(R.id.et_contact);
        final EditText feedback = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedback.getText().toString().trim();
                if (StringUtils.isEmpty(text)) {
                    showToast(getString(R.string.feedback_empty));
                    return;
                }
                DataSyncManager.getInstance().uploadFeedback(FeedbackActivity.this, contact.getText().toString().trim(), text);
                showToast(getString(R.string.feedback_sent));
                finish();
            }
        });
    }
}
