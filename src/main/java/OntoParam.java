/**
 * A parameter from ontolist, identified by its name, used for recalculating
 * real coordinates.
 */

class OntoParam{
    String name;
    double coef;//Weight coefficient
    OntoParamGroup parent; //Containing group, or null
    
    public OntoParam(){
        this("???",1,null);
    }
    public OntoParam(String name,double coef,OntoParamGroup parent){
        this.name = name;
        this.coef = coef;
        this.parent = parent;
    }

    public String toString(){
        // The coef is truncated toward zero to two decimals. For example, 0.456 shows as 0.45 and
        // -0.456 as -0.45.
        return  name+" "+((int)(coef*100)/100.0);
    }

    /**
     * Multiply this coef with parent coefs if parent exists
    */
    double getActualCoef(){
        // This is the product along the parent chain. For example, 0.5 in a group of 0.4 under a
        // root of 1 gives 0.2.
        if(parent == null)
            return coef;
        else
            return coef * parent.getActualCoef();
    }
}
