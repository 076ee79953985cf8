/*
 * Holds four parallel lists describing a unit's make-up: numerator units with their prefixes and
 * denominator units with their prefixes. Each list is read and replaced through a matching getter
 * and setter. The constructor nulls all four, so each getter returns null until its setter has
 * been called.
 */
package elretra;

import java.util.ArrayList;

/**
 * Holds the numerator and denominator unit arrays of a unit together with their prefixes.
 */
class UnitArrays {

    public UnitArrays() {
        num = null;
        numPre = null;
        denom = null;
        denomPre = null;
    }


   public void setNum( ArrayList<String[]> n ){
        num = n;
    }

    public ArrayList<String[]> getNum(){
        return num;
    }


    public void setNumPre( ArrayList<Prefix> np ){
        numPre = np;
    }

    public ArrayList<Prefix> getNumPre(){
        return numPre;
    }


    public void setDenom( ArrayList<String[]> d ){
        denom = d;
    }

    public ArrayList<String[]> getDenom(){
        return denom;
    }


    public void setDenomPre( ArrayList<Prefix> dp ){
        denomPre = dp;
    }

    public ArrayList<Prefix> getDenomPre(){
        return denomPre;
    }


    /**
     * These initializers run before the constructor body, which then overwrites them with null, so
     * the empty lists are never seen.
     */
    private ArrayList<String[]> num = new ArrayList<String[]>();
    private ArrayList<Prefix> numPre = new ArrayList<Prefix>();

    private ArrayList<String[]> denom = new ArrayList<String[]>();
    private ArrayList<Prefix> denomPre = new ArrayList<Prefix>();
}
