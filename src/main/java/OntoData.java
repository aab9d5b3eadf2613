/*
 * Parses a table of named rows with numeric parameter columns, keeps it in parallel per-row arrays
 * (names, optional links, data, plane coordinates, locked flags, comments), and lays rows out on a
 * plane. The layout moves one random row at a time so that its plane distance to each other row
 * drifts toward the weighted parameter distance scaled by maxcoord. Row and column inserts and
 * deletes rebuild the parallel arrays together. readDataFromText or readDataFromFile must run
 * first, since they create the arrays the other methods index.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * описание хранимой в файле информации пока такое: 
 * <pre>
 * 		length	weight
 * metalsphere	0.05	1
 * cherry	0.05	0.01
 * paper	0.5		0.01
 * book	0.5		1
 * </pre>
 */
public class OntoData
{
  /**
   * Runs load, normalize and random layout, then writes the values and the coordinates out. File
   * errors are printed by the called methods, so the chain continues after a failed read.
   */
  public static void main(String[] args)
  {
    OntoData cd = new OntoData();
    cd.readDataFromFile("aj.txt");
    cd.normalizeData();

    cd.randomCoordinates();

    cd.writeDataToFile("test1.txt");
    cd.writeCoordinatesToFile("con");

  }

  /**
   * Indexed data[row][column]; the rows match names and the columns match params.
   */
  double[][] data;
  /**
   * Indexed coordinates[row][axis] with dimcount axes.
   */
  double[][] coordinates;

  final int dimcount = 2;
  /**
   * Half-width of the plane; position also multiplies ontodistance by it to turn parameter
   * distance into plane units.
   */
  final double maxcoord = 100;

  OntoParam[] params;

  String[] names;

  /**
   * Null when the header has no "links" cell, otherwise one entry per row.
   */
  String[] links;

  /**
   * iterate never moves a row whose flag is set.
   */
  boolean[] locked;
  /**
   * элементы - векторы описаний для каждой строки.
   * в индекс 0, если есть - общее описание. дальше - реплики.
   */
  Vector[] comments;

  /**
   * Each parameter read from text gets this group as parent; readDataFromText makes a new one
   * before it builds the table.
   */
  OntoParamGroup rootgroup = new OntoParamGroup("\\", 1.0, null);

  // изображение данных-параметров в виде строки
  String getDataAsText()
  {
    // The header starts with a tab so that its names sit above the value columns, and that layout
    // can be read back by readDataFromText.
    StringBuffer buf = new StringBuffer();

    if (links != null)
     buf.append("\t"+"links");
    
    for (int i = 0; i<params.length; i++)
      buf.append("\t"+params[i].name);
    buf.append("\n");
    for (int j = 0; j<names.length; j++)
    {
      buf.append(names[j]);

      if (links != null)
        buf.append("\t"+links[j]);
      
      for (int i = 0; i<params.length; i++)
      {
        double ncd = data[j][i];
        // Truncates toward zero to three decimals: 0.12345 becomes 123.45, then 123, then 0.123,
        // and -0.0019 becomes -0.001.
        ncd = ((int)(ncd*1000))/1000.;
        buf.append("\t"+ncd);
      }
      buf.append("\n");
    }
    return buf.toString();
  }

  /**
   *  запись данных в файл
   */
  void writeDataToFile(String fname)
  {
      try
      {
          // Failures are printed, not thrown, so the caller gets no sign of them.
          PrintWriter pw = new PrintWriter(new FileWriter(fname));
          pw.print(getDataAsText());
          pw.close();
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }

  }
  
  /**
   * Writes a header of "c0", "c1" and so on, then each name with its unrounded coordinates.
   */
  void writeCoordinatesToFile(String fname)
  {
    try
    {
      PrintWriter pw = new PrintWriter(new FileWriter(fname));
    for (int i = 0; i<dimcount; i++)
      pw.print("\tc"+i);
      pw.println();
    for (int j = 0; j<names.length; j++)
    {
      pw.print(names[j]);
      for (int i = 0; i<dimcount; i++)
      {
        pw.print("\t"+coordinates[j][i]);
      }
      pw.println();
    }          
    
      pw.close();
     }
    catch (Exception e)
     {
       e.printStackTrace();
    }
  }

  void readDataFromText(String whole)
  {
    // Kept so that the catch below can put back the previous table if parsing fails.
    OntoParam[] oldparams = params;
    String[] oldnames = names;
    String[] oldlinks = links;
    boolean[] oldlocked = locked;  
    double[][] olddata = data;      
    
    try
    {

    StringTokenizer rowst = new StringTokenizer(whole, "\n");

    Vector tab = new Vector();

    while(rowst.hasMoreTokens())
    {
        String srow = rowst.nextToken();

        if (srow.trim().length()<=0)
          continue;

        try
        {
        // The separator is chosen per row, with tab before semicolon before comma before space:
        // for "a;b,c" it is ";".
        String sep = " ";
        if (srow.indexOf(",")>=0) sep = ",";
        if (srow.indexOf(";")>=0) sep = ";";
        if  (srow.indexOf("\t")>=0) sep = "\t";
        Vector row = new Vector();
        StringTokenizer srowt = new StringTokenizer(srow, sep);
        while (srowt.hasMoreTokens())
          row.add(srowt.nextToken());

        if (row.size()>0)
         tab.add(row);
    }
    catch (Exception e)
    {
      System.out.println("Problem with row data "+e.getMessage());
      System.out.println(srow);
    }

    }

    // Text with no non-blank row gives empty params, names and data.
    if (tab.size()==0)
    {
      params = new OntoParam[0];
      names = new String[0];
      data = new double[0][0];
      return;
    }

    rootgroup = new OntoParamGroup("\\", 1.0, null);     
    
    Vector row0 = (Vector)tab.get(0);
    if (row0.size()<1) throw new RuntimeException ("invalid data");

    boolean giventitles = false;
    boolean givenlinks = false;
    try 
    {
      // If the second cell is missing or not a number, the first row is taken as the header.
      // StringTokenizer skips empty tokens, so a leading tab yields only the parameter names.
      Double.parseDouble((String)row0.get(1));
    }
    catch (Exception e)
    {
      giventitles = true;
    }

    if (giventitles)
    {
      // a title!
      if (((String)row0.get(0)).equals("links"))
      {
        // With a "links" header cell, every data row carries a link right after its name.
        givenlinks = true;
        row0.remove(0);
      }
          
      params = new OntoParam[row0.size()];
      for (int i = 0; i<row0.size(); i++)
      {
      params[i] = new OntoParam();
      params[i].name = (String)row0.get(i);
      }
  
      tab.removeElementAt(0);
    }
    
    // A header with no data rows also yields an empty table.
    if (tab.size() == 0)
    {
      params = new OntoParam[0];
      names = new String[0];
      data = new double[0][0];
      if (givenlinks)
        links = new String[0];

      return; 
    }

    // The width is the first row's cell count minus the name cell and, if present, the link cell.
    data = new double[tab.size()][((Vector)tab.get(0)).size() - 1 - (givenlinks?1:0)];
    names = new String[tab.size()];

    if (givenlinks)
      links = new String[tab.size()];
    else
      links = null;
      
    locked = new boolean[tab.size()];

    if (!giventitles)
    {
      // Without a header, the parameters are named "xx0", "xx1" and so on.
      params = new OntoParam[((Vector)tab.get(0)).size()-1];
      for (int j = 0; j<params.length; j++)
      {
        params[j] = new OntoParam();
        params[j].name = "xx"+j;
      }
    }

    for (int i = 0; i<tab.size(); i++)
    {
      Vector row = (Vector)tab.get(i);
  
      // Every row must have exactly the name, the optional link and one cell per parameter; any
      // other count aborts the whole read.
      if (row.size() != params.length+1+(givenlinks?1:0))
      {
        System.out.println(""+row+" "+row.size());
        throw new RuntimeException("Incorrect row size "+i);
      }
      
      names[i] = (String)row.get(0);

      if (givenlinks)
      {
        links[i] = (String)row.get(1);
        // Removing the link lets the value loop below start at index 1 whatever the layout.
        row.remove(1);
      }
      
      for (int j = 1; j<row.size(); j++)
      {
        data[i][j-1] = Double.parseDouble((String)row.get(j));
      }
      
    }

    if (params.length!=data[0].length) throw new RuntimeException("Incorrect column count");
    if (names.length!=data.length) throw new RuntimeException("Incorrect row count");

    // A successful read always starts from a random layout and empty comment lists.
    randomCoordinates();
    
    comments = new Vector[data.length];
    for (int i = 0; i<comments.length; i++)
      comments[i] = new Vector();
    
    for (int i = 0; i<data[0].length; i++)
    {
      // Every parameter is attached to the new root group, both as its parent and in the group's
      // list.
      params[i].parent = rootgroup;
      rootgroup.addParameter(params[i]);
    }

    }
    catch (RuntimeException e)
    {
      // тут это есть а не блок finally. потому как в цикле кидается эксэпшн и тут его получаем
      data = olddata;      
      
      // Only data, names, links, params and locked are put back; the exception is then passed on
      // to the caller.
      names = oldnames;
      links = oldlinks;
      params = oldparams;
      locked = oldlocked;  
    
      throw e;
    }
    
  }

  void readSampleData()
  {
    // The same table as the class description, with tabs as separators.
    String data = "\tlength\tweight\n"+
"metalsphere\t0.05\t1\n"+
"cherry\t0.05\t0.01\n"+
"paper\t0.5\t0.01\n"+
"book\t0.5\t1\n";

    readDataFromText(data);
  }

  void readDataFromFile(String fname)
  {
    try
    {
        BufferedReader br = new BufferedReader(new FileReader(fname));

        String val = br.readLine();
        StringBuffer sb = new StringBuffer();
        while (val != null)
        {
            // Each line is prefixed with a newline, so the text starts with an empty line, which
            // the parser skips.
            sb.append("\n"+val);
            val = br.readLine();
        }                        
        br.close();
        
        readDataFromText(sb.toString());
        
        // Reached only if parsing did not throw, so the group takes the file name only after a
        // good read.
        rootgroup.name = fname;
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }

  }

  void insertRow()
  {
    // Appends after the last row.
    insertRow(data.length);
  }

  void insertRow(int pos)
  {
    // Fills the new row from an OntoRowData built from the current column count and dimcount.
    insertRow(pos, new OntoRowData(data[0].length, dimcount));
  }

  void insertRow(int pos, OntoRowData newRowData)
  {
    // The first step grows every parallel array and leaves an empty slot at pos, and the second
    // fills that slot.
    insertDataRow(pos);
    copyDataRow(pos,newRowData);
  }

  void insertDataRow(int pos)
  {
    addOrRemoveDataRow(pos, true);
  }

  void copyDataRow(int pos, OntoRowData ord)
  {
    // The row must carry exactly one value per current column.
    if (data[0].length != ord.rdata.length) throw new RuntimeException("Column count does not match");

    names[pos] = ord.rname;
    for (int i = 0; i<data[0].length; i++)
      data[pos][i] = ord.rdata[i];
    
    for (int i = 0; i<dimcount; i++)
      coordinates[pos][i] = ord.rcoordinates[i];
    
    locked[pos] = ord.rlocked;
    
    // The comment list is copied into a new Vector, so the stored row does not share the list with
    // ord.
    comments[pos] = new Vector(ord.rcomment);
  }

  /**
   * отцепить строку от матрицы. вернуть ее чохом а то сколько там данных
   */
  OntoRowData removeRow(int pos)
  {
    // The copy is taken before the delete, which drops the row from every array.
    OntoRowData res = copyRow(pos);
    deleteDataRow(pos);
    return res;
  }

  OntoRowData copyRow(int pos)
  {
    return new OntoRowData(names[pos],
                           data[pos],
                           coordinates[pos],
                           locked[pos],
                           comments[pos]);
  }

  void deleteDataRow(int pos)
  {
    addOrRemoveDataRow(pos, false);
  }

  /**
   * pos may range over 0..length for an insert and 0..length-1 for a delete. With 3 rows and an
   * insert at 1, old rows 0, 1, 2 go to 0, 2, 3, leaving slot 1 with default values. With 3 rows
   * and a delete at 1, new rows 0, 1 come from old rows 0, 2.
   */
  void addOrRemoveDataRow(int pos, boolean add)
  {
    int newrows = data.length+1;
    if (!add)
      newrows = data.length-1;

    String[] newnames = new String[newrows];

    // links are optional and stay absent when the data has none
    String[] newlinks = (links == null) ? null : new String[newrows];
    
    // The width is read from data[0], so the table needs at least one row.
    double[][] newdata = new double[newrows][data[0].length];

    double[][] newcoordinates = new double[newrows][dimcount];
    
    boolean[] newlocked = new boolean[newrows];

    Vector[] newcomments = new Vector[newrows];

    for (int i = 0;
         i<Math.min(newrows, data.length);
         i++)
    {
      int oldindex = i;
      int newindex = i;

      if (add)
      {
        // insert row; shift all rows with num >= pos
        if (i>=pos)
          newindex = i+1;
      }
      else // remove
      {
        // delete mode
        if (i>=pos)
          oldindex = i+1;
      }

      newnames[newindex] = names[oldindex];
      if (newlinks != null)
        newlinks[newindex] = links[oldindex];
      
      for (int j = 0; j<data[0].length; j++)
        newdata[newindex][j] = data[oldindex][j];
      
      for (int j = 0; j<dimcount; j++)
        newcoordinates[newindex][j] = coordinates[oldindex][j];
      
      newlocked[newindex] = locked[oldindex];
      newcomments[newindex] = comments[oldindex];
    }

    // A row holds no link, so an inserted row gets a short one that the hover shows as none.
    if (add && newlinks != null)
      newlinks[pos] = "-";

    names = newnames;
    links = newlinks;
    data = newdata;
    coordinates = newcoordinates;
    locked=newlocked;

    comments = newcomments;
  }


  void insertColumn()
  {
    // Appends after the last column.
    insertColumn(data[0].length);
  }
  
  void insertColumn(int pos)
  {
    // The blank column is zeros named "xx" with coefficient 1 and no group, so copyDataColumn puts
    // it under the root group.
    insertColumn(pos, new OntoColumnData(data.length));
  }

  void insertColumn(int pos, OntoColumnData newColData)
  {
    insertDataColumn(pos);
    copyDataColumn(pos,newColData);
  }

  void insertDataColumn(int pos)
  {
    addOrRemoveDataColumn(pos, true);
  }

  void copyDataColumn(int pos, OntoColumnData orc)
  {
    // The column must carry exactly one value per current row.
    if (data.length != orc.cdata.length) throw new RuntimeException("Row count does not match");

    params[pos] = new OntoParam(orc.cname, orc.ccoef, orc.cparamgroup == null ? rootgroup : orc.cparamgroup);
    // The new param is registered with the group named by the column data, or the root group.
    params[pos].parent.parameters.add(params[pos]);
    for (int i = 0; i<data.length; i++)
      data[i][pos] = orc.cdata[i];
  }

  /**
   * отцепить столбец от матрицы. вернуть его чохом а то сколько там данных
   */
  OntoColumnData removeColumn(int pos)
  {
    // The delete also takes the parameter out of its group, so the returned copy is the only place
    // that still holds the group.
    OntoColumnData res = copyColumn(pos);
    deleteDataColumn(pos);
    return res;
  }

  void duplicateColumn(int pos)
  {
    // The copy goes in at pos and pushes the original to pos+1; both keep the same name,
    // coefficient and group, and the group's list gains a second entry.
    insertColumn(pos, copyColumn(pos));
  }

  OntoColumnData copyColumn(int pos)
  {
    double[] newdata = new double[data.length];
    for (int i = 0; i<data.length; i++)
      newdata[i] = data[i][pos];

    // The column keeps the parameter's group, so inserting it again registers it there.
    return new OntoColumnData(params[pos].name, params[pos].coef, params[pos].parent, newdata);
  }

  void deleteDataColumn(int pos)
  {
    addOrRemoveDataColumn(pos, false);
  }

  void addOrRemoveDataColumn(int pos, boolean add)
  {
    // A delete also takes the param out of its group. An insert leaves that to copyDataColumn.
    int newcolumns = data[0].length+1;
    if (!add)
    {
      newcolumns = data[0].length-1;
      // delete param from group
      params[pos].parent.parameters.remove(params[pos]);
    }
    OntoParam[] newparams = new OntoParam[newcolumns];

    // On an insert, slot pos keeps zero values and a null parameter until copyDataColumn fills it.
    double[][] newdata = new double[data.length][newcolumns];

    for (int i = 0;
         i<Math.min(newcolumns, data[0].length);
         i++)
    {
      int oldindex = i;
      int newindex = i;

      if (add)
      {
        // insert column; shift all columns with num >= pos
        if (i>=pos)
          newindex = i+1;
      }
      else // remove
      {
        // delete mode
        if (i>=pos)
          oldindex = i+1;
      }

      newparams[newindex] = params[oldindex];
      for (int j = 0; j<data.length; j++)
        newdata[j][newindex] = data[j][oldindex];
    }

    params = newparams;
    data = newdata;
  }

  /**
   * Scales each column to 0..1 by min and max: a column of 0.05, 0.05, 0.5, 0.5 becomes 0, 0, 1,
   * 1.
   */
  void normalizeData()
  {
    if (data.length==0) return;
    
    for (int i = 0; i<data[0].length; i++)
    {
      double maxd = 0;
      double mind = 0;
      for (int j = 0; j<data.length; j++)
      {
        if (j==0)
        {
          // The first row seeds both bounds, so negative columns are handled too.
          maxd = mind = data[j][i];
        }

        if (data[j][i]>maxd) maxd = data[j][i];
        if (data[j][i]<mind) mind = data[j][i];
      }

      for (int j = 0; j<data.length; j++)
      {
        // A column whose spread is 0.001 or less is set to 0.5 everywhere, which avoids dividing
        // by a near-zero range.
        if (Math.abs(maxd-mind)>0.001)
          data[j][i] = (data[j][i]-mind)/(maxd-mind);
        else
          data[j][i] = 0.5;
      }
    }
  }

  void normalizeCoordinates()
  {
    // Reads coordinates[0], so at least one row is needed.
    for (int i = 0; i<coordinates[0].length; i++)
    {
      double min = coordinates[0][i];
      double max = coordinates[0][i];
      for (int j = 0; j<coordinates.length; j++)
      {
        if (coordinates[j][i]<min)
          min = coordinates[j][i];
        if (coordinates[j][i]>max)
          max = coordinates[j][i];
      }

      // Each axis is mapped onto -maxcoord..maxcoord. For example, with min -20 and max 60, aver
      // is 20 and trans is 200/80 = 2.5, so -20 goes to -100 and 60 goes to 100. A flat axis goes to 0.
      double trans = (max>min) ? 2*maxcoord/(max-min) : 0;
      double aver = (max+min)/2.;
      for (int j = 0; j<coordinates.length; j++)
      {
        coordinates[j][i] = (coordinates[j][i] - aver)*trans;
      }
    }
  }

  void randomCoordinates()
  {
    // Math.random is in [0, 1), so each value lands in [-maxcoord, maxcoord).
    coordinates = new double[data.length][dimcount];
    for (int i = 0; i<dimcount; i++)
      for (int j = 0; j<data.length; j++)
        coordinates[j][i] = 2*maxcoord*(Math.random()- 0.5);
  }

  void nullCoordinates()
  {
    coordinates = new double[data.length][dimcount];
    for (int i = 0; i<dimcount; i++)
      for (int j = 0; j<data.length; j++)
        coordinates[j][i] =  0;
  }

  /**
   * возвращает номер двигаемого кружка
   */
  int iterate()
  {
    // Picks a row uniformly at random; a locked row is returned unchanged so that callers still
    // see which index was drawn.
    int number2move = (int)(data.length*Math.random());

    if (locked[number2move])
      return number2move;
    
    position(number2move);

    return number2move;
  }

  /**
   * For each row i, the target plane distance is maxcoord times the parameter distance. The row
   * moves toward i by the gap times 0.001 as a fraction of the way: at plane distance 50 and
   * target 30 it moves 2% toward i, and when too close the negative factor pushes it away.
   */
  void position(int nmove)
{
  double movecoeff = 0.001;

  if (data.length<2) return;

  for (int i = 0; i<data.length; i++)
  {
    double nsd = maxcoord*ontodistance(nmove,i);
    double[] ssc = approach(nmove, i , (ddistance(nmove,i)-nsd)*movecoeff);
    for (int k = 0; k<ssc.length; k++)
       coordinates[nmove][k] = ssc[k];
   }
  }

  /**
   * Returns a new point on the line through both points: a factor of 0 stays at index1, 1 lands on
   * index2, and a negative factor moves away. Neither row is changed.
   */
  double[] approach(int index1, int index2, double movecoef)
{
  double[] val1 = coordinates[index1];
  double[] val2 = coordinates[index2];

  double[] value = new double[val1.length];

  for (int i= 0; i<value.length; i++)
  {
    value[i] = val1[i] - (val1[i]-val2[i])*movecoef;
  }

  return value;
}

  // евклидово расстояние между взвешенными векторами параметров
  double ontodistance(int i1, int i2)
{
  // Each parameter's value is weighted by its actual coefficient before the difference is taken.
  double[] vect1 = ontovector(i1);
  double[] vect2 = ontovector(i2);

  double returns = 0.0;
  for (int i = 0; i<vect1.length; i++)
    returns+= Math.pow(vect1[i]-vect2[i],2);

  return Math.sqrt(returns);
}

  double[] ontovector(int index)
{
  // Multiplies each value by its parameter's getActualCoef, so a parameter with weight 0 drops out
  // of the distance.
  double[] returns = new double[data[index].length];
  for (int j = 0; j<returns.length; j++)
    returns[j] = data[index][j] * params[j].getActualCoef();
  return returns;
}

  /**
   * Plain Euclidean distance between two rows' plane coordinates.
   */
  double ddistance(int i1, int i2)
{
  double[] v1 = coordinates[i1];
  double[] v2 = coordinates[i2];

  double returns = 0.0;
  for (int i = 0; i<v1.length; i++)
   returns= returns+ Math.pow(Math.abs(v1[i]-v2[i]),2);

  return Math.sqrt(returns);
}

}
