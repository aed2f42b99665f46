// Stand-in for the lock-pattern library's LockPatternView: a small working
// 3x3 pattern view written for this project.
package group.pals.android.lib.ui.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends View {

    /** One dot of the 3x3 grid; instances are shared. */
    public static class Cell {

        private static final Cell[] CELLS = new Cell[9];

        static {
            for (int i = 0; i < 9; i++) {
                CELLS[i] = new Cell(i / 3, i % 3);
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * No range check is made here: an out-of-range row or column throws
         * ArrayIndexOutOfBoundsException or picks another cell, whereas the library's Cell.of
         * throws IllegalArgumentException.
         */
        static Cell of(int row, int column) {
            return CELLS[row * 3 + column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getId() {
            return row * 3 + column;
        }
    }

    public static interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<Cell>();
    private final boolean[] chosen = new boolean[9];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint chosenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnPatternListener listener;
    private boolean tactileFeedbackEnabled = true;
    private boolean inProgress;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.GRAY);
        dotPaint.setStyle(Paint.Style.FILL);
        chosenPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
        chosenPaint.setStyle(Paint.Style.FILL);
        pathPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is stored but never read in this stub; when it is enabled, the library's view
     * performs haptic feedback as each cell is added.
     */
    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    public void clearPattern() {
        resetPattern();
        inProgress = false;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < 9; i++) {
            chosen[i] = false;
        }
    }

    private float centerX(int column) {
        return getWidth() * (2 * column + 1) / 6f;
    }

    private float centerY(int row) {
        return getHeight() * (2 * row + 1) / 6f;
    }

    /** Hit radius: about a third of the cell size. */
    private float hitRadius() {
        return Math.min(getWidth(), getHeight()) / 3f / 3f;
    }

    /** Returns the cell whose hit circle contains (x, y), or null. */
    private Cell cellAt(float x, float y) {
        float radius = hitRadius();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    /**
     * Only a cell whose hit circle contains a touch point is added; the library's view also adds
     * an unchosen cell lying halfway between the last cell and the new one, as when dragging
     * straight across a row.
     */
    private void tryAddCell(float x, float y) {
        Cell cell = cellAt(x, y);
        if (cell != null && !chosen[cell.getId()]) {
            chosen[cell.getId()] = true;
            pattern.add(cell);
            if (listener != null) {
                listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                tryAddCell(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        tryAddCell(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    tryAddCell(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    resetPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                break;
            default:
                return true;
        }
        touchX = x;
        touchY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellSize = Math.min(getWidth(), getHeight()) / 3f;
        float dotRadius = cellSize / 12f;
        pathPaint.setStrokeWidth(dotRadius);

        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()),
                    centerX(b.getColumn()), centerY(b.getRow()), pathPaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()),
                    touchX, touchY, pathPaint);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean isChosen = chosen[row * 3 + column];
                canvas.drawCircle(centerX(column), centerY(row),
                        isChosen ? dotRadius * 1.5f : dotRadius,
                        isChosen ? chosenPaint : dotPaint);
            }
        }
    }
}
