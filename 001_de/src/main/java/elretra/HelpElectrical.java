/*
 * Builds an in-memory catalogue of electrical formulas as string arrays, grouped by topic, for
 * other code to show and evaluate. Each topic is a list whose first array is a note, followed by
 * one array for each variable the formula can be solved for. The constructor fills every topic
 * list and appends it to one outer list, which getElectricalEquations returns. A formula array
 * names the variable it solves for, then lists its operands as type-and-symbol pairs or constant
 * pairs, with each operator written after the operands it combines.
 */
package elretra;

import java.util.ArrayList;

/**
 * Every formula array and topic list is an instance field, so each new instance builds its own
 * catalogue. Note arrays hold only text: a heading, then lines that define the symbols, with no
 * equals marker or operator tokens.
 */
class HelpElectrical {
    
    /**
     * Java runs the field initializers below before this body, which is why every array and topic
     * list used here already exists even though it is declared later. In every topic the note is
     * added first, so index 0 of a topic list is always the note and the solvable forms start at
     * index 1. The order in which topics are appended fixes their index in eqElectrical: thirteen
     * topics, from the DC motor at 0 to parallel resistance at 12.
     */
    public HelpElectrical()
    {
        //DC Motor
        MotorPowerDC.add(eqMotorPowerDC_Note);
        // Layout shared by every formula array: index 0 is the topic title, 1 a display label, 2
        // the quantity type of the solved variable, 3 its symbol and 4 the equals marker. From
        // index 5 on, operands appear as pairs of a quantity type (or FIELD_Constant) and a symbol
        // (or literal), and each operator follows the operands it combines. Here E, I, Multiply,
        // EFF, Multiply reads as (E·I)·EFF, so E = 230, I = 5 and EFF = 0.9 give P = 1035.
        MotorPowerDC.add(eqMotorPowerDC_Power);
        MotorPowerDC.add(eqMotorPowerDC_Voltage);
        // This has the same shape as the voltage form with E in the divisor: I = P / (E·EFF), so
        // 1035 / (230 · 0.9) = 5.
        MotorPowerDC.add(eqMotorPowerDC_Current);
        // Solves efficiency as P / (E·I), so 1035 / 1150 = 0.9. EFF has the generic Number type
        // rather than a physical quantity, and the 0 to 1 range appears only as note text.
        MotorPowerDC.add(eqMotorPowerDC_Efficency);
        // This topic is appended after all of its DC motor arrays, which makes it index 0 of the
        // outer list.
        eqElectrical.add(MotorPowerDC);
        
        //Single Phase Motor
        MotorPowerSinglePhase.add(eqMotorPowerSinglePhase_Note);
        // Adds power factor to the DC form: P = E·I·EFF·PF, with each factor folded in by its own
        // Multiply. So 230 V, 5 A, EFF 0.9 and PF 0.8 give 828.
        MotorPowerSinglePhase.add(eqMotorPowerSinglePhase_Power);
        // The divisor chain I, EFF, Multiply, PF, Multiply builds I·EFF·PF before the final
        // Divide, so E = 828 / (5·0.9·0.8) = 828 / 3.6 = 230.
        MotorPowerSinglePhase.add(eqMotorPowerSinglePhase_Voltage);
        // I = P / (E·EFF·PF); with the values above, 828 / (230·0.72) = 5.
        MotorPowerSinglePhase.add(eqMotorPowerSinglePhase_Current);
        // EFF = P / (E·I·PF): 828 / (1150·0.8) = 828 / 920 = 0.9.
        MotorPowerSinglePhase.add(eqMotorPowerSinglePhase_Efficency);
        // PF = P / (E·I·EFF): 828 / (1150·0.9) = 828 / 1035 = 0.8.
        MotorPowerSinglePhase.add(eqMotorPowerSinglePhase_PowerFactor);
        // The single-phase motor topic becomes index 1; with its power factor form it has six
        // entries, where the DC topic has five.
        eqElectrical.add(MotorPowerSinglePhase);
        
        //2 Phase 4 Wire Motor
        MotorPowerTwoPhase.add(eqMotorPowerTwoPhase_Note);
        // A literal enters the token stream as the pair FIELD_Constant and its text, here 2, so P
        // = E·I·EFF·PF·2. For 230 V, 5 A, 0.9 and 0.8 that is 1656.
        MotorPowerTwoPhase.add(eqMotorPowerTwoPhase_Power);
        // The constant 2 is multiplied into the divisor before the final Divide, giving E = P /
        // (I·EFF·PF·2), so 1656 / 7.2 = 230.
        MotorPowerTwoPhase.add(eqMotorPowerTwoPhase_Voltage);
        // I = P / (E·EFF·PF·2): 1656 / (230·1.44) = 1656 / 331.2 = 5.
        MotorPowerTwoPhase.add(eqMotorPowerTwoPhase_Current);
        // EFF = P / (E·I·PF·2): 1656 / 1840 = 0.9.
        MotorPowerTwoPhase.add(eqMotorPowerTwoPhase_Efficency);
        // PF = P / (E·I·EFF·2): 1656 / 2070 = 0.8.
        MotorPowerTwoPhase.add(eqMotorPowerTwoPhase_PowerFactor);
        // The two-phase four-wire motor topic takes index 2.
        eqElectrical.add(MotorPowerTwoPhase);
        
        //3 Phase Motor
        MotorPowerThreePhase.add(eqMotorPowerThreePhase_Note);
        // Square_Root is unary and follows only the constant 3, so it turns that 3 into √3 (about
        // 1.732) before the last Multiply. That gives P = E·I·EFF·PF·√3, roughly 1434 for 230 V, 5
        // A, 0.9 and 0.8. This array's initializer ends with a trailing comma, which Java accepts
        // without adding an element.
        MotorPowerThreePhase.add(eqMotorPowerThreePhase_Power);
        // E = P / (I·EFF·PF·√3). The root is taken on the constant alone before it joins the
        // divisor, so 1434.1 / (3.6·1.732) ≈ 230.
        MotorPowerThreePhase.add(eqMotorPowerThreePhase_Voltage);
        // I = P / (E·EFF·PF·√3), the same chain with E in place of I: 1434.1 / (230·0.72·1.732) ≈
        // 5.
        MotorPowerThreePhase.add(eqMotorPowerThreePhase_Current);
        // EFF = P / (E·I·PF·√3): 1434.1 / (920·1.732) ≈ 0.9.
        MotorPowerThreePhase.add(eqMotorPowerThreePhase_Efficency);
        // PF = P / (E·I·EFF·√3): 1434.1 / (1035·1.732) ≈ 0.8.
        MotorPowerThreePhase.add(eqMotorPowerThreePhase_PowerFactor);
        // The three-phase motor topic is index 3.
        eqElectrical.add(MotorPowerThreePhase);
        
        //Ohms Law (Voltage / Current / Resistance)
        OhmsLaw.add(eqVoltageCurrentResistance_Note);
        // The Ohm's law formulas carry no Number-type factors or constants, so each is a single
        // binary operation. E = I·R: 3 A through 4 Ω gives 12 V.
        OhmsLaw.add(eqVoltageCurrentResistance_Voltage);
        // I = E / R. E is pushed first, so it is the dividend: 12 / 4 = 3.
        OhmsLaw.add(eqVoltageCurrentResistance_Current);
        // R = E / I: 12 / 3 = 4.
        OhmsLaw.add(eqVoltageCurrentResistance_Resistance);
        // Ohm's law becomes index 4.
        eqElectrical.add(OhmsLaw);
        
        //Power (DC Current and Voltage)
        PowerDCCurrentVoltage.add(eqPowerDCCurrentVoltage_Note);
        // This topic's order is note, power, current, voltage, so the power form sits at index 1
        // of its topic list.
        PowerDCCurrentVoltage.add(eqPowerDCCurrentVoltage_Power);
        PowerDCCurrentVoltage.add(eqPowerDCCurrentVoltage_Current);
        PowerDCCurrentVoltage.add(eqPowerDCCurrentVoltage_Voltage);
        // DC power from current and voltage becomes index 5.
        eqElectrical.add(PowerDCCurrentVoltage);
        
        //Power (DC Current and Resistance)
        PowerDCCurrentResistance.add(eqPowerDCCurrentResistance_Note);
        PowerDCCurrentResistance.add(eqPowerDCCurrentResistance_Power);
        PowerDCCurrentResistance.add(eqPowerDCCurrentResistance_Current);
        PowerDCCurrentResistance.add(eqPowerDCCurrentResistance_Resistance);
        // DC power from current and resistance becomes index 6.
        eqElectrical.add(PowerDCCurrentResistance);
        
        //Power (DC Voltage and Resistance)
        PowerDCVoltageResistance.add(eqPowerDCVoltageResistance_Note);
        // This topic's power, voltage and resistance forms are added in that order after its note.
        PowerDCVoltageResistance.add(eqPowerDCVoltageResistance_Power);
        PowerDCVoltageResistance.add(eqPowerDCVoltageResistance_Voltage);
        PowerDCVoltageResistance.add(eqPowerDCVoltageResistance_Resistance);
        // DC power from voltage and resistance becomes index 7.
        eqElectrical.add(PowerDCVoltageResistance);
        
        //Single Phase Power
        PowerSinglePhase.add(eqPowerSinglePhase_Note);
        // Unlike the single-phase motor arrays, there is no EFF term: P = E·I·PF, so 230 V, 5 A
        // and PF 0.8 give 920 W.
        PowerSinglePhase.add(eqPowerSinglePhase_Power);
        // E = P / (I·PF): 920 / 4 = 230.
        PowerSinglePhase.add(eqPowerSinglePhase_Voltage);
        // I = P / (E·PF): 920 / 184 = 5.
        PowerSinglePhase.add(eqPowerSinglePhase_Current);
        // PF = P / (E·I): 920 / 1150 = 0.8.
        PowerSinglePhase.add(eqPowerSinglePhase_PowerFactor);
        // Single-phase power becomes index 8.
        eqElectrical.add(PowerSinglePhase);
        
        //Two Phase Four Wire Power
        PowerTwoPhase.add(eqPowerTwoPhase_Note);
        // P = E·I·PF·2, with the constant entering through a FIELD_Constant pair; 230 V, 5 A and
        // PF 0.8 give 1840 W.
        PowerTwoPhase.add(eqPowerTwoPhase_Power);
        // E = P / (I·PF·2): 1840 / 8 = 230.
        PowerTwoPhase.add(eqPowerTwoPhase_Voltage);
        // I = P / (E·PF·2): 1840 / 368 = 5.
        PowerTwoPhase.add(eqPowerTwoPhase_Current);
        // PF = P / (E·I·2): 1840 / 2300 = 0.8.
        PowerTwoPhase.add(eqPowerTwoPhase_PowerFactor);
        // Two-phase four-wire power becomes index 9.
        eqElectrical.add(PowerTwoPhase);
        
        //Three Phase Power
        PowerThreePhase.add(eqPowerThreePhase_Note);
        // P = E·I·PF·√3, with Square_Root applied to the constant 3 only; 400 V, 10 A and PF 0.8
        // give about 5543 W.
        PowerThreePhase.add(eqPowerThreePhase_Power);
        // E = P / (I·PF·√3): 5543 / (8·1.732) ≈ 400.
        PowerThreePhase.add(eqPowerThreePhase_Voltage);
        // I = P / (E·PF·√3): 5543 / (320·1.732) ≈ 10.
        PowerThreePhase.add(eqPowerThreePhase_Current);
        // PF = P / (E·I·√3): 5543 / 6928 ≈ 0.8.
        PowerThreePhase.add(eqPowerThreePhase_PowerFactor);
        // Three-phase power becomes index 10.
        eqElectrical.add(PowerThreePhase);
        
        //Series Resistance
        SeriesResistance.add(eqSeriesResistance_Note);
        // Resistance arrays use index 1 for a label such as R_total - Two Resistors, and all their
        // operands share the Electrical Resistance type. The total adds R1 and R2, so 100 Ω and
        // 220 Ω give 320 Ω.
        SeriesResistance.add(eqSeriesResistance2_total);
        // Adds R3 after the first sum, so R_total = (R1 + R2) + R3; 100, 220 and 330 give 650.
        SeriesResistance.add(eqSeriesResistance3_total);
        // Each further Add folds the next resistor into the running sum; adding 470 to the three
        // above gives 1120.
        SeriesResistance.add(eqSeriesResistance4_total);
        // The three totals are added before the three Rn forms, so this topic runs note, totals
        // for 2, 3 and 4 resistors, then Rn for 2, 3 and 4. The Rn forms solve for the symbol R1
        // from the total and the remaining resistors.
        SeriesResistance.add(eqSeriesResistance2_n);
        SeriesResistance.add(eqSeriesResistance3_n);
        SeriesResistance.add(eqSeriesResistance4_n);
        // Series resistance becomes index 11.
        eqElectrical.add(SeriesResistance);
        
        //Parallel Resistance
        ParallelResistance.add(eqParallelResistance_Note);
        // Two-resistor parallel total, R_total = 1 / (1/R1 + 1/R2). The leading FIELD_Constant 1
        // waits beneath the reciprocals while they are built and summed, and the final Divide
        // takes 1 over that sum. So 6 Ω and 3 Ω give 1 / (1/6 + 1/3) = 1 / 0.5 = 2 Ω.
        ParallelResistance.add(eqParallelResistance2_total);
        // Three resistors add a third reciprocal before the final Divide: 6, 3 and 2 Ω give 1 /
        // (1/6 + 1/3 + 1/2) = 1 Ω.
        ParallelResistance.add(eqParallelResistance3_total);
        // Four resistors of 4 Ω each give 1 / (4 · 0.25) = 1 Ω.
        ParallelResistance.add(eqParallelResistance4_total);
        // As in the series topic, the Rn forms follow the three totals; each solves for R1 by
        // subtracting the other reciprocals from 1/R_total.
        ParallelResistance.add(eqParallelResistance2_n);
        ParallelResistance.add(eqParallelResistance3_n);
        ParallelResistance.add(eqParallelResistance4_n);
        // Parallel resistance is appended last, as index 12.
        eqElectrical.add(ParallelResistance);
    }
    
    /**
     * Returns the field itself, not a copy, so any change a caller makes to the outer list, a
     * topic list or an array is seen by every later caller on this instance.
     */
    public ArrayList<ArrayList<String[]>> getElectricalEquations()
    {return eqElectrical;}
    
    /**
     * Outer list with one entry per topic, filled only by the constructor; because it is public,
     * it can also be read or changed directly without the getter.
     */
    public ArrayList<ArrayList<String[]>> eqElectrical = new ArrayList<ArrayList<String[]>>();
    
    //DC Motor
    private ArrayList<String[]> MotorPowerDC = new ArrayList<String[]>();
        //DC Motor - Note
        private String[] eqMotorPowerDC_Note = new String[]
                    {"DC Motor",
                    "P = Motor Output Power",
                    "E = Motor Input Voltage",
                    "I = Motor Input Current",
                    "EFF = Motor Efficency (Typically 0 to 1)"};
        //DC Motor - Power
        private String[] eqMotorPowerDC_Power = new String[]
                    {"Motor Power - DC",
                    "P" , "Power" ,
                    "P" , "OPERATION_Equals",
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "Number", "EFF" ,
                    "OPERATION_Multiply"};
        //DC Motor - Voltage
        private String[] eqMotorPowerDC_Voltage = new String[]
                    {"Motor Power - DC",
                    "E" , "Voltage - Electromotive force" ,
                    "E" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Electric Current", "I" ,
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        //DC Motor - Current
        private String[] eqMotorPowerDC_Current = new String[]
                    {"Motor Power - DC",
                    "I" , "Electric Current" ,
                    "I" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        //DC Motor - Efficency
        private String[] eqMotorPowerDC_Efficency = new String[]
                    {"Motor Power - DC",
                    "EFF" , "Number" ,
                    "EFF" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        
    //Single Phase Motor
    private ArrayList<String[]> MotorPowerSinglePhase = new ArrayList<String[]>();
        //Single Phase Motor - Note
        private String[] eqMotorPowerSinglePhase_Note = new String[]
                    {"Single Phase Motor",
                    "P = Motor Output Power",
                    "E = Motor Input Voltage",
                    "I = Motor Input Current",
                    "EFF = Motor Efficency (Typically 0 to 1)",
                    "PF = Power Factor (Typically 0 to 1)"};
        //Single Phase Motor - Power
        private String[] eqMotorPowerSinglePhase_Power = new String[]
                    {"Motor Power - Single Phase",
                    "P" , "Power" ,
                    "P" , "OPERATION_Equals",
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply"};
        //Single Phase Motor - Voltage
        private String[] eqMotorPowerSinglePhase_Voltage = new String[]
                    {"Motor Power - Single Phase",
                    "E" , "Voltage - Electromotive force" ,
                    "E" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Electric Current", "I" ,
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        //Single Phase Motor - Current
        private String[] eqMotorPowerSinglePhase_Current = new String[]
                    {"Motor Power - Single Phase",
                    "I" , "Electric Current" ,
                    "I" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        //Single Phase Motor - Efficency
        private String[] eqMotorPowerSinglePhase_Efficency = new String[]
                    {"Motor Power - Single Phase",
                    "EFF" , "Number" ,
                    "EFF" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        //Single Phase Motor - Power Factor
        private String[] eqMotorPowerSinglePhase_PowerFactor = new String[]
                    {"Motor Power - Single Phase",
                    "PF" , "Number" ,
                    "PF" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        
    //2 Phase 4 Wire Motor
    private ArrayList<String[]> MotorPowerTwoPhase = new ArrayList<String[]>();
        //2 Phase 4 Wire Motor - Note
        private String[] eqMotorPowerTwoPhase_Note = new String[]
                    {"Two Phase Four Wire Motor",
                    "P = Motor Output Power",
                    "E = Motor Input Voltage",
                    "I = Motor Input Current",
                    "EFF = Motor Efficency (Typically 0 to 1)",
                    "PF = Power Factor (Typically 0 to 1)"};
        //2 Phase 4 Wire Motor - Power
        private String[] eqMotorPowerTwoPhase_Power = new String[]
                    {"Motor Power - Two Phase - Four Wire",
                    "P" , "Power" ,
                    "P" , "OPERATION_Equals",
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "2", 
                    "OPERATION_Multiply"};
        //2 Phase 4 Wire Motor - Voltage
        private String[] eqMotorPowerTwoPhase_Voltage = new String[]
                    {"Motor Power - Two Phase - Four Wire",
                    "E" , "Voltage - Electromotive force" ,
                    "E" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Electric Current", "I" ,
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "2", 
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        //2 Phase 4 Wire Motor - Current
        private String[] eqMotorPowerTwoPhase_Current = new String[]
                    {"Motor Power - Two Phase - Four Wire",
                    "I" , "Electric Current" ,
                    "I" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "2", 
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        //2 Phase 4 Wire Motor - Efficency
        private String[] eqMotorPowerTwoPhase_Efficency = new String[]
                    {"Motor Power - Two Phase - Four Wire",
                    "EFF" , "Number" ,
                    "EFF" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "2", 
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        //2 Phase 4 Wire Motor - Power Factor
        private String[] eqMotorPowerTwoPhase_PowerFactor = new String[]
                    {"Motor Power - Two Phase - Four Wire",
                    "PF" , "Number" ,
                    "PF" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "2", 
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        
    //3 Phase Motor
    private ArrayList<String[]> MotorPowerThreePhase = new ArrayList<String[]>();
        //3 Phase Motor - Note
        private String[] eqMotorPowerThreePhase_Note = new String[]
                    {"Three Phase Motor",
                    "P = Motor Output Power",
                    "E = Motor Input Voltage",
                    "I = Motor Input Current",
                    "EFF = Motor Efficency (Typically 0 to 1)",
                    "PF = Power Factor (Typically 0 to 1)"};
        //3 Phase Motor - Power
        private String[] eqMotorPowerThreePhase_Power = new String[]
                    {"Motor Power - Three Phase",
                    "P" , "Power" ,
                    "P" , "OPERATION_Equals",
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "3", 
                    "OPERATION_Square_Root",
                    "OPERATION_Multiply",};
        //3 Phase Motor - Voltage
        private String[] eqMotorPowerThreePhase_Voltage = new String[]
                    {"Motor Power - Three Phase",
                    "E" , "Voltage - Electromotive force" ,
                    "E" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Electric Current", "I" ,
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "3", 
                    "OPERATION_Square_Root",
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        //3 Phase Motor - Current
        private String[] eqMotorPowerThreePhase_Current = new String[]
                    {"Motor Power - Three Phase",
                    "I" , "Electric Current" ,
                    "I" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "3", 
                    "OPERATION_Square_Root",
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        //3 Phase Motor - Efficency
        private String[] eqMotorPowerThreePhase_Efficency = new String[]
                    {"Motor Power - Three Phase",
                    "EFF" , "Number" ,
                    "EFF" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "3", 
                    "OPERATION_Square_Root",
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        //3 Phase Motor - Power Factor
        private String[] eqMotorPowerThreePhase_PowerFactor = new String[]
                    {"Motor Power - Three Phase",
                    "PF" , "Number" ,
                    "PF" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "Number", "EFF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "3", 
                    "OPERATION_Square_Root",
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        
    //Ohms Law (Voltage / Current / Resistance)
    private ArrayList<String[]> OhmsLaw = new ArrayList<String[]>();
        //Ohms Law - Note
        private String[] eqVoltageCurrentResistance_Note = new String[]
                    {"Ohm's Law",
                    "E = Voltage (Electromotive Force)",
                    "I = Electric Current",
                    "R = Electrical Resistance"};
        //Ohms Law - Voltage
        private String[] eqVoltageCurrentResistance_Voltage = new String[]
                    {"Ohm's Law (Voltage - Current - Resistance)",
                    "E" , "Voltage - Electromotive force" ,
                    "E" , "OPERATION_Equals",
                    "Electric Current", "I" ,
                    "Electrical Resistance", "R" ,
                    "OPERATION_Multiply"};
        //Ohms Law - Current
        private String[] eqVoltageCurrentResistance_Current = new String[]
                    {"Ohm's Law (Voltage - Current - Resistance)",
                    "I" , "Electric Current" ,
                    "I" , "OPERATION_Equals",
                    "Voltage - Electromotive force", "E" ,
                    "Electrical Resistance", "R" ,
                    "OPERATION_Divide"};
        //Ohms Law - Resistance
        private String[] eqVoltageCurrentResistance_Resistance = new String[]
                    {"Ohm's Law (Voltage - Current - Resistance)",
                    "R" , "Electrical Resistance" ,
                    "R" , "OPERATION_Equals",
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Divide"};
        
    //Power (DC Current and Voltage)
    private ArrayList<String[]> PowerDCCurrentVoltage = new ArrayList<String[]>();
        //Power DC - Note
        private String[] eqPowerDCCurrentVoltage_Note = new String[]
                    {"Direct Current Power",
                    "P = Power",
                    "I = Electrical Current",
                    "E = Voltage (Electromotive Force)"};
        /**
         * P = I·E: 2 A at 12 V gives 24 W.
         */
        private String[] eqPowerDCCurrentVoltage_Power = new String[]
                    {"Power - DC (Current - Voltage)",
                    "P" , "Power" ,
                    "P" , "OPERATION_Equals",
                    "Electric Current", "I" ,
                    "Voltage - Electromotive force", "E" ,
                    "OPERATION_Multiply"};
        /**
         * I = P / E. P is pushed first, so it is the dividend: 24 / 12 = 2.
         */
        private String[] eqPowerDCCurrentVoltage_Current = new String[]
                    {"Power - DC (Current - Voltage)",
                    "I" , "Electric Current" ,
                    "I" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "OPERATION_Divide"};
        /**
         * E = P / I: 24 / 2 = 12.
         */
        private String[] eqPowerDCCurrentVoltage_Voltage = new String[]
                    {"Power - DC (Current - Voltage)",
                    "E" , "Voltage - Electromotive force" ,
                    "E" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Electric Current", "I" ,
                    "OPERATION_Divide"};
        
    //Power (DC Current and Resistance)
    private ArrayList<String[]> PowerDCCurrentResistance = new ArrayList<String[]>();
        //Power DC (Current / Resistance) - Note
        private String[] eqPowerDCCurrentResistance_Note = new String[]
                    {"Direct Current Power",
                    "P = Power",
                    "I = Electrical Current",
                    "R = Electrical Resistance"};
        /**
         * P = I²·R. The unary Square acts only on I, which was pushed just before it, so 2 A and 5
         * Ω give 4 · 5 = 20 W.
         */
        private String[] eqPowerDCCurrentResistance_Power = new String[]
                    {"Power - DC (Current - Resistance)",
                    "P" , "Power" ,
                    "P" , "OPERATION_Equals",
                    "Electric Current", "I" ,
                    "OPERATION_Square",
                    "Electrical Resistance", "R" ,
                    "OPERATION_Multiply"};
        /**
         * I = √(P/R). The root comes after the Divide, so it covers the whole quotient: 20 / 5 =
         * 4, and √4 = 2.
         */
        private String[] eqPowerDCCurrentResistance_Current = new String[]
                    {"Power - DC (Current - Resistance)",
                    "I" , "Electric Current" ,
                    "I" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Electrical Resistance", "R" ,
                    "OPERATION_Divide",
                    "OPERATION_Square_Root"};
        private String[] eqPowerDCCurrentResistance_Resistance = new String[]
                    {"Power - DC (Current - Resistance)",
                    "R" , "Electrical Resistance" ,
                    "R" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Electric Current", "I" ,
                    "OPERATION_Square",
                    "OPERATION_Divide"};
        
    //Power (DC Voltage and Resistance)
    private ArrayList<String[]> PowerDCVoltageResistance = new ArrayList<String[]>();
        //Power DC (Voltage / Resistance) - Note
        private String[] eqPowerDCVoltageResistance_Note = new String[]
                    {"Direct Current Power",
                    "P = Power",
                    "E = Voltage (Electromotive Force)",
                    "R = Electrical Resistance"};
        /**
         * P = E²/R: 10 V across 5 Ω gives 100 / 5 = 20 W.
         */
        private String[] eqPowerDCVoltageResistance_Power = new String[]
                    {"Power - DC (Voltage - Resistance)",
                    "P" , "Power" ,
                    "P" , "OPERATION_Equals",
                    "Voltage - Electromotive force", "E" ,
                    "OPERATION_Square",
                    "Electrical Resistance", "R" ,
                    "OPERATION_Divide"};
        /**
         * E = √(P·R): 20 · 5 = 100, whose root is 10.
         */
        private String[] eqPowerDCVoltageResistance_Voltage = new String[]
                    {"Power - DC (Voltage - Resistance)",
                    "E" , "Voltage - Electromotive force" ,
                    "E" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Electrical Resistance", "R" ,
                    "OPERATION_Multiply",
                    "OPERATION_Square_Root"};
        /**
         * R = E²/P. E is squared before P is pushed, so the Divide takes E² as dividend and P as
         * divisor: 100 / 20 = 5.
         */
        private String[] eqPowerDCVoltageResistance_Resistance = new String[]
                    {"Power - DC (Voltage - Resistance)",
                    "R" , "Electrical Resistance" ,
                    "R" , "OPERATION_Equals",
                    "Voltage - Electromotive force", "E" ,
                    "OPERATION_Square",
                    "Power", "P" ,
                    "OPERATION_Divide"};
        
    //Single Phase Power
    private ArrayList<String[]> PowerSinglePhase = new ArrayList<String[]>();
        //Single Phase Power - Note
        private String[] eqPowerSinglePhase_Note = new String[]
                    {"Single Phase Power",
                    "P = Power",
                    "E = Voltage",
                    "I = Current",
                    "PF = Power Factor (Typically 0 to 1)",};
        
        //Single Phase Power - Resolve Power
        private String[] eqPowerSinglePhase_Power = new String[]
                    {"Power - Single Phase",
                    "P" , "Power" ,
                    "P" , "OPERATION_Equals",
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply"};
        
        //Single Phase Power - Resolve Voltage
        private String[] eqPowerSinglePhase_Voltage = new String[]
                    {"Power - Single Phase",
                    "E" , "Voltage - Electromotive force" ,
                    "E" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Electric Current", "I" ,
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        
        //Single Phase Power - Resolve Current
        private String[] eqPowerSinglePhase_Current = new String[]
                    {"Power - Single Phase",
                    "I" , "Electric Current" ,
                    "I" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        
        //Single Phase Power - Resolve Power Factor
        private String[] eqPowerSinglePhase_PowerFactor = new String[]
                    {"Power - Single Phase",
                    "PF" , "Number" ,
                    "PF" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        
    //Two Phase 4 Wire Power
    private ArrayList<String[]> PowerTwoPhase = new ArrayList<String[]>();
        //Two Phase 4 Wire Power - Note
        private String[] eqPowerTwoPhase_Note = new String[]
                    {"Two Phase - Four Wire Power",
                    "P = Power",
                    "E = Voltage",
                    "I = Current",
                    "PF = Power Factor (Typically 0 to 1)",};
        
        //Two Phase 4 Wire Power - Resolve Power
        private String[] eqPowerTwoPhase_Power = new String[]
                    {"Power - Two Phase - Four Wire",
                    "P" , "Power" ,
                    "P" , "OPERATION_Equals",
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "2", 
                    "OPERATION_Multiply"};
        
        //Two Phase 4 Wire Power - Resolve Voltage
        private String[] eqPowerTwoPhase_Voltage = new String[]
                    {"Power - Two Phase - Four Wire",
                    "E" , "Voltage - Electromotive force" ,
                    "E" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Electric Current", "I" ,
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "2", 
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        
        //Two Phase 4 Wire Power - Resolve Current
        private String[] eqPowerTwoPhase_Current = new String[]
                    {"Power - Two Phase - Four Wire",
                    "I" , "Electric Current" ,
                    "I" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "2", 
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        
        //Two Phase 4 Wire Power - Resolve Power Factor
        private String[] eqPowerTwoPhase_PowerFactor = new String[]
                    {"Power - Two Phase - Four Wire",
                    "PF" , "Number" ,
                    "PF" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "2", 
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        
    //Three Phase
    private ArrayList<String[]> PowerThreePhase = new ArrayList<String[]>();
        //Three Phase Power - Note
        private String[] eqPowerThreePhase_Note = new String[]
                    {"Three Phase Power",
                    "P = Power",
                    "E = Voltage",
                    "I = Current",
                    "PF = Power Factor (Typically 0 to 1)",};
        
        //Three Phase Power - Resolve Power
        private String[] eqPowerThreePhase_Power = new String[]
                    {"Power - Three Phase",
                    "P" , "Power" ,
                    "P" , "OPERATION_Equals",
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "3", 
                    "OPERATION_Square_Root",
                    "OPERATION_Multiply"};
        
        //Three Phase Power - Resolve Voltage
        private String[] eqPowerThreePhase_Voltage = new String[]
                    {"Power - Three Phase",
                    "E" , "Voltage - Electromotive force" ,
                    "E" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Electric Current", "I" ,
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "3", 
                    "OPERATION_Square_Root",
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        
        //Three Phase Power - Resolve Current
        private String[] eqPowerThreePhase_Current = new String[]
                    {"Power - Three Phase",
                    "I" , "Electric Current" ,
                    "I" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Number", "PF" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "3", 
                    "OPERATION_Square_Root",
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        
        //Three Phase Power - Resolve Power Factor
        private String[] eqPowerThreePhase_PowerFactor = new String[]
                    {"Power - Three Phase",
                    "PF" , "Number" ,
                    "PF" , "OPERATION_Equals",
                    "Power", "P" ,
                    "Voltage - Electromotive force", "E" ,
                    "Electric Current", "I" ,
                    "OPERATION_Multiply",
                    "FIELD_Constant", "3", 
                    "OPERATION_Square_Root",
                    "OPERATION_Multiply",
                    "OPERATION_Divide"};
        
    //Series Resistance Combination
    private ArrayList<String[]> SeriesResistance = new ArrayList<String[]>();
        //Series Resistance - Note
        private String[] eqSeriesResistance_Note = new String[]
                    {"Solve for 2 to 4 Resistors",
                    "R_total = Total Resistance",
                    "Rn = Series Resistor n",};
        
        //Series Resistance - 2 Resistors
        private String[] eqSeriesResistance2_total = new String[]
                    {"Resistance - Series Resistance",
                    "R_total - Two Resistors",
                    "Electrical Resistance", "R_total" ,
                    "OPERATION_Equals",
                    "Electrical Resistance", "R1" ,
                    "Electrical Resistance", "R2" ,
                    "OPERATION_Add"};
        /**
         * Solves for R1 as R_total - R2, with R_total pushed first as the minuend: 320 - 220 =
         * 100. The label at index 1 reads Rn, the solved symbol at index 3 is R1, and R2 is the
         * other input.
         */
        private String[] eqSeriesResistance2_n = new String[]
                    {"Resistance - Series Resistance",
                    "Rn - Two Resistors",
                        "Electrical Resistance", "R1" ,
                        "OPERATION_Equals",
                        "Electrical Resistance", "R_total" ,
                        "Electrical Resistance", "R2" ,
                        "OPERATION_Subtract"};
        
        //Series Resistance - 3 Resistors
        private String[] eqSeriesResistance3_total = new String[]
                    {"Resistance - Series Resistance - Three Resistors",
                    "R_total - Three Resistors",
                        "Electrical Resistance", "R_total" ,
                        "OPERATION_Equals",
                        "Electrical Resistance", "R1" ,
                        "Electrical Resistance", "R2" ,
                        "OPERATION_Add",
                        "Electrical Resistance", "R3" ,
                        "OPERATION_Add"};
        /**
         * R1 = (R_total - R2) - R3: 650 - 220 - 330 = 100.
         */
        private String[] eqSeriesResistance3_n = new String[]
                    {"Resistance - Series Resistance - Three Resistors",
                    "Rn - Three Resistors",
                        "Electrical Resistance", "R1" ,
                        "OPERATION_Equals",
                        "Electrical Resistance", "R_total" ,
                        "Electrical Resistance", "R2" ,
                        "OPERATION_Subtract",
                        "Electrical Resistance", "R3" ,
                        "OPERATION_Subtract"};
        
        //Series Resistance - 4 Resistors
        private String[] eqSeriesResistance4_total = new String[]
                    {"Resistance - Series Resistance - Four Resistors",
                    "R_total - Four Resistors",
                        "Electrical Resistance", "R_total" ,
                        "OPERATION_Equals",
                        "Electrical Resistance", "R1" ,
                        "Electrical Resistance", "R2" ,
                        "OPERATION_Add",
                        "Electrical Resistance", "R3" ,
                        "OPERATION_Add",
                        "Electrical Resistance", "R4" ,
                        "OPERATION_Add"};
        /**
         * R1 = R_total - R2 - R3 - R4, with each Subtract taking one more resistor off the running
         * difference: 1120 - 220 - 330 - 470 = 100.
         */
        private String[] eqSeriesResistance4_n = new String[]
                    {"Resistance - Series Resistance - Four Resistors",
                    "Rn - Four Resistors",
                        "Electrical Resistance", "R1" ,
                        "OPERATION_Equals",
                        "Electrical Resistance", "R_total" ,
                        "Electrical Resistance", "R2" ,
                        "OPERATION_Subtract",
                        "Electrical Resistance", "R3" ,
                        "OPERATION_Subtract",
                        "Electrical Resistance", "R4" ,
                        "OPERATION_Subtract"};
    
    //Parallel Resistance Combination
    private ArrayList<String[]> ParallelResistance = new ArrayList<String[]>();
        //Parallel Resistance - Note
        private String[] eqParallelResistance_Note = new String[]
                    {"Solve for 2 to 4 Resistors",
                    "R_total = Total Resistance",
                    "Rn = Parallel Resistor n"};
        
        //Parallel Resistance - 2 Resistors
        private String[] eqParallelResistance2_total = new String[]
                    {"Resistance - Parallel Resistance",
                    "R_total - Two Resistors",
                        "Electrical Resistance", "R_total" ,
                        "OPERATION_Equals",
                        "FIELD_Constant", "1" ,
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R1" ,
                        "OPERATION_Divide",
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R2" ,
                        "OPERATION_Divide",
                        "OPERATION_Add",
                        "OPERATION_Divide"};
        /**
         * R1 = 1 / (1/R_total - 1/R2): R_total 2 Ω and R2 3 Ω give 1 / (0.5 - 0.333) = 6 Ω. Equal
         * R_total and R2 make the inner difference zero, so the final Divide gets a zero divisor.
         */
        private String[] eqParallelResistance2_n = new String[]
                    {"Resistance - Parallel Resistance",
                    "Rn - Two Resistors",
                        "Electrical Resistance", "R1" ,
                        "OPERATION_Equals",
                        "FIELD_Constant", "1" ,
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R_total" ,
                        "OPERATION_Divide",
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R2" ,
                        "OPERATION_Divide",
                        "OPERATION_Subtract",
                        "OPERATION_Divide"};
        
        //Parallel Resistance - 3 Resistors
        private String[] eqParallelResistance3_total = new String[]
                    {"Resistance - Parallel Resistance",
                    "R_total - Three Resistors",
                        "Electrical Resistance", "R_total" ,
                        "OPERATION_Equals",
                        "FIELD_Constant", "1" ,
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R1" ,
                        "OPERATION_Divide",
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R2" ,
                        "OPERATION_Divide",
                        "OPERATION_Add",
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R3" ,
                        "OPERATION_Divide",
                        "OPERATION_Add",
                        "OPERATION_Divide"};
        /**
         * R1 = 1 / (1/R_total - 1/R2 - 1/R3): R_total 1, R2 3 and R3 2 give 1 / (1 - 1/3 - 1/2) =
         * 1 / (1/6) = 6.
         */
        private String[] eqParallelResistance3_n = new String[]
                    {"Resistance - Parallel Resistance",
                    "Rn - Three Resistors",
                        "Electrical Resistance", "R1" ,
                        "OPERATION_Equals",
                        "FIELD_Constant", "1" ,
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R_total" ,
                        "OPERATION_Divide",
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R2" ,
                        "OPERATION_Divide",
                        "OPERATION_Subtract",
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R3" ,
                        "OPERATION_Divide",
                        "OPERATION_Subtract",
                        "OPERATION_Divide"};
        
        //Parallel Resistance - 4 Resistors
        private String[] eqParallelResistance4_total = new String[]
                    {"Resistance - Parallel Resistance",
                    "R_total - Four Resistors",
                        "Electrical Resistance", "R_total" ,
                        "OPERATION_Equals",
                        "FIELD_Constant", "1" ,
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R1" ,
                        "OPERATION_Divide",
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R2" ,
                        "OPERATION_Divide",
                        "OPERATION_Add",
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R3" ,
                        "OPERATION_Divide",
                        "OPERATION_Add",
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R4" ,
                        "OPERATION_Divide",
                        "OPERATION_Add",
                        "OPERATION_Divide"};
        /**
         * The four-resistor form subtracts three reciprocals from 1/R_total: R_total 1 with R2, R3
         * and R4 all 4 gives 1 / (1 - 0.75) = 4.
         */
        private String[] eqParallelResistance4_n = new String[]
                    {"Resistance - Parallel Resistance",
                    "Rn - Four Resistors",
                        "Electrical Resistance", "R1" ,
                        "OPERATION_Equals",
                        "FIELD_Constant", "1" ,
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R_total" ,
                        "OPERATION_Divide",
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R2" ,
                        "OPERATION_Divide",
                        "OPERATION_Subtract",
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R3" ,
                        "OPERATION_Divide",
                        "OPERATION_Subtract",
                        "FIELD_Constant", "1" ,
                        "Electrical Resistance", "R4" ,
                        "OPERATION_Divide",
                        "OPERATION_Subtract",
                        "OPERATION_Divide"};
    
}
