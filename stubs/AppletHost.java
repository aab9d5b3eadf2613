/*
 * Stand-in for the web browser that hosts the OntoApp applet: no browser here runs applets.
 * It gives the applet its code base folder and prints each document it is asked to show.
 * Start from the repo root after the build: java -cp target/classes stubs/AppletHost.java .
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

@SuppressWarnings({"removal", "unchecked"})
public class AppletHost implements AppletStub, AppletContext{
    URL codeBase;

    public AppletHost(URL codeBase){
        this.codeBase = codeBase;
    }

    public static void main(String[] args) throws Exception{
        AppletHost host = new AppletHost(new File(args.length > 0 ? args[0] : ".").toURI().toURL());
        OntoApp oa = new OntoApp();
        oa.setStub(host);
        JFrame frame = new JFrame("Onto applet");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(oa);
        oa.init();
        oa.start();
        frame.setSize(900,700);
        frame.setVisible(true);
    }

    // AppletStub
    public boolean isActive(){ return true; }
    public URL getDocumentBase(){ return codeBase; }
    public URL getCodeBase(){ return codeBase; }
    public String getParameter(String name){ return null; }
    public AppletContext getAppletContext(){ return this; }
    public void appletResize(int width, int height){}

    // AppletContext
    public void showDocument(URL url){ showDocument(url, "_self"); }
    public void showDocument(URL url, String target){
        System.out.println("showDocument " + url + " " + target);
    }
    public AudioClip getAudioClip(URL url){ return null; }
    public Image getImage(URL url){ return null; }
    public Applet getApplet(String name){ return null; }
    public Enumeration getApplets(){ return new Vector().elements(); }
    public void showStatus(String status){}
    public void setStream(String key, InputStream stream){}
    public InputStream getStream(String key){ return null; }
    public Iterator getStreamKeys(){ return new Vector().iterator(); }
}
