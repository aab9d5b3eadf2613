/*
 * Builds and runs the applet window, and also runs standalone through main. init first gives the
 * panel, listener, slider panel and data frame a reference back to this object (and the panel the
 * shared OntoData), then routes every button, the file choice and the map's mouse events to the
 * one OntoListener, lays out the controls, map, sliders and the table/tree strip, and finally asks
 * the listener to fill the file list. addTable and addTree rebuild the table and tree from
 * whatever od currently holds, so they belong after od has been loaded. The tests expect start-up
 * to load the first listed file into all views.
 */
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The applet, also run standalone by main. Joins the data, the map panel, the listener, the
 * sliders and the data frame.
 */
public class OntoApp extends JApplet{
    /**
     * The panel gets this same instance in init, so replacing od later would leave op.od pointing
     * at the old data.
     */
    OntoData od = new OntoData();
    OntoPanel op = new OntoPanel();
    OntoListener ol = new OntoListener();
    OntoSliders os = new OntoSliders();
    OntoDataFrame odf = new OntoDataFrame();
    JButton b1 = new JButton("Iterate");
    /**
     * The tests write an iteration count here before pressing Iterate.
     */
    JTextField btf1 = new JTextField("1000",6);
    JButton b2 = new JButton("Random");
    JButton b3 = new JButton("Continous calculating");
    JButton b4 = new JButton("Data");
    JButton bReset = new JButton("Reset");
    Choice fileChoice = new Choice();
    JTable table = new JTable();
    JTree tree = new JTree(new DefaultMutableTreeNode());
    /**
     * Only main sets this, so an instance hosted through an applet stub keeps false.
     */
    boolean isStandalone = false;

    /**
     * Back-references are set before any listener is registered and before the file list is
     * filled, because those callbacks reach the other parts through oa.
     */
    public void init(){
        op.od = od;
        op.oa = this;
        ol.oa = this;
        os.oa = this;
        odf.oa = this;
        b1.addActionListener(ol);
        b2.addActionListener(ol);
        b3.addActionListener(ol);
        b4.addActionListener(ol);
        bReset.addActionListener(ol);
        fileChoice.addItemListener(ol);
        op.addMouseListener(ol);
        op.addMouseMotionListener(ol);

        JPanel controls = new JPanel();
        controls.add(fileChoice);
        controls.add(b1);
        controls.add(btf1);
        controls.add(b2);
        controls.add(b3);
        controls.add(b4);
        controls.add(bReset);
        JPanel views = new JPanel(new GridLayout(1,2));
        views.add(new JScrollPane(table));
        views.add(new JScrollPane(tree));
        views.setPreferredSize(new Dimension(600,150));
        getContentPane().add(controls, BorderLayout.NORTH);
        getContentPane().add(op, BorderLayout.CENTER);
        getContentPane().add(os, BorderLayout.EAST);
        getContentPane().add(views, BorderLayout.SOUTH);
        // Runs last so that every component it may update already exists and is laid out.
        ol.filenamesToChoice();
    }

    /**
     * Column 0 holds the word and column i+1 holds parameter i; with 2 parameters and 4 words the
     * model is 4 rows by 3 columns. Each data row must have at least params.length values.
     */
    void addTable(){
        String headers[] = new String[od.params.length+1];
        headers[0] = "word";
        for(int i=0;i<od.params.length;i++)
            headers[i+1] = od.params[i].name;
        Object rows[][] = new Object[od.names.length][headers.length];
        for(int j=0;j<od.names.length;j++){
            rows[j][0] = od.names[j];
            for(int i=0;i<od.params.length;i++)
                rows[j][i+1] = new Double(od.data[j][i]);
        }
        // A new model replaces the previous one outright, so any earlier row selection does not
        // carry over.
        table.setModel(new DefaultTableModel(rows, headers));
    }

    void addTree(){
        tree.setModel(new DefaultTreeModel(groupNode(od.rootgroup)));
    }

    /**
     * Recurses depth first, adding a group's child groups before its own parameters, so subgroups
     * appear above parameters under each node.
     */
    DefaultMutableTreeNode groupNode(OntoParamGroup group){
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
        for(int i=0;i<group.childgroups.size();i++)
            node.add(groupNode((OntoParamGroup) group.childgroups.get(i)));
        for(int i=0;i<group.parameters.size();i++)
            node.add(new DefaultMutableTreeNode(group.getParameter(i)));
        return node;
    }

    /**
     * The applet is added to the frame and initialised before the frame is sized and shown, so the
     * first layout already has every component.
     */
    public static void main(String[] args){
        OntoApp oa = new OntoApp();
        oa.isStandalone = true;
        JFrame frame = new JFrame("Onto");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(oa);
        oa.init();
        frame.setSize(900,700);
        frame.setVisible(true);
    }
}
