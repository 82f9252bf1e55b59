/*
 * Runs a two-player capture game on a 5×5 grid of points. A render thread inside MyGameView keeps
 * redrawing the board from the shared images grid, the target markers in list and any lifted
 * piece, and on its first frame computes the screen positions in points. Touches arrive on the UI
 * thread through onTouch, which maps a tap to a grid cell with whichPoint. From there, selecTion
 * lifts one of the current player's pieces and moveAble collects its targets, or moveTakePlace
 * drops the piece on a listed target, removes any jumped piece, updates the scores, passes the
 * turn and reports a win. reSet restores the starting layout, the piece counts and the labels.
 */
package com.fennonix.Katar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainActivity extends ActionBarActivity implements OnTouchListener {
	/**
	 * Label buttons for green's capture count, red's capture count and whose turn it is; onCreate
	 * assigns them.
	 */
	Button istPlayerScore;
	Button secondPlayerScore;
	Button playerturn;
	/**
	 * Decoded once in onCreate. The render thread makes scaled copies each frame, and on its first
	 * frame background is replaced by a copy sized to the canvas.
	 */
	Bitmap nutral;
	Bitmap red;
	Bitmap green;
	Bitmap background;
	Bitmap white;
	/**
	 * Board contents indexed [row][column]: "r" is red, "g" is green, "n" is empty. While a piece
	 * is lifted, its cell holds "n" and its colour is kept in selectedImage.
	 */
	String[][] images;
	MyGameView view;
	/**
	 * Screen centre of each grid point, indexed [row][column], with x taken from the column and y
	 * from the row. Entries stay null until the render thread's first frame fills them.
	 */
	Point[][] points;
	BitmapFactory.Options options;
	/**
	 * Cells (x = row, y = column) that the lifted piece may move to. The copy-on-write list lets
	 * the render thread iterate a snapshot while the UI thread adds or clears entries, without a
	 * ConcurrentModificationException.
	 */
	CopyOnWriteArrayList<Point> list;
	/**
	 * Exit confirmation: Yes ends the process with System.exit, and No just lets the dialog close.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				System.exit(0);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};
	/**
	 * End-of-game dialog: Reset restores the start position, and Exit ends the process.
	 */
	DialogInterface.OnClickListener gameendListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				reSet();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				System.exit(0);
				break;
			}
		}
	};

	/**
	 * Uses reflection to clear the private sHasPermanentMenuKey flag on the shared
	 * ViewConfiguration, so the action bar shows an overflow button even on devices with a
	 * hardware menu key. Any failure, such as the field not existing, is only printed.
	 */
	private void getOverflowMenu() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Exit ?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
	}

	/**
	 * One side of the game: id 1 or 2 decides turn order, img is the string marking its pieces in
	 * images, and number_of_pieces counts its pieces still on the board.
	 */
	class Player {
		public Player(int i, String n, int n_p) {
			id = i;
			img = n;
			number_of_pieces = n_p;
		}

		public int id;
		public String img;
		public int number_of_pieces;
	}

	/**
	 * Twelve matches each colour's count in the reSet layout: red fills rows 0–1 and the left of
	 * row 2, green fills the right of row 2 and rows 3–4, and the centre starts empty.
	 */
	Player p1 = new Player(1, "g", 12);
	Player p2 = new Player(2, "r", 12);

	private void reSet() {
		images = new String[][] { { "r", "r", "r", "r", "r" },
				{ "r", "r", "r", "r", "r" }, { "r", "r", "n", "g", "g" },
				{ "g", "g", "g", "g", "g" }, { "g", "g", "g", "g", "g" }, };
		p1.number_of_pieces = 12;
		p2.number_of_pieces = 12;
		// Green (p1) always moves first after a reset, with nothing lifted.
		curPlayer = p1;
		list.clear();
		selectedImage = "n";
		istPlayerScore.setText("0");
		secondPlayerScore.setText("0");
		playerturn.setText("Turn -->");
	}

	/**
	 * Side allowed to lift a piece; moveTakePlace flips it after each completed move.
	 */
	Player curPlayer = p1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getOverflowMenu();
		istPlayerScore = findViewById(R.id.btnistscore);
		secondPlayerScore = findViewById(R.id.btnsecondscore);
		playerturn = findViewById(R.id.btnplayerturn);
		options = new BitmapFactory.Options();
		// Keeps the drawables at their pixel size instead of density-scaling them, because the
		// render thread scales them to the grid itself.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		list = new CopyOnWriteArrayList<Point>();
		view = new MyGameView(this);
		// Allocated empty; the render thread fills each entry on its first frame, which is why
		// onTouch waits for view.bm.
		points = new Point[5][5];
		// Must come after list and the buttons are assigned, since reSet clears the list and
		// relabels the buttons.
		reSet();
		view.setOnTouchListener(this);
		nutral = BitmapFactory.decodeResource(getResources(), R.drawable.gray,
				options);
		white = BitmapFactory.decodeResource(getResources(), R.drawable.white,
				options);
		red = BitmapFactory
				.decodeResource(getResources(), R.drawable.red, options);
		green = BitmapFactory.decodeResource(getResources(), R.drawable.green,
				options);
		background = BitmapFactory.decodeResource(getResources(),
				R.drawable.back, options);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		LinearLayout L = this.findViewById(R.id.view);
		L.addView(view);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Blocks until the render thread leaves its loop.
		view.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts a fresh render thread. onResume follows onCreate, so view and the bitmaps already
		// exist.
		view.resume();
	}

	/**
	 * SurfaceView drawn by its own thread; resume and pause start and stop that thread, with isok
	 * as the shared loop flag.
	 */
	class MyGameView extends SurfaceView implements Runnable {
		Thread t = null;
		SurfaceHolder surfaceHolder;
		/**
		 * Margin in pixels between the canvas edge and the outer grid points.
		 */
		int padding = 60;
		boolean isok = false;
		/**
		 * Last bitmap drawn in a frame. Touch handling reads its width through getImageWidth as
		 * the hit-test size, so that size depends on whatever the latest frame drew last.
		 */
		Bitmap bm;
		Paint p;
		/**
		 * True until the first frame has sized the background and filled points.
		 */
		private boolean onetime = true;
		/**
		 * Pixel spacing between adjacent grid rows (height) and columns (width).
		 */
		private int height;
		private int width;
		Paint paint;
		public int getImageWidth() {
			return this.bm.getWidth();
		}
		/**
		 * Milliseconds slept after each frame; 0 draws frames back to back.
		 */
		int waittime = 0;

		public MyGameView(Context context) {
			super(context);
			surfaceHolder = getHolder();
			surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
			paint = new Paint();
			paint.setColor(Color.GRAY);
			paint.setStrokeWidth(6);
			paint.setTextSize(20);
			paint.setAntiAlias(true);
			paint.setAlpha(255);
			paint.setDither(true);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(true);
		}

		/**
		 * Draws one board line in semi-transparent gray (alpha 150), 6 px wide.
		 */
		private void drawline(Canvas c, Point start, Point end) {
			p = new Paint();
			p.setColor(Color.GRAY);
			p.setStrokeWidth(6);
			p.setTextSize(20);
			p.setAntiAlias(true);
			p.setAlpha(150);
			p.setDither(true);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			p.setFilterBitmap(true);
			c.drawLine(start.x, start.y, end.x, end.y, p);
		}

		/**
		 * Draws the 24 board lines by grid index [row][column]: the four edges, both main
		 * diagonals, the three inner rows and columns, then six short diagonals parallel to each
		 * main diagonal, so every point is joined to its diagonal neighbours.
		 */
		private void drawlines(Canvas cv) {
			drawline(cv, points[0][0], points[4][4]);
			drawline(cv, points[0][0], points[0][4]);
			drawline(cv, points[0][0], points[4][0]);
			drawline(cv, points[4][0], points[4][4]);
			drawline(cv, points[0][4], points[4][4]);
			drawline(cv, points[0][4], points[4][0]);
			drawline(cv, points[1][0], points[1][4]);
			drawline(cv, points[2][0], points[2][4]);
			drawline(cv, points[3][0], points[3][4]);
			drawline(cv, points[0][1], points[4][1]);
			drawline(cv, points[0][2], points[4][2]);
			drawline(cv, points[0][3], points[4][3]);
			drawline(cv, points[3][0], points[4][1]);
			drawline(cv, points[2][0], points[4][2]);
			drawline(cv, points[1][0], points[4][3]);
			drawline(cv, points[0][1], points[3][4]);
			drawline(cv, points[0][2], points[2][4]);
			drawline(cv, points[0][3], points[1][4]);
			drawline(cv, points[3][4], points[4][3]);
			drawline(cv, points[2][4], points[4][2]);
			drawline(cv, points[1][4], points[4][1]);
			drawline(cv, points[0][3], points[3][0]);
			drawline(cv, points[0][2], points[2][0]);
			drawline(cv, points[0][1], points[1][0]);
		}

		public void run() {
			while (isok) {
				// Spins until the surface exists, because lockCanvas returns null before then.
				if (!surfaceHolder.getSurface().isValid()) {
					continue;
				}
				Canvas c = surfaceHolder.lockCanvas();
				// Four gaps span the area inside the padding. For example, a 600 px wide canvas
				// gives (600 − 120) / 4 = 120, placing columns at x = 60, 180, 300, 420 and 540;
				// rows use the height the same way.
				if (onetime) {
					onetime = false;
					background = Bitmap.createScaledBitmap(background,
							c.getWidth(), c.getHeight(), true);
					width = (c.getWidth() - 2 * padding) / 4;
					height = (c.getHeight() - 2 * padding) / 4;
					for (int i = 0; i < 5; i++) {
						for (int j = 0; j < 5; j++) {
							points[i][j] = new Point(j * width + padding, i
									* height + padding);
						}
					}
				}
				// Erases the previous frame before everything is redrawn from the current state.
				c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				c.drawBitmap(background, 0, 0, paint);
				drawlines(c);
				// Pieces are drawn at half the spacing, centred on their point. Any string other
				// than "r" or "g" gets the gray empty marker.
				for (int i = 0; i < 5; i++) {
					for (int j = 0; j < 5; j++) {
						if (images[i][j].equals("r")) {
							bm = Bitmap.createScaledBitmap(red, width / 2,
									width / 2, true);
						} else if (images[i][j].equals("g")) {
							bm = Bitmap.createScaledBitmap(green, width / 2,
									width / 2, true);
						} else {
							bm = Bitmap.createScaledBitmap(nutral, width / 2,
									width / 2, true);
						}
						c.drawBitmap(bm, points[i][j].x - bm.getWidth() / 2,
								points[i][j].y - bm.getWidth() / 2, paint);
					}
				}
				// Each allowed target gets a white marker the full spacing wide; p.x is the row
				// and p.y the column.
				for (Point p : list) {
					bm = Bitmap.createScaledBitmap(white, width, width, true);
					c.drawBitmap(bm, points[p.x][p.y].x - bm.getWidth() / 2,
							points[p.x][p.y].y - bm.getWidth() / 2, paint);
				}
				// The lifted piece is no longer in images, so it is drawn here instead, enlarged
				// to the full spacing at selectedPoint.
				if (selectedImage.equals("r")) {
					bm = Bitmap.createScaledBitmap(red, width / 2, width / 2,
							true);
				} else if (selectedImage.equals("g")) {
					bm = Bitmap.createScaledBitmap(green, width / 2, width / 2,
							true);
				}
				if (!selectedImage.equals("n")) {
					bm = Bitmap.createScaledBitmap(bm, width, width, true);
					// An x of 0 matches no grid point, since every point's x is at least padding,
					// so this branch draws the piece off the canvas's top-left corner.
					if (selectedPoint.x == 0) {
						c.drawBitmap(bm, -20 - bm.getWidth() / 2, -20
								- bm.getWidth() / 2, paint);
					} else {
						c.drawBitmap(bm, selectedPoint.x - bm.getWidth() / 2,
								selectedPoint.y - bm.getWidth() / 2, paint);
					}
				}
				surfaceHolder.unlockCanvasAndPost(c);
				try {
					Thread.sleep(waittime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Clears the loop flag and waits for the render thread to finish its current frame; a
		 * prior resume is required, since t is null otherwise.
		 */
		public void pause() {
			isok = false;
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			t = null;
		}

		public void resume() {
			isok = true;
			// Each resume creates a new thread, because pause nulls t after joining the old one.
			t = new Thread(this);
			t.start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// About shows a notice, exit ends the process and reset restarts the game; every item is
		// still passed to the superclass.
		int id = item.getItemId();

		if (id == R.id.about) {
			String msg = "CopyRight © 2014\n";
			msg += "All Rights Reserved.\n";
			msg += "support@studio.example";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(msg)
					.setPositiveButton("OK", null)
					.show();
		}
		if (id == R.id.exit) {
			System.exit(0);
		}
		if (id == R.id.reset) {
			reSet();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Colour of the lifted piece, or "n" when nothing is lifted.
	 */
	String selectedImage = "n";
	/**
	 * Screen position where the render thread draws the lifted piece.
	 */
	Point selectedPoint = new Point(0, 0);
	/**
	 * Cell the lifted piece came from; it is read when the piece is dropped or put back.
	 */
	private Point whichStartPoint;

	/**
	 * True when the cell holds anything other than the lifted colour. Callers ask only after
	 * ruling out "n", so here it means an opposing piece.
	 */
	boolean isoposite(Point p2) {
		if (!this.selectedImage.equals(this.images[p2.x][p2.y])) {
			return true;
		}
		return false;
	}

	/**
	 * Appends to list without clearing it, so callers clear it first. It needs selectedImage and
	 * the emptied start cell set by selecTion. In each of eight directions it adds the adjacent
	 * cell if empty; if that cell holds an opposing piece, it adds the cell two steps on when that
	 * is on the board and empty; an own piece adds nothing. Example: red lifted at (1,1), with
	 * green at (2,2) and (3,3) empty, adds (3,3).
	 */
	private void moveAble(Point whichPoint) {
		// collect the free neighbours of whichPoint and the free points
		// behind an opposing piece
		if (whichPoint.x + 1 < 5) {
			if (this.images[whichPoint.x + 1][whichPoint.y].equals("n")) {
				this.list.add(new Point(whichPoint.x + 1, whichPoint.y));
			} else if (this.isoposite(new Point(whichPoint.x + 1,
					whichPoint.y))) {
				if (whichPoint.x + 2 < 5
						&& this.images[whichPoint.x + 2][whichPoint.y]
								.equals("n")) {
					this.list.add(new Point(whichPoint.x + 2, whichPoint.y));
				}
			}
		}
		if (whichPoint.y + 1 < 5) {
			if (this.images[whichPoint.x][whichPoint.y + 1].equals("n")) {
				this.list.add(new Point(whichPoint.x, whichPoint.y + 1));
			} else if (this.isoposite(new Point(whichPoint.x, whichPoint.y + 1))) {
				if (whichPoint.y + 2 < 5
						&& this.images[whichPoint.x][whichPoint.y + 2]
								.equals("n")) {
					this.list.add(new Point(whichPoint.x, whichPoint.y + 2));
				}
			}
		}
		// Diagonal steps change row and column together, so both bounds are checked to keep images
		// indexed within 0–4.
		if (whichPoint.x + 1 < 5 && whichPoint.y + 1 < 5) {
			if (this.images[whichPoint.x + 1][whichPoint.y + 1].equals("n")) {
				this.list.add(new Point(whichPoint.x + 1, whichPoint.y + 1));
			} else if (this.isoposite(new Point(whichPoint.x + 1,
					whichPoint.y + 1))) {
				if (whichPoint.x + 2 < 5 && whichPoint.y + 2 < 5
						&& this.images[whichPoint.x + 2][whichPoint.y + 2]
								.equals("n")) {
					this.list.add(new Point(whichPoint.x + 2, whichPoint.y + 2));
				}
			}
		}
		if (whichPoint.x - 1 > -1) {
			if (this.images[whichPoint.x - 1][whichPoint.y].equals("n")) {
				this.list.add(new Point(whichPoint.x - 1, whichPoint.y));
			} else if (this.isoposite(new Point(whichPoint.x - 1,
					whichPoint.y))) {
				if (whichPoint.x - 2 > -1
						&& this.images[whichPoint.x - 2][whichPoint.y]
								.equals("n")) {
					this.list.add(new Point(whichPoint.x - 2, whichPoint.y));
				}
			}
		}
		if (whichPoint.y - 1 > -1) {
			if (this.images[whichPoint.x][whichPoint.y - 1].equals("n")) {
				this.list.add(new Point(whichPoint.x, whichPoint.y - 1));
			} else if (this.isoposite(new Point(whichPoint.x, whichPoint.y - 1))) {
				if (whichPoint.y - 2 > -1
						&& this.images[whichPoint.x][whichPoint.y - 2]
								.equals("n")) {
					this.list.add(new Point(whichPoint.x, whichPoint.y - 2));
				}
			}
		}

		if (whichPoint.x - 1 > -1 && whichPoint.y - 1 > -1) {
			if (this.images[whichPoint.x - 1][whichPoint.y - 1].equals("n")) {
				this.list.add(new Point(whichPoint.x - 1, whichPoint.y - 1));
			} else if (this.isoposite(new Point(whichPoint.x - 1,
					whichPoint.y - 1))) {
				if (whichPoint.x - 2 > -1 && whichPoint.y - 2 > -1
						&& this.images[whichPoint.x - 2][whichPoint.y - 2]
								.equals("n")) {
					this.list.add(new Point(whichPoint.x - 2, whichPoint.y - 2));
				}
			}
		}

		if (whichPoint.x - 1 > -1 && whichPoint.y + 1 < 5) {
			if (this.images[whichPoint.x - 1][whichPoint.y + 1].equals("n")) {
				this.list.add(new Point(whichPoint.x - 1, whichPoint.y + 1));
			} else if (this.isoposite(new Point(whichPoint.x - 1,
					whichPoint.y + 1))) {
				if (whichPoint.x - 2 > -1 && whichPoint.y + 2 < 5
						&& this.images[whichPoint.x - 2][whichPoint.y + 2]
								.equals("n")) {
					this.list.add(new Point(whichPoint.x - 2, whichPoint.y + 2));
				}
			}
		}

		if (whichPoint.x + 1 < 5 && whichPoint.y - 1 > -1) {
			if (this.images[whichPoint.x + 1][whichPoint.y - 1].equals("n")) {
				this.list.add(new Point(whichPoint.x + 1, whichPoint.y - 1));
			} else if (this.isoposite(new Point(whichPoint.x + 1,
					whichPoint.y - 1))) {
				if (whichPoint.x + 2 < 5 && whichPoint.y - 2 > -1
						&& this.images[whichPoint.x + 2][whichPoint.y - 2]
								.equals("n")) {
					this.list.add(new Point(whichPoint.x + 2, whichPoint.y - 2));
				}
			}
		}
	}

	/**
	 * Matches by row and column against the current targets; false when list is empty.
	 */
	boolean contains(Point p) {
		boolean rst = false;
		Iterator<Point> it = this.list.iterator();
		Point ctmp;
		while (it.hasNext()) {
			ctmp = it.next();
			if (ctmp.x == p.x && ctmp.y == p.y) {
				rst = true;
				break;
			}
		}
		return rst;
	}

	/**
	 * Cell where the second tap lands.
	 */
	private Point whichEndPoint;

	/**
	 * onTouch sends a tap here only when a piece is lifted and the tap is not on the current
	 * player's piece. Tapping the start cell again, or any cell not in list, keeps the piece
	 * lifted at its start position; a listed cell completes the move. Always returns false.
	 */
	private boolean moveTakePlace(MotionEvent event) {
		boolean rst = false;
		int dux = (int) event.getX();
		int duy = (int) event.getY();
		Rect r = new Rect(dux - 1, duy - 1, dux + 1, duy + 1);
		this.whichEndPoint = whichPoint(r);
		if (this.whichStartPoint.x == this.whichEndPoint.x
				&& this.whichStartPoint.y == whichEndPoint.y) {
			this.selectedPoint.x = this.points[this.whichStartPoint.x][this.whichStartPoint.y].x;
			this.selectedPoint.y = this.points[this.whichStartPoint.x][this.whichStartPoint.y].y;
		} else {
			if (contains(this.whichEndPoint)) {
				this.list.clear();
				// move
				String Playername = curPlayer.img;
				// An even id (red) gives green and an odd id gives red. From here on, curPlayer is
				// the opponent who may lose a piece.
				curPlayer = (curPlayer.id % 2 == 0) ? p1 : p2;
				if (curPlayer.id == 1) {
					this.playerturn.setText("Turn -->");
				} else {
					this.playerturn.setText("<-- Turn");
				}

				if (images[this.whichEndPoint.x][this.whichEndPoint.y]
						.equals("g")
						|| images[this.whichEndPoint.x][this.whichEndPoint.y]
								.equals("r")) {
					curPlayer.number_of_pieces--;
				}
				// Places the piece and empties the cell it left; resetting selectedImage ends the
				// lift.
				this.images[this.whichEndPoint.x][this.whichEndPoint.y] = this.selectedImage;
				this.images[this.whichStartPoint.x][this.whichStartPoint.y] = "n";
				this.selectedImage = "n";
				// take
				if (this.whichEndPoint.x - this.whichStartPoint.x == 2
						&& this.whichEndPoint.y - this.whichStartPoint.y == 2) {
					// A two-step displacement is a jump: the cell halfway between start and end is
					// emptied, and the opponent loses a piece. Diagonal cases are tested first,
					// because a (2,2) jump also passes the row-only test and would empty the wrong
					// cell. Example: moving from (1,1) to (3,3) clears (2,2).
					this.images[this.whichStartPoint.x + 1][this.whichStartPoint.y + 1] = "n";
					curPlayer.number_of_pieces--;
				} else if (this.whichEndPoint.x - this.whichStartPoint.x == -2
						&& this.whichEndPoint.y - this.whichStartPoint.y == -2) {
					this.images[this.whichStartPoint.x - 1][this.whichStartPoint.y - 1] = "n";
					curPlayer.number_of_pieces--;
				} else if (this.whichEndPoint.x - this.whichStartPoint.x == 2
						&& this.whichEndPoint.y - this.whichStartPoint.y == -2) {
					this.images[this.whichStartPoint.x + 1][this.whichStartPoint.y - 1] = "n";
					curPlayer.number_of_pieces--;
				} else if (this.whichEndPoint.x - this.whichStartPoint.x == -2
						&& this.whichEndPoint.y - this.whichStartPoint.y == 2) {
					this.images[this.whichStartPoint.x - 1][this.whichStartPoint.y + 1] = "n";
					curPlayer.number_of_pieces--;
				} else if (this.whichEndPoint.x - this.whichStartPoint.x == 2) {
					this.images[this.whichStartPoint.x + 1][this.whichStartPoint.y] = "n";
					curPlayer.number_of_pieces--;
				} else if (this.whichEndPoint.x - this.whichStartPoint.x == -2) {
					this.images[this.whichStartPoint.x - 1][this.whichStartPoint.y] = "n";
					curPlayer.number_of_pieces--;
				} else if (this.whichEndPoint.y - this.whichStartPoint.y == 2) {
					this.images[this.whichStartPoint.x][this.whichStartPoint.y + 1] = "n";
					curPlayer.number_of_pieces--;
				} else if (this.whichEndPoint.y - this.whichStartPoint.y == -2) {
					this.images[this.whichStartPoint.x][this.whichStartPoint.y - 1] = "n";
					curPlayer.number_of_pieces--;
				}
				// Scores count captures: green's label shows how many pieces red has lost, and
				// red's label how many green has lost. For example, 9 pieces left shows 12 − 9 =
				// 3.
				this.istPlayerScore.setText("" + (12 - p2.number_of_pieces));
				this.secondPlayerScore
						.setText("" + (12 - p1.number_of_pieces));
				// The side just brought to zero has lost, so the mover named by Playername wins.
				if (curPlayer.number_of_pieces == 0) {
					String msg ;
					if(Playername.equals("g")){
						msg = "Green Player Won !"; 
					}else{
						msg = "Red Player Won !"; 
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(msg)
							.setPositiveButton("Reset", gameendListener)
							.setNegativeButton("Exit", gameendListener).show();
				}
			} else {
				// Not a target: the piece stays lifted and is redrawn over its start cell.
				this.selectedPoint.x = this.points[this.whichStartPoint.x][this.whichStartPoint.y].x;
				this.selectedPoint.y = this.points[this.whichStartPoint.x][this.whichStartPoint.y].y;
			}
		}
		return rst;
	}

	/**
	 * Lifts the tapped piece only if it belongs to curPlayer. It records the piece's screen
	 * position and colour, then empties its cell so the piece is not drawn twice. Finally it fills
	 * list through moveAble. Always returns false.
	 */
	private boolean selecTion(MotionEvent event) {
		boolean rst = false;
		int dx = (int) event.getX();
		int dy = (int) event.getY();
		Rect r = new Rect(dx - 1, dy - 1, dx + 1, dy + 1);
		this.whichStartPoint = whichPoint(r);
		if (this.whichStartPoint.x != -1
				&& this.curPlayer.img
						.equals(images[this.whichStartPoint.x][this.whichStartPoint.y])) {
			this.selectedPoint.x = this.points[this.whichStartPoint.x][this.whichStartPoint.y].x;
			this.selectedPoint.y = this.points[this.whichStartPoint.x][this.whichStartPoint.y].y;
			this.selectedImage = this.images[this.whichStartPoint.x][this.whichStartPoint.y];
			this.images[this.whichStartPoint.x][this.whichStartPoint.y] = "n";
			moveAble(this.whichStartPoint);
		}
		return rst;
	}

	/**
	 * Only ACTION_DOWN changes the game. A tap on one of the current player's pieces returns any
	 * lifted piece to its start cell and clears the targets, so selecTion lifts the new piece and
	 * the player can switch pieces. A tap elsewhere is ignored when nothing is lifted, and goes to
	 * moveTakePlace otherwise. Taps that hit no point are ignored.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean rst = false;
		// bm and points are set by the render thread's first frame; a touch before it is ignored.
		if (this.view.bm == null) {
			return rst;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			rst = true;
			break;
		case MotionEvent.ACTION_DOWN:
			int dx = (int) event.getX();
			int dy = (int) event.getY();
			Rect r = new Rect(dx - 1, dy - 1, dx + 1, dy + 1);
			Point whichPoint = whichPoint(r);
			if (whichPoint.x != -1) {
				if (this.curPlayer.img.equals(images[whichPoint.x][whichPoint.y])) {
					this.list.clear();
					if (!this.selectedImage.equals("n")) {
						// Puts the previously lifted piece back before another is lifted.
						this.images[this.whichStartPoint.x][this.whichStartPoint.y] = this.selectedImage;
						this.selectedImage = "n";
					}
				} else {
					if (this.list.size() == 0) {
						break;
					}
				}
				rst = (this.list.size() != 0) ? moveTakePlace(event)
						: selecTion(event);
			}
			break;
		} // switch
		return rst;
	}

	/**
	 * Returns the (row, column) of a point whose square, extending half the last drawn bitmap
	 * width on each side, overlaps the small touch rectangle, or (-1, -1) if none does. Example:
	 * with spacing 120 and a lifted piece drawn, bm is 120 wide, so the half-size is 60; a tap at
	 * (200, 70) meets the square around (180, 60) and yields (0, 1).
	 */
	Point whichPoint(Rect c) {
		Point p = new Point(-1, -1);
		int i = this.view.getImageWidth() / 2;
		for (int k = 0; k < 5; k++) {
			for (int j = 0; j < 5; j++) {
				Rect tem = new Rect(this.points[k][j].x - i,
						this.points[k][j].y - i, this.points[k][j].x + i,
						this.points[k][j].y + i);
				if (c.intersect(tem)) {
					p.x = k;
					p.y = j;
					break;
				}
			}
		}
		return p;
	}
}
