/*
 * Drives MainActivity through Robolectric with native graphics. Tests tap board cells, then read
 * back the board strings, the targets list, the score texts and the dialogs to check selection,
 * moves, jumps, wins, reset, exit and the render thread's lifecycle. Each test starts from a
 * freshly set up activity whose view has posted its first frame, and the activity is paused
 * afterwards. Boards are five space-separated rows of r, g and n, in the form that board() reads
 * and setBoard() writes. Cells are addressed as images[x][y], with x the row.
 */
package com.fennonix.Katar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import screen.ShadowScreenSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Twelve r, one empty centre and twelve g: the opening board in board()'s format.
	 */
	private static final String START = "rrrrr rrrrr rrngg ggggg ggggg";
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Fails unless the render thread posts a frame within about ten seconds.
		assertNotNull(awaitFrameOtherThan(null));
	}

	@After
	public void stop() {
		// Pausing ends the view's render thread, as the pause test checks, so no thread outlives
		// its test.
		controller.pause();
	}

	/**
	 * Compares by reference: the screen shadow makes a new bitmap for each frame, so any post ends
	 * the wait. After 10 s of 10 ms sleeps, the unchanged frame is returned.
	 */
	private Bitmap awaitFrameOtherThan(Bitmap old) throws InterruptedException {
		ShadowScreenSurfaceView screen = Shadow.extract(activity.view);
		for (int waited = 0; screen.getFrame() == old && waited < 10000; waited += 10) {
			Thread.sleep(10);
		}
		return screen.getFrame();
	}

	private void tap(int x, int y) {
		Point p = activity.points[x][y];
		// Only ACTION_DOWN is sent, at the cell's pixel coordinates, with no up event.
		activity.view.dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
	}

	private String board() {
		StringBuilder b = new StringBuilder();
		for (String[] row : activity.images) {
			b.append(b.length() == 0 ? "" : " ").append(String.join("", row));
		}
		return b.toString();
	}

	/** Sets the board from five rows of r, g and n, with the piece counts that they hold. */
	private void setBoard(String rows) {
		String[] r = rows.split(" ");
		for (int i = 0; i < 5; i++) {
			// split("") gives one string per character, matching the one-letter cells.
			activity.images[i] = r[i].split("");
		}
		// p1 plays g and p2 plays r, so START would give twelve pieces to each.
		activity.p1.number_of_pieces = rows.replaceAll("[^g]", "").length();
		activity.p2.number_of_pieces = rows.replaceAll("[^r]", "").length();
	}

	private Set<Point> targets(Point... points) {
		return new HashSet<>(Arrays.asList(points));
	}

	private String buttons() {
		// Reads red's score, the turn arrow and green's score, e.g. "0 Turn --> 0" while green is
		// to move.
		return activity.secondPlayerScore.getText() + " " + activity.playerturn.getText() + " "
				+ activity.istPlayerScore.getText();
	}

	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void clickDialog(String message, int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Idling runs what the click posts before the caller checks state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * System.exit becomes a SecurityException carrying its status. fail throws an AssertionError,
	 * which the catch does not take, so an action that returns normally fails the test.
	 */
	private void assertExits(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(
				new SecurityManager() {
					@Override
					public void checkPermission(Permission perm) {}

					@Override
					public void checkExit(int status) {
						throw new SecurityException("exit " + status);
					}
				});
		try {
			action.run();
			fail("the process was not ended");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void startShowsTheNewGame() throws InterruptedException {
		assertEquals(START, board());
		assertEquals("0 Turn --> 0", buttons());
		assertTrue(activity.getSupportActionBar().isShowing());
		Bitmap frame = awaitFrameOtherThan(null);
		assertEquals(0xFFD32F2F, frame.getPixel(activity.points[0][0].x, activity.points[0][0].y));
		assertEquals(0xFF9E9E9E, frame.getPixel(activity.points[2][2].x, activity.points[2][2].y));
		assertEquals(0xFF388E3C, frame.getPixel(activity.points[4][4].x, activity.points[4][4].y));
	}

	@Test
	public void selectLiftsOwnPieceAndMarksItsTargets() {
		tap(2, 2);
		assertEquals(START, board());
		assertEquals("n", activity.selectedImage);

		// Lifting the g blanks its cell, and its one empty neighbour (2,2) is the only target.
		tap(2, 3);
		assertEquals("g", activity.selectedImage);
		assertEquals("rrrrr rrrrr rrnng ggggg ggggg", board());
		assertEquals(targets(new Point(2, 2)), new HashSet<>(activity.list));

		// Neither the vacated cell nor a red piece changes the targets. Tapping another g puts the
		// first back and lifts that one.
		tap(2, 3);
		tap(0, 0);
		assertEquals(targets(new Point(2, 2)), new HashSet<>(activity.list));

		tap(3, 2);
		assertEquals("rrrrr rrrrr rrngg ggngg ggggg", board());
		assertEquals(targets(new Point(2, 2)), new HashSet<>(activity.list));
	}

	@Test
	public void moveThenJumpCapturesAndPassesTheTurn() {
		tap(2, 3);
		tap(2, 2);
		assertEquals("rrrrr rrrrr rrgng ggggg ggggg", board());
		assertEquals("0 <-- Turn 0", buttons());

		// Red jumps over the green on (2,2), scoring 1 and passing the turn back.
		tap(2, 1);
		tap(2, 3);
		assertEquals("rrrrr rrrrr rnnrg ggggg ggggg", board());
		assertEquals("1 Turn --> 0", buttons());
	}

	@Test
	public void takingTheLastPieceWinsAndResetStartsANewGame() {
		setBoard("nnnnn nnnnn nnnnn nnnrn nnnng");
		tap(4, 4);
		// A diagonal jump takes red's last piece. The score of 12 matches twelve starting pieces
		// less the none red has left.
		tap(2, 2);
		assertEquals("12", activity.istPlayerScore.getText().toString());
		clickDialog("Green Player Won !", DialogInterface.BUTTON_POSITIVE);
		assertEquals(START, board());
		assertEquals("0 Turn --> 0", buttons());

		setBoard("nnnnn nnnnn nnnnn nnnrn nnnng");
		tap(4, 4);
		tap(2, 2);
		assertExits(() -> clickDialog("Green Player Won !", DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void backAsksToExit() {
		tap(2, 3);
		tap(2, 2);
		pressBack();
		clickDialog("Exit ?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("rrrrr rrrrr rrgng ggggg ggggg", board());
		assertFalse(activity.isFinishing());

		pressBack();
		assertExits(() -> clickDialog("Exit ?", DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void menuShowsAboutResetsAndExits() {
		shadowOf(activity).clickMenuItem(R.id.about);
		assertTrue(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
						.startsWith("CopyRight © 2014\n"));

		tap(2, 3);
		tap(2, 2);
		// Red (1,3) to (2,3), green (2,2) to (1,3), then red lifts (1,2), so reset is clicked
		// mid-selection. Afterwards, tapping (2,2) changes nothing.
		tap(1, 3);
		tap(2, 3);
		tap(2, 2);
		tap(1, 3);
		tap(1, 2);
		assertEquals(targets(new Point(2, 2)), new HashSet<>(activity.list));
		shadowOf(activity).clickMenuItem(R.id.reset);
		assertEquals(START, board());
		tap(2, 2);
		assertEquals(START, board());
		assertEquals("0 Turn --> 0", buttons());

		assertExits(() -> shadowOf(activity).clickMenuItem(R.id.exit));
	}

	@Test
	public void pauseEndsTheRenderThreadAndResumeStartsANewOne() throws InterruptedException {
		Thread first = activity.view.t;
		controller.pause();
		// Checked at once, so pause returns only after the thread has ended.
		assertFalse(first.isAlive());
		Bitmap last = ((ShadowScreenSurfaceView) Shadow.extract(activity.view)).getFrame();
		controller.resume();
		assertNotSame(last, awaitFrameOtherThan(last));
		assertTrue(activity.view.t.isAlive());
	}

	@Test
	public void moveAbleKeepsTargetsOnTheBoardAndSkipsOwnPieces() {
		setBoard("rrrnn rgnnn rnnnn nnnnn nnnng");
		// Each jump over the reds around (1,1) would land off the board, leaving only the three
		// empty neighbours.
		tap(1, 1);
		assertEquals(
				targets(new Point(1, 2), new Point(2, 1), new Point(2, 2)),
				new HashSet<>(activity.list));

		setBoard("rnnnn nnnnn nnnnn nnngn nnnng");
		// The own piece at (3,3) is neither a target nor jumped.
		tap(4, 4);
		assertEquals(targets(new Point(3, 4), new Point(4, 3)), new HashSet<>(activity.list));
	}

	@Test
	public void diagonalJumpRemovesTheJumpedPieceOnly() {
		setBoard("rnnnn nnnnn nnrgn nnggn nnnnn");
		activity.curPlayer = activity.p2;
		tap(2, 2);
		// Red jumps (2,2) over (3,3) to (4,4). The other greens beside (2,2) stay, and green's
		// count drops from 3 to 2.
		tap(4, 4);
		assertEquals("rnnnn nnnnn nnngn nngnn nnnnr", board());
		assertEquals(2, activity.p1.number_of_pieces);
		assertEquals(2, activity.p2.number_of_pieces);
	}
}
