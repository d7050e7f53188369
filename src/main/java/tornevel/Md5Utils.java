/*
 * Hashes a string's bytes, taken in the platform default charset, with MD5 into 32 lowercase hex
 * characters; null input gives "", as does a failed digest.
 */
package tornevel;

public final class Md5Utils {
    private static String md5Hex(byte[] bytes) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] outBytes = digest.digest();
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < outBytes.length; i++) {
                // Masking gives 0 to 255, and one-digit values are padded, so byte 0x0a becomes
                // "0a", not "a".
                String hex = Integer.toHexString(outBytes[i] & 0xff);
                if (hex.length() == 1) {
                    result.append('0');
                }

                result.append(hex);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String md5(String value) {
        return value != null ? md5Hex(value.getBytes()) : "";
    }
}
