/**
 * Holds one column lifted out of the data matrix: its name, weight coefficient, group and values.
 * The main constructor copies the values into a new array, and the copy constructor goes through
 * it. The row-count constructor gives a zero column named "xx" with coefficient 1 and no group.
 */
class OntoColumnData
{
  String cname;
  double ccoef;
  OntoParamGroup cparamgroup;
  double[] cdata;

  public String toString()
  {
    StringBuffer res = new StringBuffer();
    
    res.append(cname + "; " + ccoef + "; " + cparamgroup + "; ");
    for (int i = 0; i<cdata.length; i++)
    {
      if (i>0) res.append(", ");
      res.append(cdata[i]);
    }
    
    return res.toString();
  }  
  
  
  public OntoColumnData(String cname, double ccoef, OntoParamGroup cparamgroup, double[] cdata)
  {
    this.cname = cname;
    this.ccoef = ccoef;
    this.cparamgroup = cparamgroup;
    this.cdata = new double[cdata.length];
    for (int i = 0; i<cdata.length; i++)
      this.cdata[i] = cdata[i];
  }
  
  public OntoColumnData(OntoColumnData c)
  {
    this(c.cname,c.ccoef,c.cparamgroup,c.cdata);    
  }

  public OntoColumnData(int numRows)
  {
    this.cname = "xx";
    this.ccoef = 1;
    this.cparamgroup = null;    
    this.cdata = new double[numRows];
  }
  
  
}
