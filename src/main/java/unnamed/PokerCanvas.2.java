/*
 * Holds the poker screen's state and turns touches into a button selection. setStage sets
 * gameState to 2, records a stage number and rebuilds the Board's header and item list from a
 * fixed table of ids. handleTouch tests the scrolled map point against thirteen hit rectangles and
 * stores the match in stats.destination and bOffset. updateButtonState then sets kFlag from
 * that index, comparing the first pot amount with the touched area's table bounds; it reads
 * bOffset, so handleTouch must assign bOffset before calling it.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

public final class PokerCanvas extends FullCn implements Runnable, GameListener {
    public RMIDlet midlet;
    
    public Sprite buttonBox = new Sprite();
    public Sprite cellSpriteF = new Sprite();
    public Sprite menuC = new Sprite();
    public HoldemGame game = new HoldemGame();
    public Board cardSet = new Board();
        
    public int mapOffsetX;
    public int mapOffsetY;
    
    public SaveData stats = new SaveData();
    public int bOffset; //index of the touched area, -2 when none
    /**
     * Set here to -1 (nothing actionable), 0 (pot meets the area's threshold) or 1; the value 2 is
     * only checked here, never assigned.
     */
    public byte kFlag;
    /**
     * Set to 180 when a new selection starts; nothing in this class counts it down.
     */
    public int delayTimer;
    public int scrollX;
    public int scrollY;
    public byte gameState;
    public int screen;
    public int stageOption;
    
    /**
     * screen must be assigned before loadStageItems runs, because the switch reads it.
     */
    public final void setStage(int stage) {
        gameState = 2;
        screen = stage;
        loadStageItems();
    }
    
    private void loadStageItems() {
        // Clearing first keeps items from earlier stages from piling up; a stage number with no
        // case below ends with an empty item list.
        cardSet.clearItems();
        switch (screen) {
            case 1: {
                cardSet.headerId = 315;
                cardSet.addItem((short) 247);
                cardSet.addItem((short) 316);
                cardSet.addItem((short) 317);
                cardSet.addItem((short) 318);
                cardSet.addItem((short) 319);
                cardSet.addItem((short) 320);
                cardSet.addItem((short) 321);
                cardSet.addItem((short) 322);
                return;
            }
            // Id 345 serves as the header and also appears three times among the ten items, so the
            // list may hold duplicates.
            case 41: {
                cardSet.headerId = 345;
                cardSet.addItem((short) 323);
                cardSet.addItem((short) 324);
                cardSet.addItem((short) 325);
                cardSet.addItem((short) 326);
                cardSet.addItem((short) 327);
                cardSet.addItem((short) 345);
                cardSet.addItem((short) 328);
                cardSet.addItem((short) 345);
                cardSet.addItem((short) 329);
                cardSet.addItem((short) 345);
                return;
            }
            case 42: {
                cardSet.headerId = 345;
                cardSet.addItem((short) 330);
                cardSet.addItem((short) 324);
                cardSet.addItem((short) 325);
                cardSet.addItem((short) 326);
                cardSet.addItem((short) 327);
                cardSet.addItem((short) 345);
                return;
            }
            case 43: {
                cardSet.headerId = 345;
                cardSet.addItem((short) 323);
                cardSet.addItem((short) 331);
                cardSet.addItem((short) 332);
                cardSet.addItem((short) 333);
                cardSet.addItem((short) 334);
                return;
            }
            case 44: {
                cardSet.headerId = 345;
                cardSet.addItem((short) 330);
                cardSet.addItem((short) 331);
                cardSet.addItem((short) 332);
                cardSet.addItem((short) 333);
                cardSet.addItem((short) 335);
                return;
            }
            case 45: {
                cardSet.headerId = 317;
                cardSet.addItem((short) 465);
                cardSet.addItem((short) 466);
                cardSet.addItem((short) 339);
                cardSet.addItem((short) 338); 
                cardSet.addItem((short) 467);
                cardSet.addItem((short) 320);
                cardSet.addItem((short) 468);
                cardSet.addItem((short) 322);
                return;
            }
            case 47: {
                cardSet.headerId = 340;
                cardSet.addItem((short) 341);
                cardSet.addItem((short) 342);
                cardSet.addItem((short) 319);
                cardSet.addItem((short) 343); 
                cardSet.addItem((short) 320);
                cardSet.addItem((short) 344);
                cardSet.addItem((short) 322);
                return;
            }


            // Unlike the other stages, this one mixes the low ids 40 to 42 with ids from the 300
            // and 400 ranges.
            case 48: {
                cardSet.headerId = 320;
                cardSet.addItem((short) 40);
                cardSet.addItem((short) 41);
                cardSet.addItem((short) 42); 
                cardSet.addItem((short) 480);
                cardSet.addItem((short) 317);
                return;
            }
            case 49: {
                cardSet.headerId = 319;
                cardSet.addItem((short) 346);
                cardSet.addItem((short) 347);
                return;
            }
            case 50: {
                cardSet.headerId = 348;
                cardSet.addItem((short) 349);
                cardSet.addItem((short) 350);
                // break rather than return, with the same effect, since nothing follows the
                // switch.
                break;
            }
            case 51: {
                cardSet.headerId = 340;
                cardSet.addItem((short) 341);
                cardSet.addItem((short) 339);
                cardSet.addItem((short) 338);
                cardSet.addItem((short) 441); 
                cardSet.addItem((short) 319);
                cardSet.addItem((short) 320);
                cardSet.addItem((short) 469);
                cardSet.addItem((short) 322);
                return;
            }
        }
    }
    
    private void handleTouch() {
        //hit areas: x, y, width, height; the last one selects -1
        Rect[] rects= {new Rect(82,166,40,30), new Rect(289,108,30,30), new Rect(215,170,40,30), new Rect(167,155,42,36),
            new Rect(31,88,40,30),new Rect(105,115,40,30),new Rect(214,68,37,35),new Rect(163,92,35,33),
            new Rect(89,67,40,30),new Rect(241,15,40,30),new Rect(220,119,33,33),new Rect(305,17,34,30),new Rect(153,43,40,30)};
        
        // Taking the absolute value makes a scroll of -20 and +20 shift the point equally:
        // mapOffsetX 100 and scrollX -20 give px 120.
        final int px = this.mapOffsetX + RandomCrc.absolute(this.scrollX);
        final int py = this.mapOffsetY + RandomCrc.absolute(this.scrollY);
        // The first matching rectangle wins, so where rectangles overlap the lower index takes
        // priority; the bound 13 equals the array length.
        for (byte i = 0; i < 13; ++i) {
            final int left = rects[i].left;
            final int top = rects[i].top;
            // The comparisons are strict, so points on an edge miss: for the first rectangle (left
            // 82, width 40) only px 83 to 121 hits.
            if (px > left && px < left + rects[i].right && py > top && py < top + rects[i].bottom) {
                // The last rectangle stores -1 rather than 12, so updateButtonState treats it as a
                // selection that matches no case.
                if (i == 12) {
                    this.stats.destination = -1;
                } else {
                    this.stats.destination = 0 + i;
                }
                // kFlag still holds the result of the previous update here, so the timer restarts
                // only when a touch follows a touch that hit nothing.
                if (this.bOffset == -2 && this.kFlag != 2) {
                    this.delayTimer = 180;
                }
                this.bOffset = this.stats.destination;
                this.updateButtonState();
                return;
            }
        }
        // A point outside every rectangle clears the selection, and the update below then leaves
        // kFlag at -1.
        this.bOffset = -2;
        this.updateButtonState();
    }
    
    private void updateButtonState(){
        // Reset first so indexes without a case (3 and -1) and a cleared selection all end at -1.
        this.kFlag = -1;
        if (this.bOffset == -2) {
            return;
        }
        switch (this.stats.destination) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11: {
                // The threshold is twice the sum of the bounds' right and bottom: right 30 and
                // bottom 20 need a pot of 100, so 100 gives kFlag 0 and 99 gives 1.
                if (game.table.getPlayer(0).chips >= (game.table.roundAt(this.stats.destination).first + game.table.roundAt(this.stats.destination).second) * 2) {
                    this.kFlag = 0;
                    return;
                } else {
                    this.kFlag = 1;
                    break;
                }
            }
            // Areas 6 and 7 get kFlag 1 whatever the pot holds.
            case 6:
            case 7: {
                this.kFlag = 1;
                return;
            }
        }
    }

}
