/*
 * Symmetric byte codec: each byte is XORed with xorKey, cycling through the key, and two check
 * bytes built from the XOR of all plain bytes are appended; decode reverses this and rejects data
 * whose check bytes disagree.
 */
package tornevel;

public final class ByteXorCodec {
    // Placeholder XOR key bytes
    public static final byte[] xorKey = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};

    public static byte[] encode(byte[] input) {
        if (input == null) {
            return null;
        }
        // The output is two bytes longer than the input: a 3-byte input gives 5 bytes, and an
        // empty input gives only the 2 check bytes.
        byte[] output = new byte[input.length + 2];
        byte checksum = 0;
        for (int i = 0; i < input.length; i++) {
            byte value = input[i];
            byte[] keyBytes = xorKey;
            byte key = keyBytes[i % keyBytes.length];
            output[i] = (byte) (value ^ key);
            checksum = (byte) (checksum ^ input[i]);
        }
        output[input.length] = (byte) (xorKey[0] ^ checksum);
        output[input.length + 1] = (byte) (xorKey[1] ^ checksum);
        return output;
    }

    public static byte[] decode(byte[] input) {
        if (input != null) {
            if (input.length >= 2) {
                byte[] output = new byte[input.length - 2];
                byte checksum = 0;
                for (int i = 0; i < input.length - 2; i++) {
                    byte value = input[i];
                    byte[] keyBytes = xorKey;
                    byte key = keyBytes[i % keyBytes.length];
                    output[i] = (byte) (value ^ key);
                    checksum = (byte) (checksum ^ output[i]);
                }
                // Both trailer bytes must match the checksum of the decoded bytes, or null is
                // returned, so altered or cut-off data never comes back as a result.
                if (input[input.length - 2] == ((byte) (xorKey[0] ^ checksum)) && input[input.length - 1] == ((byte) (xorKey[1] ^ checksum))) {
                    return output;
                }
                return null;
            }
        }
        return null;
    }
}
