import java.util.Vector;

/**
 * One word row: name, data values, coordinates, lock flag and comment list.
 */
class OntoRowData{
    String rname;
    double[] rdata;
    double[] rcoordinates;
    boolean rlocked;
    Vector rcomment;
    //Calculation types
    static final int CALCTYPE_AVERAGE = 1;
    static final int CALCTYPE_SUM = 2;

    
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append(rname+"; ");
        for(int i=0;i<rdata.length;i++){
            if(i>0)
                sb.append(", ");  
            sb.append(rdata[i]);
        }
        // This needs at least two coordinates.
        sb.append("; "+rcoordinates[0]+", "+rcoordinates[1]);
        sb.append("; "+rcomment.toString());
        return sb.toString();
    }
    
    /**
     * The arrays and the comment Vector are copied, so later changes to the caller's arrays don't
     * reach this row. Comment elements themselves are shared.
     */
    public OntoRowData(String name,double[] data, double[] coordinates, boolean lockdata, Vector comment){
        this.rname = name;
        this.rdata = new double[data.length];//Copy
        for(int i=0;i<data.length;i++)
            rdata[i]=data[i];
        this.rcoordinates = new double[coordinates.length];//Copy
        for(int i=0;i<coordinates.length;i++)
            rcoordinates[i]=coordinates[i];
        this.rlocked = lockdata;
        this.rcomment = new Vector(comment); //Copy
    }
    
    public OntoRowData(OntoRowData otherdata){
        this(otherdata.rname,otherdata.rdata,otherdata.rcoordinates,otherdata.rlocked,otherdata.rcomment);
    }
    
    /**Empty row date - new filled*/
    public OntoRowData(int datalength,int dim){
        // The name is kept non-null so toString works.
        rname = "yy";//Not null
        rdata = new double[datalength]; //Zeros
        rcoordinates = new double[dim]; 
        rlocked = false;//Unlock...
        rcomment = new Vector(); //Empty
    }
    
    /**Calculation final OntoRowData from array of data 
     * Field lengths must be the same.
     * @param calctype Calculation type from OntoRowData.CALCTYPE_* 
     */
    public OntoRowData(String name,OntoRowData[] oldword, int calctype){
        // Combines several rows into one. All rows must have equal data and coordinate lengths.
        if(oldword == null || oldword.length == 0) throw new RuntimeException("No old data");
        // Assert fields are the same
        for(int i=0;i<oldword.length-1;i++){
            if(oldword[i].rdata.length != oldword[i+1].rdata.length)
                throw new RuntimeException("Invalid data length");
            if(oldword[i].rcoordinates.length != oldword[i+1].rcoordinates.length)
                throw new RuntimeException("Invalid coordinates length");
        }
        //Name is parameter
        this.rname = name;
        rdata = new double[oldword[0].rdata.length];
        for(int i=0;i<rdata.length;i++){//All different fields, where oldword are different words
            for(int j=0;j< oldword.length;j++)//All indexes with same field get in for loop and are counted
                rdata[i] += oldword[j].rdata[i];
            // Any calctype other than average yields the sum. For example, values 2 and 4 give a
            // sum of 6 or an average of 3.
            if(calctype == CALCTYPE_AVERAGE) rdata[i] = rdata[i]/ oldword.length ;
        }
        rcoordinates = new double[oldword[0].rcoordinates.length];
        for(int i=0;i<rcoordinates.length;i++){//All different fields, where oldword are different words
            for(int j=0;j< oldword.length;j++)//All indexes with same field get in for loop and are counted
                rcoordinates[i] += oldword[j].rcoordinates[i];
            if(calctype == CALCTYPE_AVERAGE) rcoordinates[i] = rcoordinates[i]/ oldword.length ;//AVERAGE
        }
        // The result is always unlocked with an empty comment, whatever the inputs held.
        rlocked = false;//Unlock...
        rcomment = new Vector(); //Empty
    }
}
