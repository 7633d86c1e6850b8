/*
 * Side panel listing opening names, with a "Continuations Only" checkbox and a "Predecessor"
 * button, that passes the user's choices back to the Othello app. Each list row has a ListItem in
 * a linked chain from _items to _last_item, in the same order, so a selected row index maps to its
 * OTNode by walking that many links. Rows must only be added through addItem, and removeAll clears
 * the widget and the chain together, keeping the two in step.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.Panel;

class ListPanel extends Panel {

    private Othello             _app;
    private GridBagLayout   _gridbag= new GridBagLayout();
    private List                 _list;
    private Checkbox           _cont_cb;
    private Button               _prev_btn;

    ListItem _items;
    ListItem _last_item;

    /**
     * Depth-first walk: a node with an Opening is listed and its children are skipped, while a
     * node without one is looked through to its children before its siblings.
     */
    private void _addContinuationItems(OTNode node)
    {
        if (node == null)
            return;

        if (node.data() != null)
        {
            addItem(node);
            _addContinuationItems((OTNode)node.next());
            return;
        }

        _addContinuationItems((OTNode)node.child());
        _addContinuationItems((OTNode)node.next());
    }

    public ListPanel(Othello app) {
        _app = app;
        _items = null;
        _last_item = null;

        GBHelper gbh = new GBHelper();

        setLayout(_gridbag);

        _cont_cb = new Checkbox();
        _cont_cb.setLabel("Continuations Only");
        _cont_cb.setState(false);
        gbh.constrainFill(this, _cont_cb , 0,0,  1,1);

        _list = new List(10, false);
        _list.setMultipleSelections(false);
        gbh.constrainFill(this, _list, 0,1,  1,2);

        _prev_btn = new Button("Predecessor");
        // Starts disabled; it is enabled only by turning the checkbox on or by a list selection
        // made while the checkbox is on.
        _prev_btn.disable();
        gbh.constrainFill(this, _prev_btn,  0, 4, 1, 1, 5, 0, 0, 0);

        // The checkbox, list and button are placed with the gridbag helper above
        validate();
    }

    public List listWidget()
    {
        return _list;
    }

    public void addItem(OTNode node)
    {
        ListItem ln = new ListItem();
        ln.setOTNode(node);

        // Appending at the tail keeps chain order equal to row order; the first item becomes the
        // head.
        if (_items == null)
            _items = ln;
        else
            _last_item.setNext(ln);

        _last_item = ln;

        // The node must carry an Opening, or reading its name fails.
        _list.addItem(node.data().name());
    }

    public void selectItem(OTNode node)
    {
        int indx = 0;

        ListItem ln = _items;
        while (ln != null)
        {
            // Matches by Opening identity, so another node sharing the same Opening selects that
            // row; with no match the selection is left as it was.
            if (ln.otNode().data() == node.data())
                break;

            ln = (ListItem)ln.next();
            indx++;
        }

        if (ln != null)
        {
            _list.select(indx);
            _list.makeVisible(indx);
        }
    }

    public void addContinuationItems(OTNode node)
    {
        // Lists only the node's descendants, never the node itself or its siblings.
        _addContinuationItems((OTNode)node.child());
    }

    public void removeAll() {
        _list.clear();

        _items = null;
        _last_item = null;
    }

    public boolean action(Event e, Object arg)
    {
        Object target = e.target;

        if (target == _cont_cb)
        {
            // Every toggle is reported to the app; the button is usable only while the mode is on.
            boolean set = _cont_cb.getState();
            if (set)
                _prev_btn.enable();
            else
                _prev_btn.disable();
            _app.continuationsOnlyChangedCallback(set);
            return true;
        }

        if (target == _prev_btn)
        {
            // When previousOpening returns false, the button is disabled so it can't be pressed
            // again.
            if (!_app.previousOpening())
                _prev_btn.disable();
            return true;
        }

        return false;
    }

    public boolean handleEvent(Event e)
    {
        if (e.target instanceof List)
        {
            switch(e.id)
            {
            case Event.LIST_SELECT:
                ListItem item = _items;
                // The event argument is the row index, so row 2 takes two next() steps from the
                // head.
                for (int n = ((Integer)e.arg).intValue(); n > 0; n--)
                    item = (ListItem)item.next();
                boolean cont_set = _cont_cb.getState();
                _app.listSelectCallback(item.otNode(), cont_set);
                if (cont_set)
                    _prev_btn.enable();
            }
        }
        // No case returns early, so every event still gets Panel's default handling.
        return super.handleEvent(e);
    }

} // ListPanel
