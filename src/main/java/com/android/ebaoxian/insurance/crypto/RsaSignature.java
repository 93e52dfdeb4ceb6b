/*
 * Produces and checks SHA1withRSA signatures over the UTF-8 bytes of a string, with keys and
 * signatures passed as Base64 text through Base64Codec. sign and verify share no state, and a
 * signature from sign verifies only with the matching public key.
 */
package com.android.ebaoxian.insurance.crypto;

import com.android.ebaoxian.insurance.util.Base64Codec;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaSignature {
    /**
     * The private key must be Base64 of a PKCS#8 encoded RSA key. Any failure in decoding, parsing
     * or signing is printed and gives a null return instead of an exception.
     */
    public static String sign(String content, String privatekey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64Codec.decode(privatekey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            signature.update(content.getBytes("utf-8"));

            byte[] signed = signature.sign();

            return Base64Codec.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The public key must be Base64 of an X.509 encoded RSA key. A bad key, bad Base64 and a
     * non-matching signature all give false, so false does not tell them apart.
     */
    public static boolean verify(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            byte[] encodedKey = Base64Codec.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(
                    encodedKey));

            java.security.Signature signature = java.security.Signature
                    .getInstance("SHA1WithRSA");

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));

            boolean bverify = signature.verify(Base64Codec.decode(sign));
            return bverify;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
