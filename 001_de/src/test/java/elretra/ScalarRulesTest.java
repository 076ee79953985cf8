/*
 * Checks Scalar by the text it shows, magnitude then description, after converting between units,
 * prefixes and offset temperature scales, and after arithmetic between scalars of different units.
 * The last test needs the Swing event thread. The one-argument addAmount runs there through
 * invokeLater, while the test thread calls Gui.answer with "Change In" and then Gui.waitFor until
 * the result is set.
 */
package elretra;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Rules the calculator rests on: conversion between units and prefixes, arithmetic across units. */
class ScalarRulesTest {

    /**
     * Builds the same "magnitude description" text that every assertion compares against.
     */
    private static String text(Scalar s) {
        return s.getDisplayMagnitude() + " " + s.getDescription();
    }

    @Test
    void convertsBetweenUnitsPrefixesAndOffsetScales() {
        // 12 kilometers in plain meters is 12 × 1000 = 12000.
        assertEquals("12000.0 meters", text(new Scalar(12, Length.METERS, Prefix.kilo).convertTo(Length.METERS)));
        assertEquals("1.5 kilometers", text(new Scalar(1500, Length.METERS).convertTo(Length.METERS, Prefix.kilo)));
        assertEquals("1609.344 meters", text(new Scalar(1, Length.MILES).convertTo(Length.METERS)));
        // 22 caliber shows as 0.22 inches, so one caliber converts to a hundredth of an inch.
        assertEquals("0.22 inches", text(new Scalar(22, Length.CALIBER).convertTo(Length.INCHES)));
        assertEquals("212.0 degrees fahrenheit", text(new Scalar(100, Temperature.CELSIUS).convertTo(Temperature.FAHRENHEIT)));
        // With these extra arguments the 32 offset is left out: 10 × 1.8 = 18, against 100 × 1.8 +
        // 32 = 212 on the line above.
        assertEquals("18.0 degrees fahrenheit",
                text(new Scalar(10, Temperature.CELSIUS).convertTo(Temperature.FAHRENHEIT, 1.0, true)));
        Scalar tie = new Scalar(1.35, Length.METERS);
        tie.setResolution(3);
        // At a resolution of 3, the value 1.35 displays as 1.4, so this tie rounds up.
        assertEquals("1.4 meters", text(tie));
    }

    @Test
    void arithmeticAcrossUnits() {
        // Feet plus inches comes out in meters: 0.3048 + 12 × 0.0254 = 0.6096.
        assertEquals("0.6096 meters", text(new Scalar(1, Length.FEET).addAmount(new Scalar(12, Length.INCHES), true)));
        // 3000 − 1609.344 = 1390.656 meters.
        assertEquals("1390.656 meters",
                text(new Scalar(3, Length.METERS, Prefix.kilo).subtractAmount(new Scalar(1, Length.MILES), true)));
        // 0.005 m × 2000 m gives 10 square meters.
        assertEquals("10.0 square meters",
                text(new Scalar(5, Length.METERS, Prefix.milli).multiplyBy(new Scalar(2, Length.METERS, Prefix.kilo), true)));
        // 12 N divided by 4 m/s² gives a mass of 3 kg.
        assertEquals("3.0 kilograms",
                text(new Scalar(12, Force.NEWTONS).divideBy(new Scalar(4, Acceleration.METERS_PER_SECOND_PER_SECOND), true)));
        assertEquals("3.0 meters", text(new Scalar(9, Area.SQUARE_METERS).squareRoot(true)));
        // Length plus time has no common unit, so addAmount returns null.
        assertNull(new Scalar(1, Length.METERS).addAmount(new Scalar(1, Time.SECONDS), true));
    }

    @Test
    void relativeScalesAddAsAbsoluteOrAsAChange() throws Exception {
        assertEquals("5.0 atomic unit of charge", text(new Scalar(2, ElectricCharge.ATOMIC_UNIT_OF_CHARGE)
                .addAmount(new Scalar(3, ElectricCharge.ATOMIC_UNIT_OF_CHARGE), true)));
        Scalar ten = new Scalar(10, Temperature.CELSIUS), five = new Scalar(5, Temperature.CELSIUS);
        // Both celsius values go to kelvin before adding: 283.15 + 278.15 = 561.3.
        assertEquals("561.3 degrees kelvin", text(ten.addAmount(five, true)));
        // the operands keep their own units and values
        assertEquals("10.0 degrees celsius", text(ten));
        assertEquals("5.0 degrees celsius", text(five));
        Scalar[] sum = new Scalar[1];
        // Runs on the event thread so that the test thread is free to supply the answer.
        SwingUtilities.invokeLater(() -> sum[0] = new Scalar(0, Temperature.CELSIUS).addAmount(new Scalar(9, Temperature.FAHRENHEIT)));
        Gui.answer("Change In");
        Gui.waitFor(() -> sum[0] != null);
        // Taken as a change, 9 fahrenheit degrees are 9 / 1.8 = 5 celsius degrees, which are added
        // to 0.
        assertEquals("5.0 degrees celsius", text(sum[0]));
    }
}
