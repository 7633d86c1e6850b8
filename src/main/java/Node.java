/**
 * Linked list node whose next link starts null until a caller sets it.
 */
class Node {
    private Node _next;

    public Node() {
        _next = null;
    }

    public void setNext(Node n) {
        _next = n;
    }

    public Node next() {
        return _next;
    }
}
