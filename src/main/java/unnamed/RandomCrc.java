package unnamed;

import java.util.Random;

// Utility class for random and CRC operations
public final class RandomCrc
{
    public static Random random = new Random();
    public static int[] crcTable = new int[256];
    public static int crcReady = 0;

    // Generate a random byte in [0, range)
    public static byte nextByteBelow(int range)
    {
        int v = random.nextInt();
        v = absolute(v);
        // range must be positive; 0 throws ArithmeticException. The minimum int stays negative
        // after absolute, so the remainder is made non-negative too.
        return (byte)absolute(v % range);
    }

    // Return absolute value
    public static int absolute(int v)
    {
        return (v < 0) ? -v : v;
    }

    // Move the upper three bytes into the low 24 bits in reversed order
    public static final int swapRgbBytes(int v)
    {
        // Example: 0x11223344 gives 0x332211.
        return (((v & 0xFF00) >>> 8) << 16) |
               (((v & 0xFF0000) >>> 16) << 8)  |
               ((v & ~0xFFFFFF) >>> 24);
    }

    // Pack 8-bit channels into a 24-bit RGB int
    public static int packRgb(int r, int g, int b)
    {
        // Each channel must lie in 0..255, or it spills into its neighbour.
        return (r << 16) | (g << 8) | b;
    }

    // Build CRC-32 lookup table
    private static void buildCrcTable()
    {
        for (int i = 0; i < 256; i++) {
            int w = i;
            for (int j = 0; j < 8; j++) {
                if ((w & 1) != 0) {
                    // Reflected CRC-32 polynomial.
                    w = 0xEDB88320 ^ (w >>> 1);
                } else {
                    w >>>= 1;
                }
            }
            crcTable[i] = w;
        }
        crcReady = 1;
    }

    // Update CRC-32 over a byte array block
    private static int updateCrc(int crc, byte[] buf, int size)
    {
        int c = crc;
        // The table is built lazily on first use.
        if (crcReady == 0) {
            buildCrcTable();
        }
        for (int i = 0; i < size; i++) {
            c = crcTable[(c ^ buf[i]) & 0xFF] ^ (c >>> 8);
        }
        return c;
    }

    // Compute standard CRC-32 over a byte array
    public static int crc32(byte[] data, int size)
    {
        // Starts at all ones and inverts the result, as standard CRC-32 does. size must not exceed
        // data.length.
        return ~updateCrc(-1, data, size);
    }
}
