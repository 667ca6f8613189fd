package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The MIDI players of the 21 track slots. It plays whatever it is asked to; TitleScreen checks
 * the sound switch before asking.
 */
public final class MusicPlayer {
    public Player[] players = new Player[21];
    // Slot playing now, -1 for none.
    public byte current = -1;

    public MusicPlayer(TitleScreen owner) {
    }

    public final void loadTrack(TitleScreen owner, byte slot, String path) throws Exception {
        players[slot] = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
        players[slot].realize();
    }

    /**
     * Stops the current track and plays the slot from its start; loop 1 repeats it until stopped.
     */
    public final void play(TitleScreen owner, byte slot, byte loop) {
        stop();
        try {
            players[slot].setMediaTime(0);
            players[slot].setLoopCount(loop == 1 ? -1 : 1);
            players[slot].start();
            current = slot;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        if (current != -1) {
            try {
                players[current].stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            current = -1;
        }
    }

    // Stops and frees every player; loadMusic loads them again.
    public final void close() {
        stop();
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
                players[i] = null;
            }
        }
    }
}
