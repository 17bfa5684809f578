/*
 * Timer task that repaints the canvas on each run only while overlayVisible is set.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
	private GameCanvas canvas;

	public RepaintTask(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		if (canvas.overlayVisible)
			canvas.repaint();
	}
}
