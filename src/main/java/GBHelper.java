import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Places a component in its container's GridBagLayout at cell x,y spanning w,h, with the given
 * insets (0 where not given), and adds it to the container.
 */
class GBHelper {

    // The component keeps its own size within its cell
    public void constrain(Container container, Component component, int x, int y, int w, int h) {
        constrain(container, component, x, y, w, h, 0, 0, 0, 0);
    }

    public void constrain(Container container, Component component, int x, int y, int w, int h,
                          int top, int left, int bottom, int right) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = w;
        c.gridheight = h;
        c.insets = new Insets(top, left, bottom, right);
        ((GridBagLayout)container.getLayout()).setConstraints(component, c);
        container.add(component);
    }

    // The component fills its cell
    public void constrainFill(Container container, Component component, int x, int y, int w, int h) {
        constrainFill(container, component, x, y, w, h, 0, 0, 0, 0);
    }

    public void constrainFill(Container container, Component component, int x, int y, int w, int h,
                              int top, int left, int bottom, int right) {
        constrain(container, component, x, y, w, h, top, left, bottom, right);
        GridBagLayout gridbag = (GridBagLayout)container.getLayout();
        GridBagConstraints c = gridbag.getConstraints(component);
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(component, c);
    }
}
