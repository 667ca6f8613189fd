/*
 * Drives a poker game's online lobby on a full-screen canvas: it draws the login result, turns key
 * codes into changes on the current lobby screen, and prepares a table when play starts. The
 * screen in front of the player is chosen by menuChoice, and gameState and the game's stage decide
 * which larger mode is running. Key handling works on the shared session (login flags, buddy and
 * room lists, coins, prompts) and on three multi-tap text fields, and often ends by moving to
 * another screen or back to the title. Message screen 9 uses nextState, or pendingState with
 * hasPending, to decide where dismissing the message returns to.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

/**
 * Holds all lobby and table state as public fields so the session, the game and the drawing code
 * can read and set them directly; this class also runs as a Runnable.
 */
public final class PokerCanvas extends FullCn implements Runnable, GameListener {

   /**
    * Shared online session holding login status, lists, coins and prompt flags; nearly every lobby
    * key branch reads or changes it.
    */
   public Controller session;
   public RMIDlet midlet;
   public int screenHeight;
   /**
    * Larger mode of the canvas; the lobby sets 2 to return to the menus, 5 for slot selection and
    * 127 to show a lobby screen, and drawScreen sets 22.
    */
   public byte gameState;
   /**
    * Lobby screen that handleKey switches on; 9 is the message screen, and it is reached after
    * setMessage or showMessage has queued the text.
    */
   public byte menuChoice;
   /**
    * Stake chosen on screen 7; the up and down keys keep it to one of 5, 10, 25 or 100.
    */
   public int chipAmount;
   public int cardSpacing;
   public int scrollOffset;
   public int timer;
   /**
    * Page of the buddy or room list; each page holds 8 entries, so an entry's index is
    * buddyPageIndex * 8 + cursorCol.
    */
   public int buddyPageIndex;
   /**
    * Cursor row inside the current page, from 0 to 7.
    */
   public byte cursorCol;
   /**
    * Buddy-screen action tab: 0 adds a buddy, 1 invites the selected buddy and 2 opens screen 15
    * for that buddy.
    */
   public byte buddyTab;
   public byte actionFlag;
   /**
    * Focus on screen 7 between the two choices, 0 and 1; while it is 0 the up and down keys flip
    * editPhase instead of changing the stake.
    */
   public int menuIndex;

   /**
    * Which login field gets keys: 1 sends them to the username field cardDeck, 0 to the password
    * field passField.
    */
   public byte toggle;
   public int selectedSlot;
   /**
    * Picks which range of stake codes is sent on confirm: 1 uses codes 0 to 3 and 0 uses codes 4
    * to 7.
    */
   public byte editPhase;
   public byte cancelFlag;
   /**
    * Screen to return to after message screen 9; it is only used while hasPending is 1 and takes
    * priority over nextState.
    */
   public byte pendingState;
   /**
    * Screen that message screen 9 returns to when nothing is pending; the values 17, 18 and 19
    * instead send dismissal to the title or to stage 45.
    */
   public byte nextState;
   /**
    * Keeps gameState while slot selection (gameState 5) is shown.
    */
   public byte savedState;
   public byte hasPending;
   public byte flagA;
   public MultiTapInput cardDeck = new MultiTapInput();
   public MultiTapInput passField = new MultiTapInput();
   public MultiTapInput chatBox = new MultiTapInput();
   public Board cardSet = new Board();
   public HoldemGame game = new HoldemGame();
   public SaveData stats = new SaveData();
   public ChipStack menu = new ChipStack();
   public ChipStack password = new ChipStack();
   public ChipStack activeInput = new ChipStack();
   public Sprite chipSprites = new Sprite();
   public Sprite bannerSprite = new Sprite();
   public Sprite actionSprite = new Sprite();
   public Sprite buttonBox = new Sprite();
   public Sprite cellSpriteG = new Sprite();
   public Sprite avatarRest = new Sprite();
   public Sprite arrowSprite = new Sprite();
   public Sprite cancelSprite = new Sprite();

   /**
    * Fails with an exception unless the login returned status 0, because the online counts are
    * only valid after a successful login. The header text is drawn at the top of the panel, and
    * the two counts are drawn 50 and 30 pixels above the bottom of the screen.
    */
   private void drawLoginResult(TitleScreen scr) throws Exception {
      Rect headerRect = new Rect();
      StringBuffer buffer = new StringBuffer();
      this.drawPanel(scr, 1, headerRect, (byte)0);
      if(this.session.loginStatus != 0) {
         throw new Exception("0&&Drawloginreturn called without RC_OK");
      } else {
         scr.drawTextIndex((short)265, (byte)0, (byte)0, headerRect.top, headerRect, 36);
         buffer.append("PLAYERS ONLINE : ");
         buffer.append(this.session.playersOnline);
         this.drawText(scr, buffer, (byte)7, (byte)1, 0, this.screenHeight - 50, Assets.getWidth(), 20, 12);
         buffer.append("BUDDIES ONLINE : ");
         buffer.append(this.session.buddiesOnline);
         this.drawText(scr, buffer, (byte)7, (byte)1, 0, this.screenHeight - 30, Assets.getWidth(), 20, 12);
      }
   }

   // Handles a key press for the current lobby screen (menuChoice).
   private void handleKey(TitleScreen ctx, short keyCode) {
      StringBuffer message = new StringBuffer();
      // authMode is true when loginMode is 4 at entry; in that mode the fields ignore typing and
      // the login is sent with mode 1.
      boolean authMode = false;
      byte[] authNameBuf = new byte[10];
      byte[] authPassBuf = new byte[10];
      if(this.session.loginMode == 4) {
         authMode = true;
      }

      switch(this.menuChoice) {
      case 0:
         // loginFlag 1 means a login request is already outstanding: only key 15 does anything,
         // and it clears the flag so the fields can be edited again.
         if(this.session.loginFlag == 1) {
            if(keyCode == 15) {
               this.session.loginFlag = 0;
               return;
            }
            break;
         }

         // Keys other than 22, and other than 15 while loginMode is 4, edit or submit the fields;
         // those two keys fall to the cancel handling further down.
         if(keyCode != 22 && (this.session.loginMode != 4 || keyCode != 15)) {
            if(keyCode != 20 && keyCode != 21) {
               if(authMode) {
                  this.cardDeck.modeFlag = 0;
                  this.passField.modeFlag = 0;
                  return;
               }

               // Keys 16 and 17 move focus between the username and password fields by flipping
               // toggle between 0 and 1.
               if((keyCode == 16 || keyCode == 17) && this.session.loginFlag == 0) {
                  this.toggle = (byte)(this.toggle == 0?1:0);
               }

               if(this.toggle == 1 && this.session.loginFlag == 0) {
                  // Key 15 on an empty focused field leaves the lobby for the title; with text in
                  // the field, the key goes to the field's own handleKey instead.
                  if(this.cardDeck.isEmpty() == 1 && keyCode == 15) {
                     ctx.game.cardSet.titleMode = 0;
                     this.cancelFlag = 0;
                     ctx.game.session.clearSession();
                     ctx.game.setStage(1);
                     ctx.playTrack("title.mid");
                     return;
                  }

                  this.cardDeck.modeFlag = 1;
                  this.passField.modeFlag = 0;
                  this.cardDeck.handleKey(ctx);
                  return;
               }

               if(this.session.loginFlag == 0) {
                  if(this.passField.isEmpty() == 1 && keyCode == 15) {
                     ctx.game.cardSet.titleMode = 0;
                     this.cancelFlag = 0;
                     ctx.game.session.clearSession();
                     ctx.game.setStage(1);
                     ctx.playTrack("title.mid");
                     return;
                  }

                  this.cardDeck.modeFlag = 0;
                  this.passField.modeFlag = 1;
                  this.passField.handleKey(ctx);
                  return;
               }
               break;
            }

            // Keys 20 and 21 submit the login. The text of both fields is stored in the profile
            // and passed to Checker.save before validation, and is then copied into 10-byte
            // buffers and trimmed to ByteUtil.length so that the Strings built from it hold only
            // the entered characters.
            this.menu.setText(this.cardDeck.getText());
            this.password.setText(this.passField.getText());
            ByteUtil.copy(this.stats.score.playerName.login, this.menu.getText());
            ByteUtil.copy(this.stats.score.playerName.passcode, this.password.getText());
            Checker.save(this.stats);
            this.activeInput = this.menu;
            ByteUtil.copy(authNameBuf, this.activeInput.getText());
            ByteUtil.copy(authPassBuf, this.password.getText());
            byte[] username;
            ByteUtil.copy(username = new byte[ByteUtil.length(authNameBuf)], authNameBuf);
            byte[] name = username;
            byte[] password;
            ByteUtil.copy(password = new byte[ByteUtil.length(authPassBuf)], authPassBuf);
            // The pair check runs before the name check, so a bad password is reported first. Each
            // failure shows message screen 9 with nextState 0, so dismissing the message returns
            // to the login screen.
            if(!NameValidator.isValidPair(new String(name), new String(password))) {
               this.setMessage("PASSWORD SHOULD BE MORE THAN 3 CHARACTERS, AND NOT SAME AS USERNAME".getBytes());
               this.session.loginMode = 7;
               this.nextState = 0;
               this.menuChoice = 9;
               return;
            }

            if(!NameValidator.isValidName(new String(name))) {
               this.setMessage("USERNAME SHOULD BE MORE THAN 2 CHARACTERS".getBytes());
               this.session.loginMode = 6;
               this.nextState = 0;
               this.menuChoice = 9;
               return;
            }

            // The login is sent only once: loginFlag becomes 1, and the focus flags are cleared so
            // later keys no longer edit the fields.
            if(this.session.loginFlag == 0) {
               this.session.enterLobby(ctx, authMode?1:0);
               this.session.loginFlag = 1;
               this.cardDeck.modeFlag = 0;
               this.passField.modeFlag = 0;
            }

            this.session.messageInput.clear();
            // Resets the chat line at the bottom of the screen with a 30-character limit, ready
            // for the chat screen that follows a login.
            this.session.messageInput.configure(ctx, this.screenHeight - 12, 2, (byte)7, (byte)1, (byte)1, "".getBytes(), 30, (byte)1, (byte)1);
            return;
         }

         // Key 22, or key 15 while loginMode is 4: the first only drops loginMode back to 0;
         // otherwise the session is cleared and the game returns to the title stage with its
         // music.
         if(this.session.loginMode == 4) {
            this.session.loginMode = 0;
            return;
         }

         ctx.game.cardSet.titleMode = 0;
         this.cancelFlag = 0;
         ctx.game.session.clearSession();
         ctx.game.setStage(1);
         ctx.playTrack("title.mid");
         return;
      case 1:
         switch(keyCode) {
         case 15:
         case 20:
         case 21:
            // After a successful login, any of these keys moves on to stage 45; after a failed one
            // they return to the login form and allow a new request.
            if(this.session.loginStatus == 0) {
               this.setStage(45);
               ctx.playTrack("title.mid");
               return;
            }

            this.menuChoice = 0;
            this.session.loginFlag = 0;
         default:
            return;
         }
      case 3:
      case 5:
         if(keyCode == 15) {
            this.nextState = this.menuChoice;
            this.pauseGame(ctx);
         }
         break;
      case 4:
         switch(keyCode) {
         case 16:
            // Keys 16 and 17 step through the node list, stopping at either end, and then refresh
            // the shown list; nothing happens while no node is current.
            if(this.session.nodeList.current == null) {
               break;
            }

            if(this.session.nodeList.current.next != null) {
               this.session.nodeList.current = this.session.nodeList.current.next;
            }

            this.session.refreshList();
            return;
         case 17:
            if(this.session.nodeList.current == null) {
               break;
            }

            if(this.session.nodeList.current.prev != null) {
               this.session.nodeList.current = this.session.nodeList.current.prev;
            }

            this.session.refreshList();
            return;
         case 20:
            // Key 20 sends the chat line as "username: text". An empty line is ignored, and the
            // field is cleared before the line is added to the status area and the list.
            if(ByteUtil.length(ctx.game.session.messageInput.getText()) == 0) {
               break;
            }

            message.append(new String(this.menu.getText()));
            message.append(": ");
            message.append(new String(ctx.game.session.messageInput.getText()));
            this.session.messageInput.clear();
            this.session.messageInput.configure(ctx, this.screenHeight - 12, 2, (byte)7, (byte)1, (byte)1, "".getBytes(), 30, (byte)1, (byte)1);
            this.session.appendStatus(message);
            this.session.buddyList.items.add(message.toString());
            return;
         default:
            ctx.game.session.messageInput.handleKey(ctx);
            break;
         }
         break;
      case 6:
         if(keyCode == 15) {
            this.nextState = this.menuChoice;
            this.pauseGame(ctx);
         }
         break;
      case 7:
         switch(keyCode) {
         case 15:
            this.gameState = 2;
            this.cardSet.titleMode = 1;
            this.cardSet.selected = 0;
            ctx.playTrack("title.mid");
            this.menuIndex = 0;
            return;
         case 16:
         case 17:
            if(this.menuIndex == 0) {
               this.menuIndex = 1;
               return;
            }

            this.menuIndex = 0;
            return;
         case 18:
            if(this.menuIndex == 0) {
               if(this.editPhase == 0) {
                  this.editPhase = 1;
                  return;
               }

               this.editPhase = 0;
               return;
            }

            // Cycle the stake downwards: 5 -> 100 -> 25 -> 10 -> 5
            if(this.chipAmount == 5) {
               this.chipAmount = 100;
            } else if(this.chipAmount == 100) {
               this.chipAmount = 25;
            } else if(this.chipAmount == 25) {
               this.chipAmount = 10;
            } else if(this.chipAmount == 10) {
               this.chipAmount = 5;
            }

            // The stake is locked when coins cannot cover ten times the stake. For example, a
            // stake of 25 needs at least 250 coins, so with 200 coins betLocked becomes 1 and
            // confirming is blocked.
            if(ctx.game.session.bankroll < this.chipAmount * 10) {
               this.session.betLocked = 1;
               return;
            }

            this.session.betLocked = 0;
            return;
         case 19:
            if(this.menuIndex == 0) {
               if(this.editPhase == 0) {
                  this.editPhase = 1;
                  return;
               }

               this.editPhase = 0;
               return;
            }

            // Cycle the stake upwards: 5 -> 10 -> 25 -> 100 -> 5
            if(this.chipAmount == 5) {
               this.chipAmount = 10;
            } else if(this.chipAmount == 10) {
               this.chipAmount = 25;
            } else if(this.chipAmount == 25) {
               this.chipAmount = 100;
            } else if(this.chipAmount == 100) {
               this.chipAmount = 5;
            }

            if(ctx.game.session.bankroll < this.chipAmount * 10) {
               this.session.betLocked = 1;
               return;
            }

            this.session.betLocked = 0;
            return;
         case 20:
         case 21:
            if(ctx.game.session.betLocked == 1) {
               return;
            }

            this.menuIndex = 0;
            // Turns the stake and editPhase into a code from 0 to 7. For example, a stake of 25
            // gives code 2 when editPhase is 1 and code 6 when it is 0; the code is sent to
            // chooseStake before screen 2 is shown.
            if(this.editPhase == 1) {
               if(this.chipAmount == 5) {
                  ctx.game.session.chooseStake(0);
               } else if(this.chipAmount == 10) {
                  ctx.game.session.chooseStake(1);
               } else if(this.chipAmount == 25) {
                  ctx.game.session.chooseStake(2);
               } else if(this.chipAmount == 100) {
                  ctx.game.session.chooseStake(3);
               }
            } else if(this.chipAmount == 5) {
               ctx.game.session.chooseStake(4);
            } else if(this.chipAmount == 10) {
               ctx.game.session.chooseStake(5);
            } else if(this.chipAmount == 25) {
               ctx.game.session.chooseStake(6);
            } else if(this.chipAmount == 100) {
               ctx.game.session.chooseStake(7);
            }

            ctx.game.menuChoice = 2;
            ctx.game.gameState = 127;
            this.menuIndex = 0;
         default:
            return;
         }
      case 8:
      case 10:
         // While a prompt is open, only key 15 works. It closes a confirm-style prompt; otherwise
         // it leaves to the menus in the way that suits the invite mode.
         if(this.session.promptOpen == 1) {
            if(keyCode == 15) {
               if(this.session.promptConfirm == 1) {
                  this.session.promptConfirm = 0;
                  this.session.promptOpen = 0;
                  return;
               }

               if(this.session.inviteMode == 1) {
                  this.gameState = 2;
                  this.actionFlag = 1;
                  this.cardSet.selected = 0;
                  ctx.playTrack("title.mid");
                  return;
               }

               if(this.session.inviteMode == 2) {
                  this.gameState = 2;
                  this.cardSet.titleMode = 1;
                  this.cardSet.selected = 0;
                  ctx.playTrack("title.mid");
                  return;
               }
            }
         } else {
            switch(keyCode) {
            case 15:
               if(this.session.inviteMode == 1) {
                  this.gameState = 2;
                  this.actionFlag = 1;
                  this.selectedSlot = -1;
                  this.cardSet.selected = 0;
                  ctx.playTrack("title.mid");
                  return;
               }

               if(this.session.inviteMode != 2) {
                  return;
               }

               this.gameState = 2;
               this.cardSet.titleMode = 1;
               this.cardSet.selected = 0;
               ctx.playTrack("title.mid");
               return;
            case 16:
               // Moving up past row 0 goes to row 7 of the page before. For example, page 1 row 0
               // becomes page 0 row 7, while page 0 row 0 stays at row 0 of page 0.
               --this.cursorCol;
               if(this.cursorCol < 0) {
                  --this.buddyPageIndex;
                  this.cursorCol = 7;
                  if(this.buddyPageIndex < 0) {
                     this.buddyPageIndex = 0;
                     this.cursorCol = 0;
                  }
               }

               return;
            case 17:
               ++this.cursorCol;
               // On the buddy screen, a down move that would pass the last buddy is undone. For
               // example, with 10 buddies, page 1 row 1 (index 9) may not step to row 2 (index
               // 10). Passing row 7 moves to row 0 of the next page, and the room screen is
               // limited to its entry count.
               if(this.menuChoice == 8) {
                  if(this.buddyPageIndex * 8 + this.cursorCol > ctx.game.session.community.data.buddyCount - 1) {
                     --this.cursorCol;
                  } else if(this.cursorCol >= 8) {
                     ++this.buddyPageIndex;
                     this.cursorCol = 0;
                  }
               } else if(this.cursorCol >= this.session.table.invitations.count) {
                  --this.cursorCol;
               }

               return;
            case 18:
               // Key 18 cycles the tab 0 to 2 to 1 to 0, and key 19 cycles it the other way.
               if(this.buddyTab == 0) {
                  this.buddyTab = 2;
                  return;
               }

               if(this.buddyTab == 2) {
                  this.buddyTab = 1;
                  return;
               }

               if(this.buddyTab == 1) {
                  this.buddyTab = 0;
                  return;
               }

               return;
            case 19:
               if(this.buddyTab == 2) {
                  this.buddyTab = 0;
                  return;
               }

               if(this.buddyTab == 1) {
                  this.buddyTab = 2;
                  return;
               }

               if(this.buddyTab == 0) {
                  this.buddyTab = 1;
                  return;
               }

               return;
            case 20:
            case 21:
               if(this.menuChoice == 8) {
                  switch(this.buddyTab) {
                  case 0:
                     this.gameState = 127;
                     this.menuChoice = 13;
                     // Opens name entry (screen 13) with an empty field that holds up to 8
                     // characters.
                     this.chatBox.configure(ctx, 116, 110, (byte)0, (byte)0, (byte)1, "".getBytes(), 8, (byte)1);
                     return;
                  case 1:
                     Object invitee = null;
                     // Inviting needs an active game. Only buddies whose flag marks them online
                     // are invited; all other cases show a message and return to the buddy screen
                     // through pendingState.
                     if(this.session.inGame == 0) {
                        this.setMessage("YOU MUST BE IN A GAME TO INVITE A BUDDY".getBytes());
                        this.nextState = 8;
                        this.menuChoice = 9;
                        return;
                     }

                     if(ctx.game.session.community.data.buddyCount > 0) {
                        // Bit 2 marks a buddy who is online
                        if((this.session.community.data.buddyFlags[8 * this.buddyPageIndex + this.cursorCol] & 2) > 0) {
                           String[] names;
                           (names = new String[1])[0] = ByteUtil.toText(this.session.community.data.buddyNames[8 * this.buddyPageIndex + this.cursorCol]);
                           this.session.buddyList.items.add(names, false);
                           this.setMessage("INVITATION SENT".getBytes());
                           this.pendingState = 8;
                           this.hasPending = 1;
                           this.menuChoice = 9;
                           return;
                        }

                        this.setMessage("CANNOT INVITE OFFLINE PLAYERS".getBytes());
                        this.pendingState = 8;
                        this.hasPending = 1;
                        this.menuChoice = 9;
                     }
                     return;
                  case 2:
                     if(ctx.game.session.community.data.buddyCount > 0) {
                        this.gameState = 127;
                        this.menuChoice = 15;
                     }

                     return;
                  default:
                     return;
                  }
               }

               // Room screen confirm: nothing happens with no entries. Invite mode 2 picks the
               // room under the cursor and removes it from the list; invite mode 1 saves gameState
               // and opens slot selection with slot 8.
               if(this.session.table.invitations.count == 0) {
                  return;
               }

               if(this.session.inviteMode == 2) {
                  this.session.buddyList.addItem(ByteUtil.toText(this.session.table.invitations.names[this.cursorCol]));
                  this.session.removeBuddy(this.cursorCol);
                  ctx.game.menuChoice = 2;
                  ctx.game.gameState = 127;
                  return;
               }

               if(this.session.inviteMode == 1) {
                  this.selectedSlot = 8;
                  this.savedState = this.gameState;
                  this.gameState = 5;
                  return;
               }
            }
         }
         break;
      case 9:
         // With nextState 17, dismissing the message clears the session and goes back to the
         // title.
         if(this.nextState == 17) {
            if(keyCode != 15 && keyCode != 20 && keyCode != 21) {
               break;
            }

            this.session.clearSession();
            this.setStage(1);
            this.cardSet.titleMode = 0;
            ctx.playTrack("title.mid");
            return;
         }

         // For ordinary messages, keys 20 and 21 return to pendingState if one is queued and to
         // nextState otherwise. Key 15 clears a queued return but follows it only when it is
         // screen 8, and with nothing queued it returns only to screens 0 or 8.
         if(this.nextState != 19 && this.nextState != 18) {
            if(keyCode == 20 || keyCode == 21) {
               if(this.hasPending == 1) {
                  this.menuChoice = this.pendingState;
                  this.hasPending = 0;
               } else {
                  this.menuChoice = this.nextState;
               }
            }

            if(keyCode == 15) {
               if(this.hasPending == 1) {
                  switch(this.pendingState) {
                  case 8:
                     this.menuChoice = this.pendingState;
                     break;
                  }

                  this.hasPending = 0;
                  return;
               }

               switch(this.nextState) {
               case 0:
               case 8:
                  this.menuChoice = this.nextState;
               default:
                  return;
               }
            }
            break;
         }

         // nextState 18 and 19 send any of keys 15, 20 and 21 to stage 45 with dealer index 1.
         if(keyCode != 15 && keyCode != 20 && keyCode != 21) {
            break;
         }

         this.setStage(45);
         this.setDealerIndex((byte)1);
         ctx.playTrack("title.mid");
         return;
      case 11:
      case 12:
         return;
      case 13:
         switch(keyCode) {
         case 20:
         case 21:
            if(ByteUtil.length(this.chatBox.getText()) == 0) {
               return;
            }

            // A buddy cannot be given the player's own login name; the message returns to this
            // entry screen through nextState.
            if((new String(this.menu.getText())).equals(new String(this.chatBox.getText()))) {
               this.showMessage(ctx, "YOU CANNOT USE YOUR NAME");
               this.nextState = this.menuChoice;
               this.menuChoice = 9;
               return;
            }

            // Sets up the lobby to show a confirm prompt on the buddy screen before the add-buddy
            // request is queued with the typed name.
            ctx.game.gameState = 127;
            ctx.game.menuChoice = 8;
            ctx.game.session.promptOpen = 1;
            ctx.game.session.promptConfirm = 1;
            this.session.buddyList.addEntry(ByteUtil.toText(this.chatBox.getText()), Requests.ADD_BUDDY);
            return;
         case 22:
            this.menuChoice = 8;
            return;
         default:
            if(this.chatBox.isEmpty() == 1 && keyCode == 15) {
               this.menuChoice = 8;
               return;
            }

            this.chatBox.handleKey(ctx);
            return;
         }
      case 14:
         switch(keyCode) {
         case 20:
         case 21:
            if(ByteUtil.length(this.chatBox.getText()) == 0) {
               this.showMessage(ctx, "ENTER PROPER PLAYER NAME");
               this.pendingState = 14;
               this.hasPending = 1;
               this.menuChoice = 9;
               return;
            }

            // Entering an empty name or the player's own name shows an error that returns here
            // through pendingState; a valid name is added to the list and the lobby returns to the
            // menus.
            if(ByteUtil.compare((byte[])this.chatBox.getText(), (byte[])this.menu.getText()) == 0) {
               this.showMessage(ctx, "YOU CANNOT USE YOUR NAME");
               this.pendingState = 14;
               this.hasPending = 1;
               this.menuChoice = 9;
               return;
            }

            byte[] nameBytes = this.chatBox.getText();
            String[] names;
            (names = new String[1])[0] = ByteUtil.toText(nameBytes);
            this.session.buddyList.items.add(names, false);
            this.actionFlag = 1;
            this.gameState = 2;
            ctx.playTrack("title.mid");
            return;
         case 22:
            this.actionFlag = 1;
            this.gameState = 2;
            this.cardSet.selected = 0;
            ctx.playTrack("title.mid");
            return;
         default:
            if(this.chatBox.isEmpty() == 1 && keyCode == 15) {
               this.actionFlag = 1;
               this.gameState = 2;
               this.cardSet.selected = 0;
               ctx.playTrack("title.mid");
               return;
            }

            this.chatBox.handleKey(ctx);
            return;
         }
      case 15:
         switch(keyCode) {
         case 15:
         case 22:
            this.menuChoice = 8;
            return;
         case 20:
         case 21:
            // Finds the selected buddy by page and row and queues the buddy action for that name,
            // showing the buddy screen with a prompt open.
            int index = 8 * this.buddyPageIndex + this.cursorCol;
            ctx.game.gameState = 127;
            ctx.game.menuChoice = 8;
            ctx.game.session.promptOpen = 1;
            this.session.buddyList.addEntry(ByteUtil.toText(this.session.community.data.buddyNames[index]), Requests.BUDDY_ACTION);
            return;
         default:
            return;
         }
      case 16:
         switch(keyCode) {
         case 15:
         case 20:
         case 21:
            this.gameState = 2;
            this.cardSet.titleMode = 1;
            this.cardSet.selected = 0;
            ctx.playTrack("title.mid");
            return;
         default:
            return;
         }
      default:
         return;
      }

   }

   /**
    * Resets scrolling and music, then sets up the round by table type: types 12 and 13 start a
    * level, types 7 and 6 call their own starters, and all others use the first seat's id and the
    * table's kind, limit, names and stakes. Avatar images are then released and table images
    * loaded before gameState becomes 22.
    */
   private void drawScreen(TitleScreen ctx) {
      this.scrollOffset = 0;
      ctx.music.stop();
      if(this.game.table.currentRound.level != 13 && this.game.table.currentRound.level != 12) {
         if(this.game.table.currentRound.level == 7) {
            this.startTeddyLevel();
         } else if(this.game.table.currentRound.level == 6) {
            this.startNewGame();
         } else {
            this.cardSpacing = this.game.table.getPlayer(0).chips;
            this.beginMove((byte)this.game.table.currentRound.count, this.game.table.currentRound.fourth, this.game.table.currentRound.third, this.game.table.currentRound.second);
         }
      } else {
         this.startLevel();
      }

      this.releaseAvatarImages();
      this.loadTableImages();
      this.flagA = 0;
      this.gameState = 22;
   }
}
