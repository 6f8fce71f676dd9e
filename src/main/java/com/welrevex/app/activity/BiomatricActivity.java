/*
 * Gates entry to HomeActivity behind a biometric prompt shown as soon as the views are set up. A
 * push_type extra from the launching intent is passed on to HomeActivity on success, which starts
 * it in a fresh task. An authentication error, including cancelling the prompt, and the back key
 * both just close this screen.
 */
package com.welrevex.app.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.welrevex.app.R;

import java.util.concurrent.Executor;

public class BiomatricActivity extends BaseActivity {

    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private Executor executor;
    /**
     * Stays empty when no extras arrive; getString returns null if the bundle has other keys but
     * no push_type.
     */
    private String pushType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.layout_biomatric;
    }

    @Override
    protected void initViews() {
        // Main-thread executor, so the callbacks can start activities and finish directly.
        executor = ContextCompat.getMainExecutor(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (!extras.isEmpty()) {
                pushType = extras.getString("push_type");
            }
        }

        showBiometricPrompt();
    }


    private void showBiometricPrompt() {
        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                finish();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Intent intent = new Intent(BiomatricActivity.this, HomeActivity.class);
                intent.putExtra("push_type", pushType);
                // NEW_TASK with CLEAR_TASK removes this activity and everything below it from the
                // back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                // A fingerprint that does not match only calls super, leaving the prompt open for
                // another try.
                super.onAuthenticationFailed();
            }
        });

        BiometricPrompt.PromptInfo.Builder promptBuilder = new BiometricPrompt.PromptInfo.Builder();
        promptBuilder.setTitle(getString(R.string.unlock_app));
        promptBuilder.setDescription(getString(R.string.fingerprint_desc));
        // Pressing this negative button is reported through onAuthenticationError, which finishes
        // the activity.
        promptBuilder.setNegativeButtonText(getString(R.string.cancel));
        promptInfo = promptBuilder.build();

        biometricPrompt.authenticate(promptInfo);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
