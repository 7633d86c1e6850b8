/**
 * Mutable boolean box, starting false, letting a method return a flag.
 */
class BoolHolder {
	public boolean value;
	public BoolHolder()
	{
		value = false;
	}
}
