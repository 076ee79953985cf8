/*
 * Builds three lists of equation arrays, for acceleration, force and speed, and adds them to
 * eqPhysics in that order, so they sit at indices 0, 1 and 2. Each list starts with a note array:
 * a title, then lines of the form "symbol = meaning". After that comes one equation array for each
 * variable the equation can be solved for. An equation array holds a title and the symbol of the
 * unknown. Then come quantity/symbol pairs: the pair before "OPERATION_Equals" is the left side,
 * and the two operand pairs after it are followed by the operation token.
 */
package elretra;

import java.util.ArrayList;

class HelpPhysics {
    public HelpPhysics(){
        Acceleration.add(eqAcceleration_Note);
        Acceleration.add(eqAcceleration_a);
        Acceleration.add(eqAcceleration_Speed);
        Acceleration.add(eqAcceleration_t);
        eqPhysics.add(Acceleration);
        Force.add(eqForce_Note);
        Force.add(eqForce_F);
        Force.add(eqForce_m);
        Force.add(eqForce_a);
        eqPhysics.add(Force);
        Speed.add(eqSpeed_Note);
        Speed.add(eqSpeed_Speed);
        Speed.add(eqSpeed_d);
        Speed.add(eqSpeed_t);
        eqPhysics.add(Speed);
    }
    /**
     * Returns the same list as the public field, not a copy.
     */
    public ArrayList<ArrayList<String[]>> getPhysicsEquations(){
        return eqPhysics;
    }
    public ArrayList<ArrayList<String[]>> eqPhysics = new ArrayList<ArrayList<String[]>>();
    private ArrayList<String[]> Acceleration = new ArrayList<String[]>();
    private ArrayList<String[]> Force = new ArrayList<String[]>();
    private ArrayList<String[]> Speed = new ArrayList<String[]>();
    //Acceleration ********************************************************************
    private String[] eqAcceleration_Note = {"Acceleration", "a = Acceleration", "\u0394Speed = Change in Speed", "\u0394t = Change in Time"};
    /**
     * Reads as a = ΔSpeed ÷ Δt; for divide, the first operand pair is the dividend and the second
     * is the divisor.
     */
    private String[] eqAcceleration_a = {"Acceleration - Speed - Time", "a","Acceleration", "a", "OPERATION_Equals", "Speed", "\u0394Speed", "Time", "\u0394t", "OPERATION_Divide"};
    /**
     * Solves the same relation for ΔSpeed by multiplying a by Δt, e.g. 2 × 3 = 6.
     */
    private String[] eqAcceleration_Speed = {"Change in Speed", "\u0394Speed", "Speed", "\u0394Speed", "OPERATION_Equals", "Acceleration", "a", "Time", "\u0394t", "OPERATION_Multiply"};
    /**
     * Gives Δt = ΔSpeed ÷ a, so ΔSpeed must come before a for the division to go the right way.
     */
    private String[] eqAcceleration_t = {"Change in Time", "\u0394t", "Time", "\u0394t", "OPERATION_Equals", "Speed", "\u0394Speed", "Acceleration", "a", "OPERATION_Divide"};
    //Force ********************************************************************
    private String[] eqForce_Note = {"Force", "F = Force", "m = Mass", "a = Acceleration"};
    /**
     * F = m × a; the two rows below it divide F by the other factor to isolate m or a.
     */
    private String[] eqForce_F = {"Force - Mass - Acceleration", "F", "Force", "F", "OPERATION_Equals", "Mass", "m", "Acceleration", "a", "OPERATION_Multiply"};
    private String[] eqForce_m = {"Mass", "m", "Mass", "m", "OPERATION_Equals", "Force", "F", "Acceleration", "a", "OPERATION_Divide"};
    private String[] eqForce_a = {"Acceleration", "a", "Acceleration", "a", "OPERATION_Equals", "Force", "F", "Mass", "m", "OPERATION_Divide"};
    //Speed ********************************************************************
    private String[] eqSpeed_Note = {"Speed", "Speed = Speed", "\u0394d = Change in Distance", "\u0394t = Change in Time"};
    /**
     * The distance symbol is Δd, but it carries the quantity name "Length".
     */
    private String[] eqSpeed_Speed = {"Speed - Distance - Time", "Speed", "Speed", "Speed", "OPERATION_Equals", "Length", "\u0394d", "Time", "\u0394t", "OPERATION_Divide"};
    private String[] eqSpeed_d = {"Change in Distance", "\u0394d", "Length", "\u0394d", "OPERATION_Equals", "Speed", "Speed", "Time", "\u0394t", "OPERATION_Multiply"};
    private String[] eqSpeed_t = {"Change in Time", "\u0394t", "Time", "\u0394t", "OPERATION_Equals", "Length", "\u0394d", "Speed", "Speed", "OPERATION_Divide"};
}
