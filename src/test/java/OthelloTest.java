/*
 * Drives the Othello applet end to end: each test opens a fresh applet in a window through
 * AppletHost, with either the shipped class folder or a temporary folder holding a test openings
 * file as code base. Input is delivered by dispatching ActionEvents and ItemEvents on the event
 * dispatch thread, and results are read from the list, labels, enabled buttons, captured standard
 * output and, by reflection, the board array. Components are found by type and label through a
 * recursive search of the applet's container tree. After each test, standard output is restored,
 * the applet is stopped and the window disposed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the applet through the host stand-in, as the start command does, and acts on it the way
 * AWT delivers a user's input.
 */
public class OthelloTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * The folder Othello.class was loaded from; as code base it supplies the shipped openings.txt
     * and orientations.txt.
     */
    private static final URL SHIPPED = Othello.class.getProtectionDomain().getCodeSource().getLocation();

    private Othello _app;
    private Frame _frame;
    /**
     * Collects everything printed once _start has run, for status lines and invalid-move messages.
     */
    private ByteArrayOutputStream _out = new ByteArrayOutputStream();
    private PrintStream _stdout = System.out;

    /**
     * Output is redirected before the applet exists so that messages printed during init and start
     * are captured too.
     */
    private void _start(URL code_base) throws Exception {
        System.setOut(new PrintStream(_out, true));
        _app = new Othello();
        _frame = new AppletHost(code_base).open(_app);
        // An empty task queued behind the opening's events; returning means those events have been
        // handled, so the first assertions see a finished layout.
        EventQueue.invokeAndWait(() -> { });
    }

    // Starts the applet on an openings file of the test's own, beside the shipped orientations.
    private void _startWith(String openings) throws Exception {
        File dir = _folder.getRoot();
        // The test code base must hold both data files, so the shipped orientations are copied
        // next to the test's own openings.
        Files.copy(Paths.get(SHIPPED.toURI()).resolve("orientations.txt"), dir.toPath().resolve("orientations.txt"));
        Files.write(dir.toPath().resolve("openings.txt"), openings.getBytes());
        _start(dir.toURI().toURL());
    }

    @After
    public void close() throws Exception {
        // Restored first so that a failure in stopping still leaves later tests printing to the
        // console.
        System.setOut(_stdout);
        if (_app != null) {
            // stop() runs on the event thread, as in appletStopHaltsTheReplay; _app stays null
            // when _start was never reached.
            EventQueue.invokeAndWait(() -> _app.stop());
            _frame.dispose();
        }
    }

    /**
     * Depth-first in component order, returning the first match; a null text matches any component
     * of the type, and a matching container is returned without searching inside it.
     */
    private Component _find(Container c, Class<?> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(_text(child))))
                return child;
            if (child instanceof Container) {
                Component found = _find((Container)child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static String _text(Component c) {
        if (c instanceof Button) return ((Button)c).getLabel();
        if (c instanceof Checkbox) return ((Checkbox)c).getLabel();
        if (c instanceof Label) return ((Label)c).getText();
        // Other component types have no text here, so they match only a null text.
        return null;
    }

    private Button _button(String label) { return (Button)_find(_app, Button.class, label); }

    private List _list() { return (List)_find(_app, List.class, null); }

    // The value shown under a caption such as "Move Sequence:"
    private String _value(String caption) {
        // Precondition: the value label directly follows its caption in the same parent; otherwise
        // the cast or index fails. The text is trimmed before it is compared.
        Label cap = (Label)_find(_app, Label.class, caption);
        Container panel = cap.getParent();
        for (int i = 0; i < panel.getComponentCount(); i++)
            if (panel.getComponent(i) == cap)
                return ((Label)panel.getComponent(i + 1)).getText().trim();
        return null;
    }

    private void _click(String label) throws Exception {
        Button b = _button(label);
        // dispatchEvent delivers the event to the button's listeners synchronously, so
        // invokeAndWait returns only after the handlers have finished.
        EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
    }

    private void _tick(String label, boolean state) throws Exception {
        Checkbox cb = (Checkbox)_find(_app, Checkbox.class, label);
        EventQueue.invokeAndWait(() -> {
            // Dispatching an ItemEvent does not change the checkbox, so the state is set first for
            // handlers that read getState.
            cb.setState(state);
            cb.dispatchEvent(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, label,
                                           state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        });
    }

    private void _choose(String name) throws Exception {
        List list = _list();
        // The row is the item's position in the list as currently shown, which changes when
        // Continuations Only narrows it.
        int row = Arrays.asList(list.getItems()).indexOf(name);
        assertTrue(name + " is listed", row >= 0);
        EventQueue.invokeAndWait(() -> {
            list.select(row);
            // As AWT does for a List selection, the event's item is the selected row index as an
            // Integer.
            list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, Integer.valueOf(row), ItemEvent.SELECTED));
        });
    }

    private String[] _items() { return _list().getItems(); }

    // Which of the buttons are enabled, in the order given
    private String _enabled(String... labels) {
        // Example: with only First and Last enabled, ("First", "Prev", "Next", "Last") gives
        // "First Last".
        String s = "";
        for (String l : labels)
            if (_button(l).isEnabled())
                s += l + " ";
        return s.trim();
    }

    private static Object _field(Object o, Class<?> c, String name) throws Exception {
        // The field is looked up on the given class, not on the object's runtime class, so private
        // fields of that class are reachable.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // The board's squares, rank 1 first: . empty, W white, B black
    private String[] _board() throws Exception {
        // Reads the int[][] inside the Board held in Othello's _board; 0, 1 and 2 index ".WB", so
        // each row string reads left to right by column.
        int[][] squares = (int[][])_field(_field(_app, Othello.class, "_board"), Board.class, "_board");
        String[] rows = new String[8];
        for (int r = 0; r < 8; r++) {
            rows[r] = "";
            for (int c = 0; c < 8; c++)
                rows[r] += ".WB".charAt(squares[r][c]);
        }
        return rows;
    }

    private int _discs() throws Exception {
        // Counts the non-empty squares; INITIAL gives 4 and TIGER gives 9.
        return String.join("", _board()).replace(".", "").length();
    }

    private void _waitForDiscs(int n, long millis) throws Exception {
        // Polls every 20 ms until the count reaches n or the deadline passes; the final assertion
        // then reports the actual count on timeout.
        long end = System.currentTimeMillis() + millis;
        while (_discs() != n && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertEquals(n, _discs());
    }

    private static final String[] INITIAL = {
        "........", "........", "........", "...WB...", "...BW...", "........", "........", "........" };

    private static final String[] TIGER = {
        "........", "........", "..BW....", "..BBB...", "...WBB..", "...W....", "........", "........" };

    /**
     * Every replay button, split into labels for _enabled.
     */
    private static final String ALL = "First Prev Next Last Play Stop";

    @Test
    public void startListsOpeningsByCountAtTheInitialSetup() throws Exception {
        _start(SHIPPED);
        // Equal counts keep file order: Buffalo before Heath, Cow before Parallel.
        assertArrayEquals(new String[] { "Perpendicular", "Diagonal", "Tiger", "Buffalo", "Heath", "Cow", "Parallel" }, _items());
        assertArrayEquals(INITIAL, _board());
        assertEquals("Initial Setup", _value("Current Opening:"));
        // At the initial setup there is no move to step to, so no replay button is enabled.
        assertEquals("", _enabled(ALL.split(" ")));
        assertTrue(_out.toString().contains("Retrieving openings.txt..."));
    }

    @Test
    public void choosingAnOpeningShowsItsLastPosition() throws Exception {
        _start(SHIPPED);
        _choose("Tiger");
        assertEquals("Tiger", _value("Current Opening:"));
        assertEquals("F5d6C3d3C4", _value("Move Sequence:"));
        assertEquals("15.0%", _value("Frequency:"));
        assertArrayEquals(TIGER, _board());
        // At an opening's last position Next has nowhere to go, and Stop is enabled only while a
        // replay runs.
        assertEquals("First Prev Last Play", _enabled(ALL.split(" ")));
    }

    @Test
    public void firstPrevNextLastStepThroughTheMoves() throws Exception {
        _start(SHIPPED);
        _choose("Tiger");
        _click("First");
        assertArrayEquals(INITIAL, _board());
        assertEquals("First Next Last", _enabled("First", "Prev", "Next", "Last"));
        _click("Next");
        _click("Next");
        assertEquals("...WBB..", _board()[4]);
        assertEquals("...W....", _board()[5]);
        _click("Prev");
        // Two moves forward and one back leaves one move played: 4 discs plus 1.
        assertEquals(5, _discs());
        assertEquals("First Prev Next Last", _enabled("First", "Prev", "Next", "Last"));
        _click("Last");
        assertArrayEquals(TIGER, _board());
        assertEquals("First Prev Last", _enabled("First", "Prev", "Next", "Last"));
    }

    @Test
    public void playReplaysWrapsAndStops() throws Exception {
        _start(SHIPPED);
        _choose("Perpendicular");
        _click("First");
        _click("Play");
        assertEquals("Stop", _enabled("Play", "Stop"));
        // Perpendicular has two moves, so the count goes 4 after First, 5, then 6, then back to 4
        // when the replay wraps.
        _waitForDiscs(5, 1000);
        _waitForDiscs(6, 2500);
        // The last move stays shown, then the replay starts again from the first.
        _waitForDiscs(4, 4000);
        _click("Stop");
        assertEquals("Play", _enabled("Play", "Stop"));
        // No step should happen after Stop; the pause exceeds the waits above between steps.
        Thread.sleep(1700);
        assertEquals(4, _discs());

        _click("Play");
        // Choosing an opening during a replay ends it and shows the new opening's last position.
        _choose("Tiger");
        assertEquals("Play", _enabled("Play", "Stop"));
        Thread.sleep(1700);
        assertArrayEquals(TIGER, _board());
    }

    @Test
    public void orientationsRedrawThePositionAndTranslateTheMoves() throws Exception {
        _start(SHIPPED);
        _choose("Heath");
        String[] o1 = _board();
        _tick("2", true);
        _choose("Perpendicular");
        // Orientation 2 persists across choices, so the moves are shown translated.
        assertEquals("E6f4", _value("Move Sequence:"));
        _choose("Heath");
        for (int o = 2; o <= 4; o++) {
            _tick(Integer.toString(o), true);
            String[] b = _board();
            for (int r = 0; r < 8; r++)
                for (int c = 0; c < 8; c++) {
                    // 2: a1-h8 diagonal, 3: a8-h1 diagonal, 4: half turn
                    char expected = o == 2 ? o1[c].charAt(r) : o == 3 ? o1[7 - c].charAt(7 - r) : o1[7 - r].charAt(7 - c);
                    // Example: under orientation 2 the square at row 0, column 3 must equal
                    // o1[3].charAt(0).
                    assertEquals("orientation " + o + " at " + r + "," + c, expected, b[r].charAt(c));
                }
        }
        _tick("1", true);
        assertArrayEquals(o1, _board());
        assertEquals("F5d6C3d3C4f4F6f3E6e7", _value("Move Sequence:"));
        // Redrawing in each orientation must replay every move without an invalid-move message.
        assertFalse(_out.toString().contains("Invalid move"));
    }

    @Test
    public void continuationsOnlyListsTheNextOpeningsInTheTree() throws Exception {
        _start(SHIPPED);
        _tick("Continuations Only", true);
        // From the initial setup only these three openings are shown, in count order.
        assertArrayEquals(new String[] { "Perpendicular", "Diagonal", "Parallel" }, _items());
        _choose("Perpendicular");
        assertArrayEquals(new String[] { "Tiger", "Cow" }, _items());
        _choose("Tiger");
        assertEquals("Tiger", _value("Current Opening:"));
        assertArrayEquals(TIGER, _board());
        assertArrayEquals(new String[] { "Buffalo", "Heath" }, _items());
        _tick("Continuations Only", false);
        assertEquals(7, _items().length);
        // Unticking restores the full list and keeps the current opening selected.
        assertEquals("Tiger", _list().getSelectedItem());
    }

    @Test
    public void predecessorClimbsBackToTheInitialSetup() throws Exception {
        _start(SHIPPED);
        _tick("Continuations Only", true);
        _choose("Perpendicular");
        _choose("Tiger");
        _choose("Heath");
        _click("Predecessor");
        assertEquals("Tiger", _value("Current Opening:"));
        assertArrayEquals(TIGER, _board());
        _click("Predecessor");
        assertEquals("Perpendicular", _value("Current Opening:"));
        assertTrue(_button("Predecessor").isEnabled());
        _click("Predecessor");
        assertEquals("Initial Setup", _value("Current Opening:"));
        assertArrayEquals(INITIAL, _board());
        assertArrayEquals(new String[] { "Perpendicular", "Diagonal", "Parallel" }, _items());
        // At the initial setup there is nothing to climb to, so Predecessor is disabled.
        assertFalse(_button("Predecessor").isEnabled());

        // Ticked again at the initial setup, Predecessor stays there and disables itself.
        _tick("Continuations Only", false);
        _tick("Continuations Only", true);
        // Re-ticking enables Predecessor again even at the initial setup.
        assertTrue(_button("Predecessor").isEnabled());
        _click("Predecessor");
        assertEquals("Initial Setup", _value("Current Opening:"));
        assertFalse(_button("Predecessor").isEnabled());
    }

    @Test
    public void appletStopHaltsTheReplay() throws Exception {
        _start(SHIPPED);
        _choose("Tiger");
        _click("Play");
        _waitForDiscs(4, 1000);
        EventQueue.invokeAndWait(() -> _app.stop());
        // Stopping the applet also resets the buttons to the not-playing state.
        assertEquals("Play", _enabled("Play", "Stop"));
        Thread.sleep(1700);
        assertEquals(4, _discs());
    }

    @Test
    public void openingsFileRules() throws Exception {
        // Lines of "--" separate the sections; names with counts and percentages come in the
        // second, lines of moves and a name in the last.
        _startWith("--\nHeader\n--\n"
                   + "Alpha  10  50.0%\nBeta  5  25.0%\nGamma  5  25.0%\n"
                   + "--\nTotal\n--\n"
                   + "F5d6  Alpha\nF5f4  Zeta\nF5d6  Gamma\nF5f6  Beta\nF5f4  Alpha\n");
        // Beta and Gamma have equal counts and keep file order.
        assertArrayEquals(new String[] { "Alpha", "Beta", "Gamma" }, _items());
        // Gamma has Alpha's moves; a line for an unlisted name or a second line for Alpha is ignored.
        assertTrue(_out.toString().contains("Duplicate move F5d6"));
        _choose("Alpha");
        assertEquals("F5d6", _value("Move Sequence:"));
        _tick("Continuations Only", true);
        _click("Predecessor");
        // Climbing from Alpha reaches the initial setup, whose continuations include Beta but not
        // Gamma.
        assertArrayEquals(new String[] { "Alpha", "Beta" }, _items());
    }

    @Test
    public void invalidMovesArePrintedAndTheReplayGoesOn() throws Exception {
        // Odd's moves are F5, a1, F5 again, then d6: a move that flips nothing, then a move onto
        // an occupied square.
        _startWith("--\n--\nOdd  1  100.0%\n--\n--\nF5a1F5d6  Odd\n");
        _choose("Odd");
        String out = _out.toString();
        assertTrue(out.contains("Invalid move, placing a disc at 0,0 flips no discs."));
        assertTrue(out.contains("Invalid move, 4,5 is already occupied."));
        String[] b = _board();
        // The disc from the move that flips nothing is still placed at the corner.
        assertEquals("W.......", b[0]);
        assertEquals("...WBB..", b[4]);
        assertEquals("...W....", b[5]);
        // The 4 starting discs plus F5, a1 and d6; the repeated F5 adds none, and d6 is still
        // played after both messages.
        assertEquals(7, _discs());
    }
}
