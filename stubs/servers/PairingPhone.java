// Stand-in for the phone's side of pairing (the page at the config's pairing URL, where a person signs in with
// Google and approves the TV): approves a waiting pairings/{code} request for an account of the auth stand-in,
// sealing that account's Google ID token for the TV's public key: ECDH on P-256 with a fresh key, HMAC-SHA256
// extract (the code as salt) and expand (the pairing label), AES-GCM with the code as associated data.
package servers;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class PairingPhone {
    private PairingPhone() {
    }

    /** Approves the request of {@code code} for the account, sealing the payload under {@code sealCode}. */
    public static Task<Void> approve(FirebaseFirestore store, String code, String sealCode, String uid, String email,
            String displayName) throws Exception {
        DocumentReference request = store.collection("pairings").document(code);
        byte[] tvKey = Base64.getDecoder().decode(request.get().getResult().getString("publicKey"));
        PublicKey tvPublicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(tvKey));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair ephemeral = generator.generateKeyPair();
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(ephemeral.getPrivate());
        agreement.doPhase(tvPublicKey, true);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(sealCode.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        mac.init(new SecretKeySpec(mac.doFinal(agreement.generateSecret()), "HmacSHA256"));
        byte[] key = mac.doFinal("ObbeMex pairing v1\u0001".getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        cipher.updateAAD(sealCode.getBytes(StandardCharsets.UTF_8));
        String payload = new JSONObject().put("uid", uid)
                .put("googleIdToken", FirebaseAuth.Accounts.issueGoogleIdToken(uid, email, displayName)).toString();
        Map<String, Object> approval = new HashMap<>();
        approval.put("state", "approved");
        approval.put("googleUid", uid);
        approval.put("email", email);
        approval.put("ephemeralKey", Base64.getEncoder().encodeToString(ephemeral.getPublic().getEncoded()));
        approval.put("iv", Base64.getEncoder().encodeToString(iv));
        approval.put("ciphertext", Base64.getEncoder().encodeToString(cipher.doFinal(payload.getBytes(StandardCharsets.UTF_8))));
        return request.set(approval, SetOptions.merge());
    }
}
