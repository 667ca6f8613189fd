package unnamed;

/**
 * Helpers for byte strings: text kept in a byte array up to its first 0 (or the array end).
 */
public final class ByteUtil {
    public static int length(byte[] text) {
        int n = 0;
        while (n < text.length && text[n] != 0) {
            n++;
        }
        return n;
    }

    /**
     * Copies the text of src into dst as far as dst holds it, and ends it with 0 when there is
     * room.
     */
    public static void copy(byte[] dst, byte[] src) {
        copyLength(dst, src, min(length(src), dst.length));
    }

    // Copies the first n bytes of src, then a 0 when there is room.
    public static void copyLength(byte[] dst, byte[] src, int n) {
        System.arraycopy(src, 0, dst, 0, n);
        if (n < dst.length) {
            dst[n] = 0;
        }
    }

    // Copies the first n characters of src, no more than src and dst hold, then a 0 when there is room.
    public static void copyText(byte[] dst, String src, int n) {
        byte[] text = src.getBytes();
        copyLength(dst, text, min(min(n, text.length), dst.length));
    }

    public static String toText(byte[] text) {
        return new String(text, 0, length(text));
    }

    // 0 when both texts are the same.
    public static int compare(byte[] a, byte[] b) {
        int n = length(a);
        if (n != length(b)) {
            return 1;
        }
        for (int i = 0; i < n; i++) {
            if (a[i] != b[i]) {
                return 1;
            }
        }
        return 0;
    }

    public static int compare(byte[] a, String b) {
        return compare(a, b.getBytes());
    }

    public static byte[] toKey(String name) {
        return name.getBytes();
    }

    // Turns a-z into capitals in place, since the fonts draw capitals only.
    public static byte[] normalize(byte[] text) {
        for (int i = 0; i < text.length; i++) {
            if (text[i] >= 'a' && text[i] <= 'z') {
                text[i] -= 32;
            }
        }
        return text;
    }

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    // Milliseconds since the class was loaded: the callers keep times in int fields that start at
    // 0, so the epoch time (past the int range) would make the differences wrong.
    private static final long START = System.currentTimeMillis();

    public static int now() {
        return (int) (System.currentTimeMillis() - START);
    }
}
