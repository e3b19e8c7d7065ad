/*
 * Runs a MIDP balloon-shooting game on one canvas: the constructor builds the background, player,
 * four balloons, four bullets and a blast, then loads images, makes sprites, reads the stored best
 * score and schedules a repeating GameAnimation task. Each paint both draws and, while play is
 * allowed, advances the game through checkBounds, checkCollision, AIOfGame, moveBullets and
 * gameOver in that order. Key and pointer handlers only set shared flags (moveLeftB, moveRightB,
 * FireB slots, gamePauseB, gameBeginB, selectedMenu) that the next paint reads. The single counter
 * mTimer is shared by the ready countdown, balloon spawning and the game-over delay, so each phase
 * resets it when it ends.
 */
package aoc;

import aoc.resource.Background;
import aoc.resource.Balloon;
import aoc.resource.Blast;
import aoc.resource.Bullet;
import aoc.resource.Player;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MyGameCanvas extends Canvas {

	Timer timer1;
	/**
	 * One selectable item, the game itself; selectedMenu 0 is the top ad slot and MaxMenuItem + 1
	 * (2) the bottom one.
	 */
	int MaxMenuItem = 1;
	public int p;
	public int framenum = 0;
	public int s = 0;
	public int st = 0;
	public int ScreenH = Constants.CANVAS_HEIGHT;
	public int ScreenW = Constants.CANVAS_WIDTH;
	/**
	 * Height of each ad band, set in the constructor to 35 or 50; ads, the score text and touch
	 * zones are placed relative to it.
	 */
	public static int AdsHeightDisplacement = 0;
	public static int k = 0;
	public Sprite balloonsprite;
	int selectedMenu = 1;
	int tempScreenW = 0;
	int tempScreenH = 0;
	int count5 = 0;
	int maxbg = 2;
	int maxcoin = 3;
	int maxballoon = 4;
	int selectedMenuMinValue;
	int selectedMenuMaxValue;
	public boolean boolbackslow = true;
	public boolean boolbackfast = false;
	public boolean bool1 = false;
	public boolean boolmanleftmove = true;
	public boolean boolcollide = false;
	/**
	 * Index 0 for the top ad and 1 for the bottom ad; a false entry drops that slot from the
	 * selectedMenu range.
	 */
	public static boolean isAdOn[] = { true,true };
	/**
	 * Cleared by sizeChanged; while false, paint shows only a warning and key handlers return at
	 * once.
	 */
	boolean sizeSupported = true;
	public int f;
	public int d;
	public int c;
	public int power = 0;
	public int counter;
	public int count3;
	public boolean booldrawballon = true;
	public boolean boolforCounter = true;
	public boolean boolmanmovement = false;
	public boolean boolballoonrandom = false;
	public boolean boolforframe = false;
	public boolean boolleftmove = false;
	public boolean boolrightmove = false;
	public boolean booldownmove = false;
	public boolean boolupmove = false;
	public boolean boolmandied = false;
	public boolean boolmanmovedown = true;
	public boolean bool = false;
	public boolean boolmanmoveup = true;
	public static boolean boolmanmoveright = true;
	public static boolean boolexit = false;
	public static boolean boolReady = true;
	public static boolean gameBeginB = true;
	public Font ResultFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public Image imgovr;
	private int count_1 = 0;
	private int count_2 = 0;

	public static int GScreen = 1;
	public static int RScreen = 2;
	public static int FSAScreen = 3;
	/**
	 * Chooses what paint draws: GScreen runs the game, FSAScreen the full-screen ad, and any other
	 * value draws only the cleared background.
	 */
	public static int CurrentScreen = GScreen;
	private Font gameFont;

	int mMaxBullets = 4;
	int mMaxBalloons = 4;
	ActionOfCommando AppMidlet;
	Background gameBackground;
	Player gamePlayer;
	Timer GameTimer;
	Balloon[] gameBalloon = new Balloon[mMaxBalloons];
	Bullet[] gameBullet = new Bullet[mMaxBullets];
	Blast gameBlast;
	FullScreenAd fsa;
	/**
	 * mTimer is bumped once per paint or per game step, so its values count frames rather than
	 * time.
	 */
	int mTimer, // for animation and game progress
			mBalloonRandomNo,
			mBulletTimer,
			mNoOfBullet;

	Random mRandomVar;
	int mBlastCounter, loopIndex;
	boolean moveLeftB, moveRightB;
	int mBoundLeftX, mBoundRightX, mBoundUpY, mBoundDownY;
	String str_score = "";
	public int score;
	public int MAXscore = 0;
	Sprite balloonLeftSprite, pauseSprite;

	Image balloonLeftImage, totalScoreImage;

	int balloonLeft;

	int Point;
	boolean nextLevelB;
	/**
	 * One flag per bullet slot: true means a shot was requested or is in flight, and it is cleared
	 * when the bullet leaves the top bound or hits a balloon.
	 */
	private boolean FireB[] = new boolean[mMaxBullets];
	Image levelClearImage, scoreImage;

	int stageNo;
	int mTimerRange;
	boolean gameOverB;
	boolean gameReadyB;
	public static boolean gamePauseB;
	public static boolean gameExitB;
	Image imgReady;
	Image imgLeft;
	Image imgRight;
	Image imgPause;
	Image gameOverImage;
	/**
	 * Life starts at ScreenH / 4 and drops by mDecLifeRec = ScreenH / 32 per missed balloon; with
	 * ScreenH 320 that is 80 minus 10 per miss, so the eighth miss ends the game.
	 */
	int balloonMiss, Life, mDecLifeRec;

	/**
	 * loadImage must run before createSprite, because the sprites are built from the loaded images
	 * (pauseSprite from imgPause).
	 */
	MyGameCanvas(ActionOfCommando appMidlet) {
		setFullScreenMode(true);
		AppMidlet = appMidlet;
		if (ScreenH <= 320) {
			AdsHeightDisplacement = 35;
		} else {
			AdsHeightDisplacement = 50;
		}
		if (ScreenH <= 240) {
			gameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		} else {
			gameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		}
		// tempScreenW and tempScreenH always hold the shorter and longer side respectively,
		// whatever the orientation.
		if (ScreenW < ScreenH) {
			tempScreenW = ScreenW;
			tempScreenH = ScreenH;
		} else {
			tempScreenW = ScreenH;
			tempScreenH = ScreenW;
		}
		fsa = new FullScreenAd(AppMidlet);

		gameBackground = new Background(this);
		gamePlayer = new Player(this);

		for (int i = 0; i < mMaxBalloons; i++) {
			gameBalloon[i] = new Balloon(this, mMaxBalloons);
		}

		for (int i = 0; i < mMaxBullets; i++) {
			gameBullet[i] = new Bullet(this);
		}
		gameBlast = new Blast(this);

		selectedMenuMinMaxValue();
		loadImage();
		createSprite();
		setScore();

		startTimer();
	}

	/**
	 * selectedMenu runs from 0 (top ad) to MaxMenuItem + 1 (bottom ad). An ad slot is left out of
	 * the range when its isAdOn flag is false.
	 */
	void selectedMenuMinMaxValue() {
		if (isAdOn[0]) {
			selectedMenuMinValue = 0;

		} else {
			selectedMenuMinValue = 1;
		}
		if (isAdOn[1]) {
			selectedMenuMaxValue = MaxMenuItem + 1;

		} else {
			selectedMenuMaxValue = MaxMenuItem;
		}

	}

	/**
	 * Resets all per-game state; it uses pauseSprite, so createSprite must already have run, and
	 * it reads MenuCanvas.topAdImg for the vertical bounds.
	 */
	public void setInitials() {
		selectedMenu = 1;
		gameBeginB = true;
		gameReadyB = true;
		gamePauseB = false;
		gameOverB = false;
		gameExitB = false;

		for (loopIndex = 0; loopIndex < mMaxBullets; loopIndex++) {
			FireB[loopIndex] = false;
		}

		mBoundLeftX = 0;
		mBoundRightX = this.getWidth();
		// Bullets vanish once they rise above mBoundUpY, the bottom edge of the top ad image.
		mBoundUpY = MenuCanvas.topAdImg.getHeight();
		mBoundDownY = ScreenH - MenuCanvas.topAdImg.getHeight();

		mRandomVar = new Random();

		gameBackground.setCoordinates();

		mTimer = 0;
		stageNo = 0;
		Point = 0;
		balloonMiss = 0;
		Life = ScreenH / 4;
		mDecLifeRec = ScreenH / 32;
		// Both terms are zero here, so balloonLeft starts at 0.
		balloonLeft = (balloonMiss + (stageNo * 15));

		mTimerRange = 20;

		gamePlayer.setPosition();

		pauseSprite.setPosition(ScreenW / 2 - pauseSprite.getWidth() / 2, ScreenH / 2 - pauseSprite.getHeight() / 2);
		// The corner pause button uses frame 1 while running and frame 0 while paused;
		// pointerReleased toggles on this frame.
		LoadingCanvas.pauseSprite.setPosition(0, ScreenH - LoadingCanvas.pause.getHeight());
		LoadingCanvas.pauseSprite.setFrame(1);

		for (int i = 0; i < mMaxBalloons; i++) {
			gameBalloon[i].setPosition(i);
			gameBalloon[i].setVisibility(false);
		}

		for (int i = 0; i < mMaxBullets; i++) {
			gameBullet[i].setPosition(gamePlayer.getSprite());
			gameBullet[i].setVisibility(false);
		}

		gameBlast.setVisibility(false);
		// Rewinds the blast animation so the next pop starts from its first frame.
		gameBlast.getSprite().setFrame(0);

		score = 0;
	}

	/**
	 * Besides blocking paint and keys, a false flag makes pointerReleased skip its handling,
	 * though it still clears the movement flags.
	 */
	protected void sizeChanged(int w, int h) {
		// only the original canvas size is supported
		if (w == Constants.CANVAS_WIDTH && h == Constants.CANVAS_HEIGHT) {
			sizeSupported = true;
		} else {
			sizeSupported = false;
		}
	}

	private void showisOrientationChange(Graphics g) {
		int W = getWidth();
		int H = getHeight();
		g.setColor(25, 25, 25);
		g.fillRect(0, 0, W, H);
		g.setColor(255, 255, 255);
		g.drawString("screen orientation change", W / 2, 55, g.TOP | g.HCENTER);
		g.drawString("is not supported", W / 2, 75, g.TOP | g.HCENTER);
		g.drawString("Please switch back to", W / 2, 95, g.TOP | g.HCENTER);
		g.drawString("previous screen orientation", W / 2, 115, g.TOP | g.HCENTER);
	}

	/**
	 * The clip is reset to the full screen each time so that every layer below can draw anywhere.
	 */
	protected void paint(Graphics g) {
		if (!sizeSupported) {
			gameBeginB = false;
			showisOrientationChange(g);
			return;
		}

		g.setColor(25, 25, 25);
		g.fillRect(0, 0, ScreenW, ScreenH);
		g.setClip(0, 0, ScreenW, ScreenH);
		g.setColor(255, 255, 255);
		
		if (CurrentScreen == GScreen) {
			gameDrawSection(g);

		} else if (CurrentScreen == FSAScreen) {
			fsa.DrawFullScreenAd(g);
		}

	}

	/**
	 * Draws first and updates afterwards, so state changes made in this pass appear on the next
	 * repaint.
	 */
	public void gameDrawSection(Graphics g) {
		gameBackground.draw(g);

		for (int i = 0; i < mMaxBalloons; i++) {
			gameBalloon[i].draw(g);
		}

		for (int i = 0; i < mMaxBullets; i++) {
			gameBullet[i].draw(g);
		}

		if (gamePauseB == true) {
			pauseSprite.paint(g);
			LoadingCanvas.pauseSprite.setFrame(0);

		}

		// The ready image stays up while mTimer climbs from 0; on the pass where it reads 41 the
		// overlay ends and mTimer is reset for AIOfGame.
		if (gameReadyB == true) {
			drawReady(g);
			if (mTimer > 40) {
				gameReadyB = false;
				mTimer = 0;
			}
			mTimer++;
		}

		gameBlast.draw(g);

		if (gameReadyB == false) {
			lifeBarVertical(g);
			gamePlayer.draw(g);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			g.setColor(0, 0, 0);
			g.drawString("SCORE: " + score + "", ScreenW / 2, AdsHeightDisplacement, g.TOP | g.HCENTER);
		}

		// Game logic runs only when play has begun and the game is not over, paused, in the ready
		// phase or on the exit screen.
		if (gameBeginB && !gameOverB && !gamePauseB && !gameReadyB && !gameExitB) {

			checkBounds();
			gameBackground.repeat();
			checkCollision();
			AIOfGame();

			moveBullets();

			gameOver();

			LoadingCanvas.pauseSprite.setFrame(1);
		}

		// gameOver sets mTimer to 1, so the game-over image is drawn for mTimer 1 to 59. At 60 a
		// new best score is saved without advancing mTimer, so on the next pass score no longer
		// beats MAXscore and the ad or exit branch is taken.
		if (gameOverB) {
			if (mTimer % 60 == 0) {
				if (score > MAXscore) {
					MAXscore = score;
					rms_counter.Set("MAXscore", "" + MAXscore);
				} else if (FullScreenAd.adImg != null) {
					gameBeginB = false;
					CurrentScreen = FSAScreen;
				} else {
					mTimer = 0;
					gameExitB = true;
				}

			} else {

				g.drawImage(gameOverImage, (getWidth() / 2) - (gameOverImage.getWidth() / 2),
						(ScreenH / 2) - (gameOverImage.getHeight() / 2), g.TOP | g.LEFT);
				mTimer++;
			}
		}

		if (gameExitB) {
			exit(g);
		}

		drawAds(g);
		drawBack(g);

		// The corner pause button is hidden on the exit score screen.
		if (!gameExitB)
			LoadingCanvas.pauseSprite.paint(g);

	}

	/**
	 * An empty stored value gives 0, and an unparsable one leaves MAXscore as it was. Point is
	 * still 0 when the constructor calls this, so the store is rewritten only when it held 0 or
	 * less.
	 */
	void setScore() {
		String str = rms_counter.Get("MAXscore");
		if (str.length() == 0) {
			MAXscore = 0;
		} else {
			try {
				MAXscore = Integer.parseInt(str);
			} catch (NumberFormatException ex) {

			}
		}
		if (MAXscore <= Point || MAXscore == 0) {
			MAXscore = Point;
			rms_counter.Set("MAXscore", "" + MAXscore);
		}
	}

	public void drawReady(Graphics g) {
		g.drawImage(imgReady, (ScreenW / 2), (ScreenH / 2), g.HCENTER | g.VCENTER);
	}

	/**
	 * Balloon i appears when mTimer is divisible by 15 + 70 * i, giving periods 15, 85, 155 and
	 * 225. At mTimer 0 every hidden balloon appears at once; at 85 only balloon 1 qualifies, since
	 * 85 % 15 is 10.
	 */
	public void AIOfGame() {
		for (loopIndex = 0; loopIndex < mMaxBalloons; loopIndex++) {
			if (mTimer % (15 + loopIndex * 70) == 0 && !gameBalloon[loopIndex].getSprite().isVisible()) {

				gameBalloon[loopIndex].getSprite().setVisible(true);

			}

		}

		// Wrapping at 10000 keeps the counter bounded; the wrap to 0 triggers the all-balloon
		// spawn again.
		if (mTimer >= 10000)
			mTimer = 0;
		else
			mTimer++;

		if (mTimer % 2 == 0) {
			gamePlayer.repeatFrame();

			for (int i = 0; i < mMaxBalloons; i++) {
				if (gameBalloon[i].getSprite().isVisible()) {
					gameBalloon[i].repeatFrame();
				}
			}

		}

		for (int i = 0; i < mMaxBalloons; i++) {
			if (gameBalloon[i].getSprite().isVisible()) {
				gameBalloon[i].move();
				if (mTimer % 4 == 0) {
				}
				// a balloon reaching the bottom costs life
				if ((gameBalloon[i].getSprite().getY() + gameBalloon[i].getSprite().getHeight()) >= ScreenH) {
					gameBalloon[i].getSprite().setVisible(false);
					balloonMiss++;

					// Life is only checked before subtracting, so it can end below zero, which
					// gameOver treats the same as zero.
					if (Life > 0)
						Life = Life - (mDecLifeRec);
					// The balloon is sent back to its start slot, ready for its next spawn.
					gameBalloon[i].setPosition(i);
				}

			}

		}
	}

	/**
	 * The bar is ScreenW / 48 wide and Life * 2 tall from y = ScreenH / 4; for 240x320 it starts
	 * at x 10, 5 px wide and 160 px tall.
	 */
	public void lifeBarVertical(Graphics g) {
		g.setColor(255, 0, 0);
		g.fillRect((ScreenW / 16) - (ScreenW / 48), ScreenH / 4, ScreenW / 48, Life * 2);
	}

	/**
	 * A flagged slot whose bullet is hidden is launched from the player's sprite, then moved each
	 * step until it passes mBoundUpY, which frees the slot for another shot.
	 */
	public void moveBullets() {
		for (loopIndex = 0; loopIndex < mMaxBullets; loopIndex++) {
			if (FireB[loopIndex] == true) {
				if (!gameBullet[loopIndex].getSprite().isVisible()) {
					gameBullet[loopIndex].getSprite().setVisible(true);

					gameBullet[loopIndex].setPosition(gamePlayer.getSprite());
				}

				if (gameBullet[loopIndex].getSprite().isVisible()) {
					if (gameBullet[loopIndex].getSprite().getY() >= mBoundUpY)
						gameBullet[loopIndex].move();
					else {
						gameBullet[loopIndex].getSprite().setVisible(false);
						FireB[loopIndex] = false;
					}
				}
			}

		}
	}

	public void checkCollision() {
		for (int i = 0; i < mMaxBullets; i++) {
			if (gameBullet[i].getSprite().isVisible()) {
				for (int j = 0; j < mMaxBalloons; j++) {
					// MIDP collidesWith returns false for an invisible sprite. Once this bullet is
					// hidden it cannot pop further balloons, and a popped balloon cannot be hit by
					// a later bullet in the same pass. The bounding-box test is used: the emulator's
					// pixel-level test throws on balloon frames 1 and 2, and the art is opaque.
					if (gameBullet[i].getSprite().collidesWith(gameBalloon[j].getSprite(), false)) {
						gameBalloon[j].getSprite().setVisible(false);
						gameBullet[i].getSprite().setVisible(false);
						FireB[i] = false;
						// The blast is placed before the balloon is reset, so it marks where the
						// balloon was hit. Each hit adds 10 to the score.
						gameBlast.setPosition(gameBalloon[j].getSprite().getX(), gameBalloon[j].getSprite().getY());
						gameBlast.getSprite().setVisible(true);
						gameBalloon[j].setPosition(j);
						gameBullet[i].setPosition(gamePlayer.getSprite());
						score += 10;
					}
				}
			}
		}

		// The pass that shows the blast counts as 1, so it is hidden on the second pass after
		// that.
		if (gameBlast.getSprite().isVisible()) {
			mBlastCounter++;
			if (mBlastCounter == 3) {
				gameBlast.getSprite().setVisible(false);
				mBlastCounter = 0;
			}
		}

	}

	public void gameOver() {

		if (Life <= 0) {
			gameOverB = true;
			// Starting at 1 rather than 0 keeps the 60-pass game-over delay from taking its
			// decision branch on the first paint.
			mTimer = 1;
		}
	}

	/**
	 * Left wins when both directions are held, and movement stops at the screen edges.
	 */
	public void checkBounds() {
		if (moveLeftB) {

			if (gamePlayer.getSprite().getX() > mBoundLeftX)
				gamePlayer.move(-1);
		}

		else if (moveRightB) {
			if (gamePlayer.getSprite().getX() + gamePlayer.getSprite().getWidth() < mBoundRightX)
				gamePlayer.move(1);
		}

	}

	public void loadImage() {

		try {

			// A failure in any of these four loads skips the ones after it, but the rest of this
			// method still runs.
			scoreImage = LoadingCanvas.scaleImage(Image.createImage("/res/items/score/exit.png"), ScreenW * 1,
					ScreenH * 1);

			// Scaled to screen fractions; on 240x320 the pause image is 150x50 and the game-over
			// image 150x90.
			imgPause = LoadingCanvas.scaleImage(Image.createImage("/res/items/score/pause.png"), (int) (ScreenW * 0.625),
					(int) (ScreenH * 0.15625));

			gameOverImage = LoadingCanvas.scaleImage(Image.createImage("/res/items/score/gameover.png"),
					(int) (ScreenW * 0.625), (int) (ScreenH * 0.28125));

			imgReady = LoadingCanvas.scaleImage(Image.createImage("/res/items/score/ready.png"), ScreenW, ScreenH);

			
		}

		catch (IOException ex) {
			System.out.println("Exception loadImage--MyGameCanvas " + ex);
		}

		

		fsa.LoadImages(ScreenW, ScreenH);
		gameBackground.load();

		gamePlayer.load();

		for (loopIndex = 0; loopIndex < mMaxBalloons; loopIndex++) {
			gameBalloon[loopIndex].load();
		}

		for (int i = 0; i < mMaxBullets; i++) {
			gameBullet[i].load();
		}

		gameBlast.load();

	}

	public void createSprite() {
		gamePlayer.createSprite();

		for (loopIndex = 0; loopIndex < mMaxBalloons; loopIndex++) {
			gameBalloon[loopIndex].createSprite();
		}

		for (int i = 0; i < mMaxBullets; i++) {
			gameBullet[i].createSprite();
		}

		gameBlast.createSprite();

		// create sprite
		pauseSprite = new Sprite(imgPause);
		// The corner button image holds two side-by-side frames, each half its width.
		LoadingCanvas.pauseSprite = new Sprite(LoadingCanvas.pause, (LoadingCanvas.pause.getWidth() / 2),
				(LoadingCanvas.pause.getHeight()));

	}

	/**
	 * Keys 4 and 6 set movement until released, and 5 claims the lowest free bullet slot, doing
	 * nothing when all four are in flight. Star pauses and pound resumes; -1 and -2 pause and step
	 * the selection, -5 acts on it, and -7 opens the menu.
	 */
	public void keyPressedMenu(int keyCode) {
		
		switch (keyCode) {
		case KEY_NUM4:
			moveLeftB = true;
			break;

		case KEY_NUM6:
			moveRightB = true;
			break;

		case KEY_NUM5:
			// fire the first free bullet
			if (!FireB[0]) {
				FireB[0] = true;
			} else if (FireB[0] && !FireB[1])
				FireB[1] = true;

			else if (FireB[0] && FireB[1] && !FireB[2])
				FireB[2] = true;

			else if (FireB[0] && FireB[1] && FireB[2] && !FireB[3])
				FireB[3] = true;
			break;
			
		case KEY_STAR:
			if (!gamePauseB) {
				gamePauseB = true;
			}
			gameBeginB = false;
			break;

		case KEY_POUND:
			if (gamePauseB) {
				gamePauseB = false;
			}
			selectedMenu = 1;
			gameBeginB = true;
			break;

		case -2:
			if (!gamePauseB) {
				gamePauseB = true;
			}
			HandleDown();
			break;
			
		case -1: 
			if (!gamePauseB) {
				gamePauseB = true;
			}
			HandleUp();
			break;
			
		case -5:
			HandleOkKey();
			break;

		case -7:
			AppMidlet.StartMenuScreen();
			break;
		}
	}

	/**
	 * When the game screen is not showing, keys go to the full-screen ad; either way a repaint
	 * follows.
	 */
	protected void keyPressed(int keyCode) {
		if (!sizeSupported) {
			return;
		}
		if (CurrentScreen == GScreen) {
			keyPressedMenu(keyCode);
		} else {
			fsa.keyPressed(keyCode);
		}
		repaint();
	}

	public void keyReleasedMenu(int key) {
		switch (key) {
		case KEY_NUM4:
			moveLeftB = false;
			break;

		case KEY_NUM6:
			moveRightB = false;
			break;
			
		case -7:
			gameBeginB = false;
			AppMidlet.StartMenuScreen();
			break;

		}
	}

	protected void keyReleased(int keyCode) {
		if (!sizeSupported) {
			return;
		}
		// Releases are ignored unless play has begun.
		if (gameBeginB) {
			keyReleasedMenu(keyCode);
		}
	}

	/**
	 * gameBeginB is true only when the new selection is the game item, and an index below the
	 * minimum wraps to the maximum; with both ads on, 0 becomes 2.
	 */
	public void HandleUp() {
		selectedMenu--;
		if (selectedMenu != MaxMenuItem) {
			gameBeginB = false;
		}
		if (selectedMenu == MaxMenuItem) {
			gameBeginB = true;
		}
		if (selectedMenu < selectedMenuMinValue) {
			selectedMenu = selectedMenuMaxValue;
		}
		if (selectedMenu == 1) {
			if (!gamePauseB) {
				gamePauseB = true;
			}
		}
	}

	/**
	 * Mirrors HandleUp, wrapping past the maximum to the minimum, but it pauses on the game item
	 * only outside the ready phase.
	 */
	public void HandleDown() {
		selectedMenu++;
		if (selectedMenu != MaxMenuItem) {
			gameBeginB = false;
		}
		if (selectedMenu == MaxMenuItem) {
			gameBeginB = true;
		}
		if (selectedMenu > selectedMenuMaxValue) {
			selectedMenu = selectedMenuMinValue;
		}
		if (selectedMenu == 1) {
			if (!gamePauseB && !gameReadyB) {
				gamePauseB = true;
			}
		}
	}

	public void HandleOkKey() {
		{
			// 0 is the top ad, MaxMenuItem + 1 the bottom ad
			if (selectedMenu == 0) {
				openTopURL();
			} else if (selectedMenu == (MaxMenuItem + 1)) {
				openBottomURL();
			} else {
				// Any selection other than an ad resumes play and resets the selection to the game
				// item.
				if (gamePauseB) {
					gamePauseB = false;
				}
				selectedMenu = 1;
				gameBeginB = true;
			}
		}
	}

	public void drawBack(Graphics g) {
		// The back image sits in the bottom-right corner, the same area pointerPressed treats as a
		// back tap.
		g.drawImage(LoadingCanvas.back, ScreenW - LoadingCanvas.back.getWidth(),
				ScreenH - LoadingCanvas.back.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	public void drawGameover(Graphics g) {
		g.drawImage(imgovr, (ScreenW / 2), (ScreenH / 3), g.HCENTER | g.VCENTER);
	}

	/**
	 * Draws the best and current scores over the score image, with offsets chosen per screen
	 * height. On 240x320 the best score is drawn at (160, 101) and the current score at (160,
	 * 150).
	 */
	public void exit(Graphics g) {
		g.setColor(255, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(scoreImage, 0, 0, g.TOP | g.LEFT);
		g.setFont(gameFont);
		if (ScreenH == 320) {

			g.drawString("" + MAXscore, 2 * ScreenW / 3, ScreenH / 3 - 5, g.TOP | g.HCENTER);
			g.drawString("" + score, 2 * ScreenW / 3, ScreenH / 2 - ScreenH / 32, g.TOP | g.HCENTER);
		} else if (ScreenH == 400) {

			g.drawString("" + MAXscore, 2 * ScreenW / 3, ScreenH / 3 - 5, g.TOP | g.HCENTER);
			g.drawString("" + score, 2 * ScreenW / 3, ScreenH / 2 - ScreenH / 32, g.TOP | g.HCENTER);
		} else if (ScreenH > 400) {

			g.drawString("" + MAXscore, 2 * ScreenW / 3, ScreenH / 3 - 5, g.TOP | g.HCENTER);
			g.drawString("" + score, 2 * ScreenW / 3, ScreenH / 2 - ScreenH / 32 + 3, g.TOP | g.HCENTER);
		} else if (ScreenH < 320) {

			g.drawString("" + MAXscore, 2 * ScreenW / 3, ScreenH / 4 + ScreenH / 32 + 5, g.TOP | g.HCENTER);
			g.drawString("" + score, 2 * ScreenW / 3, ScreenH / 2 - ScreenH / 16 + 2, g.TOP | g.HCENTER);

		}
	}

	/**
	 * A 2-px green line marks the selected ad slot. Any exception here is printed and the frame
	 * continues.
	 */
	private void drawAds(Graphics g) {
		try {
			if (selectedMenu == 0) {
				g.setColor(0, 255, 0);
				g.fillRect(0, AdsHeightDisplacement, ScreenW, 2);
			}

			if (selectedMenu == (MaxMenuItem + 1)) {
				g.setColor(0, 255, 0);
				g.fillRect(0, ScreenH - 2 - AdsHeightDisplacement, ScreenW, 2);
			}

			g.drawImage(MenuCanvas.bottomAdImg, ScreenW / 2, ScreenH - ((AdsHeightDisplacement)), Graphics.TOP | Graphics.HCENTER);
			g.drawImage(MenuCanvas.topAdImg, ScreenW / 2, AdsHeightDisplacement, Graphics.BOTTOM | Graphics.HCENTER);

		} catch (Exception e) {
			System.out.println("Exception drawAds with GameCanvas : " + e);
		}
	}

	// timer
	public void startTimer() {
		// Runs GameAnimation after 100 ms and then every 50 ms; the null check keeps a second call
		// from starting another timer.
		if (timer1 == null) {
			timer1 = new Timer();
			timer1.schedule(new GameAnimation(this), 100, 50);
		}
	}

	protected void pointerPressed(int x, int y) {
		// A tap in the back-image corner opens the menu at once; other taps count only while play
		// has begun or is paused.
		if (x > ScreenW - LoadingCanvas.back.getWidth() && y > ScreenH - LoadingCanvas.back.getHeight() ) {
			AppMidlet.StartMenuScreen();
		} else {
			if (gameBeginB || gamePauseB)
				calculateSelectionitem(x, y);
		}
	}

	/**
	 * A touch in the top band selects the top ad without opening it.
	 */
	void calculateSelectionitem(int x, int y) {

		if (y >= (ScreenH + AdsHeightDisplacement)) {
			selectedMenu = MaxMenuItem + 1;
			HandleOkKey();
		} else if (y < (AdsHeightDisplacement)) {
			selectedMenu = 0;

		}

		// touching beside the player moves it, touching the player fires
		if ((x > 0) && (x < (gamePlayer.getSprite().getX())) && (y < (ScreenH - AdsHeightDisplacement))) {
			moveLeftB = true;
		} else if ((x >= (gamePlayer.getSprite().getX() + gamePlayer.getSprite().getWidth())) && (x < ( ScreenW )) &&
				  (y < (ScreenH - AdsHeightDisplacement))) {
			moveRightB = true;
		}

		if ((x > Player.mPlayerSprite.getX())
				&& ( x < Player.mPlayerSprite.getX() + Player.mPlayerSprite.getWidth()) &&
				(y > Player.mPlayerSprite.getY() ) && (y < Player.mPlayerSprite.getY() + Player.mPlayerSprite.getHeight())
				&& (!FireB[0])) {
			FireB[0] = true;
		} else if ((x > Player.mPlayerSprite.getX()) &&( x < Player.mPlayerSprite.getX() + Player.mPlayerSprite.getWidth()) &&
				 (y > Player.mPlayerSprite.getY()) && (y < Player.mPlayerSprite.getY() + Player.mPlayerSprite.getHeight())
				&& (FireB[0]) && (!FireB[1])) {
			FireB[1] = true;
		} else if ((x > Player.mPlayerSprite.getX()) && (x < Player.mPlayerSprite.getX() + Player.mPlayerSprite.getWidth())
				&&(y > Player.mPlayerSprite.getY()) && (y < Player.mPlayerSprite.getY() + Player.mPlayerSprite.getHeight())
				&& (FireB[0]) && (FireB[1]) && (!FireB[2])) {
			FireB[2] = true;
		} else if ((x > Player.mPlayerSprite.getX()) && (x < Player.mPlayerSprite.getX() + Player.mPlayerSprite.getWidth())
				&& (y > Player.mPlayerSprite.getY()) && (y < Player.mPlayerSprite.getY() + Player.mPlayerSprite.getHeight())
				&& (FireB[0]) && (FireB[1]) && (FireB[2]) && (!FireB[3])) {
			FireB[3] = true;
		}
		else if ((x > 0 ) && (x < ScreenW) && (y > (ScreenH / 2 - imgPause.getHeight()) ) &&
				 (y < (ScreenH / 2  + imgPause.getHeight()))) {
			if (gamePauseB) {
				gamePauseB = false;
			}
			selectedMenu = 1;
			gameBeginB = true;
		}

	}

	/**
	 * The corner pause button toggles pause by its current frame, and taps in the ad bands open
	 * the ads. A tap on the centred pause image resumes play.
	 */
	protected void pointerReleased(int x, int y) {
		if (sizeSupported) {
			if (CurrentScreen == GScreen || CurrentScreen == RScreen) {

				if ((x < (LoadingCanvas.pauseSprite.getWidth() + 3)) && y > (ScreenH - LoadingCanvas.pauseSprite.getHeight())) {
					if (LoadingCanvas.pauseSprite.getFrame() == 1) {
						gamePauseB = true;
						gameBeginB = false;
						LoadingCanvas.pauseSprite.setFrame(0);

					} else if (LoadingCanvas.pauseSprite.getFrame() == 0) {
						gamePauseB = false;
						gameBeginB = true;
						selectedMenu = 1;
						LoadingCanvas.pauseSprite.setFrame(1);
					}

				} else if (y < MenuCanvas.topAdImg.getHeight()) {
					selectedMenu = 0;
					openTopURL();

				} else if (y >= ScreenH - MenuCanvas.topAdImg.getHeight()) {
					selectedMenu = MaxMenuItem + 1;
					openBottomURL();
				}

				if (x > pauseSprite.getX() && x < pauseSprite.getX() + pauseSprite.getWidth()
						&& y > (ScreenH / 4 - imgPause.getHeight()) && y > pauseSprite.getY()
						&& y < pauseSprite.getY() + pauseSprite.getHeight()) {
					if (gamePauseB == true) {
						gamePauseB = false;
						gameBeginB = true;
						selectedMenu = 1;
					}
				}

			}

			else {
				fsa.pointerReleased(x, y);
			}
			repaint();
		}
		// Movement stops on every release, including when the screen size is unsupported.
		moveLeftB = false;
		moveRightB = false;

	}

	/**
	 * Dragging reuses the press logic, so holding over the player keeps claiming free bullet
	 * slots, and movement flags set during a drag stay until the release.
	 */
	protected void pointerDragged(int x, int y) {
		if (gameBeginB || gamePauseB)
			calculateSelectionitem(x, y);

	}

	void openBottomURL() {
		// The game is paused before the platform request so play does not continue while it runs;
		// any exception from the request is swallowed.
		gamePauseB = true;
		try {
			AppMidlet.platformRequest(MenuCanvas.bottomAdURL);
		} catch (Exception ee) {
		}
	}

	void openTopURL() {
		gamePauseB = true;
		try {
			AppMidlet.platformRequest(MenuCanvas.topAdURL);

		} catch (Exception ee) {
		}
	}

}
