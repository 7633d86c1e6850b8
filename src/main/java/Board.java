import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;

/**
 * Panel that draws the 8x8 Othello board and keeps each square's state as EMPTY, WHITE or BLACK.
 */
class Board extends Panel {
    // Number of pixles each square is spaced apart
    static final int SQUARE_SIZE = 40;

    // Amount of space around the border of the board (for row/col labels)
    static final int BORDER_WIDTH = 25;

    // Values to associate with squares as displayed on the board
    static final int EMPTY = 0;
    /**
     * These values also index _disc_imgs, so they must stay 0, 1 and 2.
     */
    static final int WHITE = 1;
    static final int BLACK = 2;

    private int _board[][];
    /**
     * The last disc placed; -1 in both means no marker is drawn.
     */
    private int _last_r, _last_c;

    private Othello _app;

    // Label fonts and column labels
    private Font _col_font;
    private Font _row_font;
    private String _col_strs[] = { "A", "B", "C", "D", "E", "F", "G", "H" };

    // Images for the discs displayed
    private Image _disc_imgs[];

    // Given a row or column index, return its pixel offset on the panel
    private int _squarePos(int xy) {
        // Index 2 gives 25 + 40 * 2 = 105.
        return BORDER_WIDTH + (SQUARE_SIZE * xy);
    }

    // Flip all discs in a particular direction
    //  r, c: the square of the disc just placed
    //  row_delta, col_delta: the "step" to take and which direction from the row/col position
    //
    // Returns: the number of discs flipped, which might be zero
    private int _flip(int r, int c, int row_delta, int col_delta) {
        int n_flipped = 0;

        // This is the colour of the disc just placed, so that square must be set before calling.
        int flip_to = _board[r][c];

        int rr = r + row_delta;
        int cc = c + col_delta;
        while (true) {
            if (rr < 0 || rr > 7 || cc < 0 || cc > 7) {
                // -1 can never be a real row, so it marks "nothing to flip" for the second loop.
                rr = -1;
                break;
            }
            int pos = _board[rr][cc];
            if (pos == EMPTY) {
                rr = -1;
                break;
            }
            // Reaching our own colour closes the line, and every disc walked past gets flipped.
            if (pos == flip_to)
                break;
            rr += row_delta;
            cc += col_delta;
        }

        if (rr != -1) {
            // Step back toward (r, c). If the adjacent square was already ours, this lands on (r,
            // c) and nothing flips.
            rr = rr - row_delta;
            cc = cc - col_delta;
            while (rr != r || cc != c) {
                _board[rr][cc] = flip_to;
                n_flipped++;
                rr = rr - row_delta;
                cc = cc - col_delta;
            }
        }

        return n_flipped;
    }

    public Board(Othello app) {
        _app = app;
    }

    public Dimension minimumSize() {
        // 8 * 40 + 25 = 345 pixels.
        int size = (8 * SQUARE_SIZE) + BORDER_WIDTH;
        return new Dimension(size, size);
    }

    public void init() {
        _col_font = new Font("TimesRoman", Font.BOLD, 14);
        _row_font = new Font("TimesRoman", Font.BOLD, 16);

        _disc_imgs = new Image[3];
        _disc_imgs[EMPTY] = _app.getImage(_app.getCodeBase(), "ndisc.jpg");
        _disc_imgs[WHITE] = _app.getImage(_app.getCodeBase(), "wdisc.jpg");
        _disc_imgs[BLACK] = _app.getImage(_app.getCodeBase(), "bdisc.jpg");

        // The board must exist before clear() writes to it.
        _board = new int[8][8];

        clear();

        setLayout(null);
        setSize(8 * SQUARE_SIZE + BORDER_WIDTH, 8 * SQUARE_SIZE + BORDER_WIDTH);
    }

    // Actually draw the board; called from both paint and update
    private void _paint(Graphics g) {
        // Draw each of the 64 squares
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++) {
                int cx = _squarePos(c);
                int ry = _squarePos(r);

                // The square value picks the image directly: EMPTY, WHITE or BLACK.
                g.drawImage(_disc_imgs[_board[r][c]], cx, ry, this);

                // If this shows the last disc placed, draw a marker
                if (r == _last_r && c == _last_c) {
                    int x, y;

                    // Position the marker near the lower right corner of the square
                    x = cx + SQUARE_SIZE  - 9;
                    // Puts the 4-pixel dot 31 pixels right of and below the square's corner.
                    y = ry + (SQUARE_SIZE - 9);

                    g.setColor(Color.yellow);
                    g.fillOval(x, y, 4, 4);

                    g.setColor(Color.red);
                    g.drawOval(x, y, 4, 4);
                }
            }

        // Labels are drawn in black
        g.setColor(Color.black);

        FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(_row_font);
        int height = metrics.getAscent();
        int half_square = SQUARE_SIZE / 2;
        int half_height = height / 2;
        int half_border = BORDER_WIDTH / 2;

        // Draw the column labels
        g.setFont(_col_font);

        for (int i = 0; i < 8; i++) {
            // Centres each letter over its column, with its baseline near the middle of the top
            // border.
            int x = BORDER_WIDTH + (i * SQUARE_SIZE) + half_square - (metrics.stringWidth(_col_strs[i]) / 2);
            g.drawString(_col_strs[i], x, half_border + half_height);
        }

        // Draw the row labels
        g.setFont(_row_font);

        for (int i = 0; i < 8; i++) {
            String s = Integer.toString(i+1);
            // Puts the baseline half an ascent below the square's centre, so the digit sits
            // roughly centred vertically.
            int y = BORDER_WIDTH + (i * SQUARE_SIZE) + half_square + (height / 2);
            g.drawString(s, half_border - (metrics.stringWidth(s) / 2), y);
        }
    }

    public void paint(Graphics g) {
      _paint(g);
  }

    /**
     * AWT's default update clears the background before painting; going straight to _paint skips
     * that clear.
     */
    public void update(Graphics g) {
      _paint(g);
  }

    // Clear any discs and place the discs in their initial position
    public void clear()
    {
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                _board[r][c] = EMPTY;

        // Standard start: white on the 3,3 to 4,4 diagonal, black on the other.
        _board[3][3] = WHITE;
        _board[3][4] = BLACK;
        _board[4][3] = BLACK;
        _board[4][4] = WHITE;

        // No disc has been placed yet, so no marker is drawn.
        _last_r = _last_c = -1;
    }

    // Place a disc on the board a the end of a move
    //
    // r, c -- the square to place the disc
    // white_move -- if true, the move was made by white; if false, move was made by black
    public void placeDisc(int r, int c, boolean white_move) {
        // An occupied square is only reported; the board and the last-move marker stay unchanged.
        // r and c must be 0..7.
        if (_board[r][c] != EMPTY) {
          System.out.println("Invalid move, " + r + "," + c + " is already occupied.");
            return;
        }

        _board[r][c] = (white_move ? WHITE : BLACK);

        int n_flipped = 0;

        // Check all eight directions: horizontal, vertical, then the diagonals.
        n_flipped += _flip(r, c, 0, -1);
        n_flipped += _flip(r, c, 0,  1);

        n_flipped += _flip(r, c, -1, 0);
        n_flipped += _flip(r, c,  1, 0);

        n_flipped += _flip(r, c, -1, -1);
        n_flipped += _flip(r, c, -1, 1);
        n_flipped += _flip(r, c,  1, -1);
        n_flipped += _flip(r, c,  1, 1);

        // A move that flips nothing is only reported; the disc stays placed and is still marked as
        // the last move.
        if (n_flipped == 0)
          System.out.println("Invalid move, placing a disc at " + r + "," + c + " flips no discs.");

        _last_r = r;
        _last_c = c;
    }
}
