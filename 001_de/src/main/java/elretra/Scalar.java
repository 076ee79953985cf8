package elretra;

import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class Scalar {

    /**
     * New Scalars start at resolution 15 with no units and no angle.
     */
    public Scalar() {
        magnitude = 0.0;
        angle = null;
        resolution = 15;
        Units u = new Units();
        units = u.getUnits();
    }

    public Scalar(double m) {
        magnitude = m;
        angle = null;
        resolution = 15;
        Units u = new Units();
        units = u.getUnits();
    }

    public Scalar(double m, String[] unit) {
        magnitude = m;
        angle = null;
        setUnit(unit, 1.0);
        resolution = 15;
        Units u = new Units();
        units = u.getUnits();
    }

    public Scalar(double m, String[] unit, double p) {
        magnitude = m;
        angle = null;
        setUnit(unit, p);
        resolution = 15;
        Units u = new Units();
        units = u.getUnits();
    }

    /**
     * Shares the unit arrays and Prefix objects of s but fills this Scalar's own lists. s must be
     * a different object, as removeUnits would otherwise empty its lists before they are read.
     */
    public void copyScalar(Scalar s) {
        resolution = s.getResolution();
        magnitude = s.getMagnitude();
        angle = s.getAngle();
        removeUnits();
        for (int i = 0; i < s.getNumeratorUnits().size(); i++) {
            addNumeratorUnit(s.getNumeratorUnits().get(i), s.getNumeratorPrefixes().get(i));
        }
        for (int i = 0; i < s.getDenominatorUnits().size(); i++) {
            addDenominatorUnit(s.getDenominatorUnits().get(i), s.getDenominatorPrefixes().get(i));
        }
    }
    
    /**
     * Convert a Scalar to a new unit type.
     *
     * This function performs a simple conversion to the base units of the Scalar,
     * then converts from these units to newUnit using the unit
     * definitions that were included during construction.  Two steps are taken
     * in order to be able to convert to and from more than just SI units.
     *
     * @param newUnit Array of Strings that conforms to Units data dictionary, used
     * as new unit being converted to.
     * @return Scalar expressed in newUnit
     */
    public Scalar convertTo(String[] newUnit) {
        // Default conversion includes offsets of relative units (e.g., degF offset)
        Scalar ans = convertTo(newUnit, 1.0, false);
        return ans;
    }
    
    public Scalar convertTo(String[] newUnit, double newPrefixValue){
        // Default conversion includes offsets of relative units (e.g., degF offset)
        Scalar ans = convertTo(newUnit, newPrefixValue, false);
        return ans;
    }
    
    /**
     * Converts in two passes over the unit arrays. The source unit's FIELD_toBase steps take the
     * magnitude to the fundamental unit, then the target's FIELD_fromBase steps take it to
     * newUnit. Only the first numerator unit is read, so the result is meaningful for singular
     * Scalars. With no units the source falls back to Unitless.UNITLESS. With displacementOnly the
     * + and - steps are skipped, so only the scale changes, as for a change in temperature.
     */
    public Scalar convertTo(String[] newUnit, double newPrefixValue, boolean displacementOnly) {
        double result = magnitude;
        double prefixValue = 1.0;
        double offsetValue; 
        offsetValue = 0.0;
        Unitless unitless = Units.Unit_UNITLESS;
        String[] unit = Unitless.UNITLESS;
        if (numeratorUnits.size() > 0) {
            unit = numeratorUnits.get(0);
            prefixValue = numeratorPrefixes.get(0).getPrefixValue();
        } 
        // First convert to base units of scalar using two steps.
        // Step 1: convert non-fundamental base units to fundamental using 
        // magnitude multiplier
        // Step 1 example:
        //   microinch to fundamental => multiply magnitude by 0.000001
        // Step 1 code begin:
        int i; 
        i=1; int oldRes = 15;  // Default resolution
        // Unit arrays hold marker strings each followed by its value. The scan stops one short of
        // the end, so the value after a marker is always in range. Markers are matched with ==, so
        // the array must hold the same interned literal, not an equal string built at run time.
        while (i < unit.length - 1) {
            if(unit[i] == "FIELD_resolution") {
                i++; oldRes = Integer.parseInt(unit[i]);
            }
            i++;
        }
        // The resolution used is the lowest of this Scalar's own, the source unit's and, further
        // down, the target unit's.
        if(resolution < oldRes) {oldRes = resolution;}
        i=1; int oldPrefixPower = 1;
        while (i < unit.length - 1) {
            if(unit[i] == "FIELD_prefixPower") {
                i++; oldPrefixPower = Integer.parseInt(unit[i]);
            }
            i++;
        }
        // The prefix is raised to the unit's prefixPower, so a prefix of 1000 on a unit with
        // prefixPower 2 multiplies by 1E6.
        result = result * Math.pow(prefixValue, oldPrefixPower);
        i=1;
        while (i < unit.length - 1) {
            if(unit[i] == "FIELD_toBase") {
                i++;
                boolean endOfField = false;
                while(!endOfField && i < unit.length){
                    for (int j = 0; j  < Units.unitFieldDescriptors.length; j++) {
                        if(unit[i] == Units.unitFieldDescriptors[j]) {
                            endOfField = true;
                        } 
                    }
                    String op = unit[i];
                    if (op == "+" || op == "-" || op == "*" || op == "/") {
                        i++;
                        for (int j = 0; j  < Units.unitFieldDescriptors.length; j++) {
                            if(unit[i] == Units.unitFieldDescriptors[j]) {
                                endOfField = true;
                            } 
                        }
                        double value = 0.0;
                        // An operator directly followed by the next field marker uses 0.0 as its
                        // operand.
                        if(!endOfField) {value = Double.parseDouble(unit[i]);}
                        // Steps apply in the order listed. Example: for a toBase list "* 2 + 3",
                        // magnitude 5 becomes 13, or 10 when displacementOnly skips the offset.
                        if(op == "+") { if (!displacementOnly) {result = result + value;}}
                        if(op == "-") { if (!displacementOnly) {result = result - value;}}
                        if(op == "*") { result = result * value; }
                        if(op == "/") { result = result / value; }
                    }
                    i++;
                } // end while not end of field
            }
            i++;
        }
        //Step 1 code end
        //Step 2: convert magnitude from fundamental to new units
        //Step 2 code begin:
        
        int newRes = 15;
        
        i=1;
        while (i < newUnit.length - 1) {
            if(newUnit[i] == "FIELD_resolution") {
                i++; newRes = Integer.parseInt(newUnit[i]);
            }
            i++;
        }
        if(resolution < newRes) {newRes = resolution;}    
        if(newRes > oldRes) {newRes = oldRes;}
        
        int newPrefixPower = 1;
        i=1;
        while (i < newUnit.length - 1) {
            if(newUnit[i] == "FIELD_prefixPower") {
                i++; newPrefixPower = Integer.parseInt(newUnit[i]);
            }
            i++;
        }
        
        i=1;
        while (i < newUnit.length - 1) {
            if(newUnit[i] == "FIELD_fromBase") { // FromBase
                i++;
                boolean endOfField = false;
                while(!endOfField && i < newUnit.length){
                    for (int j = 0; j  < Units.unitFieldDescriptors.length; j++) {
                        if(newUnit[i] == Units.unitFieldDescriptors[j]) {
                            endOfField = true;
                        } 
                    }
                    String op = newUnit[i];
                    if (op == "+" || op == "-" || op == "*" || op == "/") {
                        i++;
                        for (int j = 0; j  < Units.unitFieldDescriptors.length; j++) {
                            if(newUnit[i] == Units.unitFieldDescriptors[j]) {
                                endOfField = true;
                            } 
                        }
                        double value = 0.0;
                        if(!endOfField) {value = Double.parseDouble(newUnit[i]);}
                        if(op == "+") { if (!displacementOnly) {result = result + value;}}
                        if(op == "-") { if (!displacementOnly) {result = result - value;}}
                        if(op == "*") { result = result * value; }
                        if(op == "/") { result = result / value; }
                    }
                    i++;
                } // end while not end of field    
                
            }
            i++;
        }
        // Mirrors the source prefix step: a new prefix of 1000 with prefixPower 2 divides by 1E6.
        result = result / Math.pow(newPrefixValue, newPrefixPower);

        //Step 2 code end
        
        // Check range of validity of scalar;
        
        int check = checkRange(result);
        // Above the range the result is a copy of this Scalar in its original units. Below it, the
        // result is unitless zero. checkRange has already shown its dialog.
        if(check == -1) { // out of range high number
            Scalar copy = new Scalar();
            copy.copyScalar(this);
            return copy;
        } else if (check == 0) { // out of range low number
            return new Scalar(0.0);
        } else {
        
            // The result carries newUnit, with newPrefixValue as its prefix, and the reduced
            // resolution.
            Scalar ans = new Scalar(result, newUnit, newPrefixValue);
            ans.setResolution(newRes);

            return ans;
        }
    }
    
    /**
     * Returns the decimal exponent of the leading digit: 2500 gives 3, 0.004 gives -3 and 0 gives
     * 0.
     */
    private int getMostSignificantPower(double n) {
        int p = 0;
        while(Math.abs(n) >= 10.0) {
            n = n / 10.0;
            p++;
        }
        while(Math.abs(n) < 1.0 && Math.abs(n) > Math.pow(10.0,-89.0)) {
            // values at or below 1E-89 are not scaled up
            n = n * 10.0;
            p--;
        }
        return p;
    }
    /**
     * converts a singular Scalar to the base unit of its unit type
     */
    public void convertToBase() {
        // Only singular Scalars are converted; compound or unitless ones are left as they are.
        if(!isSingular()) {return;}
        String[] unit = numeratorUnits.get(0);
        int typeIndex = getUnitTypeIndex(unit);
        // units.get(t).get(3) is the base unit array for type t. An unrecognised unit gives index
        // -1, and get then throws.
        Scalar base = convertTo(units.get(typeIndex).get(3));
        // Adopts the result's unit lists, magnitude and resolution; the angle is left unchanged.
        numeratorUnits = base.getNumeratorUnits();
        numeratorPrefixes = base.getNumeratorPrefixes();
        denominatorUnits = base.getDenominatorUnits();
        denominatorPrefixes = base.getDenominatorPrefixes();
        magnitude = base.getMagnitude();
        resolution = base.getResolution();
    }
    
    /**
     * Multiply the Scalar by an operand
     * 
     * Note that both scalars will be converted to an absolute amount
     * before multiplying to avoid resulting in a gauge or relative resultant
     * @param s Scalar to multiply with as operand
     * @return Scalar that is the product
     */
    public Scalar multiplyBy(Scalar s) { // shows the conversion notice by default
        return multiplyBy(s,false);
    }
    public Scalar multiplyBy(Scalar s, boolean squelchMsg) {
        // Works on copies, so converting relative operands to base never changes this Scalar or s.
        Scalar operandOne = new Scalar(); 
        operandOne.copyScalar(this);
        Scalar operandTwo = new Scalar(); 
        operandTwo.copyScalar(s);
        Scalar result = new Scalar(0.0);
        // Convert both to absolute amounts
        boolean notAbsolute = false;
        if(!operandOne.isAbsolute()) {operandOne.convertToBase(); notAbsolute = true;}
        if(!operandTwo.isAbsolute()) {operandTwo.convertToBase(); notAbsolute = true;}        
        // The notice appears once per call when either operand was converted, unless squelchMsg is
        // set.
        if(notAbsolute && !squelchMsg) {
            JOptionPane.showMessageDialog(elretra.ElreTraFrame.desktop,
            "One or both of the Scalars are being convetered\nto an absolute value in order to make the\nmultiplication meaningful","Auto Conversion Notice",JOptionPane.INFORMATION_MESSAGE);
        }
        // multiply the magnitudes
        result.setMagnitude(operandOne.getMagnitude() * operandTwo.getMagnitude());
        // check range 
        int check = checkRange(result.getMagnitude());
        // Above the range the product is abandoned and an unchanged copy of this Scalar is
        // returned. Below it, the result is unitless zero.
        if(check == -1) { // out of range high number
            Scalar copy = new Scalar();
            copy.copyScalar(this);
            return copy;
        } else if (check == 0) { // out of range low number
            return result = new Scalar(0.0);
        }        
        
        // set resolution to lowest of two operands
        if(operandTwo.getResolution() > operandOne.getResolution()) {
            result.setResolution(operandOne.getResolution());
        } else {
            result.setResolution(operandTwo.getResolution());
        }
        resolveNumber(1.0, 1);
        // combine units elements of the operands
        ArrayList<String[]> tempUnits = new ArrayList<String[]>();
        ArrayList<Prefix> tempPrefixes = new ArrayList<Prefix>();
        // Note: that there can be no resultant relative amount unit as 
        // operands are converted to absolute values    
        tempUnits = operandOne.getNumeratorUnits();
        tempPrefixes = operandOne.getNumeratorPrefixes();
        for (int i = 0; i < tempUnits.size(); i++) {
            result.addNumeratorUnit(tempUnits.get(i), tempPrefixes.get(i));
        }
        tempUnits = operandOne.getDenominatorUnits();
        tempPrefixes = operandOne.getDenominatorPrefixes();
        for (int i = 0; i < tempUnits.size(); i++) {
            result.addDenominatorUnit(tempUnits.get(i), tempPrefixes.get(i));
        }        
        tempUnits = operandTwo.getNumeratorUnits();
        tempPrefixes = operandTwo.getNumeratorPrefixes();
        for (int i = 0; i < tempUnits.size(); i++) {
            result.addNumeratorUnit(tempUnits.get(i), tempPrefixes.get(i));
        }
        tempUnits = operandTwo.getDenominatorUnits();
        tempPrefixes = operandTwo.getDenominatorPrefixes();
        for (int i = 0; i < tempUnits.size(); i++) {
            result.addDenominatorUnit(tempUnits.get(i), tempPrefixes.get(i));
        }             
        // If end result is not singular and not new number then reduce units
        if (!result.isSingular() && !result.isNumber()) {
            result.reduceUnits();
        }
        // If result is zero then remove units
        if (result.getMagnitude() == 0.0) {
            result.removeUnits();
        }
        result.optimizePrefix();
        return result;
    }
    /**
     * Divide the Scalar by an operand
     * 
     * Note that both scalars will be converted to an absolute amount
     * before dividing to avoid resulting in a gauge or relative resultant
     * @param s Scalar to divide by
     * @return Scalar that is the quotient, or null when dividing by zero
     */
    public Scalar divideBy(Scalar s) { // shows the conversion notice by default
        return divideBy(s,false);
    }
    public Scalar divideBy(Scalar s, boolean squelchMsg) {
        Scalar operandOne = new Scalar(); 
        operandOne.copyScalar(this);
        Scalar operandTwo = new Scalar(); 
        operandTwo.copyScalar(s);
        Scalar result = new Scalar(0.0);
        // Convert both to absolute amounts
        boolean notAbsolute = false;
        if(!operandOne.isAbsolute()) {operandOne.convertToBase(); notAbsolute = true;}
        if(!operandTwo.isAbsolute()) {operandTwo.convertToBase(); notAbsolute = true;}
        if(notAbsolute && !squelchMsg) {
            JOptionPane.showMessageDialog(elretra.ElreTraFrame.desktop,
                "One or both of the Scalars are being convetered\nto an absolute value in order to make the\ndivision meaningful","Auto Conversion Notice",JOptionPane.INFORMATION_MESSAGE);
        }
        // check for divide by zero
        if(operandTwo.getMagnitude() == 0.0) {
            // Null signals division by zero; callers must check for it.
            return null;
        }
        // divide the magnitudes
        result.setMagnitude(operandOne.getMagnitude() / operandTwo.getMagnitude());
        // check range 
        int check = checkRange(result.getMagnitude());
        if(check == -1) { // out of range high number
            Scalar copy = new Scalar();
            copy.copyScalar(this);
            return copy;
        } else if (check == 0) { // out of range low number
            return result = new Scalar(0.0);
        }        
        // set resolution to lowest of two operands
        if(operandTwo.getResolution() > operandOne.getResolution()) {
            result.setResolution(operandOne.getResolution());
        } else {
            result.setResolution(operandTwo.getResolution());
        }
        resolveNumber(1.0, 1);
        // combine units elements of the operands
        ArrayList<String[]> tempUnits = new ArrayList<String[]>();
        ArrayList<Prefix> tempPrefixes = new ArrayList<Prefix>();
        // Note: that there can be no resultant relative amount unit as 
        // operands are converted to absolute values    
        // operand 1 numerators go into 
        // the numerator of the result
        tempUnits = operandOne.getNumeratorUnits();
        tempPrefixes = operandOne.getNumeratorPrefixes();
        for (int i = 0; i < tempUnits.size(); i++) {
            result.addNumeratorUnit(tempUnits.get(i), tempPrefixes.get(i));
        }
        // operand 1 denominators go into 
        // the denominator of the result
        tempUnits = operandOne.getDenominatorUnits();
        tempPrefixes = operandOne.getDenominatorPrefixes();
        for (int i = 0; i < tempUnits.size(); i++) {
            result.addDenominatorUnit(tempUnits.get(i), tempPrefixes.get(i));
        }        
        // operand 2 numerators go into 
        // the denominator of the result
        tempUnits = operandTwo.getNumeratorUnits();
        tempPrefixes = operandTwo.getNumeratorPrefixes();
        for (int i = 0; i < tempUnits.size(); i++) {
            result.addDenominatorUnit(tempUnits.get(i), tempPrefixes.get(i));
        }
        // operand 2 denominators go into 
        // the numerator of the result
        tempUnits = operandTwo.getDenominatorUnits();
        tempPrefixes = operandTwo.getDenominatorPrefixes();
        for (int i = 0; i < tempUnits.size(); i++) {
            result.addNumeratorUnit(tempUnits.get(i), tempPrefixes.get(i));
        }             
        // If end result is not singular and not new number then reduce units
        if (!result.isSingular() && !result.isNumber()) {
            result.reduceUnits();
        }
        // If result is zero then remove units
        if (result.getMagnitude() == 0.0) {
            result.removeUnits();
        }
        result.optimizePrefix();
        return result;
    }    
    /**
     * Add an amount to the Scalar
     */
    // overloaded method to allow addAmount to be called without
    // the boolean squelchMsg and default to false  
    public Scalar addAmount(Scalar amount) { 
        return addAmount(amount, false);
    }
    
    public Scalar addAmount(Scalar amount, boolean squelchMsg) {
        Scalar result = new Scalar(); 
        // Nothing to add if magnitude of this Scalar is zero
        // and units that are not relative or gauge scales
        if(magnitude == 0.0 && isAbsolute()) {
            result.copyScalar(amount);
            return result;
        } // Nothing to add if magnitude amount is zero
        if (amount.getMagnitude() == 0.0 && amount.isAbsolute()) {
            result.copyScalar(this);
            return result;
        }
        // Add and return result
        Scalar first = new Scalar();
        first.copyScalar(this);
        Scalar second = new Scalar();
        second.copyScalar(amount);
        result = first.addSubtract(second, false, squelchMsg);
        // Null means the units are incompatible and is passed on to the caller.
        if (result == null) {return result;}
        // If result is zero then remove units
        if (result.getMagnitude() == 0.0) {
            result.removeUnits();
        }
        // check range 
        int check = checkRange(result.getMagnitude());
        if(check == -1) { // out of range high number
            Scalar copy = new Scalar();
            copy.copyScalar(this);
            return copy;
        } else if (check == 0) { // out of range low number
            return result = new Scalar(0.0);
        }
        return result;
    }
    /**
     * Subtract an amount from the Scalar
     */
    public Scalar subtractAmount(Scalar amount) { // overloaded method to allow subtractAmount to be called without
        return subtractAmount(amount, false); // the boolean squelchMsg and default to false  
    }
    
    public Scalar subtractAmount(Scalar amount, boolean squelchMsg) {
        Scalar result = new Scalar(); 
        // Result is the negated amount if magnitude of this Scalar is zero
        // and units are absolute
        if(magnitude == 0.0 && isAbsolute()) {
            // Negates through multiplyBy, so a relative amount is converted to its base unit and
            // the conversion notice shows.
            result.copyScalar(amount.multiplyBy(new Scalar(-1.0)));
            return result;
        } // Nothing to subtract if magnitude amount is zero
        if (amount.getMagnitude() == 0.0 && amount.isAbsolute()) {
            result.copyScalar(this);
            return result;
        }
        // Subtract and return result
        Scalar first = new Scalar();
        first.copyScalar(this);
        Scalar second = new Scalar();
        second.copyScalar(amount);
        result = first.addSubtract(second, true, squelchMsg);
        if (result == null) {return result;}
        // If result is zero then remove units
        if (result.getMagnitude() == 0.0) {
            result.removeUnits();
        }
        // check range 
        int check = checkRange(result.getMagnitude());
        if(check == -1) { // out of range high number
            Scalar copy = new Scalar();
            copy.copyScalar(this);
            return copy;
        } else if (check == 0) { // out of range low number
            return result = new Scalar(0.0);
        }
        return result;
    }
    /**
     * Adds or subtracts a Scalar. When relative or gauge units are involved
     * the user chooses between converting both to absolute base units or
     * converting the second Scalar to a displacement on the first scale
     * via the convertTo() method.
     * @param amount Scalar value to add or subtract
     * @param subtract boolean - if true then subtract, else add
     * @param squelchOption boolean - if true then don't show dialog and
     * default to absolute values for aritmetic
     * @return Scalar that is the sum or difference, or null if the units are incompatible
     */
    private Scalar addSubtract(Scalar amount, boolean subtract, boolean squelchOption) {
        Scalar result = new Scalar(0.0);
        // use lowest of two resolutions
        int lowestResolution = getResolution();
        if (getResolution() > amount.getResolution()) {
            lowestResolution = amount.getResolution();
        }
        // relative units: ask user how to handle
        boolean sameUnits = compareScalarUnits(amount);
        boolean sameTypes = compareFundamentalUnits(amount);
        // The dialog is asked only when amount is relative and both sides are single units of the
        // same unit or type. A relative first operand with an absolute amount goes straight to the
        // plain sum. Every path through this block changes this Scalar or amount in place:
        // convertToBase rewrites their units, and Change In overwrites amount.
        if ((sameUnits || sameTypes) && 
            !amount.isAbsolute() && isSingular() && amount.isSingular()) {
            // check to see if squelch option set to use absolute values
            boolean choice = false;
            // With squelchOption set, choice is already true, so the dialog loop never runs and
            // the absolute conversion stands.
            if(squelchOption) {
                convertToBase(); 
                amount.convertToBase(); 
                choice = true;
            } 
            // If not then display a dialog and get user choice
            String[] options = new String[3];
            options[0] = "Absolute";
            options[1] = "Change In";
            options[2] = "Help";
            // showOptionDialog returns the index of the pressed button: 0 is YES_OPTION
            // (Absolute), 1 is NO_OPTION (Change In), 2 is CANCEL_OPTION (Help). Closing the
            // window returns CLOSED_OPTION, so the loop asks again. Only the first two buttons end
            // it.
            while (!choice) {
                int response = JOptionPane.showOptionDialog(elretra.ElreTraFrame.desktop, 
                    "Absolute   - Convert both to absolute then perform operation\nChange In - Convert second to displacement on first scale\n" +
                    "                      then perform operation",
                    "Relative or Gauge Scale Arithmetic",
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.QUESTION_MESSAGE, 
                    null,
                    options, 
                    null);

                if (response == JOptionPane.YES_OPTION) {
                   // Absolute   - Convert both to absolute then perform operation
                   convertToBase(); amount.convertToBase();
                   choice = true;
                } if (response == JOptionPane.NO_OPTION) {
                    //Change In - Convert second to displacement on first scale
                    //            then perform operation
                    String[] thisUnit = getNumeratorUnits().get(0);
                    // Offsets are skipped, so amount becomes a pure change measured on the first
                    // Scalar's scale.
                    amount.copyScalar(amount.convertTo(thisUnit, 1.0, true));
                    choice = true;
                }
                if (response == JOptionPane.CANCEL_OPTION) {
                    // Help
                   JOptionPane.showMessageDialog(
                       elretra.ElreTraFrame.desktop,
                      "How Relative Addition and Subtraction are Performed in this Calculator\n"+
                      "\n"+  
                      "The two options are calculating an Absolute Addition/Subtraction or\n"+
                      "calculating a Change In Value.\n" + 
                      "\n" + 
                      "When choosing to calculate an Absolute Addtion/Subtraction all Scalars\n" +
                      "are converted to an absolute scale before the operation is performed.\n"+
                      "\n"+
                      "When choosing to calculate a Change In Value the second Scalar is\n"+
                      "converted to a relative linear displacement on the first scale then\n"+
                      "added to or subtracted from the first Scalar.  For example 0 degrees\n"+
                      "celsius plus 1 more degree fahrenheit is 0 degrees celsius plus 0.56\n"+
                      "degrees celsius which is 0.56 degrees celsius or 33 degrees fahrenheit;\n"+
                      "however, 1 degree fahrenheit plus 0 more degrees celsius is 1 degree\n"+
                      "fahrenheit.", "Scalar Addition and Subtraction", 
                      JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } // end if relative units the ask user how to treat arithmetic
        //returns addition result if same units
        if (compareScalarUnits(amount)) {
            result.copyScalar(this);
            if (subtract) {
                result.setMagnitude(subtractDoubles(magnitude,amount.getMagnitude(),lowestResolution));
            } else {
                result.setMagnitude(addDoubles(magnitude,amount.getMagnitude(),lowestResolution));
            }
                result.setResolution(lowestResolution);
                return result;
        }
        // returns addition result if same types
        if (compareFundamentalUnits(amount)) {
            result = convertToAllBaseUnits();
            Scalar baseAmount = amount.convertToAllBaseUnits();
            if (subtract) {
                result.setMagnitude(subtractDoubles(result.getMagnitude(),baseAmount.getMagnitude(),lowestResolution));
            } else {
                result.setMagnitude(addDoubles(result.getMagnitude(),baseAmount.getMagnitude(),lowestResolution));
            }
            result.setResolution(lowestResolution);
            return result;
        }
        // if not same units or types return null
        return null;
    } // end of addSubtract metod
    
    private double addDoubles(double a, double b, int r) {
        BigDecimal bigA = BigDecimal.valueOf(a);
        BigDecimal bigB = BigDecimal.valueOf(b);
        BigDecimal bigC = bigA.add(bigB);
        double result = bigC.doubleValue();
        // BigDecimal.valueOf goes through Double.toString, so 0.1 + 0.2 sums to exactly 0.3 rather
        // than 0.30000000000000004. The sum is then rounded to r significant digits.
        return Double.parseDouble(resolveNumberToString(result, r));        
    }
    
    private double subtractDoubles(double a, double b, int r) {
        BigDecimal bigA = BigDecimal.valueOf(a);
        BigDecimal bigB = BigDecimal.valueOf(b);
        BigDecimal bigC = bigA.subtract(bigB);
        double result = bigC.doubleValue();
        return Double.parseDouble(resolveNumberToString(result, r));        
    }    
    
    /**
     * Converts a Scalar to one whose units are all base units
     * 
     * a singular relative Scalar is simply converted to its base unit
     */
    public Scalar convertToAllBaseUnits() {
        // A single relative unit converts its whole magnitude, so its offset applies. Compound
        // units below are scaled by the base value of 1.0 in each unit.
        if (!isAbsolute() && isSingular()){
            Scalar result = new Scalar();
            result.copyScalar(this);
            result.convertToBase();
            return result;
        }             
        ArrayList<Scalar> numScalars = new ArrayList<Scalar>();
        ArrayList<Scalar> denomScalars = new ArrayList<Scalar>();
        double currentMagnitude = magnitude;
        int currentResolution = resolution;
        int i;
        for (i = 0; i < numeratorUnits.size(); i++) {
            Scalar numS = new Scalar(1.0, numeratorUnits.get(i), numeratorPrefixes.get(i).getPrefixValue());
            numS.convertToBase();
            numScalars.add(numS);
            // Example: 3 with a numerator unit whose 1.0 converts to 1000 and a denominator unit
            // whose 1.0 converts to 3600 gives 3 * 1000 / 3600 = 0.8333.
            currentMagnitude = currentMagnitude * numS.getMagnitude();
            // Resolution drops to the lowest among this Scalar and each converted unit.
            if (numS.getResolution() < currentResolution) {currentResolution = numS.getResolution();}
        }
        for (i = 0; i < denominatorUnits.size(); i++) {
            Scalar denomS = new Scalar(1.0, denominatorUnits.get(i), denominatorPrefixes.get(i).getPrefixValue());
            denomS.convertToBase();
            denomScalars.add(denomS);
            // Returns null on a zero denominator factor, and further down when a unit does not
            // convert to a single base unit.
            if(denomS.getMagnitude() == 0.0) { return null;}
            currentMagnitude = currentMagnitude / denomS.getMagnitude();
            if (denomS.getResolution() < currentResolution) {currentResolution = denomS.getResolution();}
        }
        Scalar baseScalar = new Scalar(currentMagnitude);
        baseScalar.setResolution(currentResolution);
        for (i = 0; i < numScalars.size(); i++) {
            if (!numScalars.get(i).isSingular()){ return null;} // if any do not convert to singular units then return null result
            baseScalar.addNumeratorUnit(numScalars.get(i).getNumeratorUnits().get(0), numScalars.get(i).getNumeratorPrefixes().get(0));
        }
        for (i = 0; i < denomScalars.size(); i++) {
            if (!denomScalars.get(i).isSingular()) {return null;} // if any do not convert to singular units then return null result
            baseScalar.addDenominatorUnit(denomScalars.get(i).getNumeratorUnits().get(0), denomScalars.get(i).getNumeratorPrefixes().get(0));
        }
        return baseScalar;
    } // end of convert to all base units method
     /**
     * Calculates the square root of the Scalar value
     * @return Scalar result that is the square root
     */ 
    public Scalar squareRoot(){ // overloaded method to allow the squareRoot(boolean squelchMsg) method to be called without
        return squareRoot(false); // the boolean popup message and default to false - no popup  
    }
    public Scalar squareRoot(boolean squelchMsg) {
        // temp keeps the original so this Scalar can be restored after its units and magnitude are
        // rewritten. The answer is returned as a separate Scalar.
        Scalar temp = new Scalar();
        Scalar result = new Scalar();
        temp.copyScalar(this);
        populateFundamentals();
        ArrayList<ArrayList<String>> testResult = new ArrayList<ArrayList<String>>();
        boolean numSqrted = false;
        boolean denomSqrted = false;
        boolean magNeg = false;
        // Cancel duplicates top to bottom for both first
        testResult = reduceFundamentals(numeratorFundamentals, denominatorFundamentals);
        numeratorFundamentals = testResult.get(0);
        denominatorFundamentals = testResult.get(1);
        ArrayList<String> newFund = new ArrayList<String>();
        // Calculate Square Root of Numerater
        testResult = sqrtFundamentalArray(numeratorFundamentals, newFund);
                //if all numerators are paired we kan reduce
                //we need a new array 
            if(testResult.get(0).size() == 0){
                numeratorFundamentals = testResult.get(1); 
                    numSqrted = true;
        }
        newFund = new ArrayList<String>();
        // Calculate Square Root of Denominators
        testResult = sqrtFundamentalArray(denominatorFundamentals, newFund);
                //if all denominators are paired 
            if(testResult.get(0).size() == 0){
                denominatorFundamentals = testResult.get(1);
                    denomSqrted = true;
        }
        // only possible if both numerator and denominator are fully paired
        if(numSqrted && denomSqrted) {
            removeUnits();
            makeNumeratorUnits();
            makeDenominatorUnits();
            // The root of the absolute value is taken and the sign reapplied, so -4 in a squared
            // unit gives -2 rather than NaN.
            if (fundamentalMagnitude < 0.0) {magNeg = true;}
            magnitude = Math.sqrt(Math.abs(fundamentalMagnitude * fundamentalMultiplier));
            // check range 
            int check = checkRange(magnitude);
            // Out of range returns the saved copy of the original value.
            if(check == -1) { // out of range high number
                return temp;
            } else if (check == 0) { // out of range low number
                return new Scalar(0.0);
            }
            resolution = fundamentalResolution;

            this.resolveNumber(1.0, 1);
            this.reduceUnits();
            if (magNeg) {
                this.magnitude = this.magnitude * -1.0;
                result.copyScalar(this);
                copyScalar(temp);
                result.optimizePrefix();
                return result;
            } else {
                result.copyScalar(this);
                copyScalar(temp);
                result.optimizePrefix();
                return result;
            }
        } else {
             // Null means the units have no square root.
             return null;   
        }
    } // end of square root method

    /**
     * Pairs only the head of test with a later equal entry, compared by ==. It removes both,
     * records one in result and recurses, stopping at the first head without a partner. Returns
     * [remaining, halves], and both lists are modified in place.
     */
    private ArrayList<ArrayList<String>> sqrtFundamentalArray(ArrayList<String> test, ArrayList<String> result) {
        ArrayList<ArrayList<String>> returnValue = new ArrayList<ArrayList<String>>();
        returnValue.add(test);
        returnValue.add(result);
        boolean found = false;
        if(test.size()>0){
        String compare = test.get(0);
        for(int i = 1; i < test.size() && !found; i++){
            if (compare == test.get(i)){
                found = true;
                    result.add(compare);
                    // The later index is removed first, since removing index 0 first would shift
                    // it by one.
                    test.remove(i);
                    test.remove(0);
            }
        }
        }
        if(found) {  
                returnValue  = sqrtFundamentalArray(test, result);
            }
            return returnValue; 
    }
    /**
     * Appends one default unit per fundamental, each with prefix 1.0. units is reloaded so the
     * type indices match the Units instance used here.
     */
    private void makeNumeratorUnits() {
        Units u = new Units(); 
        units = u.getUnits();
        for (int i = 0; i < numeratorFundamentals.size(); i++) {
            int typeIndex = u.getTypeIndex(numeratorFundamentals.get(i));
            String[] numUnit = u.getDefaultUnit(typeIndex);
            addNumeratorUnit(numUnit);
        }
    }
    private void makeDenominatorUnits() {
        Units u = new Units(); 
        units = u.getUnits();
        for (int i = 0; i < denominatorFundamentals.size(); i++) {
            int typeIndex = u.getTypeIndex(denominatorFundamentals.get(i));
            String[] denomUnit = u.getDefaultUnit(typeIndex);
            addDenominatorUnit(denomUnit);
        }
    }
    /**
     * 
     * @param value value being checked
     * @return if -1 then out of range and high, if 0 then out of range and low
     */
    public int checkRange(double value){
        // Returns -1 at or above 1E+100 in size, 0 for nonzero values at or below 1E-99, and 1
        // otherwise. Zero and NaN count as in range, infinities as high. Each out-of-range result
        // also shows a modal dialog.
        int result = 1; // default value, in UI range
        if (Math.abs(value) >= Math.pow(10.0, 100.0)) { // Test if high or low number
            JOptionPane.showMessageDialog(elretra.ElreTraFrame.desktop, 
            "The operation results in a value\nGreater Than the calculators range\nof between (+/-)E-100 and (+/-)E+100\nThe original value will be returned", 
            "Out of Range", JOptionPane.ERROR_MESSAGE);
            result = -1; 
        } else if(Math.abs(value) <= Math.pow(10.0, -99.0) && value != 0.0) {
            JOptionPane.showMessageDialog(elretra.ElreTraFrame.desktop, 
            "The operation results in a value\nLess Then the calculators range\nof between (+/-)E-100 and (+/-)E+100\nZero will be returned", 
            "Out of Range", JOptionPane.ERROR_MESSAGE);
            return 0;
        }     
        return result;
    }
  
    /**
     * Round the double value to the specified resolution using BigDecimal
     * @param value double value being resolved to resolution res
     * @param res integer resolution of desired result
     * @return double value rounded to resolution res
     */
    public double resolveNumber(double value, int res) {
    
        // Rounds to res significant digits. The digits are scaled until res+1 of them sit before
        // the point, then the last one, with anything after it, is cut off. The value rounds up
        // when that remainder is 5 or more. Example: 12.36 with res 3 becomes 1236, drops 6,
        // adds ten and scales back to 12.4. 12.35 gives 12.4 too: a remainder of exactly 5
        // rounds away from zero.
        BigDecimal bigResult = BigDecimal.valueOf(value);
        double result = value;
        int i = 0;
        int j = 0;
// avoid the rounding complexity when the value passed in is smaller than the
// display limit
        if ((Math.abs(value) > Math.pow(10.0,-99.0))) {
            while (bigResult.abs().compareTo(BigDecimal.ONE) == 1) {
                // Dividing by ten always has an exact decimal result, so divide without a
                // MathContext cannot throw ArithmeticException here.
                bigResult = bigResult.divide(BigDecimal.TEN);
                j++;
            }
            while (bigResult.abs().compareTo(BigDecimal.ONE)== -1) {
                bigResult = bigResult.multiply(BigDecimal.TEN);
                i++;
            }
            long base = 10;
            // compare is 10^res (unscaled 10 at scale 1-res), which is 1000 for res 3. The loop
            // below multiplies until the value reaches it.
            BigDecimal compare = BigDecimal.valueOf(base, (int)1 - res);
            double compareV = compare.doubleValue();
            while (bigResult.abs().compareTo(compare)== -1) {
                bigResult = bigResult.multiply(BigDecimal.TEN);
                i++;
            }
            // BigDecimal.remainder keeps the sign of the dividend, so negative values round
            // symmetrically through the -5 test below.
            BigDecimal bigFraction = bigResult.remainder(BigDecimal.TEN);
            double fraction = bigFraction.doubleValue(); 
            bigResult = bigResult.subtract(bigFraction);
            if (fraction >= 5) {
                bigResult = bigResult.add(BigDecimal.TEN);
            }
            if (fraction <= -5) {
                bigResult = bigResult.subtract(BigDecimal.TEN);
            }
            while (i > 0) {
                bigResult = bigResult.divide(BigDecimal.TEN);
                i--;
            }
            while (j > 0) {
                bigResult = bigResult.multiply(BigDecimal.TEN);
                j--;
            }
            result = bigResult.doubleValue();            
        } else {
            // Zero and anything at or below 1E-99 in size come back as 0.0, matching the lower
            // bound in checkRange.
            result = 0.0;
        }            
        return result;

}
    
    /**
     * Round the double value to the specified resolution using BigDecimal conversion to String
     * @param res integer resolution
     * @param value double value to round
     * @return String value rounded
     */
    public String resolveNumberToString(double value, int res) {
    
        BigDecimal bigResult = BigDecimal.valueOf(value);
        String result = "" + value;
        int i = 0;
        int j = 0;
// avoid the rounding complexity when the value passed in is smaller than the
// display limit
        if ((Math.abs(value) > Math.pow(10.0,-99.0))) {
            while (bigResult.abs().compareTo(BigDecimal.ONE) == 1) {
                bigResult = bigResult.divide(BigDecimal.TEN);
                j++;
            }
            while (bigResult.abs().compareTo(BigDecimal.ONE)== -1) {
                bigResult = bigResult.multiply(BigDecimal.TEN);
                i++;
            }
            long base = 10;
            BigDecimal compare = BigDecimal.valueOf(base, (int)1 - res);
            double compareV = compare.doubleValue();
            while (bigResult.abs().compareTo(compare)== -1) {
                bigResult = bigResult.multiply(BigDecimal.TEN);
                i++;
            }
            BigDecimal bigFraction = bigResult.remainder(BigDecimal.TEN);
            double fraction = bigFraction.doubleValue(); 
            bigResult = bigResult.subtract(bigFraction);
            if (fraction >= 5) {
                bigResult = bigResult.add(BigDecimal.TEN);
            }
            if (fraction <= -5) {
                bigResult = bigResult.subtract(BigDecimal.TEN);
            }
            while (i > 0) {
                bigResult = bigResult.divide(BigDecimal.TEN);
                i--;
            }
            while (j > 0) {
                bigResult = bigResult.multiply(BigDecimal.TEN);
                j--;
            }
            // BigDecimal.toString switches to E notation for small or negatively scaled values,
            // e.g. "1.23E-7". The code below splits it into sign, left digits, right digits and
            // exponent, then rebuilds it.
            result = bigResult.toString();
            // at this point result is a string value so we can 
// modify string to avoid readback error
            // e.g., 1.79769317924674E-108 displays but attempts to 
            // reparse it returns infinity and reverts to old value
            String sign = "";
            String left = "0";
            String right = "0";
            String expo = "";
            if (result.substring(0,1).equals("-")) {
                sign = "-";
                result = result.substring(1, result.length());
            }
            int pos = 0;
            int expoValue = 0;
            boolean expoFound = false;
            while (pos < result.length() && !expoFound) {
                if (result.substring(pos, pos + 1).equals("E")) {
                    expo = result.substring(pos, result.length());
                    result = result.substring(0, pos);
                    // Integer.parseInt accepts the leading + of an exponent such as "E+5".
                    expoValue = Integer.parseInt(expo.substring(1, expo.length()));
                    expoFound = true;
                }
                pos++;
            }
            pos = 0;
            int decimalPosition = 0;
            boolean decimalFound = false;
            while (pos < result.length() && !decimalFound) {
                if (result.substring(pos, pos + 1).equals(".")) {
                    decimalFound = true;
                    left = result.substring(0,pos);
                    if (pos < result.length()) {
                        right = result.substring(pos + 1, result.length());
                    }
                    decimalPosition = pos;
                }
                pos++;
            }
            if (!decimalFound) { // no decimal place - e.g., "2E3" (string value) for 2000
                left = result;
                decimalPosition = decimalPosition - 1;
            } else {
                decimalPosition = decimalPosition - 1;
            }
            // if the right side is zero and the left side is long, move digits
            // of the left side to the right side and increment the exponent
            if (Double.parseDouble(right) == 0.0) {
                right = "0";
                if (left.length() > 6) { // 2700000E-4 should be changed to 2.7E+2
                    right = left.substring(1, left.length());
                    expoValue = expoValue + right.length();
                    left = left.substring(0,1);
                }
            // if left side is zero then move the first nonzero digit of the
            // right side to the left side and decrement the exponent
            } else if(Double.parseDouble(left) == 0.0) {
                left = "0";
                pos = 0;
                boolean digitFound = false;
                while (pos < right.length() && !digitFound) {
                    if(right.substring(pos,pos+1).equals("0")) {
                        pos++;
                    } else {
                        digitFound = true;
                    }
                }
                // Example: "0.000123" has three leading zeros, so its first nonzero digit moves
                // left, giving "1.23E-4". "0.00123" keeps its plain form.
                if(digitFound && pos > 2){ // only when right side has more than two leading zeros
                    left = right.substring(pos, pos + 1);
                    expoValue = expoValue - pos -1;
                    if (pos < right.length() + 1) {
                        right = right.substring(pos + 1, right.length());
                    } else {
                        right = "0";
                    }
                }
            }
            // truncate trailing zeros on the right side
            pos = right.length() - 1;
            boolean digitFound = false;
            // Stops at position 0, so at least one digit always remains on the right: "2.500"
            // becomes "2.5" and "3.0" stays.
            while (pos > 0 && !digitFound) {
                if (right.substring(pos, right.length()).equals("0")) {
                    right = right.substring(0, pos);
                } else {
                    digitFound = true;
                }
                pos--;
            }
            if (expoValue > 0) {
                expo = "E+" + Integer.toString(expoValue);
            } else if (expoValue < 0) {
                expo = "E" + Integer.toString(expoValue);
            } else {
                expo = "";
            }
            // The output always has a decimal point. A zero exponent is omitted and a positive one
            // carries an explicit plus sign.
            result = sign + left + "." + right + expo;
        } else {
            // Zero and values at or below 1E-99 in size display as 0.0.
            result = "0.0";
        }            
        return result;
    }          

    public Angle getAngle() {return angle;}
    public void setAngle(Angle a) {angle = a;}
    public void changeAngleMode(int angleMode) {
        if (angle != null) {angle.changeAngleMode(angleMode);}
    }
    public String getDisplayAngle() {
        if (angle != null) {return angle.getDisplayAngle();}
        return "";
    }
    public double getMagnitude() {return magnitude;}
    public void setMagnitude(double m) {magnitude = m;}
    public String getDisplayMagnitude() {
        int actualRes = resolution;
        // The stored resolution is one more than the displayed digit count. The default 15
        // displays 14 significant digits, and getDisplayResolution reports the same figure.
        String displayMag = "" + resolveNumberToString(magnitude,actualRes-1);
        return displayMag;
    }
    public int getResolution() {return resolution;}
    public void setResolution(int r) {resolution = r;}
    public String getDisplayResolution() {
        int actualRes = resolution;
        String displayRes = "" + (actualRes - 1);
        return displayRes;
    } 

    /** @return Index of conversions data in Units in location of scalarType 
     */
    public int getScalarTypeIndex() {
        if (!isSingular()){return -1;}
        return getUnitTypeIndex(numeratorUnits.get(0));
    }

    /**
     * Matches the type key in element 0 by reference against each type's first array. The last
     * match wins, and -1 means no type matched.
     */
    public int getUnitTypeIndex(String[] u) {
        int typeIndex = -1;
        for (int i=0; i < units.size(); i++) {
            if(u[0] == units.get(i).get(0)[0]) { // index for each type must match the index of the abbreviations
                typeIndex = i;
            }
        }
        return typeIndex;
    }
    public void addNumeratorUnit(String[] u) {
        numeratorUnits.add(u);
        // add with default prefix = 1.00
        Prefix p = new Prefix(1.0);
        numeratorPrefixes.add(p);
    }
    public void addNumeratorUnit(String[] u, Prefix p) {
        numeratorUnits.add(u);
        numeratorPrefixes.add(p);
    }
    public void addDenominatorUnit(String[] u) {
        denominatorUnits.add(u);
        // add with default prefix = 1.00
        Prefix p = new Prefix(1.0);
        denominatorPrefixes.add(p);
    }
    public void addDenominatorUnit(String[] u, Prefix p) {
        denominatorUnits.add(u);
        denominatorPrefixes.add(p);
    }
    /**
     * These return the live lists, so changes made through them change this Scalar.
     */
    public ArrayList<String[]> getNumeratorUnits() {return numeratorUnits;}
    public ArrayList<Prefix> getNumeratorPrefixes() {return numeratorPrefixes;}
    public ArrayList<String[]> getDenominatorUnits() {return denominatorUnits;}
    public ArrayList<Prefix> getDenominatorPrefixes() {return denominatorPrefixes;}
    /**
     * Empties the existing lists rather than replacing them, so any list obtained from a getter is
     * emptied too.
     */
    public void removeUnits() {
        for (int i = numeratorUnits.size(); i > 0; i--) {
            numeratorUnits.remove(i-1);
        }
        for (int i = denominatorUnits.size(); i > 0; i--) {
            denominatorUnits.remove(i-1);
        }
        for (int i = numeratorPrefixes.size(); i > 0; i--) {
            numeratorPrefixes.remove(i-1);
        }
        for (int i = denominatorPrefixes.size(); i > 0; i--) {
            denominatorPrefixes.remove(i-1);
        }
    }
    
    /**
     * Method to compare two scalar units and remove duplicates if there are any
     * @param s the scalar whose units are to compare to this scalar's units
     * @return true if all units and dennominator units are the same
     *   after reduction attempt, no units are present in s
     */
    private boolean compareScalarUnits(Scalar s) {
        // Lists of different sizes cannot match, so the pairwise cancellation is skipped.
        if(numeratorUnits.size() == s.numeratorUnits.size() && denominatorUnits.size() == s.denominatorUnits.size()) {
           // Works on copies because reduceScalarUnitsAtTopLevel removes matched entries from the
           // lists it is given.
           Scalar s1 = new Scalar(0.0); s1.copyScalar(this);
           Scalar s2 = new Scalar(0.0); s2.copyScalar(s);
           UnitArrays uA1 = new UnitArrays();
           uA1.setNum(s1.getNumeratorUnits()); uA1.setNumPre(s1.getNumeratorPrefixes());
           uA1.setDenom(s1.getDenominatorUnits()); uA1.setDenomPre(s1.getDenominatorPrefixes());
           UnitArrays uA2 = new UnitArrays();
           uA2.setNum(s2.getNumeratorUnits()); uA2.setNumPre(s2.getNumeratorPrefixes());
           uA2.setDenom(s2.getDenominatorUnits()); uA2.setDenomPre(s2.getDenominatorPrefixes());
           ArrayList<UnitArrays> test = reduceScalarUnitsAtTopLevel(uA1, uA2);
           // Equal only when every unit paired with an identical unit array carrying the same
           // prefix value, in any order.
           if(test.get(0).getNum().size() == 0 && test.get(0).getDenom().size() == 0 &&
              test.get(1).getNum().size() == 0 && test.get(1).getDenom().size() == 0) {
               return true;
           } else {
               return false;
           }
        } else {
                return false;
        }
    } // end CompareScalarUnits method
    
    /**
     * Recurring method to reduce unit arrays   -- SIMILAR TO reduceFundamentals
     * @param uAnum Unit Arrays of the first scalar
     * @param uAdenom Unit Arrays of the second scalar
     * @return list of the two Unit Arrays with matching units removed
     */
    private ArrayList<UnitArrays> reduceScalarUnitsAtTopLevel(UnitArrays uAnum, UnitArrays uAdenom) {
        ArrayList<UnitArrays> result = new ArrayList<UnitArrays>();
        boolean found = false;
        int i,j;
        i = 0;
        String[] currentUnit = new String[0];
        double currentPre = 1;
        while (!found && i < uAnum.getNum().size()) {
            currentUnit = uAnum.getNum().get(i);
            currentPre = uAnum.getNumPre().get(i).getPrefixValue();
            j = 0;
            while (!found && j < uAdenom.getNum().size()) {
                if (currentUnit == uAdenom.getNum().get(j) && currentPre == uAdenom.getNumPre().get(j).getPrefixValue()) {
                    found = true;
                    uAnum.getNum().remove(i);
                    uAnum.getNumPre().remove(i);
                    uAdenom.getNum().remove(j);
                    uAdenom.getNumPre().remove(j);
                }
                j++;
            }
            i++;
        }
        while (!found && i < uAnum.getDenom().size()) {
            currentUnit = uAnum.getDenom().get(i);
            currentPre = uAnum.getDenomPre().get(i).getPrefixValue();
            j = 0;
            while (!found && j < uAdenom.getDenom().size()) {
                    if (currentUnit == uAdenom.getDenom().get(j) && currentPre == uAdenom.getDenomPre().get(j).getPrefixValue()) {
                    found = true;
                    uAnum.getDenom().remove(i);
                    uAnum.getDenomPre().remove(i);
                    uAdenom.getDenom().remove(j);
                    uAdenom.getDenomPre().remove(j);
                }
                j++;
            }
            i++;
        }
        // Restarts from the beginning after each removal, since removal shifts the indices being
        // scanned.
        if (found) {
            result = reduceScalarUnitsAtTopLevel(uAnum,uAdenom);
        } else {
            result.add(uAnum);
            result.add(uAdenom);
        }
        return result; // This result is only used to get the number of numerators and denomorators
    } // end reduceScalarUnitsAtTopLevel method
    
/**
 * compare the fundamental units of two scalars
 * @param s the scalar whose units are to compare to this scalar's units
 * @return true if the quotient of the two scalars has no units, or if
 *   both are singular units of the same type
 */
    private boolean compareFundamentalUnits(Scalar s) {
        // An absolute zero would make divideBy return null, so it is reported as not matching
        // before dividing.
        if(s.magnitude == 0.0 && s.isAbsolute()) {return false;}
        // A quotient without units means the same dimension. divideBy converts relative operands
        // on its own copies and the flag hides its notice, though checkRange may still show its
        // dialog.
        Scalar test = divideBy(s, true);
        // When divideBy returns null, two single units still match if they belong to the same
        // type.
        if(test == null){ if(s.isSingular() && isSingular()) { 
                        String[] unitOne = numeratorUnits.get(0);
                        String[] unitTwo = s.numeratorUnits.get(0);
                        if(getUnitTypeIndex(unitOne) == getUnitTypeIndex(unitTwo)) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                        }
                }
        if(test.isNumber()) {
            return true;
        } else {
            return false;
        }
    } // end of compareFundamentalUnits method
    
    public void reduceUnits(){
        UnitArrays ScalarUnits = new UnitArrays();
        // First cancels numerator and denominator units of the same type, folding their conversion
        // factors into the magnitude.
        ScalarUnits = reduceUnitArrays(numeratorUnits, numeratorPrefixes, denominatorUnits, denominatorPrefixes);
        numeratorUnits = ScalarUnits.getNum(); numeratorPrefixes = ScalarUnits.getNumPre();
        denominatorUnits = ScalarUnits.getDenom(); denominatorPrefixes = ScalarUnits.getDenomPre();
        // Now try to see if you can use one of the derived units for this double level compound unit
        if (!populateFundamentals()) {return;}  // return with scalar still having base non-reduced units
        ArrayList<ArrayList<String>> newFund = new ArrayList<ArrayList<String>>();
                newFund = reduceFundamentals(numeratorFundamentals, denominatorFundamentals);
                numeratorFundamentals = newFund.get(0);
                denominatorFundamentals = newFund.get(1);
                String[] unit = findNumeratorFundamentalUnit();
                // NO_UNITS and NOT_FOUND are compared by reference, which works because
                // findNumeratorFundamentalUnit stores these same constants.
                if(unit[0] == NO_UNITS) {
                removeUnits();
                            // Everything cancelled, so the value becomes a plain number scaled by
                            // the accumulated type multipliers.
                            magnitude = fundamentalMagnitude * fundamentalMultiplier;
                            resolution = fundamentalResolution;
                    } else if(unit[0] != NOT_FOUND) { // if no unit was found leave the unit list alone
                        setUnit(unit);
                        int typeIndex = getUnitTypeIndex(unit);
                        double deffMultiplier = Double.parseDouble(units.get(typeIndex).get(0)[1]);
                        // A matching derived unit takes the magnitude divided by its own type
                        // multiplier, element 1 of the type's first array.
                        magnitude = fundamentalMagnitude * fundamentalMultiplier / deffMultiplier;
                        resolution = fundamentalResolution;
                        optimizePrefix();
                    }  
    }
    
    /**
         * Attempts to optimize the prefix of the Scalar
         * 
         */
        public void optimizePrefix() {
            // Only a single nonzero unit marked FIELD_includePrefix, with a prefixPower of zero or
            // more, is re-prefixed.
            if (!isSingular()){ return;}
            if (magnitude == 0.0) {return;}
            String[] unit = numeratorUnits.get(0);
            if (unit[2] != "FIELD_includePrefix") {
                return;
            }
            Prefix p = numeratorPrefixes.get(0);
            double prefixValue = p.getPrefixValue();
            int prefixPower = 1;
            int i = 1;
            while (i < unit.length - 1) {
                if(unit[i] == "FIELD_prefixPower") {
                    i++;
                    prefixPower = Integer.parseInt(unit[i]);
                }
                i++;
            }
            if(prefixPower < 0 ) { return;} // don't add prefixes to units with
            // negative prefix power
                    double sign = 1.0;
                    if (magnitude < 0.0) {sign = -1.0;}
                    // baseMagnitude is the value without its prefix, e.g. 0.5 with prefix 1000 and
                    // prefixPower 1 gives 500.
                    double baseMagnitude = Math.abs(magnitude) * Math.pow(prefixValue, prefixPower);
                    prefixValue = 1.0;
            // The length of both prefix tables follows the frame's useFullPre selection.
            boolean longPrefixList = ElreTraFrame.useFullPre.isSelected();
            double[] maxingPre = p.getMaximizingPrefixes(longPrefixList);
            double[] miningPre = p.getMinimizingPrefixes(longPrefixList);
            double adjustedMagnitude = baseMagnitude;
                    // The upper threshold is 100 * 10^prefixPower: 1000 for power 1, 10000 for 2,
                    // 1E5 for 3 and 1E6 for 4, then 1E5 above 4. The start index into the prefix
                    // table moves down as the power grows.
                    double adjustPoint = 100.0 * Math.pow(10.0, prefixPower);
                    if (prefixPower > 4) {adjustPoint = 100000.0;}
                    i = 2;
                    if(prefixPower == 3) {i = 1;} else if (prefixPower > 3) {i = 0;}
                    // Larger prefixes are tried in turn until the value drops below the threshold
                    // or the table runs out.
                    if (baseMagnitude > adjustPoint) {
                        while(adjustedMagnitude >= adjustPoint  && i < maxingPre.length) {
                            prefixValue = maxingPre[i];
                            adjustedMagnitude = baseMagnitude / Math.pow(prefixValue, prefixPower);
                            this.resolveNumber(1.0, 1);
                            i++;
                        }
                    }
                    // The lower threshold is 0.1 * 10^prefixPower for powers 0 and 1, and 1.0
                    // above that.
                    adjustPoint = 0.1 * Math.pow(10.0, prefixPower);
                    if (prefixPower > 1) {adjustPoint = 1.0;}
                    i = 2;
                    if(prefixPower > 1) {i = 0;} 
                    if(baseMagnitude < adjustPoint) {
                        while(adjustedMagnitude < 1.0 && i < miningPre.length) {
                            prefixValue = miningPre[i];
                            adjustedMagnitude = baseMagnitude / Math.pow(prefixValue, prefixPower);
                            this.resolveNumber(1.0, 1);
                            i++;
                        }
                    }
                    // When neither threshold is crossed, the prefix resets to 1.0 and the
                    // magnitude keeps the old prefix folded in. Example: 0.5 with prefix 1000 and
                    // prefixPower 1 becomes 500 with prefix 1.0.
                    magnitude = adjustedMagnitude * sign;
                    p = new Prefix(prefixValue);
                    numeratorPrefixes.set(0, p);
        }
    
    /**
     * 
     * This method returns true if no unit of the Scalar is a relative unit,
     * i.e., no unit conversion includes an offset (such as degF).
     * 
     * @return true if all units are absolute
     */
    
    public boolean isAbsolute() {
        // A Scalar with no units counts as absolute.
        for (int i = 0; i < numeratorUnits.size(); i++) {
            if(!unitIsAbsolute(numeratorUnits.get(i))) {
                return false;
            }
        }
        for (int i = 0; i < denominatorUnits.size(); i++) {
            if(!unitIsAbsolute(denominatorUnits.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A unit is relative when its FIELD_toBase or FIELD_fromBase list contains a + or - step, that
     * is, an offset. Steps of * and / alone keep it absolute.
     */
    private boolean unitIsAbsolute(String[] testUnit) {
        for (int j = 0; j < testUnit.length; j++) {
            // inclusion of prefixPower does not make unit relative
            if(testUnit[j] == "FIELD_toBase") {
                boolean endOfField = false;
                while(!endOfField && j + 1 < testUnit.length){
                    j++;
                    for (int k = 0; k  < Units.unitFieldDescriptors.length; k++) {
                        if(testUnit[j] == Units.unitFieldDescriptors[k]) {
                            endOfField = true;
                        } 
                    }
                    if (!endOfField && (testUnit[j].equals("+") || testUnit[j].equals("-"))) {
                        return false;
                    }
                } // end while not end of field                
            }
            if(testUnit[j] == "FIELD_fromBase") {
                boolean endOfField = false;
                while(!endOfField && j + 1 < testUnit.length){
                    j++;
                    for (int k = 0; k  < Units.unitFieldDescriptors.length; k++) {
                        if(testUnit[j] == Units.unitFieldDescriptors[k]) {
                            endOfField = true;
                        } 
                    }
                    if (!endOfField && (testUnit[j].equals("+") || testUnit[j].equals("-"))) {
                        return false;
                    }
                } // end while not end of field                
            }
        }
        return true;
    }

    public boolean isSingular() {
        if(numeratorUnits.size() == 1 && denominatorUnits.size() == 0){return true;}
        return false;
    }

    public boolean isNumber() {
        if(numeratorUnits.size() == 0 && denominatorUnits.size() == 0){return true;}
        return false;
    }
    public void setUnit(String[] u) {
        removeUnits();
        addNumeratorUnit(u);
    }
    public void setUnit(String[] u, double pre) {
        removeUnits();
        Prefix p = new Prefix(pre);
        addNumeratorUnit(u, p);
    }
    public String getDescription() { // overload with default full name description
        return getDescription(false);
    }
    public String getDescription(boolean abbr){
        String desc = "";
        String nDesc = "";
        String dDesc = "";
        Units u = new Units();
        int nSize = numeratorUnits.size();
            if(nSize > 0) {
                if (nSize > 1) {nDesc = "(";}
                for (int i = 0; i < nSize; i++) {
                    String[] nUnit = numeratorUnits.get(i);
                    Prefix nPrefix = numeratorPrefixes.get(i);
                    int j = u.getUnitAbbreviationIndex(nUnit);
                    if(i >= 1) {nDesc += " * ";}
                    // With FIELD_includePrefix the prefix label goes between two name parts:
                    // elements 1 and 3 in full form, j and j+1 when abbreviated. Otherwise it goes
                    // before the name.
                    if(nUnit[2] == "FIELD_includePrefix") {
                        // j of 0 or less means no abbreviation, so the full name is used.
                        if(abbr && j>0) {
                            desc =  nUnit[j] + nPrefix.prefixLabel(true) + nUnit[j+1];
                        } else {
                            desc =  nUnit[1] + nPrefix.prefixLabel() + nUnit[3];
                        }
                    } else {
                        if(abbr && j>0) {
                            desc =  nPrefix.prefixLabel(true) + nUnit[j];
                        } else {
                            desc =  nPrefix.prefixLabel() + nUnit[1];
                        }
                    }
                    nDesc += desc;
                }
                if (nSize > 1) {nDesc +=  ")";}
            }
            int dSize = denominatorUnits.size();
            if(dSize > 0) {
                if(dSize > 0) {dDesc = " per ";}
                if(dSize > 1) {dDesc += "(";}
                for (int i = 0; i < dSize; i++) {
                    String[] dUnit = denominatorUnits.get(i);
                    Prefix dPrefix = denominatorPrefixes.get(i);
                    int j = u.getUnitAbbreviationIndex(dUnit);
                    if(i >= 1) {dDesc += " * ";}
                    if(dUnit[2] == "FIELD_includePrefix") {
                        if(abbr && j>0) {
                            desc =  dUnit[j] + dPrefix.prefixLabel(true) + dUnit[j+1];
                        } else {
                            desc =  dUnit[1] + dPrefix.prefixLabel() + dUnit[3];
                        }
                    } else {
                        if(abbr && j>0) {
                            desc =  dPrefix.prefixLabel(true) + dUnit[j];
                        } else {
                            desc =  dPrefix.prefixLabel() + dUnit[1];
                        }
                    }
                    dDesc += desc;
                }
                if(dSize > 1) {dDesc +=  ")";}
            }
        return (nDesc + dDesc);
    }

    public ArrayList<String> getNotes() {
        ArrayList<String[]> allUnits = new ArrayList<String[]>();
        allUnits.addAll(numeratorUnits); allUnits.addAll(denominatorUnits);
        ArrayList<Prefix> allPrefixes = new ArrayList<Prefix>();
        allPrefixes.addAll(numeratorPrefixes); allPrefixes.addAll(denominatorPrefixes);
        ArrayList<String> notes = new ArrayList<String>();
        ArrayList<String> unitNames = new ArrayList<String>();
        Units u = new Units();
        for (int i = 0; i < allUnits.size(); i++) {
            String unitName = ""; 
            if(allUnits.get(i)[2].equals("FIELD_includePrefix")) {
                unitName = allUnits.get(i)[1] + allPrefixes.get(i).prefixLabel()+ allUnits.get(i)[3];
            } else {
                unitName = allUnits.get(i)[1];
            }
            // Units sharing a displayed name, prefix included, produce one note.
            boolean nameExists = false;
            for (int j = 0; j < unitNames.size(); j++) {
                if (unitName.equals(unitNames.get(j))) {
                    nameExists = true;
                }
            }
            if (!nameExists) {
                String unitNote = u.getUnitNote(allUnits.get(i));
                if (unitNote == null) {
                    unitNote = "No Notes";
                }
                boolean trim = false;
                int trimPos = 0;
                for (int k = 0; k < unitNote.length(); k++) {
                    if(unitNote.substring(k,k + 1).equals(":") && !trim) {
                        trim = true;
                        trimPos = k;
                    }
                }
                // Drops everything up to the first colon plus the character after it, so "Note:
                // text" becomes "text".
                if (trim) {unitNote = unitNote.substring(trimPos + 2, unitNote.length());}
                // get and add abbreviation
                int abbrIndex = u.getUnitAbbreviationIndex(allUnits.get(i));
                String unitAbbr = "";
                if (abbrIndex > 0) {
                    if(allUnits.get(i)[2].equals("FIELD_includePrefix")) {
                        unitAbbr = " (" + allUnits.get(i)[abbrIndex] + allPrefixes.get(i).prefixLabel(true) + allUnits.get(i)[abbrIndex +1] + ")";
                    } else {
                        unitAbbr = " (" + allUnits.get(i)[abbrIndex] + ")";
                    }
                }
                unitNames.add(unitName);
                notes.add(unitName + unitAbbr + ": " + unitNote);
            }
        }
        return notes;
    }
    private UnitArrays reduceUnitArrays(ArrayList<String[]> num, ArrayList<Prefix> numPre, ArrayList<String[]> denom, ArrayList<Prefix> denomPre) {
        // Recurring method used by reduceUnits()
        UnitArrays result = new UnitArrays();
        int i,j;
        boolean found = false;
        i = 0;
        Unitless unitless = Units.Unit_UNITLESS;
        String[] unit = Unitless.UNITLESS;
        Prefix prefix = new Prefix(1.0);
        while (!found && i < num.size()) {
            unit = num.get(i);
            prefix = numPre.get(i);
            j = 0;
            while (!found && j < denom.size()) {
                // Units of the same type cancel. The magnitude is scaled by the numerator unit's
                // base value and divided by the denominator unit's base value for 1.0.
                if (unit[0] == denom.get(j)[0]) {
                    found = true;
                    Scalar s1 = new Scalar(magnitude, unit, prefix.getPrefixValue());
                    s1.convertToBase();
                    Scalar s2 = new Scalar(1.0, denom.get(j), denomPre.get(j).getPrefixValue());
                    s2.convertToBase();
                    // Example: magnitude 2 with a numerator unit whose 1 converts to 1000, over a
                    // same-type unit whose 1 converts to 1, gives 2000.
                    magnitude = (s1.magnitude) / (s2.magnitude);
                    num.remove(i);
                    numPre.remove(i);
                    denom.remove(j);
                    denomPre.remove(j);
                }
                j++;
            }
            i++;
        }
        if (found) {
            // The lists passed in are modified, and the search restarts after each cancelled pair
            // because removals shift indices.
            result = reduceUnitArrays(num, numPre, denom, denomPre);
        } else {
            result.setNum(num);
            result.setNumPre(numPre);
            result.setDenom(denom);
            result.setDenomPre(denomPre);
        }
        return result;
    }
    
    private void clearFundamentals() {
        for (int i = numeratorFundamentals.size(); i > 0; i--) {
            numeratorFundamentals.remove(i-1);
        }
        for (int i = denominatorFundamentals.size(); i > 0; i--) {
            denominatorFundamentals.remove(i-1);
        }
        fundamentalMultiplier = 1.0;
    }
    /**
     * Collects the fundamentals of every unit and the product of their type multipliers, and
     * converts the magnitude to fundamental units. Denominator units contribute their fundamentals
     * with numerator and denominator swapped.
     */
    private boolean populateFundamentals() {
        boolean result = false;
        clearFundamentals();
        fundamentalMagnitude = this.magnitude;
        fundamentalResolution = this.resolution;
        for (int i = 0; i < numeratorUnits.size(); i++) {
            String[] unit = numeratorUnits.get(i);
            Prefix prefix = numeratorPrefixes.get(i);
            int typeIndex = getUnitTypeIndex(unit);
            // A lone unit converts its full magnitude, so offsets apply. In a compound, each
            // unit's factor comes from converting 1.0.
            if(this.isSingular() || this.isNumber() ) {
                Scalar s1= new Scalar(this.magnitude, unit, prefix.getPrefixValue());
                Scalar s2 = s1.convertTo(units.get(typeIndex).get(3));
                fundamentalMagnitude = s2.getMagnitude();
                fundamentalResolution = s2.getResolution();
            } else {
                Scalar s1 = new Scalar(1.0, unit, prefix.getPrefixValue());
                // Relative units cannot be part of a compound. The units are replaced by the
                // Corrupted placeholder and false is returned.
                if(!s1.isAbsolute()) {
                    removeUnits();
                                    String[] corruptUnit = {"Corrupted", "Unit is Corrupted",""};
                                    setUnit(corruptUnit);
                                    return result;
                }
                s1.setResolution(fundamentalResolution);
                Scalar s2 = s1.convertTo(units.get(typeIndex).get(3));
                fundamentalMagnitude = fundamentalMagnitude * s2.getMagnitude();
                if(fundamentalResolution > s2.getResolution()){fundamentalResolution = s2.getResolution();}
                this.resolveNumber(1.0, 1);
            }
            fundamentalMultiplier = fundamentalMultiplier * Double.parseDouble(units.get(typeIndex).get(0)[1]);
            int nLen = units.get(typeIndex).get(1).length;
            for (int j = 0; j < nLen; j++) {
                numeratorFundamentals.add(units.get(typeIndex).get(1)[j]);
            }
            int dLen = units.get(typeIndex).get(2).length;
            for (int j = 0; j < dLen; j++) {
                denominatorFundamentals.add(units.get(typeIndex).get(2)[j]);
            }
        }
        for (int i = 0; i < denominatorUnits.size(); i++) {
            String[] unit = denominatorUnits.get(i);
            Prefix prefix = denominatorPrefixes.get(i);
            int typeIndex = getUnitTypeIndex(unit);
            Scalar s1 = new Scalar(1.0, unit, prefix.getPrefixValue());
            if(!s1.isAbsolute()) {
                removeUnits();
                            String[] corruptUnit = {"Corrupted", "Unit is Corrupted",""};
                            setUnit(corruptUnit);
                            return result;
            }

            s1.setResolution(fundamentalResolution);
            Scalar s2 = s1.convertTo(units.get(typeIndex).get(3));
            fundamentalMagnitude = fundamentalMagnitude / s2.getMagnitude();
            if(fundamentalResolution > s2.getResolution()){fundamentalResolution = s2.getResolution();}
            this.resolveNumber(1.0, 1);
            fundamentalMultiplier = fundamentalMultiplier / Double.parseDouble(units.get(typeIndex).get(0)[1]);
            int dLen = units.get(typeIndex).get(2).length;
            for (int j = 0; j< dLen; j++) {
                numeratorFundamentals.add(units.get(typeIndex).get(2)[j]);
            }
            int nLen = units.get(typeIndex).get(1).length;
            for (int j = 0; j < nLen; j++) {
                denominatorFundamentals.add(units.get(typeIndex).get(1)[j]);
            }
        }
        result = true;
        return result;
    }
    /**
     * Cancels equal names, compared by ==, one for one between num and denom, modifying both
     * lists. Example: [a, a, b] over [a, c] leaves [a, b] over [c].
     */
    private ArrayList<ArrayList<String>> reduceFundamentals(ArrayList<String> num, ArrayList<String> denom) {
        // Recurring method used by reduceUnits()
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        int j;
        boolean found = false;
        String fundamental = "";
        for (int i = 0; !found && i < num.size(); i++) {
            fundamental = num.get(i);
            j = 0;
            while (!found && j < denom.size()) {
                if (fundamental == denom.get(j)) {
                    found = true;
                    num.remove(i);
                    denom.remove(j);
                }
                j++;
            }
        }
        if (found) {
            result = reduceFundamentals(num, denom);
        } else {
            result.add(num);
            result.add(denom);
        }
        return result;
    }
    /**
     * Returns the base unit of the first type whose numerator and denominator fundamentals both
     * match, NO_UNITS when nothing is left, or NOT_FOUND.
     */
    private String[] findNumeratorFundamentalUnit() {
        int nSize = numeratorFundamentals.size();
        int dSize = denominatorFundamentals.size();
        String[] unit = {NOT_FOUND};
        if(nSize == 0 && dSize == 0) {
            unit[0] = NO_UNITS;
        } else {
            boolean found = false;
            for (int i = 0; !found && i < units.size(); i++) {
                if(nSize == units.get(i).get(1).length &&
                   dSize == units.get(i).get(2).length &&
                   compareFundamentalToUnitDeff(numeratorFundamentals, units.get(i).get(1)) &&
                   compareFundamentalToUnitDeff(denominatorFundamentals, units.get(i).get(2))) {
                   found = true;
                   unit = units.get(i).get(3);
                }
            }
        }
        return unit;
    }
    /**
     * The same search for the reciprocal: a type whose fundamentals match with numerator and
     * denominator swapped.
     */
    private String[] findDenominatorFundamentalUnit() {
        String[] unit = {NOT_FOUND};
        int nSize = numeratorFundamentals.size();
        int dSize = denominatorFundamentals.size();
        if(nSize == 0 && dSize == 0) {
            unit[0] = NO_UNITS;
        } else {
            boolean found = false;
            for (int i = 0; !found && i < units.size(); i++) {
                if(dSize == units.get(i).get(1).length &&
                   nSize == units.get(i).get(2).length &&
                   compareFundamentalToUnitDeff(denominatorFundamentals, units.get(i).get(1)) &&
                   compareFundamentalToUnitDeff(numeratorFundamentals, units.get(i).get(2))) {
                   found = true;
                   unit = units.get(i).get(3);
                }
            }
        }
        return unit;
    }
    /**
     * True when both hold the same names with the same counts, in any order.
     */
    private boolean compareFundamentalToUnitDeff(ArrayList<String> fund, String[] deff) {
        boolean result = false;
        if(fund.size() != deff.length) { return result;}
        ArrayList<String> fundDeff = new ArrayList<String>();
        for (int i = 0; i < deff.length; i++) {
            fundDeff.add(deff[i]);
        }
        ArrayList<ArrayList<String>> test = new ArrayList<ArrayList<String>>();
        test = reduceFundamentals(new ArrayList<String>(fund), fundDeff);
        if(test.get(0).size() == 0 && test.get(1).size() == 0) {
            result = true;
        }
        return result;
    }

    /**
     * One entry per unit type, read here as: get(0)[0] the type key, get(0)[1] the type
     * multiplier, get(1) and get(2) the numerator and denominator fundamentals, and get(3) the
     * base unit array.
     */
    private ArrayList<ArrayList<String[]>> units = new ArrayList<ArrayList<String[]>>();
    private ArrayList<String[]> denominatorUnits = new ArrayList<String[]>();
    /**
     * Units and prefixes are parallel lists: entries at the same index belong together, in both
     * the numerator and the denominator pair.
     */
    private ArrayList<String[]> numeratorUnits = new ArrayList<String[]>();
    private ArrayList<Prefix> denominatorPrefixes = new ArrayList<Prefix>();
    private ArrayList<Prefix> numeratorPrefixes = new ArrayList<Prefix>();
    private ArrayList<String> denominatorFundamentals = new ArrayList<String>();
    private ArrayList<String> numeratorFundamentals = new ArrayList<String>();
    // fundamentals until conversion
    private double fundamentalMultiplier;
    private double fundamentalMagnitude;
    private int fundamentalResolution;
    /**
     * Sentinels stored in element 0 of the array findNumeratorFundamentalUnit returns.
     */
    private static final String NO_UNITS = "NoUnits";
    private static final String NOT_FOUND = "NotFound";
    private double magnitude;
    private Angle angle;
    /**
     * Significant digits plus one; see getDisplayMagnitude.
     */
    private int resolution;
}
