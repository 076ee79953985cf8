/*
 * Checks that stored and recalled scalars share no state with the panel, that the tag reaches the
 * location's button, and that locations outside 1 to 9 leave the panel unchanged. Each test
 * instance gets its own StoragePanel.
 */
package elretra;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Storage and recall: locations 1 to 9 hold copies, with an optional tag. */
class StorageRulesTest {
    private final StoragePanel storage = new StoragePanel();

    private String store(Scalar s, int loc, String answer) throws Exception {
        // Stores on the event thread so that Gui.answer, on the test thread, can answer the tag
        // prompt; the text it returns contains that prompt.
        SwingUtilities.invokeLater(() -> storage.storeScalar(s, loc, false, "LENGTH", storage));
        return Gui.answer(answer);
    }

    @Test
    void storedAndRecalledValuesAreCopies() throws Exception {
        Scalar s = new Scalar(5, Length.METERS, Prefix.kilo);
        assertTrue(store(s, 4, "Enter").contains("Enter Tag for STO4:"));
        // Changing the original after storing must not change the stored value.
        s.setMagnitude(7);
        Scalar recalled = storage.recallScalar(4);
        assertEquals("5.0 kilometers", recalled.getDisplayMagnitude() + " " + recalled.getDescription());
        // Changing a recalled scalar must not change the stored value either.
        recalled.setMagnitude(9);
        assertEquals(5.0, storage.recallScalar(4).getMagnitude());
        // The button shows only the first four letters of the tag LENGTH.
        assertNotNull(Gui.find(storage, javax.swing.JButton.class, b -> b.getText().equals("STO4: LENG")));
    }

    @Test
    void locationsOutsideOneToNineAreIgnored() throws Exception {
        // These calls go straight to the panel, with no prompt to answer.
        storage.storeScalar(new Scalar(3), 0, false, storage);
        storage.storeScalar(new Scalar(3), 10, false, storage);
        // An out-of-range recall returns a zero scalar rather than null.
        assertEquals(0.0, storage.recallScalar(0).getMagnitude());
        assertEquals(0.0, storage.recallScalar(10).getMagnitude());
        for (int loc = 1; loc <= 9; loc++) assertEquals(0.0, storage.recallScalar(loc).getMagnitude());
    }
}
