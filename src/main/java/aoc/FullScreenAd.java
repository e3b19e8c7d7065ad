package aoc;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ad shown after game over. Ad stand-in: the image is a blank placeholder and the URL points at
 * this machine.
 */
public class FullScreenAd {

	// null while no ad is to be had; the game then shows its score screen.
	public static Image adImg;
	public static String adURL = "http://localhost/ads/full";

	ActionOfCommando AppMidlet;
	int ScreenW, ScreenH;

	public FullScreenAd(ActionOfCommando appMidlet) {
		AppMidlet = appMidlet;
	}

	public void LoadImages(int w, int h) {
		ScreenW = w;
		ScreenH = h;
		try {
			adImg = LoadingCanvas.scaleImage(Image.createImage("/res/items/ads/full.png"), w, h);
		} catch (IOException ex) {
			System.out.println("Exception LoadImages--FullScreenAd " + ex);
		}
	}

	public void DrawFullScreenAd(Graphics g) {
		g.drawImage(adImg, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(LoadingCanvas.back, ScreenW - LoadingCanvas.back.getWidth(), ScreenH - LoadingCanvas.back.getHeight(),
				Graphics.TOP | Graphics.LEFT);
	}

	public void keyPressed(int keyCode) {
		if (keyCode == -5 || keyCode == MyGameCanvas.KEY_NUM5) {
			openURL();
		} else if (keyCode == -7) {
			close();
		}
	}

	public void pointerReleased(int x, int y) {
		if (x > ScreenW - LoadingCanvas.back.getWidth() && y > ScreenH - LoadingCanvas.back.getHeight()) {
			close();
		} else {
			openURL();
		}
	}

	void openURL() {
		try {
			AppMidlet.platformRequest(adURL);
		} catch (ConnectionNotFoundException ex) {
		}
	}

	// Left on the game, the canvas would show the ad again on its next frame.
	void close() {
		MyGameCanvas.CurrentScreen = MyGameCanvas.GScreen;
		AppMidlet.StartMenuScreen();
	}
}
