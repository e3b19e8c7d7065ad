package aoc;

public class Constants {

	// The screen size that the game is made for.
	public static final int CANVAS_WIDTH = 240;
	public static final int CANVAS_HEIGHT = 320;
}
