/*
 * Tests the running window by starting it through OntoApp.main and finding the applet among the
 * open frames. Helpers dispatch item and mouse events straight to components on the test thread,
 * so no real input device is involved. px and py turn map coordinates into panel pixels, which
 * lets tests press, hover and drag on chosen words. painted renders the map into an image to check
 * its colours. dialogTitle runs dialog-raising actions on their own thread. The tests rely on the
 * two data files the list provides at start-up.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The window as OntoApp.main starts it from the repo root. Runs under Xvfb. */
public class OntoAppTest{
    /**
     * Stays null if no frame matches, in which case every test fails in close.
     */
    OntoApp oa;

    @Before public void start(){
        OntoApp.main(new String[0]);
        // The loop keeps the last JFrame whose first content component is an OntoApp.
        Frame[] frames = Frame.getFrames();
        for(int i=0;i<frames.length;i++)
            if(frames[i] instanceof JFrame && ((JFrame) frames[i]).getContentPane().getComponent(0) instanceof OntoApp)
                oa = (OntoApp) ((JFrame) frames[i]).getContentPane().getComponent(0);
    }

    @After public void close(){
        // Clearing the flag first stops any continuous calculation still running before its
        // windows go away.
        oa.ol.continousCalculating = false;
        oa.odf.dispose();
        SwingUtilities.getWindowAncestor(oa).dispose();
    }

    void choose(String name){
        oa.fileChoice.select(name);
        // Choice.select makes no item event for a change made in code, so the event is built and
        // dispatched by hand.
        oa.fileChoice.dispatchEvent(new ItemEvent(oa.fileChoice, ItemEvent.ITEM_STATE_CHANGED, name, ItemEvent.SELECTED));
    }

    /** Words on a line, far enough apart to be hit one by one; the centre as paint sets it. */
    void spread(){
        // spread puts word i at (10i, 0) for even i and (10i, 10) for odd i, e.g. word 3 at
        // (30,10), then refits the scale to them.
        oa.op.pcx = oa.op.getWidth()/2;
        oa.op.pcy = oa.op.getHeight()/2;
        for(int i=0;i<oa.od.names.length;i++){
            oa.od.coordinates[i][0] = i*10;
            oa.od.coordinates[i][1] = (i%2)*10;
        }
        oa.op.calculateKoef();
    }

    void mouse(JComponent c, int id, int x, int y, int modifiers){
        // The event has time 0, click count 1 and no popup trigger; dispatchEvent delivers it to
        // the listeners before returning.
        c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, x, y, 1, false));
    }

    void pressWord(int i, int modifiers){
        int x = oa.op.px(oa.od.coordinates[i][0]), y = oa.op.py(oa.od.coordinates[i][1]);
        mouse(oa.op, MouseEvent.MOUSE_PRESSED, x, y, modifiers);
        mouse(oa.op, MouseEvent.MOUSE_RELEASED, x, y, modifiers);
    }

    void assertFits(){
        for(int i=0;i<oa.od.names.length;i++){
            int x = oa.op.px(oa.od.coordinates[i][0]), y = oa.op.py(oa.od.coordinates[i][1]);
            // Bounds are inclusive, so a word exactly on the panel edge still fits.
            assertTrue(x >= 0 && x <= oa.op.getWidth() && y >= 0 && y <= oa.op.getHeight());
        }
    }

    BufferedImage img;

    /** Paints the map over the last frame, as the screen does. */
    boolean painted(int rgb){
        // The image keeps the panel size it had at the first call.
        if(img == null) img = new BufferedImage(oa.op.getWidth(), oa.op.getHeight(), BufferedImage.TYPE_INT_RGB);
        oa.op.paintComponent(img.getGraphics());
        for(int x=0;x<img.getWidth();x++)
            for(int y=0;y<img.getHeight();y++)
                if((img.getRGB(x,y) & 0xffffff) == rgb) return true;
        return false;
    }

    String captureOut(Runnable r){
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, and the finally block puts the old stream back even if r throws.
        System.setOut(new PrintStream(out, true));
        try{ r.run(); }finally{ System.setOut(old); }
        return out.toString();
    }

    /** Runs r on its own thread and closes the message dialog it shows; returns its title. */
    static String dialogTitle(Runnable r) throws Exception{
        // The action runs on its own thread so that a dialog that blocks its caller cannot stall
        // the test.
        Thread t = new Thread(r);
        t.start();
        // Polls up to 100 times at 100 ms, about ten seconds, and returns null if no dialog shows.
        for(int n=0;n<100;n++){
            Window[] ws = Window.getWindows();
            for(int i=0;i<ws.length;i++)
                if(ws[i] instanceof JDialog && ws[i].isShowing()){
                    String title = ((JDialog) ws[i]).getTitle();
                    ws[i].dispose();
                    // Waits up to five seconds for the action to finish after its dialog closes,
                    // so its later steps happen before the asserts.
                    t.join(5000);
                    return title;
                }
            Thread.sleep(100);
        }
        return null;
    }

    @Test public void startLoadsTheFirstFileOfTheList(){
        assertEquals(2, oa.fileChoice.getItemCount());
        assertEquals("aj.txt", oa.fileChoice.getSelectedItem());
        assertEquals("aj.txt", oa.od.rootgroup.name);
        assertEquals("book", oa.od.names[3]);
        assertEquals(1.0, oa.od.data[2][0], 0);
        assertEquals(0.0, oa.od.data[0][0], 0);
        assertEquals(4, oa.table.getRowCount());
        assertEquals("length", oa.table.getColumnName(1));
        // Table column 2 is parameter 1, since column 0 holds the word.
        assertEquals(1.0, ((Double) oa.table.getValueAt(3, 2)).doubleValue(), 0);
        assertEquals(2, oa.tree.getModel().getChildCount(oa.tree.getModel().getRoot()));
        assertEquals(2, oa.os.namesliders.length);
        assertEquals(4, oa.odf.gwordlist.getModel().getSize());
    }

    @Test public void choosingAnotherFileLoadsIt(){
        choose("fruit.txt");
        assertEquals("fruit.txt", oa.od.rootgroup.name);
        assertEquals(6, oa.od.names.length);
        assertEquals("https://en.wikipedia.org/wiki/Lemon", oa.od.links[1]);
        assertEquals(6, oa.table.getRowCount());
        assertEquals(3, oa.os.namesliders.length);
    }

    @Test public void readingErrorsShowDialogsAndKeepTheOldTable() throws Exception{
        final File bad = File.createTempFile("bad", ".txt");
        bad.deleteOnExit();
        FileWriter w = new FileWriter(bad);
        // The header names two parameters but row x has only one value.
        w.write("\ta\tb\nx\t1\n");
        w.close();
        oa.fileChoice.add(bad.getPath());
        assertEquals("File reading problem", dialogTitle(new Runnable(){
            public void run(){ choose(bad.getPath()); }
        }));
        // After the failed read, the four words of the first file are still loaded.
        assertEquals(4, oa.od.names.length);
        assertEquals(4, oa.table.getRowCount());

        final OntoApp applet = new OntoApp();
        // The code base points at a folder that does not exist, so the file list cannot be read
        // during init.
        applet.setStub(new AppletHost(bad.getParentFile().toURI().resolve("no-such-folder/").toURL()));
        assertEquals("Filename reading problem", dialogTitle(new Runnable(){
            public void run(){ applet.init(); }
        }));
    }

    @Test public void randomSpreadsAndRefits(){
        // One word is pushed far away first, so the refit after Random has to bring it back into
        // the panel.
        oa.od.coordinates[0][0] = 5000;
        oa.b2.doClick();
        assertTrue(oa.od.ddistance(0,1) > 0);
        assertFits();
    }

    /** A small square in the order of the data, so the layout has no twist to settle in. */
    static double[][] square(){ return new double[][]{{-10,10},{-10,-10},{10,-10},{10,10}}; }

    @Test public void iterateStepsTowardTheDataDistancesAndRefits(){
        // Starting from the square, 20000 steps must bring every pair's screen distance within 10
        // of 100 times its data distance.
        oa.od.coordinates = square();
        oa.btf1.setText("20000");
        oa.b1.doClick();
        for(int i=0;i<4;i++)
            for(int j=0;j<i;j++)
                assertEquals(100*oa.od.ontodistance(i,j), oa.od.ddistance(i,j), 10);
        assertFits();
    }

    @Test public void continuousCalculatingRunsUntilPressedAgain() throws Exception{
        oa.od.coordinates = square();
        // The scale measured for the small square is the baseline; the square is then scaled by 10
        // and every word except word 1 is locked.
        oa.op.calculateKoef();
        double koef = oa.op.koef;
        for(int i=0;i<4;i++){
            oa.od.coordinates[i][0] *= 10;
            oa.od.coordinates[i][1] *= 10;
            oa.od.locked[i] = i != 1;
        }
        double[] before = (double[]) oa.od.coordinates[1].clone();
        oa.b3.doClick();
        // Waits up to five seconds for the label change that shows the calculation started, then
        // lets it run half a second.
        for(int n=0;n<50 && !oa.b3.getText().equals("Stop calculating");n++) Thread.sleep(100);
        Thread.sleep(500);
        oa.b3.doClick();
        for(int n=0;n<50 && !oa.b3.getText().equals("Continous calculating");n++) Thread.sleep(100);
        assertEquals("Continous calculating", oa.b3.getText());
        assertFalse(oa.ol.continousCalculating);
        assertTrue(before[0] != oa.od.coordinates[1][0]);
        // With the layout ten times larger, the refitted scale must fall below a fifth of the
        // baseline.
        assertTrue(oa.op.koef < koef/5);
    }

    @Test public void dataFrameShowsTheData(){
        oa.b4.doClick();
        assertTrue(oa.odf.isVisible());
        assertEquals(oa.od.getDataAsText(), oa.odf.ta.getText());
        assertEquals("weight", oa.odf.brlist.getModel().getElementAt(1));
        // Slider 1 belongs to weight, whose coef of 1 shows as 100.
        assertEquals(100, ((JSlider) oa.odf.slidergrouppanel.getComponent(1)).getValue());
        assertEquals("cherry", oa.odf.gwordlist.getModel().getElementAt(1));
    }

    @Test public void weightSliderSetsTheCoefAndTheLayoutFollows(){
        oa.b4.doClick();
        ((JSlider) oa.odf.slidergrouppanel.getComponent(0)).setValue(0);
        assertEquals(0.0, oa.od.params[0].coef, 0);
        oa.od.coordinates = square();
        oa.btf1.setText("20000");
        oa.b1.doClick();
        // Words 0 and 3 differ only in length, so with that weight gone they should end up on top
        // of each other.
        assertEquals(0, oa.od.ddistance(0,3), 10); // metalsphere and book differ in length alone
        assertEquals(100, oa.od.ddistance(0,1), 10);
    }

    @Test public void drawTypeBoxesDrawsBoxes(){
        oa.b2.doClick();
        // The test expects this colour only while Boxes is selected.
        assertFalse(painted(0xc8c8ff));
        oa.odf.bzdrawtype.setSelectedIndex(1);
        assertTrue(painted(0xc8c8ff));
        oa.odf.bzdrawtype.setSelectedIndex(0);
        assertFalse(painted(0xc8c8ff));
    }

    @Test public void pressingAParameterSliderShadesTheWordsAndResetClears(){
        oa.b2.doClick();
        oa.odf.bzdrawtype.setSelectedIndex(1);
        // Only the slider's mouse listener is exercised; the press point just has to lie on the
        // slider.
        mouse(oa.os.namesliders[1], MouseEvent.MOUSE_PRESSED, 5, 5, 0);
        assertEquals(1, oa.os.currentNr);
        assertTrue(painted(0x00ff00)); // weight 1 is full green
        oa.bReset.doClick();
        assertEquals(-1, oa.os.currentNr);
        assertFalse(painted(0x00ff00));
    }

    @Test public void hoverShowsTheWordAndOffClears(){
        choose("fruit.txt");
        spread();
        // Word 0 sits at the map origin after spread.
        mouse(oa.op, MouseEvent.MOUSE_MOVED, oa.op.px(0), oa.op.py(0), 0);
        assertEquals("apple\n https://en.wikipedia.org/wiki/Apple", oa.op.getToolTipText());
        assertEquals("apple", oa.os.lab2.getText());
        // The slider shows the hovered word's value times 100, truncated by the int cast.
        assertEquals((int) (oa.od.data[0][1]*100), oa.os.namesliders[1].getValue());
        // A point outside the panel hits no word and clears the tooltip, label and sliders.
        mouse(oa.op, MouseEvent.MOUSE_MOVED, -100, -100, 0);
        assertEquals("", oa.op.getToolTipText());
        assertEquals("", oa.os.lab2.getText());
        assertEquals(0, oa.os.namesliders[1].getValue());
    }

    @Test public void clickSelectsTheWordAndCtrlClickAdds(){
        spread();
        // A plain click replaces the selection and a ctrl-click adds to it; the table row follows
        // the last word clicked.
        pressWord(2, 0);
        assertArrayEquals(new int[]{2}, oa.odf.gwordlist.getSelectedIndices());
        assertEquals(2, oa.table.getSelectedRow());
        pressWord(0, InputEvent.CTRL_MASK);
        assertArrayEquals(new int[]{0,2}, oa.odf.gwordlist.getSelectedIndices());
        assertEquals(0, oa.table.getSelectedRow());
    }

    @Test public void shiftClickStandaloneIsNotInAWebPage(){
        choose("fruit.txt");
        spread();
        String out = captureOut(new Runnable(){
            public void run(){ pressWord(1, InputEvent.SHIFT_MASK); }
        });
        // Standalone, a shift-click only prints a notice ending in this text, and still selects
        // the word.
        assertTrue(out, out.endsWith(" - not in web page\n"));
        assertArrayEquals(new int[]{1}, oa.odf.gwordlist.getSelectedIndices());
    }

    @Test public void dragOnEmptySpaceSelectsTheWordsInTheRectangle(){
        spread();
        // The comment on word 1 should appear once the drag selects that word.
        oa.od.comments[1].add("light");
        // The rectangle starts 5 pixels left of word 0 and above word 1, and ends 5 pixels past
        // both.
        int left = oa.op.px(0) - 5, top = oa.op.py(10) - 5;
        mouse(oa.op, MouseEvent.MOUSE_PRESSED, left, top, 0);
        mouse(oa.op, MouseEvent.MOUSE_RELEASED, oa.op.px(10) + 5, oa.op.py(0) + 5, 0);
        assertArrayEquals(new int[]{0,1}, oa.odf.gwordlist.getSelectedIndices());
        assertEquals("light", oa.odf.gcommentlist.getModel().getElementAt(0));
        // This drag runs right to left and adds the words inside it to the selection rather than
        // replacing it.
        mouse(oa.op, MouseEvent.MOUSE_PRESSED, oa.op.px(30) + 5, top, InputEvent.CTRL_MASK);
        mouse(oa.op, MouseEvent.MOUSE_RELEASED, oa.op.px(30) - 5, oa.op.py(10) + 5, InputEvent.CTRL_MASK);
        assertArrayEquals(new int[]{0,1,3}, oa.odf.gwordlist.getSelectedIndices());
    }

    @Test public void draggingAWordMovesItToTheCursor(){
        spread();
        // The press lands on word 1 at (10,10); after the drag its pixel position must be within 1
        // of the release point.
        mouse(oa.op, MouseEvent.MOUSE_PRESSED, oa.op.px(10), oa.op.py(10), 0);
        mouse(oa.op, MouseEvent.MOUSE_DRAGGED, 100, 120, 0);
        mouse(oa.op, MouseEvent.MOUSE_RELEASED, 100, 120, 0);
        assertEquals(100, oa.op.px(oa.od.coordinates[1][0]), 1);
        assertEquals(120, oa.op.py(oa.od.coordinates[1][1]), 1);
    }

    @Test public void appletReadsFromTheCodeBaseAndShowsLinks() throws Exception{
        final OntoApp applet = new OntoApp();
        // The working folder is the code base, so the same two files are listed.
        applet.setStub(new AppletHost(new File(".").toURI().toURL()));
        applet.init();
        applet.start();
        assertEquals(2, applet.fileChoice.getItemCount());
        assertEquals("metalsphere", applet.od.names[0]);
        applet.fileChoice.select("fruit.txt");
        // The listener is called directly with a null event, so it must not read the event.
        applet.ol.itemStateChanged(null);
        String out = captureOut(new Runnable(){
            public void run(){
                mouse(applet.op, MouseEvent.MOUSE_PRESSED, applet.op.px(applet.od.coordinates[2][0]),
                    applet.op.py(applet.od.coordinates[2][1]), InputEvent.SHIFT_MASK);
            }
        });
        // Through the host, a shift-click opens the selected word's link in a new target.
        assertEquals("showDocument " + applet.od.links[applet.ol.selectedWord] + " _blank\n", out);
    }
}
