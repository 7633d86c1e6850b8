/**
 * Drives an automatic replay of a game held by the Othello app. run steps one move at a time and
 * wraps to the first move after the last. It sleeps the current delay between steps and END_DELAY
 * once the last move is shown. The speed setters only change the volatile delay, so another thread
 * can change the pace while the loop runs. Interrupting the thread ends the loop.
 */
class PlayerThread extends Thread {

    public PlayerThread(Othello app) {
        _app = app;
        setMediumSpeed();
    }


    /**
     * Values other than FAST, MEDIUM or SLOW are ignored and leave the delay unchanged.
     */
    public void setSpeed(int speed) {
	switch (speed) {
        case FAST:
            setFastSpeed();
            break;
        case MEDIUM:
            setMediumSpeed();
            break;
        case SLOW:
            setSlowSpeed();
            break;
        }
    }

    /**
     * Maps the delay back to a speed constant, so any delay other than fast or slow reports
     * MEDIUM.
     */
    public int speed() {
	if (_delay_interval == FAST_DELAY)
	    return FAST;
	else if (_delay_interval == SLOW_DELAY)
	    return SLOW;
	else
	    return MEDIUM;
    }

    public void setMediumSpeed() {
	_delay_interval = MED_DELAY;
    }

    public void setFastSpeed() {
	_delay_interval = FAST_DELAY;
    }

    public void setSlowSpeed() {
	_delay_interval = SLOW_DELAY;
    }

    public void run() {
        // Replays the game move by move, restarting from the first move
        // after a longer pause at the end.
        while (true) {
            if (_app.atLastMove()) {
                _app.firstMove();
            } else {
                _app.nextMove();
            }
            try {
                if (_app.atLastMove()) {
                    Thread.sleep(END_DELAY);
                } else {
                    Thread.sleep(_delay_interval);
                }
            } catch (InterruptedException e) {
                // An interrupt during either sleep is the only way out of the loop.
                break;
            }
        }
    }

    private Othello _app;
    private volatile long _delay_interval;

    private static final long MED_DELAY = 1500;
    private static final long FAST_DELAY = 500;

    private static final long SLOW_DELAY = 3000;

    private static final long END_DELAY = 3000;

    public static final int FAST = 0;
    public static final int MEDIUM = 1;
    public static final int SLOW = 2;
}
