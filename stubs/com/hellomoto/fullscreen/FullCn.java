/*
 * Stand-in for the phone vendor's full-screen canvas, which no registry serves. A plain MIDP
 * Canvas that hands each key press and release on to KEYPRESSED and KEYRELEASED for the game's
 * canvas to override.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas
{
    protected void keyPressed(int keyCode)
    {
        KEYPRESSED(keyCode);
    }

    protected void keyReleased(int keyCode)
    {
        KEYRELEASED(keyCode);
    }

    public void KEYPRESSED(int keyCode)
    {
    }

    public void KEYRELEASED(int keyCode)
    {
    }
}
