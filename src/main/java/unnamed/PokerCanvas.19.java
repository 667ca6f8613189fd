/*
 * Draws the poker screens: text, sprites, framed panels, the status bar and composited card or
 * portrait images. Text goes through overloads that pass either a StringBuffer, a byte array or a
 * string id, with a default align mode of 0, and all end in TitleScreen's text calls. drawPanel
 * builds a full frame from panelType and up to two labels and two buttons; drawLabels converts
 * optional StringBuffers for it. drawCard layers sprite regions into a HandResult buffer, picked
 * by its index fields. It then makes the buffer's background colour transparent.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;
import javax.microedition.lcdui.Image;

/**
 * Shares screen size, the Sprite fields and the HandResult images among all drawing methods; they
 * must be loaded and sized before any draw call.
 */
public final class PokerCanvas extends FullCn implements Runnable, GameListener {

	public RMIDlet midlet;
	public int screenWidth;
	public int screenHeight;
	public Sprite cardFaceSprites = new Sprite();
	public Sprite blindIcon = new Sprite();
	public Sprite background = new Sprite();
	public Sprite chipSprites = new Sprite();
	public Sprite buttonSprite = new Sprite();
	public Sprite cellSpriteE = new Sprite();
	public Sprite bannerSprite = new Sprite();
	public Sprite buttonBox = new Sprite();
	public Sprite cellSpriteG = new Sprite();
	public Sprite barImage = new Sprite();
	public Sprite dealerSprite = new Sprite();
	public Sprite seatSprite = new Sprite();
	public Sprite avatarRest = new Sprite();
	public Sprite arrowSprite = new Sprite();
	public Sprite cancelSprite = new Sprite();
	public Sprite backgroundImage = new Sprite();
	public Sprite cellSpriteL = new Sprite();
	public HandResult buttonImageA;
	public HandResult buttonImageB;
	public HandResult buttonImageC;
	public HandResult buttonImageD;
	public ChipStack handEvaluator = new ChipStack();
	public int currentState;
	public SaveData stats = new SaveData();
	public int animTick;
	public int screen;
	public int timer;
	public HandResult character;

	private void drawDealerButton(TitleScreen t, int seatLabel, int fx, int fy) {
		// The cell is drawn 20 pixels below the given point. The label is placed relative to that
		// shifted y, so it follows the cell.
		int yOff = fy + 20;
		// Only labels 1 and 2 draw anything; any other value leaves the screen unchanged.
		if (seatLabel == 1) {
			cellSpriteE.draw(t, fx , yOff, cellSpriteE.getWidth(), cellSpriteE.getHeight(), 0, 0 );
			// The text x sits 15 pixels inside the cell for label 1 and 18 pixels for label 2, so
			// the two strings line up differently inside their cells.
			drawResource(t, (short)425, (byte)0, (byte)0, fx + 2 + 13, yOff + 17 + 12, 41, 11, 33);
		} else if (seatLabel == 2) {
			cellSpriteG.draw(t, fx , yOff, cellSpriteE.getWidth(), cellSpriteE.getHeight(), 0, 0 );
			drawResource(t, (short)285, (byte)0, (byte)0, fx + 5 + 13, yOff + 17 + 12, 41, 11, 33);
		}
	}

	public final void drawText(TitleScreen t, StringBuffer sb, byte color, byte size, int x, int y, int maxWidth, int align, int var) {
		drawText(t, sb, color, size, x, y, maxWidth, align, var, (byte) 0);
	}

	/**
	 * The buffer is cleared after drawing, so callers can reuse one StringBuffer for the next text
	 * without resetting it.
	 */
	private void drawText(TitleScreen t, StringBuffer sb, byte color, byte size, int x, int y, int maxWidth, int align, int var, byte alignMode) {
		// The text is turned into bytes with the platform default encoding before it reaches the
		// bitmap text routine.
		drawBitmap(t, sb.toString().getBytes(), color, size, x, y, maxWidth, align, var, alignMode);
		sb.setLength(0);
	}

	public final void drawBitmap(TitleScreen t, byte[] textIds, byte color, byte size, int x, int y, int maxWidth, int align, int var) {
		drawBitmap(t, textIds, color, size, x, y, maxWidth, align, var, (byte) 0);
	}

	private static void drawBitmap(TitleScreen t, byte[] textIds, byte color, byte size, int x, int y, int maxWidth, int align, int var, byte alignMode) {
		// Builds the Rect from x, y, maxWidth and align, then hands its top value and the Rect to
		// TitleScreen.drawText.
		Rect r;
		(r = new Rect()).set(x, y, maxWidth, align);
		t.drawText(textIds, color, size, r.top, r, var, alignMode);
	}

	public final void drawResource(TitleScreen t, short stringId, byte color, byte size, int x, int y, int maxWidth, int align, int var) {
		drawResource(t, stringId, color, size, x, y, maxWidth, align, var, (byte)0);
	}

	/**
	 * Does the same as the byte-array path, but passes a string id so TitleScreen looks the text
	 * up itself.
	 */
	private static void drawResource(TitleScreen t, short stringId, byte color, byte size, int x, int y, int maxWidth, int align, int var, byte alignMode) {
		Rect r;
		(r = new Rect()).set(x, y, maxWidth, align);
		t.drawTextIndex(stringId, color, size, r.top, r, var, alignMode);
	}

	/**
	 * A static helper that fills a Rect built from the first four ints on the shared
	 * Assets.graphics; the TitleScreen argument is not used here.
	 */
	public static void drawSprite(TitleScreen t, int screenX, int screenY, int endX, int endY, int srcW, int srcH, byte flags) {
		Rect srcRect;
		(srcRect = new Rect()).set(screenX, screenY, endX, endY);
		Drawing.drawBox(Assets.graphics, srcRect, srcW, srcH, flags);
	}

	private void drawTiles(TitleScreen t) {
		// Stacks 21 copies of the banner from y = 0 downward, each one banner height below the
		// last. With a 16-pixel banner, row 20 starts at y = 320.
		for (int i = 0; i < 21; i++) {
			Sprite sprite = bannerSprite;
			sprite.draw(t, 0, i * bannerSprite.getHeight(), bannerSprite.getWidth(), bannerSprite.getHeight(), 0, 0 );
		}
	}

	private void drawLabels(TitleScreen t, byte type, short nm1, StringBuffer sb1, short nm2, StringBuffer sb2, short line1, short line2) {
		// Each null StringBuffer becomes a null byte array, so drawPanel can fall back to the
		// string id or draw nothing for that slot.
		if (sb1 == null && sb2 == null) {
			drawPanel(t, type, nm1, (byte[]) null, nm2, (byte[]) null, line1, line2);
		} else if (sb1 == null) {
			drawPanel(t, type, nm1, null, nm2, sb2.toString().getBytes(), line1, line2);
		} else if (sb2 == null) {
			drawPanel(t, type, nm1, sb1.toString().getBytes(), nm2, null, line1, line2);
		} else {
			drawPanel(t, type, nm1, sb1.toString().getBytes(), nm2, sb2.toString().getBytes(), line1, line2);
		}
	}

	private void drawPanel(TitleScreen t, byte panelType, short nm1, byte[] bytes1, short nm2, byte[] bytes2, short line1, short line2) {
		// The first fill covers the whole screen. Two 72-pixel strips follow at the top and
		// bottom, under all the other panel parts.
		drawSprite(t, 0, 0, screenWidth, screenHeight, GameListener.tileSize, GameListener.tileSize, (byte) 2);
		drawSprite(t, 0, 0, screenWidth, 72, 0, 0, (byte) 2);
		drawSprite(t, 0, screenHeight - 72, screenWidth, 72, 0, 0, (byte) 2);
		// Each switch has one case, so for a given panelType at most one of the decorations below
		// is drawn, in this fixed order.
		switch (panelType) {
		case 2:
			drawAvatarPart(t, buttonImageB, 175, 3, (byte) 0);
		}

		switch (panelType) {
		case 3:
			dealerSprite.draw(t, screenWidth - dealerSprite.getWidth() - 5, 3, dealerSprite.getWidth(), dealerSprite.getHeight(), 0, 0 );
		}

		switch (panelType) {
		case 4:
			drawAvatarPart(t, buttonImageC, 175, 5, (byte) 0);
		}

		switch (panelType) {
		case 5:
			drawAvatarPart(t, buttonImageD, -10, 3, (byte) 0);
		}

		switch (panelType) {
		case 6:
			barImage.draw( t, screenWidth - barImage.getWidth() - 5, 3, barImage.getWidth(), barImage.getHeight(), 0, 0 );
		}

		switch (panelType) {
		case 7:
			drawAvatarPart(t, buttonImageA, 175, 3, (byte) 0);
		}

		// Panel type 5 draws its first label through step button slot 3. The other types use slot
		// 1, or plain bitmap text at (3, 3) when only bytes are given. A nonzero string id always
		// wins over the byte array.
		if (panelType == 5) {
			if (nm1 != 0) {
				drawStepButtonPair(t, (short) 3, nm1);
			} else if (bytes1 != null) {
				drawStepButton(t, (short) 3, bytes1);
			}
		} else {
			if (nm1 != 0) {
				drawStepButtonPair(t, (short) 1, nm1);
			} else if (bytes1 != null) {
				drawBitmap(t, bytes1, (byte) 7, (byte) 1, 3, 3, 180, 70, 9);
			}
		}
		// The portrait is drawn on every panel, before the second label and the buttons, so those
		// are painted over it.
		drawAvatarPart(t, character, -10, 237, (byte) 0);
		if (nm2 != 0) {
			drawStepButtonPair(t, (short) 2, nm2);
		} else if (bytes2 != null) {
			drawStepButton(t, (short) 2, bytes2);
		}
		// A zero value means no button; each nonzero value is passed to paintButton as its id.
		if (line1 != 0) {
			paintButton(t, (int) line1);
		}
		if (line2 != 0) {
			paintButton(t, (int) line2);
		}
	}

	private void drawHud(TitleScreen t) {
		paintFrame(t);
		barImage.draw( t, screenWidth - barImage.getWidth() - 5, 3, barImage.getWidth(), barImage.getHeight(), 0, 0 );
		// The packed evaluator text is shown only while stage is below 4. A stage label is shown
		// for any stage above 0; for example, stage 2 draws string 427. Stages 1 to 3 show both
		// texts.
		if (stats.stage < 4) {
			drawBitmap(t, handEvaluator.getText(), (byte) 7, (byte) 1, 3, 3, 180, 280, 33);
		}
		if (stats.stage > 0) {
			drawResource(t, (short) (426 + stats.stage - 1), (byte) 7, (byte) 1, 3, 35, 180, 280, 9);
		}
		// Button 3 is painted last, on top of the bar and both texts.
		paintButton(t, 3);
	}

	private void drawCard(TitleScreen t, HandResult template) {
		Rect rect = new Rect();
		// loadAvatarImages is called before every composite, so the sprite images read below are
		// ready.
		loadAvatarImages();
		// Gender 0 uses one set of sprite sheets and offsets; any other gender uses a second set with
		// a smaller left shift.
		if (template.gender == 0) {
			rect.set(0, 0, 99, 128);
			drawRank(t, template.skinColor);
			Compositor.layer(template.buffer, 30, 8, seatSprite.getWidth(), seatSprite.getHeight(), seatSprite.image(), 0, 0);
			// Out-of-range indexes skip a layer instead of failing on the array lookup.
			if (template.accessoryStyle >= 0 && template.accessoryStyle < 4) {
				// Each row gives four values passed after the buffer, the first shifted left by
				// 37, and two values passed after the source image. For example, accessoryStyle 2 layers
				// a 33 by 12 region at (31, 26), read from (259, 99).
				short[] frame = new short[][] {
					{69, 26, 31, 11, 260, 111},
					{70, 26, 29, 12, 228, 111},
					{68, 26, 33, 12, 259, 99},
					{69, 26, 31, 12, 228, 99}
				}[template.accessoryStyle];
				Compositor.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], avatarRest.image(), frame[4], frame[5]);
			}
			// drawPips and the layers are interleaved, so each pip layer lands between the
			// surrounding sprite layers in drawing order.
			drawPips(t, template.hairColor);
			// Corner pieces are added only when hairMode is 1; the hatStyle pieces further down need
			// hairMode 2, so one card never gets both.
			if (template.hairStyle >= 0 && template.hairStyle < 9 && template.hairMode == 1) {
				short[] frame = new short[][] {
					{65, 3, 40, 29, 0, 63},
					{66, 10, 37, 22, 78, 57},
					{61, 5, 50, 46, 159, 27},
					{67, 6, 35, 26, 43, 28},
					{66, 4, 38, 31, 40, 63},
					{65, 4, 39, 30, 78, 27},
					{65, 4, 43, 34, 0, 29},
					{66, 5, 39, 30, 117, 27},
					{67, 6, 35, 25, 186, 0}
				}[template.hairStyle];
				Compositor.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], backgroundImage.image(), frame[4], frame[5]);
			}
			drawPips(t, template.bottomColor);
			if (template.bottomStyle >= 0 && template.bottomStyle < 10) {
				short[] frame = new short[][] {
					{69, 30, 32, 29, 0, 0},
					{81, 48, 9, 5, 170, 12},
					{77, 47, 17, 11, 169, 0},
					{70, 30, 30, 28, 32, 0},
					{70, 30, 30, 27, 94, 0},
					{69, 32, 32, 23, 62, 0},
					{78, 48, 15, 15, 154, 10},
					{70, 30, 30, 27, 124, 0},
					{78, 48, 15, 10, 154, 0},
					{78, 47, 15, 10, 169, 17}
				}[template.bottomStyle];
				Compositor.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], backgroundImage.image(), frame[4], frame[5]);
			}
			drawPips(t, template.topColor);
			if (template.topStyle >= 0 && template.topStyle < 12) {
				short[] frame = new short[][] {
					{78, 41, 14, 6, 93, 79},
					{77, 42, 17, 4, 160, 73},
					{76, 42, 18, 3, 107, 79},
					{77, 41, 16, 7, 161, 77},
					{75, 42, 21, 7, 125, 75},
					{78, 42, 14, 6, 146, 74},
					{78, 42, 15, 8, 143, 59},
					{77, 42, 17, 12, 192, 73},
					{71, 37, 28, 12, 115, 63},
					{79, 42, 13, 7, 144, 67},
					{78, 42, 15, 12, 177, 73},
					{78, 42, 15, 6, 78, 79}
				}[template.topStyle];
				Compositor.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], backgroundImage.image(), frame[4], frame[5]);
			}
			if (template.index >= 0 && template.index < 4) {
				// These rows fit in bytes, so a byte table is used; the values are applied exactly
				// as in the short tables.
				byte[] frame = new byte[][] {
					{37, 48, 99, 79, 98, 79},
					{37, 48, 99, 79, 99, 0},
					{37, 47, 98, 79, 0, 80},
					{37, 47, 99, 80, 0, 0}
				}[template.index];
				Compositor.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], avatarRest.image(), frame[4], frame[5]);
			}
			if (template.hatStyle >= 0 && template.hatStyle < 6 && template.hairMode == 2) {
				short[] frame = new short[][] {
					{59, 2, 52, 32, 198, 33},
					{58, 0, 54, 33, 198, 0},
					{63, 5, 43, 27, 252, 0},
					{63, 5, 43, 29, 251, 64},
					{67, 2, 36, 33, 206, 65},
					{64, 4, 45, 37, 252, 27}
				}[template.hatStyle];
				Compositor.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], avatarRest.image(), frame[4], frame[5]);
			}
			if (template.extraStyle >= 0 && template.extraStyle < 2) {
				short[] frame = new short[][] {
					{74, 51, 23, 21, 205, 98},
					{74, 50, 23, 37, 205, 119}
				}[template.extraStyle];
				Compositor.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], avatarRest.image(), frame[4], frame[5]);
			}
		} else {
			// Here the first value of each row is shifted left by 30 instead of 37.
			rect.set(0, 0, 93, 128);
			drawSuit(t, template.skinColor);
			// These two sprites are always layered before any indexed piece, so they sit
			// underneath.
			Compositor.layer(template.buffer, 0, 50, arrowSprite.getWidth(), arrowSprite.getHeight(), arrowSprite.image(), 0, 0);
			Compositor.layer(template.buffer, 27, 9, cancelSprite.getWidth(), cancelSprite.getHeight(), cancelSprite.image(), 0, 0);
			if (template.extraStyle >= 0 && template.extraStyle < 5) {
				short[] frame = new short[][] {
					{62, 54, 26, 22, 128, 73},
					{62, 54, 26, 15, 128, 37},
					{61, 53, 28, 21, 128, 52},
					{62, 54, 26, 13, 128, 24},
					{62, 54, 26, 21, 127, 3}
				}[template.extraStyle];
				Compositor.layer(template.buffer, -30 + frame[0], 0 + frame[1], frame[2], frame[3], cardFaceSprites.image(), frame[4], frame[5]);
			}
			if (template.index >= 0 && template.index < 12) {
				short[] frame = new short[][] {
					{35, 66, 82, 39, 48, 144},
					{32, 55, 89, 50, 47, 183},
					{52, 54, 47, 51, 0, 161},
					{52, 58, 48, 47, 0, 114},
					{52, 59, 49, 46, 48, 88},
					{52, 80, 48, 25, 0, 89},
					{50, 57, 52, 48, 97, 50},
					{32, 54, 91, 67, 0, 0},
					{52, 55, 49, 50, 91, 0},
					{53, 83, 48, 22, 0, 67},
					{52, 84, 48, 21, 48, 67},
					{53, 59, 47, 46, 97, 98}
				}[template.index];
				Compositor.layer(template.buffer, -30 + frame[0], 0 + frame[1], frame[2], frame[3], blindIcon.image(), frame[4], frame[5]);
			}
			if (template.accessoryStyle >= 0 && template.accessoryStyle < 5) {
				short[] frame = new short[][] {
					{59, 26, 32, 13, 125, 131},
					{60, 27, 30, 9, 126, 98},
					{58, 26, 34, 13, 124, 144},
					{58, 26, 34, 12, 124, 107},
					{59, 26, 32, 12, 125, 119}
				}[template.accessoryStyle];
				Compositor.layer(template.buffer, -30 + frame[0], 0 + frame[1], frame[2], frame[3], cardFaceSprites.image(), frame[4], frame[5]);
			}
			// drawValue is called between the accessoryStyle layer and the corner layer, fixing its place
			// in the stack.
			drawValue(t, template.hairColor);
			if (template.hairStyle >= 0 && template.hairStyle < 13 && template.hairMode == 1) {
				short[] frame = new short[][] {
					{50, 5, 50, 58, 0, 0},
					{50, 4, 50, 59, 50, 0},
					{54, 5, 43, 52, 0, 58},
					{47, 5, 58, 56, 51, 118},
					{52, 4, 47, 47, 139, 67},
					{56, 5, 38, 29, 43, 59},
					{50, 5, 51, 54, 58, 175},
					{46, 4, 58, 57, 0, 175},
					{50, 4, 56, 67, 100, 0},
					{47, 5, 58, 51, 81, 67},
					{50, 4, 51, 59, 0, 110},
					{51, 4, 49, 57, 156, 0},
					{49, 4, 52, 58, 109, 118}
				}[template.hairStyle];
				Compositor.layer(template.buffer, -30 + frame[0], 0 + frame[1], frame[2], frame[3], cellSpriteL.image(), frame[4], frame[5]);
			}
			if (template.hatStyle >= 0 && template.hatStyle < 6 && template.hairMode == 2) {
				byte[] frame = new byte[][] {
					{45, 0, 58, 61, 66, 97},
					{46, 5, 62, 61, 0, 105},
					{57, 2, 36, 33, 66, 0},
					{46, 2, 62, 64, 66, 33},
					{42, 0, 66, 42, 0, 63},
					{42, 0, 66, 63, 0, 0}
				}[template.hatStyle];
				Compositor.layer(template.buffer, -30 + frame[0], 0 + frame[1], frame[2], frame[3], cardFaceSprites.image(), frame[4], frame[5]);
			}
		}
		// The colour of the top-left pixel is taken as the background and made transparent
		Image source;
		// Reads the whole front image into an ARGB array so it can be edited pixel by pixel.
		int[] pixels = new int[(source = template.buffer.front).getWidth() * source.getHeight()];
		source.getRGB(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
		int keyColor = pixels[0];
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == keyColor) {
				// Setting a pixel to 0 clears its alpha as well as its colour. Every pixel equal
				// to the key colour becomes fully transparent, wherever it appears.
				pixels[i] = 0;
			}
		}
		// The true argument keeps the alpha channel, so the cleared pixels stay transparent in the
		// new image.
		Image transparent = Image.createRGBImage(pixels, source.getWidth(), source.getHeight(), true);
		template.buffer.front = null;
		// The new image replaces the old one in the buffer; the old image is then no longer
		// referenced from here.
		template.buffer.front = transparent;
		// Asks for a collection right away, since the old image and the pixel array are now
		// garbage.
		System.gc();
	}
}
