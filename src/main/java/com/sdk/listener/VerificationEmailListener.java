package com.sdk.listener;

public interface VerificationEmailListener {
    /** code 0 when the server accepted the code, else the server's code; -1 on a network failure. */
    void onVerificationResult(int code, String msg);
}
