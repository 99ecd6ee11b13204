/*
 * Builds identifiers for the running app from its own signing certificates. Each certificate is
 * parsed as X.509, its encoding is SHA-1 hashed, hex encoded and split into colon-separated byte
 * pairs, and the result is joined with the package name as "fingerprint;package".
 * getPackageSignature uses only the first certificate; getSignatureKeys gives one entry per
 * certificate. On API 28 and above the certificates come from signingInfo, below that from the
 * signatures field. Package-lookup, certificate and null-pointer exceptions are caught and logged,
 * so callers get an empty or null fingerprint instead.
 */
package com.baidu.lbsapi.auth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

class SignatureHelper {

    /**
     * If the fingerprint lookup fails, the fingerprint part is empty and the result is just ";"
     * followed by the package name.
     */
    protected static String getPackageSignature(Context context) {
        String packageName = context.getPackageName();

        String sign = getSignatureHex(context, packageName) + ";" + packageName;
        return sign;
    }

    private static String getSignatureHex(Context context, String packageName) {
        String signature = "";

        try {
            Signature sig[];

            // With several signers the current signer set is used; otherwise the
            // signing-certificate history is used, and only its first entry is read below.
            if (Build.VERSION.SDK_INT>=28) {
                if (context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.hasMultipleSigners()) {
                    sig=context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
                } else {
                    sig=context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getSigningCertificateHistory();
                }
            } else {
                sig = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            }
            Certificate cer = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(sig[0].toByteArray()));
            signature = getCertFingerprint((X509Certificate) cer);
            DebugLog.log("cer CCC aaa： " + signature);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log("cer CCC NameNotFoundException： " + e.toString());
        } catch (CertificateException e) {
            DebugLog.log("cer CCC CertificateException： " + e.toString());
        } catch (NullPointerException e) {
            DebugLog.log("cer CCC NullPointerException： " + e.toString());
        }

        // On a caught exception this is still "", so the loop below produces an empty string.
        String result = signature;

        // Insert ':' after every pair of hex digits
        StringBuffer stringBuffer = new StringBuffer();
        if (result != null) {
            for (int i = 0; i < result.length(); i++) {
                stringBuffer.append(result.charAt(i));
                // A colon follows each odd index except the last character. Example: "ABCD" gives
                // i=1 → "AB:" and i=3 is the last index, so the result is "AB:CD". A 40-character
                // SHA-1 hex string becomes 20 pairs separated by 19 colons.
                if (i > 0 && i % 2 == 1 && i < result.length() - 1) {
                    stringBuffer.append(":");
                }
            }
        }

        return stringBuffer.toString();
    }


    /**
     * Returns the default locale's language code as Locale reports it.
     */
    static String getLanguage2() {
        String language = Locale.getDefault().getLanguage();
        return language;
    }


    /**
     * Returns null, not an empty array, when no fingerprints could be read.
     */
    protected static String[] getSignatureKeys(Context context) {
        String packageName = context.getPackageName();
        String[] signatures = getCertFingerprints(context, packageName);

        String[] sKeys = null;
        if (signatures != null && signatures.length > 0) {
            sKeys = new String[signatures.length];
            for (int i = 0; i < sKeys.length; i++) {
                sKeys[i] = signatures[i] + ";" + packageName;

                if (DebugLog.enabled) {
                    DebugLog.log("mcode" + sKeys[i]);
                }

            }
        }
        return sKeys;
    }

    /**
     * Returns one colon-separated fingerprint per certificate, in the platform's order, or null if
     * the certificates could not be read or there were none.
     */
    private static String[] getCertFingerprints(Context context, String packageName) {

        String signatures[] = null;

        try {
            Signature sig[];
            if (Build.VERSION.SDK_INT>=28) {
                if (context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.hasMultipleSigners()) {
                    sig=context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
                } else {
                    sig=context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getSigningCertificateHistory();
                }
            } else {
                sig = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            }

            // A null or empty certificate array leaves signatures null, which the caller treats as
            // no keys.
            if (sig != null && sig.length > 0) {
                signatures = new String[sig.length];
                for (int i = 0; i < sig.length; i++) {
                    Certificate cer = CertificateFactory.getInstance("X.509")
                            .generateCertificate(new ByteArrayInputStream(sig[i].toByteArray()));
                    signatures[i] = getCertFingerprint((X509Certificate) cer);
                    DebugLog.log("cer DDD aaa：" + " " + signatures[i]);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log("cer DDD NameNotFoundException： " + e.toString());
        } catch (CertificateException e) {
            DebugLog.log("cer DDD CertificateException： " + e.toString());
        } catch (NullPointerException e) {
            DebugLog.log("cer DDD CertificateException： " + e.toString());
        }

        String[] result = signatures;

        // Applies the same colon-pair formatting as getSignatureHex to each fingerprint
        // separately.
        if (result != null && result.length > 0) {
            String[] ret = new String[result.length];

            for (int j = 0; j < result.length; j++) {

                StringBuffer stringBuffer = new StringBuffer();

                for (int i = 0; i < result[j].length(); i++) {
                    stringBuffer.append(result[j].charAt(i));
                    if (i > 0 && i % 2 == 1 && i < result[j].length() - 1) {
                        stringBuffer.append(":");
                    }
                }

                ret[j] = stringBuffer.toString();
                DebugLog.log("cer DDD aw：" + " " + stringBuffer.toString());
            }
            result = ret;
        }

        return result;
    }

    /**
     * Returns the 20-byte SHA-1 digest, or null if the SHA1 algorithm is unavailable. The log line
     * prints the array's identity, not its contents.
     */
    static byte[] sha1Digest(byte[] bArr) {
        DebugLog.log("Cert BBB ba： " + bArr.toString());
        byte[] result;
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA1");
            DebugLog.log("Cert BBB md： " + instance.toString());
            result = instance.digest(bArr);
        } catch (NoSuchAlgorithmException e) {
            DebugLog.log("Cert BBB catch： " + e.toString());
            result = null;
        }
        return result;
    }

    // SHA-1 fingerprint of the encoded certificate as upper-case hex
    static String getCertFingerprint(X509Certificate x509Certificate) {

        DebugLog.log("Cert AAA cert： " + x509Certificate.toString());

        String res;

        try {
            // Hashes the certificate's encoded form, so equal certificates always give equal
            // fingerprints.
            byte[] sha1Digest = sha1Digest(x509Certificate.getEncoded());
            DebugLog.log("Cert AAA res： " + sha1Digest.toString());
            res = HexEncoder.toHex(sha1Digest);
        } catch (CertificateEncodingException e) {

            DebugLog.log("Cert AAA catch： " + e.toString());

            // An encoding failure yields null, which callers then store as the fingerprint.
            res = null;
            DebugLog.log("Cert AAA catch return： " + res);
        }
        return res;
    }

    /**
     * Maps each byte to two hex digits, high nibble first, using a fixed table of upper-case
     * digits.
     */
    static class HexEncoder {
        public static String toHex(byte[] bArr) {
            char[] cArr = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            StringBuilder sb = new StringBuilder(bArr.length * 2);
            for (int i = 0; i < bArr.length; i++) {
                // Masking before the shift avoids sign extension for negative bytes. Example: 0xA5
                // (-91) & 240 = 0xA0, shifted by 4 gives 10, which is 'A'; 0xA5 & 15 = 5, so the
                // output is "A5".
                sb.append(cArr[(bArr[i] & 240) >> 4]);
                sb.append(cArr[bArr[i] & 15]);
            }
            return sb.toString();
        }
    }

}
