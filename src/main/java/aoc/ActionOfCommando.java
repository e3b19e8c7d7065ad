package aoc;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ActionOfCommando extends MIDlet {

	Display display;
	MenuCanvas menuScreen;
	MyGameCanvas gameScreen;

	protected void startApp() {
		// startApp runs again after a pause; everything is loaded once.
		if (display == null) {
			display = Display.getDisplay(this);
			LoadingCanvas loadingScreen = new LoadingCanvas(this);
			display.setCurrent(loadingScreen);
			new Thread(loadingScreen).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void StartMenuScreen() {
		display.setCurrent(menuScreen);
	}

	public void StartGameScreen() {
		// The game canvas starts its timer when created, so it is created only once.
		if (gameScreen == null) {
			gameScreen = new MyGameCanvas(this);
		}
		gameScreen.setInitials();
		MyGameCanvas.CurrentScreen = MyGameCanvas.GScreen;
		display.setCurrent(gameScreen);
	}
}
