/*
 * Routes the application's button, choice and mouse events into the data, panel and slider objects
 * reached through the shared oa reference. Buttons run a fixed number of iterations, randomise
 * coordinates, toggle a background thread that iterates until a volatile flag is cleared, or open
 * the data window. Choosing a file reads its text, from disk when standalone or from the code base
 * otherwise, then rebuilds the data, sliders, lists, table, tree and zoom in a fixed order.
 * Presses, drags and releases share selectedWord, mx and my: a press on a word selects or drags
 * it, and a press on empty space starts a rectangle selection that is finished on release.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * oa is never assigned in this class, so it must be set before any event arrives, because every
 * handler dereferences it.
 */
class OntoListener implements ActionListener, ItemListener, Runnable, MouseListener, MouseMotionListener{
    OntoApp oa;
    /**
     * Volatile so the worker thread in run sees the false written by the event thread at its next
     * loop check.
     */
    volatile boolean continousCalculating = false;
    /**
     * -1 means the last press hit no word; mouseReleased resets it so that later drags move
     * nothing.
     */
    int selectedWord = -1;
    /**
     * mx stays -1 when the press landed on a word, which tells mouseReleased to skip rectangle
     * selection.
     */
    int mx=-1,my=-1;
    // ---------------------------------------------- Action listener ----------------------------------
    public void actionPerformed(ActionEvent e){
        if(e.getSource() == oa.b1){
            iterateN(Integer.parseInt(oa.btf1.getText()));
        }
        if(e.getSource() == oa.b2){
            oa.od.randomCoordinates();
            // Recomputing the zoom after randomising recentres the view so that all new points fit
            // on screen.
            oa.op.calculateKoef();
            oa.repaint();
        }
        if(e.getSource() == oa.b3){
            // The first press sets the flag and starts one thread; the next press only clears the
            // flag, and the running loop exits at its next check.
            if(!continousCalculating){
                continousCalculating = true;
                new Thread(this).start();
            }
            else{
                continousCalculating = false;
            }
        }
        if(e.getSource() == oa.b4){
            openDataFrame();
        }
        if(e.getSource() == oa.bReset){
            oa.os.resetSliders();
        }
    }
    
    void openDataFrame(){
            oa.odf.setVisible(true);
            // The text is refreshed on every open, so the window shows the current data rather
            // than what it showed when last opened.
            oa.odf.ta.setText(oa.od.getDataAsText());
            // STORE GROUP NAMES
            String groupnames[] = new String[oa.od.params.length];
            for(int i=0;i<groupnames.length;i++){
                groupnames[i] =  oa.od.params[i].name;
            }
            // The list gets one entry per params element, in the same order, so list indices match
            // parameter indices.
            oa.odf.brlist.setListData( groupnames );
            oa.odf.brlist.revalidate();
            oa.odf.makeSliderGroupPanel();
            oa.odf.readGroupWordListData();
    }

    
    void iterateN(int n){
        // Do n steps, then repaint
        for (int i=0;i<n; i++){
            oa.od.iterate();
        }
        // The zoom is refitted once after all n steps rather than per step; with n of 0 or less no
        // step runs but the panel still repaints.
        if(oa.op.zoomToBoundsWhileCalculating)
            oa.op.calculateKoef();
        oa.repaint();
    }

    /**
     * The caller sets the flag before the thread starts, so a second press cannot start another.
     * The button text is changed from this thread, both at start and at stop.
     */
    public void run(){
        //just iterate forever calls until stop button is clicked
        oa.b3.setText("Stop calculating");
        // No per-step zoom call is needed here, because paintComponent refits the zoom on each
        // repaint while this flag is set.
        while(continousCalculating){
            oa.od.iterate();
            oa.repaint();
        }
        oa.b3.setText("Continous calculating");
    }
    
    /**
     * Get text of a text file.
     * In an applet the filename is resolved against the code base URL.
     * @return File text
     */
    public String readFile(String filename) throws IOException{
        // Both branches read line by line and append a newline after every line, so a file holding
        // "a" and "b" yields "a\nb\n".
        if (oa.isStandalone ) {
            BufferedReader bfr=new BufferedReader(new FileReader(filename));
            StringBuffer sb = new StringBuffer();
            String line = bfr.readLine();
            while(line != null){
                sb.append(line+"\n");
                line = bfr.readLine();
            }
            bfr.close();
            return sb.toString();
        }
        else{//is applet
            // The name is resolved relative to the applet's code base, so a bare name refers to a
            // file next to the applet code.
            URL url=new URL(oa.getCodeBase(),filename);
            BufferedReader bfr=new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuffer sb = new StringBuffer();
            String line = bfr.readLine();
            while(line != null){
                sb.append(line+"\n");
                line = bfr.readLine();
            }
            bfr.close();
            return sb.toString();
        }
    }
    
    
    void filenamesToChoice(){
        try{
            String s = readFile("ontofilelist.txt");
            // StringTokenizer returns no empty tokens, so blank lines in the list file add no
            // choice entries.
            StringTokenizer st = new StringTokenizer(s,"\n");
            while( st.hasMoreTokens() ) 
                oa.fileChoice.add(st.nextToken());
            // Loads whichever entry the choice reports as selected once it has been filled.
            readSelectedFileFromList();
        }
        catch(Exception e){
            JOptionPane.showMessageDialog(null,e.toString(),"Filename reading problem",JOptionPane.ERROR_MESSAGE );
         }
    }
    
    public void itemStateChanged(ItemEvent e){
        readSelectedFileFromList();
    }
    
    void readSelectedFileFromList(){
        try{
            // Order matters: the data is parsed, named, normalised and its coordinates reset
            // before the UI is rebuilt, and calculateKoef runs last so the zoom fits the new
            // coordinates.
            oa.od.readDataFromText(readFile(oa.fileChoice.getSelectedItem()));
            oa.od.rootgroup.name = oa.fileChoice.getSelectedItem(); //always update root group name
            oa.od.normalizeData();
            oa.os.initialize();
            oa.od.nullCoordinates();
            String groupnames[] = new String[oa.od.params.length];
            for(int i=0;i<groupnames.length;i++){
                groupnames[i] =  oa.od.params[i].name;
            }
            oa.odf.brlist.setListData( groupnames );
            oa.odf.ta.setText(oa.od.getDataAsText());
            oa.odf.brlist.revalidate();
            oa.odf.makeSliderGroupPanel();
            oa.odf.readGroupWordListData();
            oa.addTable();
            oa.addTree();
            oa.op.calculateKoef();
            oa.repaint();
        }
        catch(Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,e.toString(),"File reading problem",JOptionPane.ERROR_MESSAGE );
         }
    }
    
    // ---------------------------------- Mouse listener -------------------------------------------------------------
    public void mousePressed(MouseEvent e){
        // getWordNr returns the first word whose screen position lies within 30 pixels
        // horizontally and 15 vertically of the click, or -1.
        selectedWord = oa.op.getWordNr(e.getX(),e.getY());
        my=-1;mx=-1; //Not selection rect
        if(selectedWord > -1){
            // Ctrl appends the word to the current list selection unless it is already there; with
            // {2,5} selected, clicking word 7 gives {2,5,7}, while clicking word 5 changes
            // nothing.
            if ( (e.getModifiers() & InputEvent.CTRL_MASK) > 0 ) {
                //Add to list
                int indexes[] = oa.odf.gwordlist.getSelectedIndices();
                boolean foundIndexyet = false;
                for(int i=0; i < indexes.length; i++){
                    if(indexes[i] == selectedWord) foundIndexyet = true;
                }
                if(!foundIndexyet){
                    int[] newindexes = new int[indexes.length+1];
                    for(int i=0; i < indexes.length; i++)
                        newindexes[i] = indexes[i];
                    newindexes[indexes.length] = selectedWord;
                    oa.odf.gwordlist.setSelectedIndices(newindexes);
                }
            }
            else{
                // Shift opens the word's link in a new browser window through the applet context;
                // any exception, such as a malformed link or no applet context, is only printed.
                if( (e.getModifiers() & InputEvent.SHIFT_MASK) > 0 ){
                   try{
                       if(oa.od.links != null){
                           String link = oa.od.links[selectedWord];
                           oa.getAppletContext().showDocument(new URL(link),"_blank");
                       }
                   }catch(Exception ex){System.out.println(ex.getMessage()+ " - not in web page");}
                }
                //IN ALL CASES
                //Set special selected words
                oa.odf.gwordlist.setSelectedIndex(selectedWord);
            }
            // The table row index is taken to equal the word index.
            oa.table.setRowSelectionInterval(selectedWord, selectedWord);
        }
        else{
            // Click on empty space - set x y coordinates for selection rectangle
            mx = e.getX();
            my = e.getY();
        }
    }
    public void mouseReleased(MouseEvent e){
        int mx2 = e.getX();// selection rectangle
        int my2 = e.getY();
        if(mx!=-1){ // pressed on empty space
            // getWordNumbers orders the corners itself, so dragging from (100,80) to (20,10)
            // selects words whose screen points lie within x 20..100 and y 10..80.
            int[] indices = oa.op.getWordNumbers(mx,my,mx2,my2);
            //Set special selected words
            if ( (e.getModifiers() & InputEvent.CTRL_MASK) > 0 ) {
                //Add to list
                int indexes[] = oa.odf.gwordlist.getSelectedIndices();
                // Unlike the single-click Ctrl path, this concatenation does not skip indices that
                // are already selected.
                int[] newindexes = new int[indexes.length + indices.length];
                for(int i=0; i < indexes.length; i++)
                   newindexes[i] = indexes[i];
                for(int i=0; i < indices.length; i++)
                   newindexes[indexes.length+i] = indices[i];
                oa.odf.gwordlist.setSelectedIndices(newindexes);//Add selected
            }
            else{
                oa.odf.gwordlist.setSelectedIndices(indices);
            }
            oa.odf.updateGCommentList();
        }
        selectedWord = -1;
    }
    public void mouseClicked(MouseEvent e){}
    
    public void mouseEntered(MouseEvent e){}

    public void mouseExited(MouseEvent e){}
    public void mouseMoved(MouseEvent e){
            //Show tooltip
            int nr = oa.op.getWordNr(e.getX(),e.getY());
            if(nr > -1){
                String hint = oa.od.names[nr];
                if(oa.od.links != null)
                    if(oa.od.links[nr].length()>3)
                    hint = hint + "\n "+ oa.od.links[nr];
                // Set slider location
                for(int i=0;i<oa.od.data[nr].length;i++){
                    // Each slider shows the word's value scaled by 100, so 0.42 becomes 42; the
                    // loop runs over the word's data length and relies on there being at least
                    // that many sliders.
                    oa.os.namesliders[i].setValue((int) (oa.od.data[nr][i]*100) );
                }
                oa.os.lab2.setText(oa.od.names[nr]);
                oa.op.setToolTipText(hint);
                oa.repaint();
            }
            else{
                oa.op.setToolTipText("");
                // Away from any word, every slider is zeroed and the label cleared.
                for(int i=0;i<oa.os.namesliders.length;i++){
                    oa.os.namesliders[i].setValue( 0);
                }
                oa.os.lab2.setText("");
                oa.repaint();
            }

    }
    public void mouseDragged(MouseEvent e){
        // Dragging applies only when the press started on a word; wx and wy invert px and py, so
        // with pcx 200, wcx 0 and koef 10 a cursor at x 250 stores world x 5.
        if(selectedWord>=0){
            // Move point
            oa.od.coordinates[selectedWord][0]=oa.op.wx(e.getX()) ;
            oa.od.coordinates[selectedWord][1]=oa.op.wy(e.getY()) ;
            oa.repaint();
        }
    }    

}
