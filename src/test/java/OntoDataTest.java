/*
 * Tests OntoData and its parameter groups without a window, plus the converter run through
 * OntoData.main. sample gives a new instance with the built-in sample words, and lines reads a
 * written file back as its lines. The tests cover reading text with several separators and header
 * forms, inserting, removing and copying rows and columns with everything that belongs to them,
 * moving parameters between groups, reading data back from text and files, and scaling
 * coordinates. The converter test writes test1.txt and con in the working folder.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.junit.Test;

/** The model calls, and the converter OntoData.main. */
public class OntoDataTest{

    /**
     * A new instance for each call, so one test's edits never reach another.
     */
    static OntoData sample(){
        OntoData od = new OntoData();
        od.readSampleData();
        return od;
    }

    static String[] lines(String fname) throws Exception{
        BufferedReader br = new BufferedReader(new FileReader(fname));
        StringBuffer sb = new StringBuffer();
        for(String line = br.readLine(); line != null; line = br.readLine())
            sb.append(line + "\n");
        br.close();
        // split drops trailing empty strings, so the array length is the file's line count unless
        // the file ends in blank lines.
        return sb.toString().split("\n");
    }

    @Test public void converterWritesNormalizedDataAndCoordinates() throws Exception{
        // Old outputs are removed first, so the asserts can only see files written by this run.
        new File("test1.txt").delete();
        new File("con").delete();
        OntoData.main(new String[0]);
        String[] data = lines("test1.txt");
        assertEquals("\tlength\tweight", data[0]);
        assertEquals("paper\t1.0\t0.0", data[3]);
        String[] con = lines("con");
        // A header line plus one line for each of the four sample words.
        assertEquals(5, con.length);
        assertEquals("\tc0\tc1", con[0]);
        String[] cells = con[4].split("\t");
        assertEquals("book", cells[0]);
        assertTrue(Math.abs(Double.parseDouble(cells[2])) <= 100);
    }

    @Test public void parsingSeparatorsTitlesLinksAndBadRows(){
        OntoData od = new OntoData();
        // With no header line, generated parameter names are expected, such as xx1 for the second
        // column.
        od.readDataFromText("a;1;2\nb;3;4\n");
        assertEquals("xx1", od.params[1].name);
        assertEquals(4.0, od.data[1][1], 0);
        od.readDataFromText("a,1,2\nb,3,4\n");
        assertEquals(3.0, od.data[1][0], 0);
        od.readDataFromText("x y\na 1 2\n");
        assertEquals("a", od.names[0]);
        // A first header cell of links makes the next column the link, so the values start one
        // column later.
        od.readDataFromText("links\tx\na\thttp://h/a\t5\n");
        assertEquals("http://h/a", od.links[0]);
        assertEquals(5.0, od.data[0][0], 0);
        try{
            // A row shorter than the header throws, and the asserts after it expect the previous
            // names and links to remain.
            od.readDataFromText("\tp\tq\nb\t1\n");
            fail();
        }catch(RuntimeException e){}
        assertEquals("a", od.names[0]);
        assertEquals("http://h/a", od.links[0]);
    }

    @Test public void defaultWeightSpreadsTheLayout(){
        OntoData od = sample();
        od.normalizeData();
        od.coordinates = OntoAppTest.square();
        // Even with the weight left at its default coef of 1, 20000 steps from the square should
        // match each pair's distance to 100 times its data distance within 10.
        for(int i=0;i<20000;i++) od.iterate();
        assertEquals(1.0, od.params[0].getActualCoef(), 0);
        for(int i=0;i<4;i++)
            for(int j=0;j<i;j++)
                assertEquals(100*od.ontodistance(i,j), od.ddistance(i,j), 10);
    }

    @Test public void rowsKeepNamesDataCoordinatesLocksAndComments(){
        OntoData od = sample();
        od.locked[2] = true;
        od.comments[1].add("small");
        od.coordinates[3][0] = 7;
        // Inserting the blank word yy at index 1 moves every later row's name, lock, comments,
        // coordinates and data down one.
        od.insertRow(1);
        assertEquals("yy", od.names[1]);
        assertEquals("cherry", od.names[2]);
        assertTrue(od.locked[3]);
        assertEquals("small", od.comments[2].get(0));
        assertEquals(7, od.coordinates[4][0], 0);
        assertEquals(0.01, od.data[2][1], 0);
        // The removed row comes back with its comments, and the lock that was at index 3 moves
        // back to 2.
        OntoRowData cherry = od.removeRow(2);
        assertEquals("small", cherry.rcomment.get(0));
        assertTrue(od.locked[2]);
        od.copyDataRow(1, cherry);
        assertEquals("cherry", od.names[1]);
        assertEquals(0.05, od.copyRow(1).rdata[0], 0);

        OntoRowData[] two = new OntoRowData[]{od.copyRow(0), od.copyRow(3)}; // metalsphere, book
        // The average and sum rows combine the two copied rows column by column.
        assertEquals(0.275, new OntoRowData("avg", two, OntoRowData.CALCTYPE_AVERAGE).rdata[0], 1e-9);
        assertEquals(2.0, new OntoRowData("sum", two, OntoRowData.CALCTYPE_SUM).rdata[1], 0);

        od.readDataFromText("links\tx\na\thttp://h/a\t5\n");
        // Inserting a row also shifts the links, and the text form must hold no null for the new
        // row's empty link.
        od.insertRow(0);
        assertEquals("http://h/a", od.links[1]);
        assertFalse(od.getDataAsText().contains("null"));
    }

    @Test public void columnsAndTheirGroups(){
        OntoData od = sample();
        // A new column is appended as xx with coef 1 and is placed in the root group.
        od.insertColumn();
        assertEquals("xx", od.params[2].name);
        assertEquals(1.0, od.params[2].coef, 0);
        assertSame(od.rootgroup, od.params[2].parent);
        assertEquals(3, od.rootgroup.parameters.size());
        OntoParam lengthParam = od.params[0];
        // Removing a column returns its values and takes its parameter out of the group.
        OntoColumnData length = od.removeColumn(0);
        assertEquals(0.5, length.cdata[2], 0);
        assertFalse(od.rootgroup.parameters.contains(lengthParam));
        assertEquals(2, od.rootgroup.parameters.size());
        od.duplicateColumn(0);
        assertEquals("weight", od.params[0].name);
        assertEquals("weight", od.params[1].name);
        assertEquals(od.data[3][0], od.data[3][1], 0);
        assertTrue(od.rootgroup.parameters.contains(od.params[0]));
        // The removed column is put back at index 0, so column 0 again holds length's values.
        od.insertColumn(0, length);
        assertEquals(0.5, od.copyColumn(0).cdata[3], 0);
    }

    @Test public void parameterGroupsOrderMoveAndCoef(){
        OntoData od = new OntoData();
        od.readDataFromText("\tlength\tweight\tcolor\na\t1\t2\t3\n");
        OntoParamGroup root = od.rootgroup;
        assertEquals("length", root.getParameter(0).name);
        assertEquals("color", root.getParameter(2).name);
        // Adding a parameter the group already holds moves it; with three parameters, index 3 is
        // the end.
        root.addParameter(od.params[0], 3); // move down to the end
        assertEquals("length", root.getParameter(2).name);
        root.addParameter(od.params[0], 0);
        assertEquals("length", root.getParameter(0).name);

        OntoParamGroup g = new OntoParamGroup("g", 0.5, root);
        root.addChildGroup(g);
        // Moving a parameter into a child group takes it out of the root, leaving the root two.
        g.addParameter(od.params[1]);
        assertSame(g, root.childgroups.get(0));
        assertEquals(2, root.parameters.size());
        assertSame(od.params[1], g.getParameter(0));
        od.params[1].coef = 0.4;
        // The test expects the actual coef to be 0.4 times the group's 0.5.
        assertEquals(0.2, od.params[1].getActualCoef(), 1e-9);
    }

    @Test public void textAndFilesReadBack() throws Exception{
        OntoData od = new OntoData();
        od.readDataFromText("links\tx\ty\na\thttp://h/a\t0.12345\t2\nb\thttp://h/b\t3\t4\n");
        OntoData back = new OntoData();
        back.readDataFromText(od.getDataAsText());
        assertEquals("http://h/b", back.links[1]);
        // The text form keeps three decimals, so 0.12345 reads back as 0.123.
        assertEquals(0.123, back.data[0][0], 0);

        File f = File.createTempFile("onto", ".txt");
        od.writeDataToFile(f.getPath());
        back = new OntoData();
        back.readDataFromFile(f.getPath());
        // A file read names the root group after the file path.
        assertEquals(f.getPath(), back.rootgroup.name);
        assertEquals("y", back.params[1].name);

        od.coordinates = new double[][]{{-20, 0}, {60, 5}};
        od.writeCoordinatesToFile(f.getPath());
        assertEquals("b\t60.0\t5.0", lines(f.getPath())[2]);
        od.normalizeCoordinates();
        // Each axis is scaled to span -100 to 100: x runs from -20 to 60, so -20 becomes -100, and
        // y's top value of 5 becomes 100.
        assertEquals(-100, od.coordinates[0][0], 1e-9);
        assertEquals(100, od.coordinates[1][1], 1e-9);
        // A single point gives each axis a span of zero, and the test expects its y to come out as
        // 0.
        od.coordinates = new double[][]{{5, 5}};
        od.normalizeCoordinates();
        assertEquals(0, od.coordinates[0][1], 0);
        f.delete();
    }
}
