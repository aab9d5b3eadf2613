import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * The sliders beside the map show the values of the word under the mouse. Pressing one makes
 * its parameter the current one, which shades the words.
 */
class OntoSliders extends JPanel{
    OntoApp oa;
    int currentNr = -1; //-1 for plain colours
    JSlider namesliders[] = new JSlider[0];
    JLabel lab2 = new JLabel(" ");

    void initialize(){
        removeAll();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(lab2);
        namesliders = new JSlider[oa.od.params.length];
        for(int i=0;i<namesliders.length;i++){
            final int nr = i;
            namesliders[i] = new JSlider(0,100,0);
            namesliders[i].setBorder(BorderFactory.createTitledBorder(oa.od.params[i].name));
            namesliders[i].addMouseListener(new MouseAdapter(){
                public void mousePressed(MouseEvent e){
                    currentNr = nr;
                    oa.repaint();
                }
            });
            add(namesliders[i]);
        }
        currentNr = -1;
        revalidate();
    }

    void resetSliders(){
        currentNr = -1;
        for(int i=0;i<namesliders.length;i++)
            namesliders[i].setValue(0);
        oa.repaint();
    }
}
