/*
 * Converts short and int values to and from little-endian byte arrays. It also reverses byte order
 * by writing a value, reversing its bytes into a new array and reading that back.
 */
package tornevel;

public final class EndianUtils {
    public static void writeShort(byte[] buf, short value) {
        buf[1] = (byte) (value >> 8);
        buf[0] = (byte) (value >> 0);
    }

    public static short readShort(byte[] buf) {
        // Only the low byte is masked. The high byte's sign extension is dropped by the short
        // cast. Example: {0x34, 0x12} reads as 0x1234.
        return (short) ((buf[1] << 8) | (buf[0] & 255));
    }

    public static void writeInt(byte[] buf, int value) {
        buf[3] = (byte) (value >> 24);
        buf[2] = (byte) (value >> 16);
        buf[1] = (byte) (value >> 8);
        buf[0] = (byte) (value >> 0);
    }

    public static int readInt(byte[] buf, int offset) {
        // Each byte is masked with 255 before shifting so sign extension cannot leak into higher
        // bits. buf must hold offset + 4 bytes.
        return ((buf[offset + 3] & 255) << 24) | ((buf[offset + 2] & 255) << 16) | ((buf[offset + 1] & 255) << 8) | ((buf[offset + 0] & 255) << 0);
    }

    private static byte[] reverseCopy(byte[] buf, int size) {
        byte[] tmp = new byte[size];
        for (int i = 0; i < size; i++) {
            tmp[i] = buf[i];
        }
        for (int i = 0; i < size; i++) {
            tmp[(size - i) - 1] = buf[i];
        }
        return tmp;
    }

    public static short reverseShort(short value) {
        byte[] buf = new byte[2];
        writeShort(buf, value);
        return readShort(reverseCopy(buf, 2));
    }

    /**
     * Example: 0x11223344 is written as {44, 33, 22, 11}, reversed to {11, 22, 33, 44} and read as
     * 0x44332211.
     */
    public static int reverseInt(int value) {
        byte[] buf = new byte[4];
        writeInt(buf, value);
        return readInt(reverseCopy(buf, 4), 0);
    }
}
