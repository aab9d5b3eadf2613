/**
 * A name paired with either a numeric id or a string sid. When built with sid, id stays -1.
 */
class OntoPair{
    String name;
    int id=-1;
    /** Identifier that can be used instead of number */
    String sid;

    /**
     * Creates a new instance of OntoPair 
     */
    public OntoPair(String name, int id){
        this.name = name;
        this.id = id;
    }

    public OntoPair(String name, String sid){
        this.name = name;
        this.sid = sid;
    }

    /**
     * The name alone is returned so lists and choices display it.
     */
    public String toString(){
        return  name;
    }

    public String getName(){
        return name;
    }
    public int getID(){
        return id;
    }
    public String getSID(){
        return sid;
    }
}
