/*
 * Runs pairing steps for the pair activity, chosen by action. Action 0 generates key material off
 * the UI thread and posts it back. Action 1 shows the expired dialog, action 2 shows the failure
 * dialog, and any other value closes the activity.
 */
package app.handlers;

import it.obbemex.tv.PairActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Locale;

import app.worker.ActionRunnable;

public final class PairKeyTask implements Runnable {
    public final int action;
    public final PairActivity activity;
    public PairKeyTask(PairActivity activity, int action) {
        this.action = action; this.activity = activity;
    }
    @Override
    public final void run() {
        switch(action) {
            case 0:
                try {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                    // Keys use the secp256r1 curve with a fresh SecureRandom. Any failure here,
                    // including an unavailable algorithm, leads to the failure dialog on the UI
                    // thread.
                    generator.initialize(new ECGenParameterSpec("secp256r1"), new SecureRandom());
                    KeyPair keyPair = generator.generateKeyPair();
                    byte[] nonce = new byte[16];
                    new SecureRandom().nextBytes(nonce);
                    StringBuilder hex = new StringBuilder();
                    // Each of the 16 bytes becomes two lowercase hex digits, 32 in all. Masking
                    // with 0xff keeps negative bytes positive, so byte -1 prints as ff, and
                    // Locale.ROOT keeps the digits ASCII.
                    for(int i = 0; i < nonce.length; i++) hex.append(String.format(Locale.ROOT, "%02x", new Object[]{Integer.valueOf(nonce[i] & 0xff)}));
                    // ActionRunnable variant 7 receives the key pair and the hex string.
                    activity.runOnUiThread(new ActionRunnable(activity,keyPair,hex,7));
                } catch (Exception e) {
                    activity.runOnUiThread(new PairKeyTask(activity,2));
                }
                break;
            case 1:
                activity.showExpiredDialog();
                break;
            case 2:
                activity.showFailedDialog();
                break;
            default:
                activity.finish();
        }
    }
}
