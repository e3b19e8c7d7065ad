package aoc;

import java.util.TimerTask;

public class GameAnimation extends TimerTask {

	MyGameCanvas GC;

	public GameAnimation(MyGameCanvas canvas) {
		GC = canvas;
	}

	// The game logic runs inside paint, so each repaint moves the game one frame.
	public void run() {
		GC.repaint();
	}
}
