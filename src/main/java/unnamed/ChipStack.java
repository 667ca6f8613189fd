package unnamed;

/**
 * A text buffer: the bytes of a name or of a message built from pieces. It holds no text (null)
 * until the first setText or append.
 */
public final class ChipStack {
    public byte[] data;

    public final void setText(String text) {
        data = text.getBytes();
    }

    // Takes a copy of the text before the first 0.
    public final void setText(byte[] text) {
        data = new byte[ByteUtil.length(text)];
        System.arraycopy(text, 0, data, 0, data.length);
    }

    public final byte[] getText() {
        return data;
    }

    public final void append(String text) {
        append(text.getBytes());
    }

    public final void append(StringBuffer text) {
        append(text.toString().getBytes());
    }

    public final void append(byte[] text) {
        int n = ByteUtil.length(text);
        byte[] joined = new byte[getTextLength() + n];
        if (data != null) {
            System.arraycopy(data, 0, joined, 0, data.length);
        }
        System.arraycopy(text, 0, joined, joined.length - n, n);
        data = joined;
    }

    // 1 when the buffer holds exactly this text.
    public final int equalsText(String text) {
        if (text().equals(text)) {
            return 1;
        }
        return 0;
    }

    public final int getTextLength() {
        if (data == null) {
            return 0;
        }
        return data.length;
    }

    public final String text() {
        if (data == null) {
            return "";
        }
        return new String(data);
    }

    public final void clear() {
        data = new byte[0];
    }
}
