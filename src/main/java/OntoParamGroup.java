import java.util.Vector;

/**Group Parameter can contain other param groups or parameters
 * It is a way of structuring parameters 
 */
class OntoParamGroup extends OntoParam{
    Vector childgroups = new Vector();
    Vector parameters = new Vector(); //OntoParam objects

    public OntoParamGroup(String name,double coef,OntoParamGroup parent){
        super(name,coef,parent);
    }

    void addParameter(OntoParam param){
        // A duplicate is only reported. The call below still moves it to the end.
        if(parameters.contains(param)) System.out.println("Same group"); 
        addParameter(param,parameters.size()); //Add to end
    }
    /**
     * Groups ignore i and are appended to childgroups. A plain param must already have a parent,
     * because a null parent throws here.
     */
    void addParameter(OntoParam param,int i){
        if(param instanceof OntoParamGroup)
            addChildGroup((OntoParamGroup)param);
        else{
            //If moving in same parent down, index is affected
            if(param.parent == this && parameters.contains(param) && i>parameters.indexOf(param))
                i--;
            param.parent.parameters.remove(param);
            param.parent = this;
            //Bounds
            if(i>parameters.size() ) i=parameters.size();
            if(i<0 ) i=0;
            parameters.add(i,param);
        }
    }
    
    void addChildGroup(OntoParamGroup childgroup){
        // A group with no parent, such as the root, is never re-parented.
        if(childgroup.parent == null ) return; //groups without parent are not moved
        if(childgroup.parent != null ) childgroup.parent.childgroups.remove(childgroup); //Remove from ex-parent
        childgroup.parent = this;
        childgroups.add(childgroup);
    }
    
    OntoParam getParameter(int i){
        return (OntoParam) parameters.get(i);
    }
    
    boolean isEmpty(){
        return (parameters.size()==0 && childgroups.size() == 0);
    }
}
