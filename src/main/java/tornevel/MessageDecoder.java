/*
 * Turns one binary frame into a string. An eight-byte header holds a command at offset 0, a flags
 * byte at offset 3 and a payload length at offset 4, and the payload starts at offset 8. Bit 0 of
 * flags selects gunzip, and command 2 also passes through ByteXorCodec.
 */
package tornevel;

public final class MessageDecoder {
    public static String decode(byte[] bytes) {
        try {
            // read command from first 2 bytes and swap bytes
            short command = EndianUtils.reverseShort(EndianUtils.readShort(bytes));
            byte flags = bytes[3];
            int payloadLength = EndianUtils.reverseInt(EndianUtils.readInt(bytes, 4));
            byte[] payload;
            if ((flags & 1) > 0) {
                // compressed payload starting at offset 8
                payload = new byte[payloadLength];
                System.arraycopy(bytes, 8, payload, 0, payloadLength);
                if (command == 2) {
                    byte[] unzipped = GzipUtils.gunzip(payload);
                    unzipped = ByteXorCodec.decode(unzipped);
                    // Bytes become a String in the platform default charset.
                    return new String(unzipped);
                } else {
                    return GzipUtils.gunzipToString(payload);
                }
            } else if (flags == 0) {
                // no compression, just copy payload bytes into a new byte array
                payload = new byte[payloadLength];
                System.arraycopy(bytes, 8, payload, 0, payloadLength);
                if (command == 2) {
                    payload = ByteXorCodec.decode(payload);
                    return new String(payload);
                } else {
                    return new String(payload);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }
}
