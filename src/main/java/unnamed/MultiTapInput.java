package unnamed;

/**
 * Multi-tap text entry. Each digit key cycles through its characters in one buffer slot. The
 * pending character is committed when a different key is pressed, when the timeout runs out, or by
 * backspace.
 */
public final class MultiTapInput implements GameListener
{
    public Rect rect = new Rect();
    public byte fontColor;
    public byte textFont;
    public byte[] buffer;
    public int maxLength;
    public byte cursor;
    public byte hasFocus;
    public byte digitsAllowed;
    public byte spaceAllowed;
    public byte masked;
    public byte charPending;
    public int lastKey;
    public int timeout;

    // Overloaded configure() helpers that default the remaining flags to 0
    public final void configure(TitleScreen context, int top, int left, byte color, byte fontType, byte focus, byte[] initialText, int maxChars, byte allowDigits)
    {
        this.configure(context, top, left, color, fontType, focus, initialText, maxChars, allowDigits, (byte)0, (byte)0);
    }

    public final void configure(TitleScreen context, int top, int left, byte color, byte fontType, byte focus, byte[] initialText, int maxChars, byte allowDigits, byte allowSpace)
    {
        this.configure(context, top, left, color, fontType, focus, initialText, maxChars, allowDigits, allowSpace, (byte)0);
    }

    // Full configure method: initialize all fields, allocate buffer, copy text, set rectangle, center vertically when top is 0
    public final void configure(TitleScreen context, int top, int left, byte color, byte fontType, byte focus,
                                byte[] initialText, int maxChars, byte allowDigits, byte allowSpace, byte maskText)
    {
        hasFocus = focus;
        spaceAllowed = allowSpace;
        masked = maskText;
        digitsAllowed = allowDigits;
        charPending = 0;
        // -17 matches none of the handled key codes, so the first press after configure always
        // starts a new cycle.
        lastKey = -17;
        timeout = 0;
        if (buffer != null) buffer = null;
        // One extra byte holds the 0 terminator. initialText must be no longer than maxChars,
        // because its terminator is written at index length(initialText).
        buffer = new byte[maxChars + 1];
        maxLength = maxChars;
        ByteUtil.copy(buffer, initialText);
        buffer[ByteUtil.length(initialText)] = 0;
        cursor = (byte)ByteUtil.length(initialText);
        rect.left  = (short)left;
        // For example, left 20 gives right 220.
        rect.boxWidth = (short)(240 - left);
        fontColor = color;
        textFont = fontType;
        rect.boxHeight = (short)(2 + context.fontHeight(textFont));
        // A top of 0 centres the box in a 320-pixel height: a bottom of 18 gives top (320 - 18) >>
        // 1 = 151.
        if(0 == top)
            rect.top = (short)((320 - rect.boxHeight) >> 1);
        else
            rect.top = (short)top;
    }

    // Release the text buffer
    public final void clear()
    {
        if (buffer != null) {
            buffer = null;
        }
    }

    // Process key presses with multi-tap character cycling
    public final void handleKey(TitleScreen context)
    {
        byte[] textCopy = new byte[maxLength + 1];

        // Define key-to-charset mapping: each row contains characters for each key
        // Row indices: 0-9 digits, 10 space; columns: up to 4 alpha + optional digit
        byte[][] keyMap = new byte[][] {
            {48, 0, 0, 0, 0},
            {49, 0, 0, 0, 0},
            {65, 66, 67, 50, 0},
            {68, 69, 70, 51, 0},
            {71, 72, 73, 52, 0},
            {74, 75, 76, 53, 0},
            {77, 78, 79, 54, 0},
            {80, 81, 82, 83, 55},
            {84, 85, 86, 56, 0},
            {87, 88, 89, 90, 57},
            {32, 0, 0, 0, 0}
        };

        int i;
        // Filter out numeric characters if digitsAllowed is false
        if(0 == digitsAllowed)
        {
            // Each row is scanned from the end and the first digit found is cleared. So key 2
            // cycles A, B, C only, and rows 0 and 1 become empty, so those keys stop at the
            // empty-row check below. keyMap is rebuilt on every call, so this filtering never
            // carries over.
            for(i = 0; i < keyMap.length; i++)
            {
                for(int j = 4; j >= 0; j--)
                {
                    if(keyMap[i][j] >= '0' && keyMap[i][j] <= '9')
                    {
                        keyMap[i][j] = 0;
                        break;
                    }
                }
            }
        }

        // Handle key events
        switch(context.getKey())
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
                // Ignore key 11 unless spaceAllowed is enabled
                if(0 == spaceAllowed && 11 == context.getKey())
                    break;
                // If the key changed while a character is pending, advance cursor
                if(lastKey != context.getKey() && 1 == charPending)
                    moveCursorRight();
                // Key 11 uses the space row
                int key = (11 == context.getKey()) ? 10 : (context.getKey() - 0);
                // An empty row means the key has no characters in this mode, and the key is then
                // left unconsumed.
                if(0 == keyMap[key][0])
                    break;
                // Determine next character in cycle
                byte ch = buffer[cursor];
                // A fresh cycle starts on an empty slot, when nothing is pending, or when the key
                // differs from the last one.
                if(0 == ch || 0 == charPending || lastKey != context.getKey())
                {
                    ch = keyMap[key][0];
                }
                else
                {
                    // Cycle to next defined character or wrap to first
                    for(i = 0; i < 5; i++)
                    {
                        if(ch == keyMap[key][i])
                        {
                            // The cycle wraps to the first entry after column 4 or at the first 0
                            // entry. With digits kept, key 2 runs A, B, C, 2, A.
                            if(4 == i || keyMap[key][i + 1] == 0)
                                ch = keyMap[key][0];
                            else
                                ch = keyMap[key][i + 1];
                            break;
                        }
                    }
                }
                buffer[cursor] = ch;
                charPending = 1;
                // Each call subtracts getTickStep() from 800; reaching 0 commits the character.
                timeout = 800;
                lastKey = context.getKey();
                context.consumeKey();
                break;
            case 15:
                // Backspace: remove last character and move cursor left
                context.consumeKey();
                if(0 == isEmpty())
                {
                    i = 0;
                    while(0 != buffer[i] && i < maxLength)
                    {
                        textCopy[i] = buffer[i++];
                    }
                    textCopy[i] = 0;
                    // With nothing pending the cursor sits after the text, so it steps back onto
                    // the last character. When the buffer is full the cursor is clamped on the
                    // last slot, which already holds the last character, so it stays. A pending
                    // character sits under the cursor and is cleared in place.
                    if(0 == charPending && (maxLength - 1 != cursor || ByteUtil.length(textCopy) != maxLength))
                    {
                        moveCursorLeft();
                    }
                    else
                    {
                        charPending = 0;
                        timeout = 0;
                    }
                    buffer[cursor] = 0;
                }
                break;
            case 18:
                context.consumeKey();
                break;
            case 19:
                context.consumeKey();
                break;
            default:
                break;
        }

        // Decrement timeout; if expired, advance cursor
        if(timeout > 0)
        {
            timeout -= TitleScreen.getTickStep();
            if(timeout <= 0)
            {
                // Expiry commits the pending character by stepping past it.
                moveCursorRight();
            }
        }
    }

    // Draw the editable string and cursor
    public final void render(TitleScreen context)
    {
        byte[] displayText = new byte[maxLength + 1];
        Rect cursorRect = new Rect();

        int len = 0;
        if(1 == masked)
        {
            // Display asterisks for characters and one real char if charPending
            for(len = 0; 0 != buffer[len] && len < maxLength; len++)
            {
                displayText[len] = (byte)'*';
            }
            displayText[len] = 0;
            if(1 == charPending && len > 0)
            {
                displayText[len - 1] = buffer[len - 1];
            }
        }
        else
        {
            for(len = 0; 0 != buffer[len] && len < maxLength; len++)
            {
                displayText[len] = buffer[len];
            }
            displayText[len] = 0;
        }

        // Draw the text
        context.drawText(displayText, fontColor, textFont, (short)(rect.top + 1), rect, 33);

        // Compute position and width of cursor underline
        int textWidth = context.measureText(displayText, textFont);
        // The cursor is shown for 300 frames, then hidden for the next 300.
        if((Assets.getFrame() / 300) % 2 != 0)
        {
            short cursorLeft = (short)(rect.left + textWidth);
            short cursorWidth;
            // While a character is pending or the buffer is full, the underline sits under the
            // last character. Otherwise a 10-pixel underline follows the text.
            if(1 == charPending || (maxLength - 1 == cursor && ByteUtil.length(displayText) == maxLength))
            {
                cursorWidth = context.getCharWidth(displayText[ByteUtil.length(displayText) - 1], textFont);
                cursorLeft -= cursorWidth;
            }
            else
            {
                cursorWidth = 10;
            }
            cursorRect.left = cursorLeft;
            cursorRect.boxWidth = cursorWidth;
            cursorRect.top = (short)(rect.top + rect.boxHeight - 1);
            cursorRect.boxHeight = 2;
            if(1 == hasFocus)
            {
                Drawing.drawBox(Assets.graphics, cursorRect, 0, 16777215, (byte)2);
            }
        }
        // Input is processed while hasFocus is 1, whether the cursor is shown or hidden.
        if(1 == hasFocus)
            handleKey(context);
    }

    // Return the null-terminated byte array buffer
    public final byte[] getText()
    {
        int i;
        // Re-terminates at maxLength in case the buffer holds no earlier 0.
        for(i = 0; 0 != buffer[i] && i < this.maxLength; i++)
            ;
        buffer[i] = 0;
        return buffer;
    }

    // Check if buffer contains zero length
    public final byte isEmpty()
    {
        return (byte)((0 == buffer[0]) ? 1 : 0);
    }

    // Move cursor one position right, reset charPending
    private void moveCursorRight()
    {
        charPending = 0;
        timeout = 0;
        // Clamped to maxLength - 1, so typing never writes the terminator slot at maxLength.
        cursor = (byte)ByteUtil.min(cursor + 1, maxLength - 1);
    }

    // Move cursor one position left, reset charPending
    private void moveCursorLeft()
    {
        charPending = 0;
        timeout = 0;
        cursor = (byte)ByteUtil.max(cursor - 1, 0);
    }
}
