/**
 * Our tree class
 */

class TreeNode extends Node {

    public TreeNode()  {
    }

    public void setParent(TreeNode t) {
        _parent = t;
    }

    /**
     * Walks the next links to append t after the last child, so children keep insertion order and
     * cost grows with their number.
     */
    public void addChild(TreeNode t) {
        // Add sibling to the last child
        if (_child != null) {
            TreeNode c = _child;
            while (c.next() != null) {
                c = (TreeNode)c.next();
            }
            c.setNext(t);
        }
        else {
            _child = t;
        }
        t.setParent(this);
    }

    public TreeNode parent() {
        return _parent;
    }

    public TreeNode child() {
        return _child;
    }

    /**
     * Only the first child is stored here; later children hang off it as a chain of next links.
     */
    private TreeNode _parent = null, _child = null;
}
