/*
 * Shows the start menu: two items, with the chosen one on a green band. It also loads the top and
 * bottom ad banners into static fields when it is built. Up and down keys move the choice with
 * wrap-around. Select, 5 or a tap on a row acts on the choice: the first item starts the game
 * canvas and the second ends the MIDlet.
 */
package aoc;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends Canvas {

	// Height of the game's ad bands (MyGameCanvas.AdsHeightDisplacement) at 320.
	static final int AD_HEIGHT = 35;
	static final int ITEM_HEIGHT = 40;

	// Ad stand-in: the banners are blank placeholder images, and the URLs point at this machine.
	public static Image topAdImg;
	public static Image bottomAdImg;
	public static String topAdURL = "http://localhost/ads/top";
	public static String bottomAdURL = "http://localhost/ads/bottom";

	String[] menuItems = { "Play", "Exit" };
	int selectedMenu = 0;
	ActionOfCommando AppMidlet;

	MenuCanvas(ActionOfCommando appMidlet) {
		setFullScreenMode(true);
		AppMidlet = appMidlet;
		// If an image fails to load, the error is only printed and that banner stays null.
		try {
			topAdImg = LoadingCanvas.scaleImage(Image.createImage("/res/items/ads/top.png"), Constants.CANVAS_WIDTH, AD_HEIGHT);
			bottomAdImg = LoadingCanvas.scaleImage(Image.createImage("/res/items/ads/bottom.png"), Constants.CANVAS_WIDTH,
					AD_HEIGHT);
		} catch (IOException ex) {
			System.out.println("Exception loadImage--MenuCanvas " + ex);
		}
	}

	// The items stand one under the other, centred on the screen.
	int itemTop(int item) {
		// On a 320-pixel screen item 0 spans 120 to 160 and item 1 spans 160 to 200, so the pair
		// is centred on 160.
		return getHeight() / 2 - ITEM_HEIGHT + item * ITEM_HEIGHT;
	}

	protected void paint(Graphics g) {
		g.setColor(25, 25, 25);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		for (int i = 0; i < menuItems.length; i++) {
			if (i == selectedMenu) {
				g.setColor(0, 128, 0);
				g.fillRect(0, itemTop(i), getWidth(), ITEM_HEIGHT);
			}
			g.setColor(255, 255, 255);
			g.drawString(menuItems[i], getWidth() / 2, itemTop(i) + ITEM_HEIGHT / 4, Graphics.TOP | Graphics.HCENTER);
		}
	}

	protected void keyPressed(int keyCode) {
		switch (keyCode) {
		case -1:
			// Adding the length first keeps the value non-negative, since Java's % keeps the sign:
			// from 0 with two items, (0 + 2 - 1) % 2 = 1, the last item.
			selectedMenu = (selectedMenu + menuItems.length - 1) % menuItems.length;
			break;
		case -2:
			selectedMenu = (selectedMenu + 1) % menuItems.length;
			break;
		case -5:
		case KEY_NUM5:
			selectItem();
			break;
		}
		// Every key repaints, including keys the switch ignores.
		repaint();
	}

	protected void pointerReleased(int x, int y) {
		for (int i = 0; i < menuItems.length; i++) {
			// The rows are half-open, so a tap at exactly y = 160 on a 320 screen picks item 1,
			// and a tap above or below both rows does nothing.
			if (y >= itemTop(i) && y < itemTop(i) + ITEM_HEIGHT) {
				selectedMenu = i;
				selectItem();
			}
		}
	}

	void selectItem() {
		if (selectedMenu == 0) {
			AppMidlet.StartGameScreen();
		} else {
			AppMidlet.notifyDestroyed();
		}
	}
}
