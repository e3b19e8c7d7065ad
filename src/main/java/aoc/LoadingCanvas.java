package aoc;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class LoadingCanvas extends Canvas implements Runnable {

	// Side of the pause and back buttons, which sit inside the 35-pixel bottom ad band.
	static final int BUTTON_SIZE = 30;

	public static Image pause;
	public static Image back;
	public static Sprite pauseSprite;
	ActionOfCommando AppMidlet;

	LoadingCanvas(ActionOfCommando appMidlet) {
		setFullScreenMode(true);
		AppMidlet = appMidlet;
	}

	protected void paint(Graphics g) {
		g.setColor(25, 25, 25);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(255, 255, 255);
		g.drawString("Loading...", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
	}

	// Loads the shared images while the loading message shows, then shows the menu.
	public void run() {
		try {
			// The pause image holds two frames side by side.
			pause = scaleImage(Image.createImage("/res/items/buttons/pause.png"), 2 * BUTTON_SIZE, BUTTON_SIZE);
			back = scaleImage(Image.createImage("/res/items/buttons/back.png"), BUTTON_SIZE, BUTTON_SIZE);
		} catch (IOException ex) {
			System.out.println("Exception loadImage--LoadingCanvas " + ex);
		}
		AppMidlet.menuScreen = new MenuCanvas(AppMidlet);
		AppMidlet.StartMenuScreen();
	}

	/**
	 * Returns the image resized to exactly width x height, pixel by pixel, keeping transparency.
	 */
	public static Image scaleImage(Image source, int width, int height) {
		int sourceW = source.getWidth();
		int sourceH = source.getHeight();
		int[] sourceRGB = new int[sourceW * sourceH];
		source.getRGB(sourceRGB, 0, sourceW, 0, 0, sourceW, sourceH);
		int[] scaledRGB = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				scaledRGB[y * width + x] = sourceRGB[(y * sourceH / height) * sourceW + x * sourceW / width];
			}
		}
		return Image.createRGBImage(scaledRGB, width, height, true);
	}
}
