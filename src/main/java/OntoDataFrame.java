/*
 * Shows a separate window for the loaded data: a draw-type box that only asks the applet to
 * repaint, the data text, a weight slider per parameter, the word list and the comments of the
 * selected words. Each slider writes its value divided by 100 straight into its OntoParam's coef,
 * so later layout steps use the new weight with no further call. oa is set by OntoApp.init and is
 * only read when a listener fires or a method runs, so the methods need init to have run first.
 * makeSliderGroupPanel and readGroupWordListData must be called again after another file is
 * loaded.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The data as text, the parameter names, the draw type, the weight sliders, the word list and
 * the comments of the selected words.
 */
class OntoDataFrame extends JFrame{
    OntoApp oa;
    JTextArea ta = new JTextArea(10,30);
    JList brlist = new JList();
    /**
     * Index 0 is Words and 1 is Boxes; the tests switch to Boxes by selecting index 1.
     */
    JComboBox bzdrawtype = new JComboBox(new String[]{"Words","Boxes"});
    JPanel slidergrouppanel = new JPanel(new GridLayout(0,1));
    JList gwordlist = new JList();
    JList gcommentlist = new JList();

    OntoDataFrame(){
        super("Data");
        // Nothing is stored here; the painting code has to read the box's selection itself.
        bzdrawtype.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                oa.repaint();
            }
        });
        JPanel lists = new JPanel(new GridLayout(1,2));
        lists.add(new JScrollPane(gwordlist));
        lists.add(new JScrollPane(gcommentlist));
        getContentPane().add(bzdrawtype, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(ta), BorderLayout.CENTER);
        getContentPane().add(new JScrollPane(brlist), BorderLayout.WEST);
        getContentPane().add(slidergrouppanel, BorderLayout.EAST);
        getContentPane().add(lists, BorderLayout.SOUTH);
        setSize(750,550);
    }

    void makeSliderGroupPanel(){
        // Clearing first keeps sliders from a previously loaded file from piling up beside the new
        // ones.
        slidergrouppanel.removeAll();
        for(int i=0;i<oa.od.params.length;i++){
            final OntoParam param = oa.od.params[i];
            // A coef of 0.37 starts the slider at 37. The coef must lie in 0 to 1, because the
            // JSlider constructor throws IllegalArgumentException for an initial value outside its
            // range.
            final JSlider slider = new JSlider(0,100,(int) Math.round(param.coef*100));
            slider.setBorder(BorderFactory.createTitledBorder(param.name));
            slider.addChangeListener(new ChangeListener(){
                public void stateChanged(ChangeEvent e){
                    // The reverse of the start value: 37 becomes 0.37, written to the shared
                    // parameter object captured by the final local.
                    param.coef = slider.getValue()/100.;
                }
            });
            slidergrouppanel.add(slider);
        }
        // Components are added after the window may already be shown, so the panel has to be laid
        // out again.
        slidergrouppanel.revalidate();
    }

    void readGroupWordListData(){
        gwordlist.setListData(oa.od.names);
    }

    void updateGCommentList(){
        Vector comments = new Vector();
        // Indices come in ascending order, so comments are gathered word by word in list order;
        // duplicates between words are kept.
        int indexes[] = gwordlist.getSelectedIndices();
        for(int i=0;i<indexes.length;i++)
            comments.addAll(oa.od.comments[indexes[i]]);
        gcommentlist.setListData(comments);
    }
}
