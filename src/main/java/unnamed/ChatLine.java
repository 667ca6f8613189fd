package unnamed;

// One line of the table chat, linked to the lines before and after it.
public final class ChatLine
{
    public byte[] text;
    public ChatLine next;
    public ChatLine prev;
}
