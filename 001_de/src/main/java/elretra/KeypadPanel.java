package elretra;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

class KeypadPanel extends JPanel {

	public KeypadPanel(HelperPanel panel) {
		mainPanel = panel;

		// set the layout for the JPanel and create new fonts
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		Font buttonFont = new Font("SansSerif", Font.BOLD, 16);
		Font smallButtonFont = new Font("SansSerif", Font.BOLD, 10);

		// Both values start at zero so an operator pressed before any digit has something to work
		// on.
		accumulator = new Scalar(0.0); // will display 0
		register = new Scalar(0.0);

		// add a textbox at the top of the panel that cannot be edited by the
		// user
		display = new JTextField(20);
		display.setEditable(false);
		display.setBackground(Color.WHITE);
		Border border = BorderFactory.createLoweredBevelBorder();
		display.setBorder(border);
		display.setFont(fDisplay);

		// setup listeners for the buttons that insert numbers and symbols
		ActionListener insertDigit = new InsertDigitAction();
		// The panel is passed in so the error dialogs raised by operations are owned by the
		// keypad.
		ActionListener command = new CommandAction(this);
		// setup the layout of the keypad and the GUI interface
		add(new JLabel(" "), new GBC(0, 0, 1, 5).setFill(GBC.HORIZONTAL)
				.setAnchor(GBC.WEST).setWeight(100, 0));
		add(new JLabel(" "), new GBC(7, 0, 1, 5).setFill(GBC.NONE)
				.setAnchor(GBC.WEST).setWeight(100, 0));
		add(new JLabel(" "), new GBC(0, 5, 8, 1).setFill(GBC.HORIZONTAL)
				.setAnchor(GBC.EAST).setWeight(100, 0));
		// The display spans the six key columns, 1 to 6, above the keys.
		add(display, new GBC(1, 0, 6, 1).setFill(GBC.HORIZONTAL).setAnchor(
				GBC.EAST).setWeight(0, 0));
		sevenButton.addActionListener(insertDigit);
		sevenButton.setFont(buttonFont);
		// Each digit key's default background is saved before any highlighting so
		// unHighlightStoLoc can restore it. The zero key is never highlighted and keeps no saved
		// color.
		sevenColor = sevenButton.getBackground();
		add(sevenButton, new GBC(1, 1).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		eightButton.addActionListener(insertDigit);
		eightButton.setFont(buttonFont);
		eightColor = eightButton.getBackground();
		add(eightButton, new GBC(2, 1).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		nineButton.addActionListener(insertDigit);
		nineButton.setFont(buttonFont);
		nineColor = nineButton.getBackground();
		add(nineButton, new GBC(3, 1).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		divideButton.addActionListener(command);
		divideButton.setFont(buttonFont);
		add(divideButton, new GBC(4, 1).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		cubeButton.addActionListener(command);
		cubeButton.setFont(buttonFont);
		add(cubeButton, new GBC(5, 1).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		squareButton.addActionListener(command);
		squareButton.setFont(buttonFont);
		add(squareButton, new GBC(6, 1).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		fourButton.addActionListener(insertDigit);
		fourButton.setFont(buttonFont);

		fourColor = fourButton.getBackground();
		add(fourButton, new GBC(1, 2).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		fiveButton.addActionListener(insertDigit);
		fiveButton.setFont(buttonFont);
		fiveColor = fiveButton.getBackground();
		add(fiveButton, new GBC(2, 2).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		sixButton.addActionListener(insertDigit);
		sixButton.setFont(buttonFont);
		sixColor = sixButton.getBackground();
		add(sixButton, new GBC(3, 2).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		multiplyButton.addActionListener(command);
		multiplyButton.setFont(buttonFont);
		add(multiplyButton, new GBC(4, 2).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		storeButton.addActionListener(new StoreAction());
		// The STO and RCL colors are saved so their buttons can be restored after turning green.
		storeColor = storeButton.getBackground();
		add(storeButton, new GBC(5, 2).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		squareRootButton.addActionListener(command);
		// The square-root label is wider than the others, so it uses the smaller font.
		squareRootButton.setFont(smallButtonFont);
		add(squareRootButton, new GBC(6, 2).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		oneButton.addActionListener(insertDigit);
		oneButton.setFont(buttonFont);
		oneColor = oneButton.getBackground();
		add(oneButton, new GBC(1, 3).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		twoButton.addActionListener(insertDigit);
		twoButton.setFont(buttonFont);
		twoColor = twoButton.getBackground();
		add(twoButton, new GBC(2, 3).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		threeButton.addActionListener(insertDigit);
		threeButton.setFont(buttonFont);
		threeColor = threeButton.getBackground();
		add(threeButton, new GBC(3, 3).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		minusButton.addActionListener(command);
		minusButton.setFont(buttonFont);
		add(minusButton, new GBC(4, 3).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		recallButton.addActionListener(new RecallAction());
		recallColor = recallButton.getBackground();
		add(recallButton, new GBC(5, 3).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		clearErrorButton.addActionListener(new ClearErrorAction());
		add(clearErrorButton, new GBC(6, 3).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		zeroButton.addActionListener(insertDigit);
		zeroButton.setFont(buttonFont);
		add(zeroButton, new GBC(1, 4).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		decimalButton.addActionListener(insertDigit);
		decimalButton.setFont(buttonFont);
		add(decimalButton, new GBC(2, 4).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		equalButton.addActionListener(command);
		equalButton.setFont(buttonFont);
		add(equalButton, new GBC(3, 4).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		plusButton.addActionListener(command);
		plusButton.setFont(buttonFont);
		add(plusButton, new GBC(4, 4).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		signButton.addActionListener(command);
		signButton.setFont(buttonFont);
		add(signButton, new GBC(5, 4).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
		clearButton.addActionListener(new ClearAction());
		add(clearButton, new GBC(6, 4).setFill(GBC.BOTH).setAnchor(
				GBC.EAST));
	}

	// When one of the keys representing a number is pressed do the associated
	// function
	private class InsertDigitAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Gets the button that was pressed
			String input = event.getActionCommand();
			// if store was pressed then act differently
			if (storeActive) {
				// Only 1 to 9 name store locations. 0 and the point do nothing here, and store
				// mode stays on.
				if (input == "1" || input == "2" || input == "3" || input == "4"
						|| input == "5" || input == "6" || input == "7"
						|| input == "8" || input == "9") {
					// The digit pressed is also the location number.
					int loc = Integer.parseInt(input);
					// store the current value in the accumulator and reset
					// indicators
					ElreTraFrame.storePanel.storeScalar(accumulator,
							loc, ElreTraFrame.useAbbr.isSelected(),
							KeypadPanel.this);
					printAccumulator();
					unHighlightStoLoc();
					storeButton.setBackground(storeColor);
					storeActive = false;
					valueSet = true;
				}
			}
			// or if recall was pressed
			else if (recallActive) {
				// As with store, 0 and the point do nothing here, and recall mode stays on.
				if (input == "1" || input == "2" || input == "3" || input == "4"
						|| input == "5" || input == "6" || input == "7"
						|| input == "8" || input == "9") {
					int loc = Integer.parseInt(input);
					// get the value from the store and place it into the
					// accumulator
					// reset indicators
					accumulator = ElreTraFrame.storePanel
							.recallScalar(loc);
					printAccumulator();
					unHighlightStoLoc();
					recallButton.setBackground(recallColor);
					recallActive = false;
					valueSet = true;
				}
			}
			// Otherwise just insert the value into the keypad textbox and the
			// accumulator
			else {
				// After a result, a store or a recall, the display holds a value with its units.
				// The next digit therefore starts a new entry instead of appending to that text.
				if (valueSet) {
					clearDisplay(); // reset textbox and accumulator
				}
				// The point only extends the text and is never parsed on its own, because "."
				// alone is not a valid double. The next digit does the parsing, so . then 5 gives
				// 0.5.
				if (input != ".") {
					display.setText(display.getText() + input);
					// The whole display text is parsed again on each digit, so typing 1, 2, ., 5
					// leaves the accumulator at 1, 12, 12 and then 12.5.
					accumulator = new Scalar(Double.parseDouble(display
							.getText()));
					hasValue = true; // a keypad value has been entered
				}
				// Any further point is ignored until clearDisplay resets decimalPoint.
				if (input == "." && decimalPoint == false) {
					// handle the decimal point separately because it adds a
					// decimal point
					display.setText(display.getText() + input);
					decimalPoint = true;
					// if the decimal point is the only thing entered,
					// automatically set the accumulator to zero
					if (hasValue != true) {
						// A lone point shows as "." while the accumulator holds 0.0.
						accumulator = new Scalar(0.0);
					}
				}
			}
		}
	}

	// when store has been pressed, toggle the indicator and set the button to
	// highlighted or unhighlighted
	private class StoreAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Pressing STO again cancels store mode. Turning it on always turns recall off, so at
			// most one of the two modes is active.
			storeActive = !storeActive;
			if (storeActive) {
				storeButton.setBackground(Color.GREEN);
				highlightStoLoc();
			} else {
				storeButton.setBackground(storeColor);
				unHighlightStoLoc();
			}
			// make sure recall is deactivated if store has been turned on
			recallActive = false;
			recallButton.setBackground(recallColor);
		}
	}

	// when recall has been pressed, toggle the indicator and set the button to
	// highlighted or unhighlighted
	private class RecallAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Pressing RCL again cancels recall mode. Turning it on always turns store off.
			recallActive = !recallActive;
			if (recallActive) {
				recallButton.setBackground(Color.GREEN);
				highlightStoLoc();
			} else {
				recallButton.setBackground(recallColor);
				unHighlightStoLoc();
			}
			// make sure store is deactivated if recall has been turned on
			storeActive = false;
			storeButton.setBackground(storeColor);
		}
	}

	// change the color off all store locations
	private void highlightStoLoc() {
		oneButton.setBackground(Color.CYAN);
		twoButton.setBackground(Color.CYAN);
		threeButton.setBackground(Color.CYAN);
		fourButton.setBackground(Color.CYAN);
		fiveButton.setBackground(Color.CYAN);
		sixButton.setBackground(Color.CYAN);
		sevenButton.setBackground(Color.CYAN);
		eightButton.setBackground(Color.CYAN);
		nineButton.setBackground(Color.CYAN);
	}

	// reset the color of all store locations back
	private void unHighlightStoLoc() {
		oneButton.setBackground(oneColor);
		twoButton.setBackground(twoColor);
		threeButton.setBackground(threeColor);
		fourButton.setBackground(fourColor);
		fiveButton.setBackground(fiveColor);
		sixButton.setBackground(sixColor);
		sevenButton.setBackground(sevenColor);
		eightButton.setBackground(eightColor);
		nineButton.setBackground(nineColor);
	}

	// when a math operation is pressed, act on it instead of inserting a
	// number
	private class CommandAction implements ActionListener {

		private JPanel parent;

		public CommandAction(JPanel parentPanel) {
			parent = parentPanel;
		}

		public void actionPerformed(ActionEvent event) {
			String command = event.getActionCommand();
			// ensure that no math operations occur if store or recall is active
			if (!storeActive && !recallActive) {
				// +/- was pressed
				if (command == "+/-") {
					// take the current value and instead of switching the angle
					// by 180 degrees just multiply the value by -1
					accumulator.setMagnitude(accumulator.getMagnitude() * -1);
					printAccumulator();
					// The negated value counts as a finished value, so the next digit starts a new
					// entry instead of appending.
					valueSet = true; // a value has been set there should not be
										// any additional keypad insertions
				}
				// * was pressed
				if (command == "*") {
					// Operations chain left to right with no precedence, so 2 + 3 * 4 = gives (2 +
					// 3) * 4 = 20. Only an operation still pending is applied here, and after "="
					// none is pending.
					if (lastCommand != "=") {
						// finish the pending operation first
						calculate();
					} else {
						// output the current value
						printAccumulator();
					}
					// there is still another operation/value to calculate
					opActive = true;
					lastCommand = "*";
					// store the current value and reset the accumulator to
					// one
					register.copyScalar(accumulator);
					// One leaves a product or quotient unchanged, so pressing = without typing a
					// second value gives the first value back: 7 * = gives 7.
					accumulator = new Scalar(1.0);
					// another value will be set before the next calculation
					valueSet = true;
				}
				// "/" was pressed
				if (command == "/") {
					if (lastCommand != "=") {
						// finish the pending operation first
						calculate();
					} else {
						// output the current value
						printAccumulator();
					}
					// there is still another operation/value to calculate
					opActive = true;
					lastCommand = "/";
					// store the current value and reset the accumulator to
					// one
					register.copyScalar(accumulator);
					// As with *, 8 / = divides by one and gives 8.
					accumulator = new Scalar(1.0);
					// another value will be set before the next calculation
					valueSet = true;
				}
				// squared was pressed
				if (command == "X\u00b2") {
					// multiply the current accumulator value by itself then
					// print the result
					accumulator = accumulator.multiplyBy(accumulator);
					// The squared value becomes the second operand of any pending operation, so 2
					// + 3 X² gives 2 + 9 = 11. With nothing pending the square is just shown.
					calculate();
				}
				// cubed was pressed
				if (command == "X\u00b3") {
					// multiply the current accumulator value by itself twice
					// then print result
					accumulator = accumulator.multiplyBy(accumulator
							.multiplyBy(accumulator));
					// As with squaring, the cube completes any pending operation, so 2 * 2 X³
					// gives 2 * 8 = 16.
					calculate();
				}
				// square root was pressed
				if (command == "\u221a\u00af") {
					// try to determine the square root of the current
					// accumulator
					Scalar temp = accumulator.squareRoot();
					// if there is no valid root the result is null
					if (temp == null) {
						JOptionPane
								.showMessageDialog(
										parent,
										"No valid Square Root of units exist"
												+ "\nResetting Original Value",
										"Calculation Error",
										JOptionPane.ERROR_MESSAGE);
					}
					// a negative result would be a vector at 90 degrees, which
					// can't be used, so just show an error
					else if (temp.getMagnitude() < 0) {
						JOptionPane
								.showMessageDialog(
										parent,
										"Resulting Vector: "
												+ Math.abs(temp.resolveNumber(
														temp.getMagnitude(),
														temp.getResolution()))
												+ " "
												+ temp
														.getDescription(ElreTraFrame.useAbbr
																.isSelected())
												+ " at 90 degrees"
												+ "\nis unusable in this calculator"
												+ "\nResetting Original Value",
										"Calculation Error",
										JOptionPane.ERROR_MESSAGE);
					} else {
						// a valid value was calculated so update the value to a
						// new accumulator value
						accumulator.copyScalar(temp);
					}
					// This runs even when the root was rejected, so a pending operation still
					// completes using the unchanged accumulator.
					calculate();
				}
				// addition was pressed
				if (command == "+") {
					if (lastCommand != "=") {
						// finish the pending operation first
						calculate();
					} else {
						// output the current value
						printAccumulator();
					}
					// there is still another operation/value to calculate
					opActive = true;
					lastCommand = "+";
					// store the current value and reset the accumulator to zero
					register.copyScalar(accumulator);
					// Zero leaves a sum unchanged, so 7 + = gives 7.
					accumulator = new Scalar(0.0);
					// another value will be set before the next calculation
					valueSet = true;
				}
				// subtraction was pressed
				if (command == "-") {
					if (lastCommand != "=") {
						// finish the pending operation first
						calculate();
					} else {
						// output the current value
						printAccumulator();
					}
					// there is still another operation/value to calculate
					opActive = true;
					lastCommand = "-";
					// store the current value and reset the accumulator to zero
					register.copyScalar(accumulator);
					// As with +, 7 - = subtracts zero and gives 7.
					accumulator = new Scalar(0.0);
					// another value will be set before the next calculation
					valueSet = true;
				}
				// equal was pressed
				if (command == "=") {
					// make the final calculation
					calculate();
				}
			}
		}
	}

	// calculates the result of the operation that has been saved in last
	// operation
	public void calculate() {
		// if the last operation was multiplication then return the product of
		// the last 2 values
		if (lastCommand == "*") {
			// register holds the first operand and accumulator the second, so for the
			// non-commutative / and - the order here matters.
			accumulator = register.multiplyBy(accumulator);
		}
		// if the last operation was division then return the quotient of
		// the last 2 values
		if (lastCommand == "/") {
			accumulator = register.divideBy(accumulator);
			// illegal division by zero has occurred reset value with division
			// value stored in the register
			if (accumulator == null) {
				accumulator = new Scalar();
				accumulator.copyScalar(register);
				JOptionPane.showMessageDialog(this,
						"Illegal Division By Zero" + "\nResetting Original Value",
						"Calculation Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		// if the last operation was addition
		if (lastCommand == "+") {
			// add the amount in the next location to the current accumulator
			// amount, but if it is an illegal operation like vector + amount
			// reset to original value with the carry over value
			accumulator = register.addAmount(accumulator);
			// A failed addition or subtraction restores the first operand, just as a failed
			// division does.
			if (accumulator == null) {
				accumulator = new Scalar();
				accumulator.copyScalar(register);
				JOptionPane.showMessageDialog(this,
						"Incompatible Units" + "\nResetting Original Value",
						"Calculation Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		// if the last operation was subtraction
		if (lastCommand == "-") {
			// subtract the amount in the next location from the current
			// accumulator amount, but if it is an illegal operation like
			// vector - amount reset to original value with the carry over value
			accumulator = register.subtractAmount(accumulator);
			if (accumulator == null) {
				accumulator = new Scalar();
				accumulator.copyScalar(register);
				JOptionPane.showMessageDialog(this,
						"Incompatible Units" + "\nResetting Original Value",
						"Calculation Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		// finally a lastCommand of "=" was input so print the result
		lastCommand = "=";
		// output the current accumulator
		printAccumulator();
		// a value was calculated
		valueSet = true;
		opActive = false;
	}

	// takes the current value in the accumulator and sets the keypad display to
	// what is there
	private void printAccumulator() {
		// without an angle display the magnitude and its units
		if (accumulator.getAngle() == null) {
			display.setText(accumulator.getDisplayMagnitude() + " "
					+ accumulator.getDescription(ElreTraFrame.useAbbr
							.isSelected()));
		}
		// else display the angle
		else {
			display.setText(accumulator.getDisplayAngle());
		}
		// This shows the start of the text when it is longer than the 20-column field.
		display.setCaretPosition(0);
	}

	// gets the value that is currently displayed on the keypad
	public Scalar getAccumulatorValue() {
		Scalar copy = new Scalar(0.0);
		copy.copyScalar(accumulator);
		// The caller gets a separate Scalar, so changing it does not alter what the keypad shows.
		return copy; // don't return the keypad scalar just a copy
	}

	// take imported value and load it into the accumulator
	public void importScalar(Scalar s) {
		accumulator.copyScalar(s);
		// if the value has a magnitude of zero also remove the units
		if (accumulator.getMagnitude() == 0) {
			// A zero magnitude is shown as a bare 0 with no units.
			accumulator.removeUnits();
		}
		printAccumulator();

		// activate the store registers
		storeActive = true;
		storeButton.setBackground(Color.GREEN);
		highlightStoLoc();

		recallActive = false;
		recallButton.setBackground(recallColor);
		// check the flag because a value has been set in the accumulator
		hasValue = true;
		valueSet = true;
	}

	// reset the display and accumulator but not the last operation!!!!
	public void clearDisplay() {
		// register and lastCommand are kept, so pressing CE in the middle of 2 + 5 lets a new
		// second operand be typed before =.
		accumulator = new Scalar(0.0);
		valueSet = false;
		display.setText("");
		// no meaningful value has been set
		hasValue = false;
		// no decimal point has been added to the value set
		decimalPoint = false;
	}

	// reset the calculator display and last calculation
	private class ClearAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			clearDisplay();
			// Dropping the pending operation means the next operator only shows the value before
			// its operand is saved to register.
			lastCommand = "=";
			opActive = false;
		}
	}

	// reset the calculator display but not last calculation
	private class ClearErrorAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			clearDisplay();
		}
	}

	// flags that must be set or unset for proper program function
	private boolean hasValue = false;
	private boolean decimalPoint = false;
	private boolean valueSet = false;
	private boolean opActive = false;
	// the current value that will be calculated which can and should change
	private Scalar accumulator;
	// the last value entered which is saved until another operation is pushed
	// and a different value is entered
	private Scalar register;

	// a reference to the main helper panel
	private HelperPanel mainPanel;

	// the display that shows the current value being created, calculated
	private JTextField display;
	private Font fDisplay = new Font("SansSerif", Font.PLAIN, 14);
	// the last operation that was pressed
	private String lastCommand = "";

	// buttons that reset the calculator
	private JButton clearButton = new JButton("CLR");
	private JButton clearErrorButton = new JButton("CE");

	private boolean storeActive = false;
	private boolean recallActive = false;

	// the store and recall buttons turn green while they are active
	private JButton storeButton = new JButton("STO");
	private Color storeColor;
	private JButton recallButton = new JButton("RCL");
	private Color recallColor;

	// the digits that can be inserted into the current calculated accumulator
	private JButton zeroButton = new JButton("0");
	private JButton oneButton = new JButton("1");
	private Color oneColor;
	private JButton twoButton = new JButton("2");
	private Color twoColor;
	private JButton threeButton = new JButton("3");
	private Color threeColor;
	private JButton fourButton = new JButton("4");
	private Color fourColor;
	private JButton fiveButton = new JButton("5");
	private Color fiveColor;
	private JButton sixButton = new JButton("6");
	private Color sixColor;
	private JButton sevenButton = new JButton("7");
	private Color sevenColor;
	private JButton eightButton = new JButton("8");
	private Color eightColor;
	private JButton nineButton = new JButton("9");
	private Color nineColor;

	private JButton decimalButton = new JButton(".");
	// operation buttons
	private JButton equalButton = new JButton("=");
	private JButton plusButton = new JButton("+");
	private JButton minusButton = new JButton("-");
	private JButton multiplyButton = new JButton("*");
	private JButton divideButton = new JButton("/");
	private JButton signButton = new JButton("+/-");
	private JButton squareButton = new JButton("X\u00b2");
	private JButton cubeButton = new JButton("X\u00b3");
	private JButton squareRootButton = new JButton("\u221a\u00af");
}
