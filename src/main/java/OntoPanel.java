import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Vector;

import javax.swing.JPanel;

public class OntoPanel extends JPanel{
    OntoData od;
    OntoApp oa;
    double wcx,wcy; //World center coordinates
    double pcx,pcy; //Panel center coordinates
    double koef=1; //zoom
    double freeBorder = 30; //free pixels after zoom
    boolean zoomToBoundsWhileCalculating = true; //Shows if data moves During calculating

    public void paintComponent(Graphics g){
        super.paintComponent(g); // clears the last frame
        try{
                Graphics2D g2 = (Graphics2D) g;//For antialiasing
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
                // The centre is recomputed on every paint so the mapping follows panel resizes.
                pcx = getWidth()/2;
                pcy = getHeight()/2;
                // While calculating continuously, the zoom is refitted on every frame.
                if(zoomToBoundsWhileCalculating)
                    if(oa.ol.continousCalculating)calculateKoef();
                paintWords(g2);
        }catch(Exception e){e.printStackTrace();}
    }
    
    void paintWords(Graphics2D g){
        FontMetrics fontmet = g.getFontMetrics();
        if( oa.odf.bzdrawtype.getSelectedIndex() == 0){
            for(int i=0;i<od.names.length;i++){
                int dl = fontmet.stringWidth(od.names[i]);
                //Color
                if(oa.os.currentNr == -1)
                    g.setColor(Color.black);
                else{
                    //one color (green). ranging from black (zero) to green (max)
                    int col = (int)(oa.od.data[i][oa.os.currentNr] * 255 );
                    g.setColor(new Color(0,col,0));
                }
                g.drawString(od.names[i], px(od.coordinates[i][0]) - dl/2 , py(od.coordinates[i][1]));
            }
        }
        if( oa.odf.bzdrawtype.getSelectedIndex() == 1){
            for(int i=0;i<od.names.length;i++){
                //Color
                if(oa.os.currentNr == -1)
                    g.setColor(new Color(200,200,255));
                else{
                    //ranging from white (zero) to green (max)
                    int col = (int)(oa.od.data[i][oa.os.currentNr] * 255 );
                    g.setColor(new Color(255-col,255,255-col));
                }
                // The box is 50x15 px: 25 px either side of the point, from 10 px above the
                // baseline to 5 px below it.
                g.fillRect(px(od.coordinates[i][0]) - 25 , py(od.coordinates[i][1]) - 10,50,15);
                g.setColor(Color.black);
                String name = od.names[i];
                // The name is cut to 5 characters to fit the 50 px box.
                if(name.length()>5) name = name.substring(0,5);
                g.drawString(name, px(od.coordinates[i][0]) - 25 , py(od.coordinates[i][1]));
            }
        }
    }
    
    /** Calculates zoom in order that all data can fit to screen
     */
    void calculateKoef(){
        // With no words, the previous zoom and centre are kept.
        if (od.coordinates.length == 0 ) return; //no data
        if (od.coordinates.length == 1 ){ // just one word
            wcx = od.coordinates[0][0];
            wcy = od.coordinates[0][1];
            koef = 1;
            return;
        }
        double lkoefx=0,lkoefy=0;
        //For every parameter find min and max
        for(int i=0;i< od.coordinates[0].length;i++){
           double min = od.coordinates[0][i],max=od.coordinates[0][i];
           for(int j=0;j<od.coordinates.length;j++){
                if(od.coordinates[j][i]<min) min = od.coordinates[j][i];
                if(od.coordinates[j][i]>max) max = od.coordinates[j][i];
           }
           // Only dimensions 0 and 1 are used, as screen x and y.
           if(i==0){
                wcx = (max+min)/2;
                // A half-span under 0.01 counts as flat and gets koef 1, so it never divides by
                // zero. For example, width 800 and x in -2..2 give (400-30)/2 = 185.
                if(Math.abs(max-wcx)>0.01)
                    lkoefx = (getWidth()/2 - freeBorder) / (max - wcx );
                else
                    lkoefx = 1;
            }
           if(i==1){
                wcy = (max+min)/2;
                if(Math.abs(max-wcy)>0.01)
                    lkoefy = (getHeight()/2 - freeBorder) / (max - wcy );
                else
                    lkoefy = 1;
            }
        }
        // The smaller factor keeps both axes inside the panel.
        koef = Math.min(lkoefx,lkoefy);
        if(Math.abs(koef) > 100) koef = 100;
    }

    // Convert world coordinates to screen coordinates
    int px(double wx){ return (int)(pcx + ( wx-wcx ) * koef);}
    /**
     * Screen y grows downward and world y grows upward, hence the minus sign.
     */
    int py(double wy){ return (int)(pcy - ( wy-wcy ) * koef);}
    // Convert screen coordinates to world coordinates
    double wx(int x){ return wcx + (x-pcx)/koef;} //Reverse of px
    double wy(int y){ return wcy + (pcy-y)/koef;} //Reverse of py

    // Selection methods
    int getWordNr(int x,int y){
       int maxdiff = 15; //Max distance to chosen word in pixels
            for(int i=0;i<od.coordinates.length;i++){
                // The hit box is ±30 px wide and ±15 px high. On overlap, the lowest index wins.
                if(Math.abs( px(od.coordinates[i][0])-x )<2*maxdiff && Math.abs( py(od.coordinates[i][1])-y )<maxdiff) //2*more width in comparison with hight
                    return i; //So if the diffs are all OK - this word is our choice
        }
        return -1;
    }

    /**Get all words in the rectangle defined by these corner points
     */
    int[] getWordNumbers(int x1,int y1,int x2,int y2){
       // The corners are normalized so a drag in any direction works. Bounds are inclusive.
       int minx = Math.min(x1,x2);
       int miny = Math.min(y1,y2);
       int maxx = Math.max(x1,x2);
       int maxy = Math.max(y1,y2);
       Vector selected = new Vector();
       for(int i=0;i<od.coordinates.length;i++){
                if( px(od.coordinates[i][0])>=minx
                    && px(od.coordinates[i][0])<=maxx
                    && py(od.coordinates[i][1])>=miny
                    && py(od.coordinates[i][1])<=maxy) //So if the diffs are all OK - this word is our choice
                    selected.add(new Integer(i));
        }
       int[] ret = new int[selected.size()];
       for(int i=0; i<ret.length; i++){
           ret[i] =  ((Integer) selected.get(i)).intValue() ;
       }
       return ret;
    }
}
