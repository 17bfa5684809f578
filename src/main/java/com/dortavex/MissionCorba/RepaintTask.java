/*
 * A timer task that asks one StartCanvas to repaint on every tick.
 */
package com.dortavex.MissionCorba;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

    private StartCanvas canvas;

    public RepaintTask(StartCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.repaint();
    }
}
