/*
 * Stand-in for the applet viewer (or browser) that hosts the Othello applet. No applet host that
 * runs on Java 17 is served, so this class does the host's part and no more: it gives the applet
 * its code base, loads images and prints the status line, and starts the applet in a window.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletHost implements AppletStub, AppletContext {

    private URL _code_base;

    public AppletHost(URL code_base) {
        _code_base = code_base;
    }

    // Sets the stub, puts the applet in a window, calls init() and start(), and shows the window.
    public Frame open(Applet applet) {
        applet.setStub(this);
        Frame frame = new Frame("Othello");
        frame.add(applet);
        applet.init();
        applet.start();
        frame.pack();
        frame.show();
        return frame;
    }

    public static void main(String[] args) {
        // The data files and images lie beside the classes, in the folder Othello.class came from.
        URL code_base = Othello.class.getProtectionDomain().getCodeSource().getLocation();
        final Othello applet = new Othello();
        new AppletHost(code_base).open(applet).addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return _code_base; }
    public URL getCodeBase() { return _code_base; }
    public String getParameter(String name) { return null; }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public void showStatus(String status) { System.out.println(status); }
    public AudioClip getAudioClip(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return null; }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
