/*
 * Runs a bubble-shooter round on a SurfaceView. The view decodes the bitmaps and forwards size,
 * touch and surface events to its inner thread, which owns the game state. Touch, sizing and
 * level-change calls take the surface holder's lock, the same lock the frame loop holds while it
 * updates and draws. Each frame moves falling bubbles, scrolls the grid down and advances a shot
 * in four steps. When the shot sticks, matching and unattached bubbles are removed and scored, and
 * the level is cleared, lost or goes on. Subclasses swap the level source and the win and loss
 * handling through the protected hooks.
 */
package com.gallatia.gameone.arcade;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gallatia.gameone.BubbleChallengeApplication;
import com.gallatia.gameone.BubbleChallengeApplication.GamePlaySessionStatus;
import com.gallatia.gameone.R;
import com.gallatia.gameone.helpers.Score;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The game surface of the classic and arcade modes, and the base of the challenge one. Its thread
 * runs the frame loop; each frame is one update step and one draw. The grid is 8 columns wide,
 * indexed [column][row], and laid out as LevelSelector draws it.
 */
public class AutoScrollGameView extends SurfaceView implements SurfaceHolder.Callback {
	/** Waiting for a tap, playing, level cleared panel, level lost panel. */
	protected static final int STATE_READY = 0;
	protected static final int STATE_RUNNING = 1;
	protected static final int STATE_WIN = 2;
	protected static final int STATE_LOSE = 3;

	private static final int COLUMNS = 8;
	/** Rows below a level's own where shot bubbles can stick. */
	private static final int SPARE_ROWS = 24;
	/**
	 * The loop sleeps this long after each frame, so it runs at most about 33 frames a second, and
	 * scroll and shot speeds are amounts per frame.
	 */
	private static final int FRAME_MILLIS = 30;
	private static final int POINTS_PER_BUBBLE = 10;
	private static final int[] BUBBLES = { R.drawable.bubble_1, R.drawable.bubble_2, R.drawable.bubble_3,
			R.drawable.bubble_4, R.drawable.bubble_5, R.drawable.bubble_6, R.drawable.bubble_7, R.drawable.bubble_8 };

	private final Bitmap mBackground;
	private final Bitmap mLauncher;
	private final Bitmap mWinPanel;
	private final Bitmap mLosePanel;
	private final Bitmap[] mBubbles = new Bitmap[BUBBLES.length];
	private final SurfaceHolder mSurfaceHolder;
	/**
	 * It is written by the surface callbacks on the UI thread and read by the frame loop, hence
	 * volatile.
	 */
	private volatile boolean mSurfaceReady;
	private final AutoScrollGameThread mThread;

	public AutoScrollGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		Resources res = context.getResources();
		mBackground = BitmapFactory.decodeResource(res, R.drawable.background);
		mLauncher = BitmapFactory.decodeResource(res, R.drawable.launcher);
		mWinPanel = BitmapFactory.decodeResource(res, R.drawable.win_panel);
		mLosePanel = BitmapFactory.decodeResource(res, R.drawable.lose_panel);
		for (int i = 0; i < BUBBLES.length; i++) {
			mBubbles[i] = BitmapFactory.decodeResource(res, BUBBLES[i]);
		}
		// createThread runs from this constructor, and the thread's own constructor already opens
		// the levels through openLevels.
		mThread = createThread();
		setFocusable(true);
	}

	/** The challenge view hands in its own thread here. */
	protected AutoScrollGameThread createThread() {
		return new AutoScrollGameThread();
	}

	public AutoScrollGameThread getThread() {
		return mThread;
	}

	/** The activity's handler gets the ad mode: 0 waiting for a tap, 1 playing, 2 a panel. */
	public void setHandler(Handler handler) {
		mThread.setHandler(handler);
	}

	/** Ends the frame loop for good. */
	public void cleanUp() {
		mThread.halt();
	}

	/** Reads a whole level file from the assets. */
	public static byte[] readAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			// A missing file becomes an unchecked exception, so a bad asset name fails while the
			// levels are being opened.
			throw new IllegalStateException("No level file " + name, e);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mThread.setSurfaceSize(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mThread.doTouchEvent(event);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		// A Thread can be started only once; when the surface is recreated, the running loop
		// simply finds mSurfaceReady true again and resumes drawing.
		if (mThread.getState() == Thread.State.NEW) {
			mThread.start();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
	}

	public class AutoScrollGameThread extends Thread {
		int mMode;
		private volatile boolean mRun = true;
		private Handler mHandler;
		private AutoScrollLevelManager mLevels;

		/**
		 * Colour index per cell, -1 for empty, laid out as the level's rows followed by SPARE_ROWS
		 * empty ones.
		 */
		byte[][] mGrid;
		/** Top of row 0; it moves down by the level's speed each frame. */
		float mTop;
		private float mSpeed;
		/**
		 * It is set once per level, so a later resize does not move a grid that is already placed.
		 */
		private boolean mPlaced;
		int mWidth;
		int mHeight;
		/**
		 * Cell size in pixels; all positions and speeds scale with it.
		 */
		float mSize;

		boolean mShooting;
		float mShotX, mShotY, mShotVX, mShotVY;
		int mShotColour;
		int mNextColour;
		/**
		 * Stays at -1 while no finger is down, which hides the aim line.
		 */
		private float mAimX = -1, mAimY;
		/** Bubbles falling off the grid: x, y, colour, vertical speed. */
		private final List<float[]> mFalling = new ArrayList<float[]>();
		private final Random mRandom = new Random();
		private final Paint mPaint = new Paint();

		public AutoScrollGameThread() {
			openLevels(getContext());
			startLevel();
			setMode(STATE_READY);
		}

		/** The classic level file for the classic game type, else the arcade one from "level-auto". */
		protected void openLevels(Context context) {
			boolean classic = BubbleChallengeApplication.getGameType() == BubbleChallengeApplication.GAME_TYPE_CLASSIC;
			// Arcade resumes from the stored level index, while classic opens at 0 and is moved by
			// goToLevel.
			int start = classic ? 0 : PreferenceManager.getDefaultSharedPreferences(context).getInt("level-auto", 0);
			mLevels = new AutoScrollLevelManager(readAsset(context, classic ? "levels/classic.txt" : "levels/arcade.txt"), start);
		}

		protected byte[][] currentLevel() {
			return mLevels.getCurrentLevel();
		}

		protected float currentSpeed() {
			return mLevels.getCurrentSpeed();
		}

		protected void goToNextLevel() {
			mLevels.goToNextLevel();
		}

		protected void goToFirstLevel() {
			mLevels.goToFirstLevel();
		}

		protected void restoreLevel(Bundle map) {
			mLevels.restoreState(map);
		}

		public int getCurrentLevelIndex() {
			return mLevels.getLevelIndex();
		}

		public void saveState(Bundle map) {
			mLevels.saveState(map);
		}

		public void restoreState(Bundle map) {
			synchronized (mSurfaceHolder) {
				restoreLevel(map);
				startLevel();
				setMode(STATE_READY);
			}
		}

		/** Plays the chosen classic level. */
		public void goToLevel(int level) {
			synchronized (mSurfaceHolder) {
				mLevels.goToLevel(level);
				startLevel();
			}
		}

		public void newGame() {
			synchronized (mSurfaceHolder) {
				goToFirstLevel();
				startLevel();
				setMode(STATE_READY);
			}
		}

		/** Stops play until the next tap. */
		public void pause() {
			synchronized (mSurfaceHolder) {
				if (mMode == STATE_RUNNING) {
					setMode(STATE_READY);
				}
			}
		}

		void setHandler(Handler handler) {
			mHandler = handler;
			sendAdMode();
		}

		void setSurfaceSize(int width, int height) {
			synchronized (mSurfaceHolder) {
				mWidth = width;
				mHeight = height;
				// Integer division: a width of 360 gives cells of 40, so even rows span x 40 to
				// 360 and odd rows 20 to 340.
				mSize = width / 9;
				placeGrid();
			}
		}

		protected GamePlaySessionStatus runningStatus() {
			return GamePlaySessionStatus.NORMAL;
		}

		protected void setMode(int mode) {
			mMode = mode;
			BubbleChallengeApplication.setGamePlaySessionStatus(mode == STATE_RUNNING ? runningStatus()
					: GamePlaySessionStatus.NONE);
			sendAdMode();
		}

		private void sendAdMode() {
			if (mHandler != null) {
				// both panels share ad mode 2
				mHandler.sendEmptyMessage(Math.min(mMode, STATE_WIN));
			}
		}

		protected void levelCleared() {
			Score.submit(getContext());
			// The level advances before the panel shows, so the tap that dismisses the panel
			// starts the next level, and the level label already shows the next number.
			goToNextLevel();
			setMode(STATE_WIN);
		}

		protected void levelLost() {
			Score.submit(getContext());
			setMode(STATE_LOSE);
		}

		void startLevel() {
			byte[][] level = currentLevel();
			int rows = level[0].length;
			// Every column gets the same length, the level's row count plus SPARE_ROWS, and the
			// scans below take mGrid[0].length as that length.
			mGrid = new byte[COLUMNS][rows + SPARE_ROWS];
			for (int m = 0; m < COLUMNS; m++) {
				// The fill with -1 comes before the copy so that the spare rows start empty.
				Arrays.fill(mGrid[m], (byte) -1);
				System.arraycopy(level[m], 0, mGrid[m], 0, rows);
			}
			mSpeed = currentSpeed();
			mShooting = false;
			mFalling.clear();
			// The colour is picked after the grid is filled, so it is one of this level's colours.
			mNextColour = pickColour();
			mPlaced = false;
			placeGrid();
			// loads the stored total, so that Score.addScore adds to it
			Score.getScore(getContext());
		}

		/** A tall level starts with its last row of bubbles halfway down the screen. */
		private void placeGrid() {
			if (!mPlaced && mWidth > 0) {
				// With cells of 40 and a height of 640, a level whose last row is 5 gives min(40,
				// 320 - 240) = 40, with the top row one cell down. A last row of 11 gives 320 -
				// 480 = -160, which puts rows above the screen and ends the last row at y 320, the
				// middle.
				mTop = Math.min(mSize, mHeight / 2f - (lastRow() + 1) * mSize);
				mPlaced = true;
			}
		}

		@Override
		public void run() {
			while (mRun) {
				// While the surface is gone the frame is skipped, but the loop keeps sleeping and
				// running.
				Canvas canvas = mSurfaceReady ? mSurfaceHolder.lockCanvas() : null;
				if (canvas != null) {
					try {
						synchronized (mSurfaceHolder) {
							update();
							draw(canvas);
						}
					} finally {
						mSurfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
				try {
					sleep(FRAME_MILLIS);
				} catch (InterruptedException e) {
					// An interrupt from halt ends the loop at once rather than after the next
					// check of mRun.
					return;
				}
			}
		}

		void halt() {
			mRun = false;
			// The interrupt wakes the sleep, and join then waits until run has returned.
			interrupt();
			try {
				join();
			} catch (InterruptedException e) {
				// Restores the caller's interrupt flag instead of swallowing it.
				Thread.currentThread().interrupt();
			}
		}

		/** Touch aims, lifting the finger fires; out of play a tap starts or goes on. */
		boolean doTouchEvent(MotionEvent event) {
			synchronized (mSurfaceHolder) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
					mAimX = event.getX();
					mAimY = event.getY();
				} else if (action == MotionEvent.ACTION_UP) {
					mAimX = -1;
					if (mMode == STATE_RUNNING) {
						fire(event.getX(), event.getY());
					} else {
						if (mMode != STATE_READY) {
							// After a panel the grid is rebuilt, for the next level after a win
							// and for the same level after a loss. From READY, play resumes with
							// the grid as it was left by pause.
							startLevel();
						}
						setMode(STATE_RUNNING);
					}
				}
			}
			return true;
		}

		private float launcherX() {
			return mSize * 4.75f;
		}

		private float launcherY() {
			return mHeight - mSize;
		}

		private float cellLeft(int m, int k) {
			// Odd rows sit half a cell to the left: with cells of 40, cell 0 of row 0 starts at x
			// 40 and cell 0 of row 1 at x 20.
			return mSize + m * mSize - (k % 2 == 1 ? mSize / 2 : 0);
		}

		private float cellTop(int k) {
			return mTop + k * mSize;
		}

		private void fire(float x, float y) {
			// Only one shot flies at a time; a tap while it flies is ignored.
			if (mShooting || mWidth == 0) {
				return;
			}
			float dx = x - launcherX();
			// dy is clamped to at least half a cell upward, so a tap below or level with the
			// launcher still fires upward.
			float dy = Math.min(y - launcherY(), -mSize / 2);
			float length = (float) Math.hypot(dx, dy);
			// The direction is scaled to a quarter cell per step, so four steps a frame move the
			// shot one cell per frame, 40 pixels for cells of 40.
			mShotVX = dx / length * mSize / 4;
			mShotVY = dy / length * mSize / 4;
			mShotX = launcherX();
			mShotY = launcherY();
			mShotColour = mNextColour;
			mNextColour = pickColour();
			mShooting = true;
		}

		public void update() {
			if (mWidth == 0) {
				return;
			}
			// Falling bubbles move in every mode, so they finish dropping behind a panel. Their
			// speed grows by a twentieth of a cell each frame, and they are dropped once their top
			// passes the bottom of the screen.
			for (Iterator<float[]> i = mFalling.iterator(); i.hasNext();) {
				float[] bubble = i.next();
				bubble[3] += mSize / 20;
				bubble[1] += bubble[3];
				if (bubble[1] > mHeight) {
					i.remove();
				}
			}
			if (mMode != STATE_RUNNING) {
				return;
			}
			mTop += mSpeed;
			// four small steps a frame, so that a shot never jumps over a bubble
			for (int step = 0; step < 4 && mShooting; step++) {
				mShotX += mShotVX;
				mShotY += mShotVY;
				float left = mSize, right = 8.5f * mSize;
				if (mShotX < left) {
					// The shot bounces off the side limits: with left at 40, a shot at x 35 moves
					// to 45 and its horizontal speed flips.
					mShotX = 2 * left - mShotX;
					mShotVX = -mShotVX;
				} else if (mShotX > right) {
					mShotX = 2 * right - mShotX;
					mShotVX = -mShotVX;
				}
				// The shot sticks at the grid's top edge or within 0.85 of a cell of any bubble,
				// centre to centre. Once stick clears mShooting, the step loop stops.
				if (mShotY - mSize / 2 <= mTop || touchesBubble()) {
					stick();
				}
			}
			// The check runs again in running mode only, because stick may already have cleared or
			// lost the level on this frame.
			if (mMode == STATE_RUNNING && reachesLauncher()) {
				levelLost();
			}
		}

		private boolean touchesBubble() {
			float reach = mSize * 0.85f;
			for (int k = 0; k < mGrid[0].length; k++) {
				for (int m = 0; m < COLUMNS; m++) {
					if (mGrid[m][k] != -1 && distanceSquared(m, k) < reach * reach) {
						return true;
					}
				}
			}
			return false;
		}

		private float distanceSquared(int m, int k) {
			float dx = cellLeft(m, k) + mSize / 2 - mShotX;
			float dy = cellTop(k) + mSize / 2 - mShotY;
			return dx * dx + dy * dy;
		}

		/** Snaps the shot into the nearest free cell, then removes a group of three and what hangs free. */
		private void stick() {
			mShooting = false;
			int[] cell = null;
			float best = Float.MAX_VALUE;
			for (int k = 0; k < mGrid[0].length; k++) {
				for (int m = 0; m < COLUMNS; m++) {
					// Occupied cells count as infinitely far away, so the shot lands in the
					// nearest empty cell by centre distance.
					float distance = mGrid[m][k] == -1 ? distanceSquared(m, k) : Float.MAX_VALUE;
					if (distance < best) {
						best = distance;
						cell = new int[] { m, k };
					}
				}
			}
			mGrid[cell[0]][cell[1]] = (byte) mShotColour;
			List<int[]> start = new ArrayList<int[]>();
			start.add(cell);
			boolean[][] group = flood(start, mShotColour);
			int removed = 0;
			// A group of fewer than three stays as placed and scores nothing.
			if (count(group) >= 3) {
				removed = remove(group, false);
				start.clear();
				for (int m = 0; m < COLUMNS; m++) {
					// Bubbles in row 0 hang from the top. A flood of any colour from them marks
					// everything still attached, and its inverse marks the rest, empty cells
					// included, which remove skips.
					if (mGrid[m][0] != -1) {
						start.add(new int[] { m, 0 });
					}
				}
				boolean[][] held = flood(start, -1);
				for (boolean[] column : held) {
					for (int k = 0; k < column.length; k++) {
						column[k] = !column[k];
					}
				}
				removed += remove(held, true);
				// A group of 3 that leaves 2 bubbles hanging free scores (3 + 2) * 10 = 50.
				Score.addScore(getContext(), removed * POINTS_PER_BUBBLE);
			}
			if (lastRow() < 0) {
				levelCleared();
			} else if (reachesLauncher()) {
				levelLost();
			} else if (!onGrid(mNextColour)) {
				mNextColour = pickColour();
			}
		}

		/** The cells joined to the start cells, of one colour, or of any colour for -1. */
		private boolean[][] flood(List<int[]> start, int colour) {
			boolean[][] seen = new boolean[COLUMNS][mGrid[0].length];
			ArrayDeque<int[]> todo = new ArrayDeque<int[]>(start);
			for (int[] cell : start) {
				// Start cells are marked without a colour test; the colour test applies only to
				// cells reached from them.
				seen[cell[0]][cell[1]] = true;
			}
			while (!todo.isEmpty()) {
				int[] cell = todo.poll();
				int m = cell[0], k = cell[1];
				// even rows touch cells m and m+1 of the rows beside them, odd rows m-1 and m
				int shift = k % 2 == 0 ? 0 : -1;
				int[][] neighbours = { { m - 1, k }, { m + 1, k }, { m + shift, k - 1 }, { m + shift + 1, k - 1 },
						{ m + shift, k + 1 }, { m + shift + 1, k + 1 } };
				for (int[] n : neighbours) {
					if (n[0] >= 0 && n[0] < COLUMNS && n[1] >= 0 && n[1] < seen[0].length && !seen[n[0]][n[1]]
							&& mGrid[n[0]][n[1]] != -1 && (colour == -1 || mGrid[n[0]][n[1]] == colour)) {
						seen[n[0]][n[1]] = true;
						todo.add(n);
					}
				}
			}
			return seen;
		}

		private int count(boolean[][] cells) {
			int count = 0;
			for (boolean[] column : cells) {
				for (boolean cell : column) {
					count += cell ? 1 : 0;
				}
			}
			return count;
		}

		private int remove(boolean[][] cells, boolean fall) {
			int removed = 0;
			for (int m = 0; m < COLUMNS; m++) {
				for (int k = 0; k < cells[m].length; k++) {
					// Only occupied cells are counted, so a mask that also marks empty cells still
					// returns the number of bubbles removed.
					if (cells[m][k] && mGrid[m][k] != -1) {
						if (fall) {
							// Stored as left, top, colour and a vertical speed of 0, which update
							// then increases.
							mFalling.add(new float[] { cellLeft(m, k), cellTop(k), mGrid[m][k], 0 });
						}
						mGrid[m][k] = -1;
						removed++;
					}
				}
			}
			return removed;
		}

		private int lastRow() {
			// The scan runs from the bottom; -1 means an empty grid, which stick treats as a
			// cleared level.
			for (int k = mGrid[0].length - 1; k >= 0; k--) {
				for (int m = 0; m < COLUMNS; m++) {
					if (mGrid[m][k] != -1) {
						return k;
					}
				}
			}
			return -1;
		}

		private boolean reachesLauncher() {
			int last = lastRow();
			// The level is lost once the bottom of the lowest row reaches the grey line that draw
			// puts one cell above the launcher.
			return last >= 0 && cellTop(last) + mSize >= launcherY() - mSize;
		}

		private boolean onGrid(int colour) {
			for (byte[] column : mGrid) {
				for (byte cell : column) {
					if (cell == colour) {
						return true;
					}
				}
			}
			return false;
		}

		/** One of the colours still on the grid. */
		private int pickColour() {
			boolean[] present = new boolean[BUBBLES.length];
			int colours = 0;
			for (byte[] column : mGrid) {
				for (byte cell : column) {
					if (cell != -1 && !present[cell]) {
						present[cell] = true;
						colours++;
					}
				}
			}
			// The pick is uniform among the colours present. With colours 1, 4 and 6 and a pick of
			// 2, the loop passes 1 and 4 and returns 6; an empty grid gives 0.
			int pick = colours == 0 ? 0 : mRandom.nextInt(colours);
			for (int colour = 0; colour < present.length; colour++) {
				if (present[colour] && pick-- == 0) {
					return colour;
				}
			}
			return 0;
		}

		public void draw(Canvas canvas) {
			if (mWidth == 0) {
				return;
			}
			canvas.drawBitmap(mBackground, null, new RectF(0, 0, mWidth, mHeight), null);
			mPaint.setColor(Color.GRAY);
			float line = launcherY() - mSize;
			canvas.drawLine(0, line, mWidth, line, mPaint);
			for (int k = 0; k < mGrid[0].length; k++) {
				for (int m = 0; m < COLUMNS; m++) {
					if (mGrid[m][k] != -1) {
						drawBubble(canvas, mGrid[m][k], cellLeft(m, k), cellTop(k));
					}
				}
			}
			for (float[] bubble : mFalling) {
				drawBubble(canvas, (int) bubble[2], bubble[0], bubble[1]);
			}
			if (mShooting) {
				drawBubble(canvas, mShotColour, mShotX - mSize / 2, mShotY - mSize / 2);
			}
			float x = launcherX(), y = launcherY();
			if (mAimX >= 0) {
				canvas.drawLine(x, y, mAimX, mAimY, mPaint);
			}
			canvas.drawBitmap(mLauncher, null, new RectF(x - mSize, y - mSize, x + mSize, y + mSize), null);
			drawBubble(canvas, mNextColour, x - mSize / 2, y - mSize / 2);

			mPaint.setColor(Color.WHITE);
			mPaint.setAntiAlias(true);
			mPaint.setTextSize(mSize / 2);
			canvas.drawText("Score: " + Score.getScore(getContext()), mSize / 2, mSize * 0.7f, mPaint);
			// Indices count from 0, while labels count from 1.
			String level = "Level " + (getCurrentLevelIndex() + 1);
			canvas.drawText(level, mWidth - mSize / 2 - mPaint.measureText(level), mSize * 0.7f, mPaint);
			if (mMode == STATE_WIN || mMode == STATE_LOSE) {
				// The panel spans the width less a cell on each side and is three cells tall,
				// starting a third of the way down.
				RectF panel = new RectF(mSize, mHeight / 3f, mWidth - mSize, mHeight / 3f + 3 * mSize);
				canvas.drawBitmap(mMode == STATE_WIN ? mWinPanel : mLosePanel, null, panel, null);
				drawCentred(canvas, mMode == STATE_WIN ? "Level cleared!" : "Level lost!", panel.top + 1.2f * mSize);
				drawCentred(canvas, mMode == STATE_WIN ? "Tap for the next level" : "Tap to try again",
						panel.top + 2.2f * mSize);
			} else if (mMode == STATE_READY) {
				drawCentred(canvas, "Tap to start", line - mSize);
			}
		}

		private void drawBubble(Canvas canvas, int colour, float left, float top) {
			// The colour indexes mBubbles, so grid values other than -1 must lie in 0 to 7.
			canvas.drawBitmap(mBubbles[colour], null, new RectF(left, top, left + mSize, top + mSize), null);
		}

		private void drawCentred(Canvas canvas, String text, float y) {
			canvas.drawText(text, (mWidth - mPaint.measureText(text)) / 2, y, mPaint);
		}
	}
}
