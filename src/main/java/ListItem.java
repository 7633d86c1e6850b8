/**
 * Linked list node carrying one opening tree node, which starts null.
 */
class ListItem extends Node {
    private OTNode _otnode;

    public ListItem() {
        _otnode = null;
    }

    public void setOTNode(OTNode otn) {
        _otnode = otn;
    }

    public OTNode otNode() {
        return _otnode;
    }
}
