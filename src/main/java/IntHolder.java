/**
 * Mutable int box, starting at zero, letting a method return a count.
 */
class IntHolder {
	public int value;
	public IntHolder()
	{
		value = 0;
	}
}
