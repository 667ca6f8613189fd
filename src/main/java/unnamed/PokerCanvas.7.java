/*
 * Runs a hold'em table screen. Start methods seat the player at seat 0 and opponents looked up by
 * name keys, give each chips, a look and a position, then set blinds from chipAmount and pick a
 * random level. updateGame runs every tick: it measures the time since the last call, counts down
 * a session timer, and adds a table minute every 6000 clock units. Thresholds on clockBase2 then
 * move gameState into story, day-report or break states. Helpers build the menu for the WORM seat,
 * compare stacks and score a hand as 0, 1 or 2. initTables must run before startLevel reads
 * handBonus and updateGame reads levelTimes, or those reads see zeros.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

/**
 * Holds the shared game state. Each start method and updateGame reads and writes the same game,
 * stats, gameState and clockBase2 fields.
 */
public final class PokerCanvas extends FullCn implements Runnable, GameListener {
	public RMIDlet midlet;
	public Thread gameThread;
	public int frame;
	public int currentSeat;
	public Sprite boardSprite = new Sprite();
	public Sprite background = new Sprite();
	public Sprite chipSprite = new Sprite();
	public Sprite banner = new Sprite();
	public Sprite buttonSprite = new Sprite();
	public Sprite betSprite = new Sprite();
	public Sprite dealerSprite = new Sprite();
	public Sprite arrowSprite = new Sprite();
	public Sprite leftPortrait = new Sprite();
	public Sprite cardSprite = new Sprite();
	public Sprite cancelSprite = new Sprite();
	public Sprite backgroundImage = new Sprite();
	public Sprite avatarRest = new Sprite();
	public Sprite tableSprite = new Sprite();
	public Sprite potSprite = new Sprite();
	/**
	 * Clock reading taken when the last 6000-unit table tick was checked; updateGame resets it
	 * after every such check.
	 */
	public int lastEventTime;
	public HoldemGame game = new HoldemGame();
	public byte actionPending;
	public byte bettorFlag;
	public byte choiceDone;
	/**
	 * Index 1 is read by applyChoice and index 2 by evaluateResult, each against fixed codes.
	 */
	public short[] dieValues = { 0, 0, 0 };
	public int chipBase;
	public Sprite[] cardImages = { new Sprite(), new Sprite(), new Sprite(), new Sprite() };
	public Sprite highlightSprite = new Sprite();
	public Sprite[] bettingSprites = { new Sprite(), new Sprite(), new Sprite() };
	public int clockBase2;
	public HandResult buttonImageA;
	public HandResult buttonImageB;
	public HandResult buttonImageD;
	public byte rotateRequest;
	public int firstVisibleRow;
	public int offsetY2;
	public int offsetZ;
	/**
	 * Rows are indexed by stats.roundIndex, which is set from RandomCrc.nextByteBelow(4).
	 * Column 0 is the starting stack for each back-room opponent.
	 */
	public int[][] handBonus = new int[4][3];
	/**
	 * Start and end of each break window in minutes; updateGame multiplies both by 60 before
	 * comparing with clockBase2.
	 */
	public int[][] levelTimes = new int[13][2];
	public int[][] shopPrices = new int[4][4];
	public int[][] transitionCost = new int[12][12];
	public int[][] bonusTable = new int[5][4];
	/**
	 * Menu option codes filled by setChoices. A slot holding -1 is not offered, and applyChoice
	 * reads slot 2 to tell whether the menu has two or three entries.
	 */
	public int[] actionOrder = { 0, 0, 0 };
	public Sprite bankrollSprite = new Sprite();
	public byte endFlag;
	public byte editPhase;
	public int chipAmount;
	public ChipStack handEvaluator = new ChipStack();
	public byte casinoFlag;
	public int menuIndex;
	public int cardSpacing;
	public int clockBase;
	public int cachedTicks;
	public int cycleIndexA;
	public int currentState;
	public byte layoutId;
	public byte modeFlagB;
	public byte modeFlagC;
	public byte modeFlagD;
	public byte modeFlagE;
	public byte modeFlagF;
	public byte modeFlagG;
	public byte modeFlagH;
	public byte modeFlagI;
	public byte modeFlagJ;
	public byte modeFlagK;
	public byte modeFlagL;
	public byte modeFlagM;
	public int actionCount;
	public int previousTime;
	/**
	 * Clock units between the last two updateGame calls; used to count down the session timer.
	 */
	public int bankrollStep;
	public byte hasWormFlag;
	public SaveData stats = new SaveData();
	public int playerCount;
	public byte bustFlag;
	public int selectedSlot;
	public byte exitFlag;
	public byte savedState;
	public byte lastPhase;
	public byte lastScreen;
	public int cursorX;
	public byte actionFlag;
	public byte active2 = 0;
	public Controller session;
	public byte gameState;
	public int timer;
	public byte cancelFlag;
	public int actionType;
	public int storyStep;
	public byte canReraise;
	public ChipStack activeInput = new ChipStack();
	public HandResult character;
	/**
	 * Name pools for generated opponents: labels is indexed through nextIndexA (0..29) and
	 * altLabels through nextIndexB (0..14).
	 */
	public String[] labels = null;
	public String[] altLabels = null;

	private void startNewGame() {
		this.loadAvatarImages();
		this.playerCount = 4;
		this.editPhase = 0;
		// The blinds below come from chipAmount; here 5/2 truncates to 2, giving blinds of 2, 5
		// and 10.
		this.chipAmount = 5;
		this.game.table.getPlayer(0).addChips(100);
		this.game.table.dealer = -1;
		this.discardAll();
		this.canReraise = 0;
		this.game.table.startHand();
		final String[] opponents = { "D.A.", "GREEN", "EISEN", "KAPLAN" };
		for (int r = 1; r <= this.playerCount; ++r) {
			// A name key is submitted only while lookupStatus returns 0, so restarting the game
			// does not register the same opponent twice.
			if (this.game.lookupStatus(ByteUtil.toKey(opponents[r - 1])) == 0) {
				this.game.submitBet(ByteUtil.toKey(opponents[r - 1]), new Choice((byte) 2));
			}
			this.game.table.getPlayer(r).addChips(200);
		}
		HandResult look;
		(look = new HandResult()).set(0, 3, -1, -1, -1, 5, 1, -1, 1, 0, 1, 1);
		this.game.table.getPlayer(1).setLook(look);
		this.applyLayout(this.game.table.getPlayer(1).cell);
		this.game.table.getPlayer(1).setSlot(0, 0);
		look.clear();
		look.set(0, 0, -1, -1, -1, 1, 4, 3, 4, 0, 4, 1);
		this.game.table.getPlayer(2).setLook(look);
		this.applyLayout(this.game.table.getPlayer(2).cell);
		look.clear();
		this.game.table.getPlayer(2).setSlot(0, 0);
		look.set(0, 3, -1, -1, -1, 3, 3, -1, 3, -1, 3, 1);
		this.game.table.getPlayer(3).setLook(look);
		this.applyLayout(this.game.table.getPlayer(3).cell);
		this.game.table.getPlayer(3).setSlot(0, 0);
		look.clear();
		look.set(0, 0, -1, -1, 1, 1, 3, -1, 3, -1, 3, 1);
		this.game.table.getPlayer(4).setLook(look);
		this.applyLayout(this.game.table.getPlayer(4).cell);
		this.game.table.getPlayer(4).setSlot(0, 0);
		look.clear();
		this.game.table.tableFlag = 0;
		this.game.table.setBlinds(this.chipAmount / 2, this.chipAmount, this.chipAmount * 2);
		final int limitType = 0;
		// The level is drawn at random below table.playerCount. clockBase then snapshots the game
		// clock, and adjustOffsets later measures from that snapshot.
		byte requestedLevel = RandomCrc.nextByteBelow(this.game.table.playerCount);
		this.game.table.dealer = requestedLevel;
		this.clockBase = this.clockBase2;
		this.releaseAvatarImages();
	}

	// Advances the game clock and raises the timed events.
	private void updateGame(final TitleScreen urs) {

		// The time since the previous call is the difference between this clock reading and the
		// last one; every countdown below runs on that difference.
		this.previousTime = this.actionCount;
		this.actionCount = ByteUtil.now();
		this.bankrollStep = this.actionCount - this.previousTime;

		// The session countdown runs only while cancelFlag is 53, exitFlag is 1, an action is
		// pending and active2 is set. When the countdown drops below zero, the pending choice for
		// the current input key is forced to option 0 and the session is reset.
		if (this.cancelFlag == 53 && this.exitFlag == 1) {
			if (this.actionPending == 1) {
				if (this.active2 == 1) {
					this.session.table.countdown -= this.bankrollStep;
					if (this.session.table.countdown < 0) {
						Object none = null;
						Choice choice;
						choice = (Choice) this.game.sessionMap.get(this.activeInput.getText());
						choice.setKind(0);
						this.session.mode = 1;
						this.session.setState(0, 0);
						this.actionPending = 0;
						if (this.selectedSlot != -1) {
							this.selectedSlot = -1;
						}
						this.gameState = this.lastScreen;
						this.cursorX = this.cancelFlag;
						// The outer test already requires exitFlag == 1, so timedOut is always set
						// on this path before exitFlag is cleared.
						if (this.exitFlag == 1)
							this.session.timedOut = 1;
						this.exitFlag = 0;
						this.actionFlag = 0;
						urs.music.stop();
						this.hasWormFlag = 0;
					}
				}
			}
		}

		// lastEventTime is reset at the end of this block even when no minute was counted, so time
		// spent in other states is never made up later.
		if (this.actionCount - this.lastEventTime > 6000) {
			if (this.actionType != 51 && this.cancelFlag == 52) {
				if (this.gameState == 22 || this.gameState == 26
						|| this.gameState == 23) {
					++this.clockBase2;
					++this.stats.handsPlayed;
					// Venues 12, 13 and 6 use the same minute limit; going past it only raises
					// rotateRequest, and the caller acts on it.
					if (this.game.table.currentRound.level == 12
							|| this.game.table.currentRound.level == 13) {
						if (this.stats.handsPlayed > this.stats.timeLeft) {
							this.rotateRequest = 1;
						}
					} else if (this.game.table.currentRound.level == 6
							&& this.stats.handsPlayed > this.stats.timeLeft) {
						this.rotateRequest = 1;
					}
				}
			}
			this.lastEventTime = ByteUtil.now();
		}

		// This story event and the final-stage event below return early, so the day and break
		// checks wait until a later tick.
		if (this.stats.stage == -1 && this.clockBase2 >= 480 && this.stats.destination != 3
				&& this.gameState == 32) {
			urs.playSound((byte) 16, (byte) 0);
			if (this.buttonImageB == null) {
				this.buttonImageB = new HandResult();
			}
			this.buttonImageB.set(0, 2, -1, -1, -1, 0, 3, -1, 3, -1, 3, 1);
			this.applyLayout(this.buttonImageB);
			if (this.buttonImageD == null) {
				this.buttonImageD = new HandResult();
			}
			this.buttonImageD.set(0, 0, 0, -1, -1, -1, 3, 3, 3, 3, 3, 2, -1);
			this.applyLayout(this.buttonImageD);
			this.releaseAvatarImages();
			this.gameState = 52;
			this.storyStep = 151;
			return;
		}
		// endFlag is set to 1 at the end of this block, so this event fires at most once.
		if (this.stats.finalStage >= 0 && this.clockBase2 > 7200
				&& this.endFlag == 0) {
			urs.playSound((byte) 16, (byte) 0);
			if (this.buttonImageD == null) {
				this.buttonImageD = new HandResult();
			}
			this.buttonImageD.set(0, 0, 0, -1, -1, -1, 3, 3, 3, 3, 3, 2, -1);
			this.applyLayout(this.buttonImageD);
			this.gameState = 52;
			this.storyStep = 433;
			this.endFlag = 1;
			return;
		}
		if (this.cancelFlag == 52 && this.stats.day <= 5
				&& this.clockBase2 < 7200
				&& (this.gameState == 32 || this.gameState == 31
						|| this.gameState == 33 || this.gameState == 4
						|| this.gameState == 22 || this.gameState == 23
						|| this.gameState == 24 || this.gameState == 26
						|| this.gameState == 27 || this.gameState == 30
						|| this.gameState == 52)) {
			// The deadline for the current day is bon[day]; for example, day 0 triggers once
			// clockBase2 reaches 1440 and day 5 at 7140. The day <= 5 test keeps the index below
			// the six entries.
			final int[] bon = { 1440, 2880, 4320, 5760, 6720, 7140 };
			if (this.clockBase2 >= bon[this.stats.day]) {
				// Both lastPhase and savedState keep the state that was interrupted, so it can be
				// restored after the day report in state 53.
				this.lastPhase = this.gameState;
				this.savedState = this.gameState;
				this.gameState = 53;
				int bag = 0;
				// bag marks that the interrupted state is one of the in-play states rather than
				// state 32 or 31.
				if (this.lastPhase == 33 || this.lastPhase == 4
						|| this.lastPhase == 22 || this.lastPhase == 23
						|| this.lastPhase == 24 || this.lastPhase == 26
						|| this.lastPhase == 27 || this.lastPhase == 30) {
					bag = 1;
				}
				int spare = 0;
				int pool;
				// While in play at venue 6 or 12, the report shows cardSpacing, the seat-0 stack
				// recorded when the level started, instead of the live chip count.
				if (bag == 1 && ((this.game.table.currentRound.level == 6) || (this.game.table.currentRound.level == 12))
						&& this.cardSpacing > 0) {
					pool = this.cardSpacing;
				} else {
					pool = this.game.table.getPlayer(0).chips;
				}
				final StringBuffer l = new StringBuffer();
				// Text is built only for days 0 to 3. Days below 3 print day + 2, so day 0 reads
				// as "DAY 2"; day 3 prints the final-day wording. Days 4 and 5 still change state
				// and play the sound, but set no text.
				if (this.stats.day <= 3) {
					if (this.stats.day < 3) {
						l.append("DAY ");
						l.append(this.stats.day + 2);
						l.append(". YOU HAVE $");
						l.append(pool);
						l.append(". YOU OWE: $15,000 TO GRAMA");
					} else {
						l.append("FINAL DAY. YOU HAVE $");
						l.append(pool);
						l.append(". YOU OWE: $15,000 TO GRAMA");
					}
					this.handEvaluator.setText(l.toString());
					l.setLength(0);
					// The debt is shown with half added, using integer division; for example, 1000
					// shows as 1500 and 1001 as 1501.
					if (this.stats.loanDebt + this.stats.loanDebt / 2 > 0) {
						l.append(", $");
						l.append(this.stats.loanDebt + this.stats.loanDebt / 2);
						l.append(" TO PETRA");
						this.handEvaluator.append(l);
					}
					l.setLength(0);
					if (this.stats.tutorDebt > 0) {
						l.append(", $");
						l.append(this.stats.tutorDebt);
						l.append(" TO PROFESSOR");
						this.handEvaluator.append(l);
					}
					this.handEvaluator.append(".");
				}
				urs.playSound((byte) 16, (byte) 0);
				return;
			}
		}

		if ((this.cancelFlag == 52) && (this.gameState == 32)) {
			// The scan starts at stats.nextBreak and stores i3 + 1 back into it, so each break
			// window fires at most once. For index 0 the window is clockBase2 from 960 to 1079.
			for (int i3 = this.stats.nextBreak; i3 < 13; ++i3) {
				if ((this.clockBase2 >= this.levelTimes[i3][0] * 60)
						&& (this.clockBase2 < this.levelTimes[i3][1] * 60)) {
					this.stats.nextBreak = i3 + 1;
					// Break types alternate by index: even indexes give type 1 (club, storyStep 401)
					// and odd indexes give type 2 (back room, storyStep 403).
					this.stats.breakType = i3 % 2 + 1;
					if (this.stats.breakType == 1) {
						int bp = 0;
						final byte ru = RandomCrc.nextByteBelow(4);
						this.stats.eventIndex = ru;
						this.gameState = 52;
						this.storyStep = 401;
					} else if (this.stats.breakType == 2) {
						int bp = 0;
						final byte ru = RandomCrc.nextByteBelow(4);
						this.stats.roundIndex = ru;
						this.gameState = 52;
						this.storyStep = 403;
					}
					urs.playSound((byte) 16, (byte) 0);
					return;
				}
			}
		}
	}

	private byte getTrackState() {
		// Returns 0 when offsetZ is below 70 or is exactly 102 or 103, and 1 for every other
		// value.
		if (this.offsetZ < 70) {
			return 0;
		}
		if (this.offsetZ >= 102 && this.offsetZ <= 103) {
			return 0;
		}
		return 1;
	}

	private void paintBoard(final TitleScreen urs) {
		int offset = 0;

		// Cards are drawn from deck index firstVisibleRow up to 51, each 36 units further back
		// than the one before. The loop stops once the next coordinate would be -36 or less, so
		// cards lying fully off screen are skipped.
		for (int r = this.firstVisibleRow; r < 52; ++r) {
			this.drawTile(
					urs,
					this.offsetY2 + offset,
					7,
					this.game.deck.getCard(r),
					5, 1);
			offset -= 36;
			if (this.offsetY2 + offset <= -36)
				break;
		}
		this.leftPortrait.draw(urs, 98, 2, this.leftPortrait.getWidth(), this.leftPortrait.getHeight(),
				0, 0);
		this.cardSprite.draw(urs, 128, 2, this.cardSprite.getWidth(), this.cardSprite.getHeight(),
				0, 0);
		this.paintButton(urs, 4);
	}

	/**
	 * Sets up a one-opponent table whose TEDDY seat gets as many chips as seat 0 has and takes its
	 * look from buttonImageA. chipAmount is left unchanged, so the blinds keep their earlier size.
	 */
	private void startTeddyLevel() {
		this.loadAvatarImages();
		this.game.table.dealer = -1;
		this.discardAll();
		this.canReraise = 0;
		this.game.table.startHand();
		if (this.game.lookupStatus(ByteUtil.toKey("TEDDY")) == 0) {
			this.game.submitBet(ByteUtil.toKey("TEDDY"), new Choice((byte) 2));
		}
		this.game.table.findPlayer(ByteUtil.toKey("TEDDY")).addChips(
				this.game.table.getPlayer(0).chips);
		this.game.table.findPlayer(ByteUtil.toKey("TEDDY")).setLook(this.buttonImageA);
		this.applyLayout(this.game.table.findPlayer(ByteUtil.toKey("TEDDY")).cell);
		this.game.table.findPlayer(ByteUtil.toKey("TEDDY")).setSlot(5, 0);
		this.game.table.tableFlag = 1;
		this.game.table.setBlinds(this.chipAmount / 2, this.chipAmount, this.chipAmount * 2);
		final int limitType = 0;
		byte requestedLevel = RandomCrc.nextByteBelow(this.game.table.playerCount);
		this.game.table.dealer = requestedLevel;
		// Records seat 0's stack at the start; updateGame reports this figure during play at
		// venues 6 and 12.
		this.cardSpacing = this.game.table.getPlayer(0).chips;
		this.clockBase = this.clockBase2;
		this.releaseAvatarImages();
	}

	private void startLevel() {
		this.loadAvatarImages();
		// i is the first seat that receives a generated opponent; it moves to 2 when the WORM
		// player takes a place first.
		int i = 1;
		if (this.game.table.currentRound.level == 12) {
			this.playerCount = 5;
			this.editPhase = 0;
			this.chipAmount = 50;
		} else if (this.game.table.currentRound.level == 13) {
			this.playerCount = 2;
			this.editPhase = 1;
			this.chipAmount = 50;
			// The heads-up venue records seat 0's stack here, before startHand runs.
			this.cardSpacing = this.game.table.getPlayer(0).chips;
		}
		this.game.table.dealer = -1;
		this.discardAll();
		this.canReraise = 0;
		this.game.table.startHand();
		if (this.game.table.currentRound.level == 12) {
			if (this.stats.stage > -1 && this.stats.stage < 4 && this.bustFlag == 1) {
				++i;
				if (this.game.lookupStatus(ByteUtil.toKey("WORM")) == 0) {
					this.game.submitBet(ByteUtil.toKey("WORM"), new Choice((byte) 1));
				}
				this.game.table.findPlayer(ByteUtil.toKey("WORM")).addChips(1000);
				this.game.table.findPlayer(ByteUtil.toKey("WORM")).setLook(this.buttonImageB);
				this.applyLayout(this.game.table.findPlayer(ByteUtil.toKey("WORM")).cell);
				this.game.table.findPlayer(ByteUtil.toKey("WORM")).setSlot(0, 0);
			}

			// Each seat from i to playerCount gets a generated opponent with 1000 chips, a name
			// from one of the label pools and a look built from layoutId and the modeFlag fields.
			for (int r = i; r <= this.playerCount; ++r) {
				this.decodeFlags();
				if (this.character != null) {
					HandResult hr = new HandResult();
					hr.set(this.layoutId, this.modeFlagB, this.modeFlagC,
							this.modeFlagD, this.modeFlagE, this.modeFlagF, this.modeFlagJ,
							this.modeFlagG, this.modeFlagK, this.modeFlagH,
							this.modeFlagL, this.modeFlagM, this.modeFlagI);
					// If the generated look matches character (matches returns 1), decodeFlags
					// runs once more. A second match is not checked again.
					if (hr.matches(this.character) == 1) {
						this.decodeFlags();
					}
				}
				int r2 = 0;
				// layoutId selects the name pool: 0 uses labels with the 30-step cycle, anything
				// else uses altLabels with the 15-step cycle.
				if (this.layoutId == 0) {
					r2 = this.nextIndexA();
					if (this.game.lookupStatus(ByteUtil.toKey(this.labels[r2])) == 0) {
						this.game.submitBet(ByteUtil.toKey(this.labels[r2]), new Choice((byte) 2));
					}
				} else {
					r2 = this.nextIndexB();
					if (this.game.lookupStatus(ByteUtil.toKey(this.altLabels[r2])) == 0) {
						this.game.submitBet(ByteUtil.toKey(this.altLabels[r2]), new Choice((byte) 2));
					}
				}

				this.game.table.getPlayer(r).addChips(1000);
				HandResult hr = new HandResult();
				hr.set(this.layoutId, this.modeFlagB, this.modeFlagC,
						this.modeFlagD, this.modeFlagE, this.modeFlagF, this.modeFlagJ,
						this.modeFlagG, this.modeFlagK, this.modeFlagH,
						this.modeFlagL, this.modeFlagM, this.modeFlagI);
				this.game.table.getPlayer(r).setLook(hr);
				this.applyLayout(this.game.table.getPlayer(r).cell);
				hr.clear();
				this.game.table.getPlayer(r).setSlot(r, 0);
			}
			this.game.table.tableFlag = 0;
		} else if (this.game.table.currentRound.level == 13) {
			if (this.game.lookupStatus(ByteUtil.toKey("ROMAN")) == 0) {
				this.game.submitBet(ByteUtil.toKey("ROMAN"), new Choice((byte) 2));
			}
			if (this.game.lookupStatus(ByteUtil.toKey("MAURICE")) == 0) {
				this.game.submitBet(ByteUtil.toKey("MAURICE"), new Choice((byte) 2));
			}
			// Both back-room opponents start with handBonus[backRoomLevel][0]; for example, level
			// 2 gives each 1500 chips.
			this.game.table.findPlayer(ByteUtil.toKey("ROMAN"))
					.addChips(this.handBonus[this.stats.roundIndex][0]);
			this.game.table.findPlayer(ByteUtil.toKey("MAURICE"))
					.addChips(this.handBonus[this.stats.roundIndex][0]);
			HandResult look;
			(look = new HandResult()).set(0, 3, -1, 1, -1, 8, 3, 9,
					3, -1, 3, 1, -1);
			this.game.table.findPlayer(ByteUtil.toKey("ROMAN")).setLook(look);
			this.applyLayout(this.game.table.findPlayer(ByteUtil.toKey("ROMAN")).cell);
			look.clear();
			this.game.table.findPlayer(ByteUtil.toKey("ROMAN")).setSlot(4, 0);
			look.set(0, 2, -1, 0, -1, 6, 1, -1, 1, -1, 1, 1, 0);
			this.game.table.findPlayer(ByteUtil.toKey("MAURICE")).setLook(look);
			this.applyLayout(this.game.table.findPlayer(ByteUtil.toKey("MAURICE")).cell);
			look.clear();
			this.game.table.findPlayer(ByteUtil.toKey("MAURICE")).setSlot(4, 0);
			this.game.table.tableFlag = 1;
		}

		this.game.table.setBlinds(this.chipAmount / 2, this.chipAmount, this.chipAmount * 2);
		int limitType = 0;
		byte requestedLevel = RandomCrc.nextByteBelow(this.game.table.playerCount);
		this.game.table.dealer = requestedLevel;
		this.clockBase = this.clockBase2;
		this.releaseAvatarImages();
	}

	private void initTables() {
		// Rows line up with backRoomLevel; only column 0 is read by the code shown.
		final int[][] dat = { { 500, 120, 120 }, { 1000, 150, 150 },
				{ 1500, 180, 180 }, { 2000, 210, 180 } };

		for (int r = 0; r < 4; ++r)
			for (int c = 0; c < 3; ++c)
				this.handBonus[r][c] = dat[r][c];

		final int[][] dat0 = { { 100, 200, 60, 500 }, { 100, 300, 90, 1000 },
				{ 100, 400, 120, 1500 }, { 100, 500, 150, 2000 },
				{ 100, 600, 180, 4000 } };

		for (int r = 0; r < 5; ++r)
			for (int c = 0; c < 4; ++c)
				this.bonusTable[r][c] = dat0[r][c];

		// Thirteen break windows, each two minutes long and starting eight minutes after the
		// previous one.
		final int[][] dat2 = { { 16, 18 }, { 24, 26 }, { 32, 34 }, { 40, 42 },
				{ 48, 50 }, { 56, 58 }, { 64, 66 }, { 72, 74 }, { 80, 82 },
				{ 88, 90 }, { 96, 98 }, { 104, 106 }, { 112, 114 } };

		for (int r = 0; r < 13; ++r)
			for (int c = 0; c < 2; ++c)
				this.levelTimes[r][c] = dat2[r][c];

		final int[][] dat3 = { { 100, 90, 120, 500 }, { 200, 120, 150, 800 },
				{ 300, 120, 180, 1200 }, { 400, 180, 180, 2000 } };

		for (int r = 0; r < 4; ++r)
			for (int c = 0; c < 4; ++c)
				this.shopPrices[r][c] = dat3[r][c];

		// A 12 by 12 table whose diagonal is zero; it is not symmetric, since [6][7] is 150 while
		// [7][6] is 30.
		final int[][] dat4 = { { 0, 120, 60, 60, 150, 210, 270, 240, 240, 180,
				270, 300 }, { 120, 0, 120, 60, 90, 120, 120, 120, 120, 150,
				150, 270 }, { 60, 120, 0, 90, 120, 120, 210, 180, 120, 120,
				240, 270 }, { 60, 60, 90, 0, 90, 120, 240, 120, 150, 150, 180,
				300 }, { 150, 90, 120, 90, 0, 60, 150, 120, 90, 60, 90, 150 },
				{ 210, 120, 120, 120, 60, 0, 90, 60, 30, 150, 60, 150 },
				{ 270, 120, 210, 240, 150, 90, 0, 150, 120, 210, 60, 150 },
				{ 240, 120, 180, 120, 120, 60, 30, 0, 60, 180, 30, 120 },
				{ 240, 120, 120, 150, 90, 30, 120, 60, 0, 120, 30, 120 },
				{ 180, 150, 120, 150, 60, 150, 210, 180, 120, 0, 180, 90 },
				{ 270, 150, 240, 180, 90, 60, 60, 30, 30, 180, 0, 90 },
				{ 300, 270, 270, 300, 150, 150, 150, 120, 120, 90, 90, 0 } };

		for (int r = 0; r < 12; ++r)
			for (int c = 0; c < 12; ++c)
				this.transitionCost[r][c] = dat4[r][c];
	}

	/**
	 * Returns 1 unless some active seat holds strictly more chips than seat 0, so a tie counts as
	 * leading.
	 */
	private byte isLeading() {
		for (int r = 0; r < Table.seatCount(); ++r) {
			if (this.game.table.statusAt(r) == 1) {
				if (this.game.table.getPlayer(r).chips > this.game.table.getPlayer(0).chips) {
					return 0;
				}
			}
		}
		return 1;
	}

	/**
	 * Same test as isLeading, but measured against the WORM seat's stack.
	 */
	private byte isLeadingWorm() {
		for (int r = 0; r < Table.seatCount(); ++r) {
			if (this.game.table.statusAt(r) == 1) {
				if (this.game.table.getPlayer(r).chips > this.game.table.findPlayer(
						ByteUtil.toKey("WORM")).chips) {
					return 0;
				}
			}
		}
		return 1;
	}

	private void setChoices() {
		// All slots are cleared to -1 before slot 0 is set to option 0, so any slot a branch
		// leaves alone stays marked as not offered.
		this.actionOrder[0] = -1;
		this.actionOrder[1] = -1;
		this.actionOrder[2] = -1;
		this.actionOrder[0] = 0;
		// WORM out of the hand gets options 3 and 4, and an active WORM gets 1 and 2. A WORM whose
		// stack is no larger than its current bet gets only 5; otherwise it gets only 2.
		if (this.game.table.findPlayer(ByteUtil.toKey("WORM")).isAlive() == 0) {
			this.actionOrder[1] = 3;
			this.actionOrder[2] = 4;
		} else if (this.game.table.isTurn(this.game.table.findPlayer(ByteUtil
				.toKey("WORM"))) == 1) {
			this.actionOrder[1] = 1;
			this.actionOrder[2] = 2;
		} else if (this.game.table.findPlayer(ByteUtil.toKey("WORM")).chips <= this.game.table
				.getBet(this.game.table.seatOf(ByteUtil.toKey("WORM")))) {
			this.actionOrder[1] = 5;
		} else {
			this.actionOrder[1] = 2;
		}
	}

	private void applyChoice() {
		// 10 is a sentinel meaning no choice was made. It stays 10 when gameState is 26, and then
		// nothing below runs.
		int rp = 10;
		final Choice choice = (Choice) this.game.sessionMap
				.get(ByteUtil.toKey("WORM"));
		int limite = 2;
		if (this.actionOrder[2] != -1) {
			limite = 3;
		}
		if (this.gameState != 26) {
			// The chosen code comes from the cursor: entry 0 gives 0, entry 1 of a three-entry
			// menu gives 2, and anything else gives 1.
			if (this.menuIndex == 0) {
				rp = 0;
			} else if (limite == 3 && this.menuIndex == 1) {
				rp = 2;
			} else {
				rp = 1;
			}
		}
		if (rp != 10) {
			choice.setKind(rp);
			this.choiceDone = 0;
			this.gameState = 22;
			this.actionType = 7;
			// Snapshots the pot at the moment of the choice.
			this.chipBase = this.game.table.getPot();
			// casinoFlag is set once and never cleared here. It is set only when the choice
			// qualifies and the MIKE seat has state 0 or is busted.
			if (this.casinoFlag == 0 && (rp == 0 || this.dieValues[1] == 285 && this.menuIndex == 1) && this.cancelFlag == 52) {
				if (this.game.table.findPlayer(ByteUtil.toKey("MIKE")).state == 0 || this.game.table.findPlayer(ByteUtil.toKey("MIKE")).isAllIn() == 1) {
					this.casinoFlag = 1;
				}
			}
		}
	}

	private int nextIndexA() {
		// The counter is incremented before it is returned, so after 29 the next index is 0 and
		// after 0 it is 1.
		++this.cycleIndexA;
		if (this.cycleIndexA > 29) {
			this.cycleIndexA = 0;
		}
		return this.cycleIndexA;
	}

	private int nextIndexB() {
		++this.currentState;
		if (this.currentState > 14) {
			this.currentState = 0;
		}
		return this.currentState;
	}

	private void adjustOffsets(final int scenario) {
		// Adds the time since clockBase was snapshotted to both stats timers. The amount is
		// negative if cachedTicks is below clockBase.
		final int d = this.cachedTicks - this.clockBase;
		this.stats.highScores[0].scoreH += d;
		this.stats.highScores[1].scoreH += d;
	}

	private int evaluateResult() {
		final Hand h = new Hand();
		this.game.table.collectCards(h);
		// The score comes from the current seat's two hole cards plus the board collected into h.
		final int v = HandEvaluator.evaluate(this.game.holeCards[this.currentSeat].cardAt(1), this.game.holeCards[this.currentSeat].cardAt(2), h);
		final int bet = this.game.table.getBet(0);
		int potOdds = 0;
		// potOdds is integer pot/bet, for example 450/100 = 4. It stays 0 when seat 0 has no bet,
		// which avoids dividing by zero.
		if (bet > 0) {
			potOdds = this.game.table.getPot() / bet;
		}
		int v3 = 0;
		final int v4 = this.game.table.handLimit;
		int v5 = 0;
		final int v6 = this.game.table.handNumber;
		int m = 3;
		if (this.dieValues[2] != 2006) {
			m = 3;
		} else {
			m = 2;
		}
		// With dieValues[2] == 282 the result depends only on the score gain over startingStack: 1
		// if the gain is at least 20000, otherwise 2.
		if (m == 3 && this.dieValues[2] == 282) {
			if (v - this.game.table.startingStack >= 20000) {
				return 1;
			}
			return 2;
		} else {
			// Scores below 100 always give 0 on the remaining paths.
			if (v < 100) {
				return 0;
			}
			// From street 3 on, a gain of 15000 or more gives 1. Otherwise the result is 2 when m
			// is 3 and 1 when dieValues[2] is 2006.
			if (this.game.table.phase >= 3) {
				if (v6 >= v4 - 1 && v - this.game.table.startingStack >= 15000) {
					return 1;
				}
				if (v - this.game.table.startingStack >= 15000) {
					return 1;
				}
				if (m == 3) {
					return 2;
				}
				return 1;
			} else {
				if (this.game.table.phase <= 2) {
					// On early streets, 1 needs either a gain of at least 15000, or a gain of 5000
					// with potOdds of 4 or more on one of the last hands. For example, with
					// handLimit 10, handNumber 9, gain 6000, pot 400 and bet 100, the result is 1.
					if (v6 >= v4 - 1 && v - this.game.table.startingStack >= 5000 && potOdds >= 4) {
						return 1;
					}
					if (v - this.game.table.startingStack >= 15000) {
						return 1;
					}
					return 0;
				}
				return 0;
			}
		}
	}
}
