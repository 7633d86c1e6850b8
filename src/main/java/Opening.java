/**
 * The name, moves and counts are plain stored values; nothing here checks or derives them.
 */
class Opening {
    	// Holds the set of moves and the opening name for an opening

    	// Properly formatted name of opening
        private String _name;

        // The moves of the opening
        private String _moves;

        // The number of times the opening was played
        private int _frequency;

        // Percentage of games played using this opening
        private double _frequency_percent;

        /**
         * An opening starts with an empty name and moves, and zero counts.
         */
        public Opening()
        {
                _name = "";
                _moves = "";
                _frequency = 0;
                _frequency_percent = 0.0;
        }

        public void setName(String name)
        {
                _name = name;
        }

        public void setMoves(String moves)
        {
                _moves = moves;
        }

        public void setFrequency(int count)
        {
                _frequency = count;
        }

        public void setFrequencyPercent(double percent)
        {
                // Stored exactly as given; it is not computed from the frequency.
                _frequency_percent = percent;
        }

    // Returns the name of this opening
    public String name() { return _name; }

    // Returns the moves of this opening
    public String moves() { return _moves; }

    // Returns the frequency of this opening
    public int frequency() { return _frequency; }

    // Returns the percentage of occurrences of this opening
    public double frequencyPercent() { return _frequency_percent; }
}
