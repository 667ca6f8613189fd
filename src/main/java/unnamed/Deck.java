package unnamed;

// Manages a standard deck of 52 cards
public final class Deck implements GameListener {
    public Card[] cards;
    public byte drawIndex;

    // Constructor: initialize card objects
    public Deck() {
        cards = new Card[52];
        for (int i = 0; i < 52; i++) {
            cards[i] = new Card();
        }
    }

    // Reset the deck: reassign card IDs and indices
    public final void reset() {
        // Marks all 52 cards undrawn again. Card ids follow current positions, 0 to 51.
        drawIndex = 0;
        for (int i = 0; i < 52; i++) {
            cards[i].setId(i);
        }
    }

    // Shuffle the deck in place using random swaps
    public final void shuffle() {
        for (int j = 0; j < 52; j++) {
            // Swaps each position with any position, then makes the whole deck undrawn again.
            byte randomIndex = RandomCrc.nextByteBelow(52);
            Card temp = cards[randomIndex];
            cards[randomIndex] = cards[j];
            cards[j] = temp;
        }
        drawIndex = 0;
    }

    // Draw a random card from the draw pile
    public final Card draw() {
        return drawRandom();
    }

    // Helper: find the index of a card by its ID in the draw pile
    private int indexOf(Card target) {
        // Searches only the undrawn part, from drawIndex to 51. Returns -1 if the card is already
        // drawn or absent.
        int idx = drawIndex;
        byte targetId = target.id;
        for (; idx < 52 && targetId != cards[idx].id; idx++) {
            // search loop
        }
        return (idx < 52) ? idx : -1;
    }

    // Move a specific card into the drawn section of the deck
    public final void moveToDrawn(Card target) {
        int idx = indexOf(target);
        if (idx != -1) {
            Card temp = cards[idx];
            // Positions below drawIndex always hold drawn cards, and this swap keeps that.
            cards[idx] = cards[drawIndex];
            cards[drawIndex] = temp;
            drawIndex++;
        }
    }

    // Helper: draw one of the next seven cards of the draw pile at random
    private Card drawRandom() {
        // Picks one of the next seven undrawn cards, or of those left when fewer than seven are,
        // so targetIdx stays within 51.
        byte offset = RandomCrc.nextByteBelow(ByteUtil.min(7, 52 - drawIndex));
        int targetIdx = drawIndex + offset;
        Card drawnCard = cards[targetIdx];
        cards[targetIdx] = cards[drawIndex];
        cards[drawIndex] = drawnCard;
        drawIndex++;
        return drawnCard;
    }

    // Get the card at a specific index
    public final Card getCard(int index) {
        return cards[index];
    }
}
