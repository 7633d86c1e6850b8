/**
 * Opening tree node pairing a move string, empty by default, with an Opening that stays null until
 * set. ListPanel lists nodes that carry an Opening and looks past those without one to their
 * children. println prints the node, its move, its data and its next and child links on one line.
 */
class OTNode extends TreeNode {
    private Opening     _data;
    private String _move;

    public OTNode() {
        _data = null;
        _move = "";
    }

    public void setData(Opening data) {
        _data = data;
    }

    public void setMove(String move) {
        _move = move;
    }

    public Opening data() {
        return _data;
    }

    public String move() {
        return _move;
    }

    public void println() {
        System.out.print("this:  ");
        System.out.print(this);
        System.out.print("  move:  ");
        System.out.print(_move);
        System.out.print("  data:  ");
        System.out.print(_data);
        System.out.print("  next:  ");
        System.out.print(next());
        System.out.print("  child:  ");
        System.out.println(child());
    }
} // OTNode
