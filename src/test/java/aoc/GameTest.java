/*
 * Tests the whole MIDlet end to end at 240 x 320 in the MicroEmulator headless runner. The @Before
 * method starts the emulator and waits for the menu, but only when no ActionOfCommando is showing,
 * so one run serves every test until a test ends the MIDlet. Static fields keep the MIDlet and its
 * single game canvas from test to test. Tests start play with play or playing and advance the game
 * with frames. They then check sprites, fields, the record store or pixel colours in the offscreen
 * image. Requests to open ad URLs are checked in the text of the emulator's messages.
 */
package aoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import aoc.resource.Background;

/**
 * Drives the real MIDlet in the headless emulator. The game's timer is stopped and each test paints
 * the frames itself, on the emulator's event thread, so that frames are counted exactly.
 */
public class GameTest {

	// The placeholder art's colours.
	static final int READY = 0xFFFFAA3C, PLAYER = 0xFF009600, GAME_OVER = 0xFF780078, FULL_AD = 0xFFFFFFFF,
			BACK = 0xFF6E6E6E, SCORE_SCREEN = 0xFFFAF0C8, PAUSE = 0xFF3C5AC8, TOP_AD = 0xFFC8C8C8, WARNING = 0xFF191919;

	/**
	 * Class of each screen seen during start-up, in order and without repeats.
	 */
	static final List<Class<?>> startScreens = new ArrayList<Class<?>>();
	/**
	 * Synchronized because the emulator's listener adds to it from its own threads while
	 * assertRequested reads and clears it.
	 */
	static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Static because JUnit builds a new GameTest for each test, and the running MIDlet must
	 * outlive them.
	 */
	static ActionOfCommando midlet;
	static MyGameCanvas game;
	Image screen;
	Graphics g;

	/**
	 * Like Runnable, but a step may throw checked exceptions, so test bodies can use RecordStore
	 * and reflection directly.
	 */
	interface Step {
		void run() throws Exception;
	}

	// The MIDlet's own display: asking for one before startApp breaks the MIDlet's start.
	static Display display() {
		MIDlet running = MIDletBridge.getCurrentMIDlet();
		return running instanceof ActionOfCommando ? ((ActionOfCommando) running).display : null;
	}

	static Displayable current() {
		return display() != null ? display().getCurrent() : null;
	}

	@Before
	public void startMidlet() throws Exception {
		// current() is null both before the first start and after a test has made the MIDlet exit,
		// and either case starts the emulator again.
		if (current() == null) {
			if (midlet == null) {
				// midlet is null only before the first start, so the listener is added just once
				// and never counts a message twice.
				Message.addListener((level, title, text, throwable) -> messages.add(text));
			}
			startScreens.clear();
			// Runs on its own thread so that this method can go on to poll. The device is 240 x
			// 320 to match Constants, and the record store is kept in memory.
			new Thread(() -> Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
					"--resizableDevice", "240", "320", "aoc.ActionOfCommando" })).start();
			// Waits up to 20 seconds for startApp to set the MIDlet's display.
			for (long end = System.currentTimeMillis() + 20000; display() == null && System.currentTimeMillis() < end;) {
				Thread.sleep(1);
			}
			midlet = (ActionOfCommando) MIDletBridge.getCurrentMIDlet();
			// Screen changes are events in a queue: a check queued again after each one sees each screen.
			final CountDownLatch menuShown = new CountDownLatch(1);
			midlet.display.callSerially(new Runnable() {
				public void run() {
					Displayable shown = midlet.display.getCurrent();
					if (shown != null && !startScreens.contains(shown.getClass())) {
						startScreens.add(shown.getClass());
					}
					if (shown instanceof MenuCanvas) {
						menuShown.countDown();
					} else {
						midlet.display.callSerially(this);
					}
				}
			});
			// Fails the start if the menu has not appeared within 20 seconds.
			assertTrue(menuShown.await(20, TimeUnit.SECONDS));
		}
		// A fresh offscreen image for each test. frames paints into it and pixel reads from it.
		screen = Image.createImage(240, 320);
		g = screen.getGraphics();
	}

	// Runs the step on the emulator's event thread and waits for it.
	static void events(final Step step) throws Throwable {
		// A lambda cannot assign to a local, so the throwable is passed out through this array. It
		// is thrown again on the test thread so that JUnit reports the real assertion failure.
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	// A screen change is queued on the event thread: a later event sees it done.
	static void assertShown(Class<?> screenClass) throws Throwable {
		events(() -> {
		});
		assertSame(screenClass, current().getClass());
	}

	static void assertRequested(String url) throws InterruptedException {
		// Polls for at most 200 x 25 ms = 5 seconds. Clearing afterwards means the next check
		// needs a new request.
		for (int i = 0; i < 200 && !messages.toString().contains(url); i++) {
			Thread.sleep(25);
		}
		assertTrue(messages.toString(), messages.toString().contains(url));
		messages.clear();
	}

	// Play on the menu, by a tap on the item.
	void play() {
		// A tap 5 pixels into the Play row. Its timer is cancelled so that only frames moves the
		// game.
		midlet.menuScreen.pointerReleased(120, midlet.menuScreen.itemTop(0) + 5);
		game = midlet.gameScreen;
		game.timer1.cancel();
	}

	// Play, past the ready image, with the balloons moved out of the way.
	void playing() {
		play();
		// The ready image lasts 41 frames, so after 42 the player is in play.
		frames(42);
		for (int i = 0; i < game.mMaxBalloons; i++) {
			// Every balloon goes far off screen, so only balloons a test places itself take part.
			game.gameBalloon[i].getSprite().setPosition(-1000, -1000);
		}
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Each call is exactly one frame, drawn into screen.
			game.paint(g);
		}
	}

	void tap(int x, int y) {
		game.pointerPressed(x, y);
		game.pointerReleased(x, y);
	}

	int pixel(int x, int y) {
		int[] rgb = new int[1];
		// getRGB gives ARGB, so the expected colours carry an FF alpha byte.
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	int visibleBullets() {
		int visible = 0;
		for (int i = 0; i < game.mMaxBullets; i++) {
			visible += game.gameBullet[i].getSprite().isVisible() ? 1 : 0;
		}
		return visible;
	}

	Sprite player() {
		return game.gamePlayer.getSprite();
	}

	@Test
	public void startShowsLoadingThenMenuThenReadyImageFor42Frames() throws Throwable {
		// The start-up shows exactly two screens: loading, then the menu.
		assertEquals(Arrays.asList(LoadingCanvas.class, MenuCanvas.class), startScreens);
		events(() -> {
			play();
			frames(41);
			assertEquals(READY, pixel(120, 260));
			frames(1);
			assertEquals(PLAYER, pixel(player().getX() + 5, player().getY() + 5));
		});
		assertShown(MyGameCanvas.class);
	}

	@Test
	public void keysAndTouchMoveThePlayerUpToTheEdges() throws Throwable {
		events(() -> {
			playing();
			int x = player().getX();
			game.keyPressed(Canvas.KEY_NUM6);
			frames(1);
			// One frame of a held key moves the player 240 / 40 = 6 pixels.
			assertEquals(x + 240 / 40, player().getX());
			frames(100);
			x = player().getX();
			// The player stops with its right edge at or past 240 but less than one 6-pixel step
			// past it, and the next frame leaves it there.
			assertTrue(x + player().getWidth() >= 240 && x + player().getWidth() < 240 + 6);
			frames(1);
			assertEquals(x, player().getX());
			game.keyReleased(Canvas.KEY_NUM6);
			game.keyPressed(Canvas.KEY_NUM4);
			frames(100);
			game.keyReleased(Canvas.KEY_NUM4);
			x = player().getX();
			assertTrue(x <= 0 && x > -6);
			frames(1);
			assertEquals(x, player().getX());

			// A press right of the player moves it one step right; after the release the next
			// frame leaves it in place.
			game.pointerPressed(200, 100);
			frames(1);
			assertEquals(x + 6, player().getX());
			game.pointerReleased(200, 100);
			frames(1);
			assertEquals(x + 6, player().getX());
		});
	}

	@Test
	public void fiveAndATapOnThePlayerFireUpToFourBullets() throws Throwable {
		events(() -> {
			playing();
			Sprite bullet = game.gameBullet[0].getSprite();
			game.keyPressed(Canvas.KEY_NUM5);
			frames(1);
			assertTrue(bullet.isVisible());
			// A bullet starts at the player's horizontal centre.
			assertEquals(player().getX() + player().getWidth() / 2, bullet.getX());
			tap(player().getX() + 5, player().getY() + 5);
			frames(1);
			assertEquals(2, visibleBullets());
			game.keyPressed(Canvas.KEY_NUM5);
			game.keyPressed(Canvas.KEY_NUM5);
			frames(1);
			assertEquals(4, visibleBullets());
			int y = bullet.getY();
			game.keyPressed(Canvas.KEY_NUM5);
			frames(1);
			// A fifth shot adds nothing while four are flying, and each bullet moves up 320 / 50 =
			// 6 pixels a frame.
			assertEquals(4, visibleBullets());
			assertEquals(y - 320 / 50, bullet.getY());
			frames(40);
			assertEquals(0, visibleBullets());
			game.keyPressed(Canvas.KEY_NUM5);
			frames(1);
			assertEquals(1, visibleBullets());
		});
	}

	@Test
	public void aHitPopsTheBalloonShowsTheBlastAndScoresWhilePlayGoesOn() throws Throwable {
		events(() -> {
			playing();
			Sprite balloon = game.gameBalloon[0].getSprite(), bullet = game.gameBullet[0].getSprite();
			Sprite blast = game.gameBlast.getSprite();
			balloon.setFrame(1);
			balloon.setPosition(player().getX(), 100);
			game.keyPressed(Canvas.KEY_NUM5);
			int balloonX = 0, balloonY = 0;
			// Records where the balloon was in the frame before the hit, since the blast is drawn
			// at that spot.
			for (int i = 0; i < 40 && game.score == 0; i++) {
				balloonX = balloon.getX();
				balloonY = balloon.getY();
				frames(1);
			}
			assertEquals(10, game.score);
			assertFalse(bullet.isVisible());
			assertTrue(balloon.getY() < 0);
			assertTrue(blast.isVisible());
			assertEquals(balloonX, blast.getX());
			assertEquals(balloonY, blast.getY());
			frames(1);
			assertTrue(blast.isVisible());
			frames(1);
			assertFalse(blast.isVisible());

			// Fall speed: 2 pixels a frame, 3 from a score of 250, 4 from 500.
			Sprite falling = game.gameBalloon[1].getSprite();
			falling.setVisible(true);
			int[] scores = { 0, 250, 500 };
			for (int i = 0; i < scores.length; i++) {
				game.score = scores[i];
				int y = falling.getY();
				frames(1);
				// 320 / 110 = 2, so the expected steps are 2, 3 and 4 pixels for scores 0, 250 and
				// 500.
				assertEquals(320 / 110 + i, falling.getY() - y);
			}
		});
	}

	@Test
	public void aMissCostsLifeAndEmptyLifeEndsTheGameAndStoresTheBest() throws Throwable {
		events(() -> {
			playing();
			Sprite balloon = game.gameBalloon[1].getSprite();
			balloon.setVisible(true);
			// One pixel short of the bottom edge, so the next frame counts a miss: life drops from
			// 80 to 70 and the balloon is hidden above the screen.
			balloon.setPosition(100, 320 - balloon.getHeight() - 1);
			frames(1);
			assertEquals(80 - 10, game.Life);
			assertFalse(balloon.isVisible());
			assertEquals(-balloon.getHeight(), balloon.getY());

			// A score above the best, with life for one more miss, so the next frame ends the
			// game. After 60 frames in all, the new best is stored as text under MAXscore.
			game.score = game.MAXscore + 10;
			game.Life = 10;
			balloon.setVisible(true);
			balloon.setPosition(100, 320 - balloon.getHeight() - 1);
			frames(1);
			assertEquals(GAME_OVER, pixel(120, 160));
			frames(59);
			assertEquals(game.score, game.MAXscore);
			assertEquals("" + game.score, rms_counter.Get("MAXscore"));
		});
	}

	@Test
	public void theStoredBestIsReadAtStartAndALowerScoreKeepsIt() throws Throwable {
		events(() -> {
			rms_counter.Set("MAXscore", "70");
			// A new canvas reads the stored best of 70 in its constructor.
			MyGameCanvas started = new MyGameCanvas(midlet);
			started.timer1.cancel();
			assertEquals(70, started.MAXscore);

			game = started;
			game.setInitials();
			frames(42);
			game.score = 60;
			game.Life = 0;
			// A final score of 60 is below the best, so the stored 70 stays.
			frames(61);
			assertEquals("70", rms_counter.Get("MAXscore"));
		});
	}

	@Test
	public void afterGameOverTheFullScreenAdOpensAndClosesOrTheScoresShow() throws Throwable {
		events(() -> {
			playing();
			game.Life = 0;
			// After 61 frames at zero life the full-screen ad shows, with the back button in the
			// bottom-right corner.
			frames(61);
			assertEquals(FULL_AD, pixel(120, 160));
			assertEquals(BACK, pixel(235, 315));
			game.keyPressed(-5);
			assertRequested(FullScreenAd.adURL);
			game.keyPressed(-7);
			assertEquals(MyGameCanvas.GScreen, MyGameCanvas.CurrentScreen);
		});
		assertShown(MenuCanvas.class);

		final Image ad = FullScreenAd.adImg;
		// With no ad image, game over leads to the score screen. The finally block puts the image
		// back for later tests.
		FullScreenAd.adImg = null;
		try {
			events(() -> {
				playing();
				game.Life = 0;
				frames(61);
				assertEquals(SCORE_SCREEN, pixel(120, 200));
				// the best and the last score, in red, right of centre
				int[] rows = { 320 / 3 - 5, 320 / 2 - 320 / 32 };
				for (int r = 0; r < rows.length; r++) {
					int red = 0;
					for (int y = rows[r]; y < rows[r] + 20; y++) {
						for (int x = 140; x < 180; x++) {
							red += pixel(x, y) == 0xFFFF0000 ? 1 : 0;
						}
					}
					assertTrue(red > 0);
				}
			});
		} finally {
			FullScreenAd.adImg = ad;
		}
	}

	@Test
	public void theRecordStoreSetsReadsAndOverwritesAKey() throws Throwable {
		events(() -> {
			// A key that was never stored reads as an empty string.
			assertEquals("", rms_counter.Get("neverStored"));
			rms_counter.Set("level", "1");
			rms_counter.Set("level", "22");
			assertEquals("22", rms_counter.Get("level"));
			RecordStore store = RecordStore.openRecordStore("counter", false);
			int records = 0;
			// Exactly one record starts with #level# after two Set calls, so the second call
			// replaced the first.
			for (int i = 1; i <= store.getNumRecords(); i++) {
				records += new String(store.getRecord(i)).startsWith("#level#") ? 1 : 0;
			}
			store.closeRecordStore();
			assertEquals(1, records);
		});
	}

	@Test
	public void starAndTheButtonPauseHashAndTapsResume() throws Throwable {
		events(() -> {
			playing();
			Sprite bullet = game.gameBullet[0].getSprite(), balloon = game.gameBalloon[0].getSprite();
			game.keyPressed(Canvas.KEY_NUM5);
			frames(1);
			game.keyPressed(Canvas.KEY_STAR);
			// While paused, a held 6 moves nothing for 5 frames, and # resumes play.
			game.keyPressed(Canvas.KEY_NUM6);
			int bulletY = bullet.getY(), balloonY = balloon.getY(), x = player().getX();
			frames(5);
			assertEquals(bulletY, bullet.getY());
			assertEquals(balloonY, balloon.getY());
			assertEquals(x, player().getX());
			assertEquals(PAUSE, pixel(120, 160));
			game.keyPressed(Canvas.KEY_POUND);
			frames(1);
			assertTrue(bullet.getY() < bulletY);
			game.keyReleased(Canvas.KEY_NUM6);

			// the bottom-left button: frame 1 while running, frame 0 while paused
			assertEquals(1, LoadingCanvas.pauseSprite.getFrame());
			// (5, 315) lies on the bottom-left pause button, and each tap toggles pause.
			tap(5, 315);
			frames(1);
			assertTrue(MyGameCanvas.gamePauseB);
			assertEquals(0, LoadingCanvas.pauseSprite.getFrame());
			tap(5, 315);
			frames(1);
			assertFalse(MyGameCanvas.gamePauseB);
			assertEquals(1, LoadingCanvas.pauseSprite.getFrame());

			// the pause image in the centre
			game.keyPressed(Canvas.KEY_STAR);
			// A tap on the centre pause image resumes play at once, before any frame.
			tap(120, 160);
			assertFalse(MyGameCanvas.gamePauseB);
			bulletY = bullet.getY();
			frames(1);
			assertTrue(bullet.getY() < bulletY);
		});
	}

	@Test
	public void upAndDownSelectTheBannersAndSelectOrATapOpensThem() throws Throwable {
		events(() -> {
			playing();
			// The first up key pauses play and selects the top banner (0). A second wraps to 2,
			// the bottom banner, and down from 2 wraps back to 0.
			game.keyPressed(-1);
			assertEquals(0, game.selectedMenu);
			assertTrue(MyGameCanvas.gamePauseB);
			game.keyPressed(-1);
			assertEquals(2, game.selectedMenu);
			game.keyPressed(-2);
			assertEquals(0, game.selectedMenu);
			game.keyPressed(-5);
			assertRequested(MenuCanvas.topAdURL);
			game.keyPressed(-2);
			game.keyPressed(-2);
			game.keyPressed(-5);
			assertRequested(MenuCanvas.bottomAdURL);

			game.keyPressed(Canvas.KEY_POUND);
			assertFalse(MyGameCanvas.gamePauseB);
			// Taps at y = 10 and y = 300 fall in the top and bottom ad bands. Each one pauses play
			// and opens that band's URL.
			tap(120, 10);
			assertTrue(MyGameCanvas.gamePauseB);
			assertRequested(MenuCanvas.topAdURL);
			game.keyPressed(Canvas.KEY_POUND);
			tap(120, 300);
			assertTrue(MyGameCanvas.gamePauseB);
			assertRequested(MenuCanvas.bottomAdURL);
		});
	}

	@Test
	public void backShowsTheMenuWherePlayStartsAfreshAndExitEnds() throws Throwable {
		events(() -> {
			playing();
			game.score = 30;
			game.Life = 20;
			// Back leaves play for the menu, and Play starts again at score 0 and life 80.
			game.keyPressed(-7);
		});
		assertShown(MenuCanvas.class);
		events(() -> {
			play();
			assertEquals(0, game.score);
			assertEquals(80, game.Life);
			frames(42);
			// A press on the bottom-right corner also returns to the menu.
			game.pointerPressed(235, 315);
		});
		assertShown(MenuCanvas.class);
		events(() -> {
			midlet.menuScreen.keyPressed(-2);
			midlet.menuScreen.keyPressed(-5);
		});
		// Waits up to 5 seconds for the MIDlet to end. The next test's @Before then sees no
		// ActionOfCommando and starts a new run.
		for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(25);
		}
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ActionOfCommando);
	}

	@Test
	public void anotherScreenSizeShowsTheWarningAndIgnoresKeys() throws Throwable {
		events(() -> {
			playing();
			// At any other size the warning shows and keys are ignored, so * does not pause.
			// Returning to 240 x 320 shows the top banner again.
			game.sizeChanged(320, 240);
			frames(1);
			assertEquals(WARNING, pixel(5, 5));
			game.keyPressed(Canvas.KEY_STAR);
			assertFalse(MyGameCanvas.gamePauseB);
			game.sizeChanged(240, 320);
			frames(1);
			assertEquals(TOP_AD, pixel(5, 5));
		});
	}

	@Test
	public void theBackgroundScrollsWhilePlaying() throws Throwable {
		events(() -> {
			playing();
			// Read by reflection because the field is private. One frame scrolls it by 320 / 56 =
			// 5 pixels.
			Field top = Background.class.getDeclaredField("BGTempY1");
			top.setAccessible(true);
			int y = top.getInt(game.gameBackground);
			frames(1);
			assertEquals(y + 320 / 56, top.getInt(game.gameBackground));
		});
	}
}
