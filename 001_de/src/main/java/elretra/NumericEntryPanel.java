/*
 * Provides an on-screen keypad that builds a number in a read-only field and keeps its value in
 * entry, which getEntry returns. The digit and decimal buttons share one listener, while the +/-
 * button negates the current value. The valueSet flag means the next key starts a new number
 * instead of appending to it, and decimalPoint blocks a second point.
 */
package elretra;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

	class NumericEntryPanel extends JPanel
	{
		public NumericEntryPanel()
		{
			display = new JTextField(10);
			display.setText("0");
			// Starting with valueSet true means the first digit replaces the shown 0 rather than
			// giving 05.
			valueSet = true;
			display.setEditable(false);
			display.setBackground(Color.WHITE);

			ActionListener insert = new InsertDigitAction();

			JButton zero = new JButton("0");
			zero.addActionListener(insert);
			zero.setFont(f1);
			JButton one = new JButton("1");
			one.addActionListener(insert);
			one.setFont(f1);
			JButton two = new JButton("2");
			two.addActionListener(insert);
			two.setFont(f1);
			JButton three = new JButton("3");
			three.addActionListener(insert);
			three.setFont(f1);
			JButton four = new JButton("4");
			four.addActionListener(insert);
			four.setFont(f1);
			JButton five = new JButton("5");
			five.addActionListener(insert);
			five.setFont(f1);
			JButton six = new JButton("6");
			six.addActionListener(insert);
			six.setFont(f1);
			JButton seven = new JButton("7");
			seven.addActionListener(insert);
			seven.setFont(f1);
			JButton eight = new JButton("8");
			eight.addActionListener(insert);
			eight.setFont(f1);
			JButton nine = new JButton("9");
			nine.addActionListener(insert);
			nine.setFont(f1);
			JButton decimal = new JButton(".");
			decimal.addActionListener(insert);
			decimal.setFont(f1);

			JButton sign = new JButton("+/-");
			sign.setFont(f2);
			sign.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					// Negating entry and showing it as a double turns 5 into -5.0; setting
					// valueSet makes the next digit start a fresh number.
					entry = entry * -1;
					display.setText("" + entry);
					valueSet = true;
				}
			});

			JPanel panel = new JPanel();
			panel.setLayout(new GridLayout(4, 3));

			panel.add(seven);
			panel.add(eight);
			panel.add(nine);
			panel.add(four);
			panel.add(five);
			panel.add(six);
			panel.add(one);
			panel.add(two);
			panel.add(three);
			panel.add(zero);
			panel.add(decimal);
			panel.add(sign);

			setLayout(new GridBagLayout());
			add(display, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL)
					.setAnchor(GridBagConstraints.CENTER)
					.setWeight(0, 0));
			add(panel, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL)
					.setAnchor(GridBagConstraints.CENTER)
					.setWeight(0, 0));
		}

		private class InsertDigitAction implements ActionListener
		{
			public void actionPerformed(ActionEvent event)
			{
				// Trace from 0: the keys 5, ., 2 show 5, 5. and 5.2, with entry 5, 5 and 5.2; a
				// second point is ignored while decimalPoint is set.
				String input = event.getActionCommand();
				if (input != ".") {
					if (!valueSet) {
						display.setText(display.getText() + input);
						entry = Double.parseDouble(display.getText());
					} else {
						// Starting a new number also clears decimalPoint, so the fresh value may
						// take a point.
						display.setText(input);
						entry = Double.parseDouble(display.getText());
						valueSet = false;
						decimalPoint = false;
					}
				}
				if (input == "." && !decimalPoint) {
					if (!valueSet) {
						display.setText(display.getText() + input);
						decimalPoint = true;
					} else {
						// A point that starts a number shows just ".", with entry 0 until a digit
						// follows; then ".7" parses as 0.7.
						display.setText(input);
						entry = 0;
						decimalPoint = true;
						valueSet = false;
					}
				}
			}
		}

		public double getEntry()
		{
			return entry;
		}

		private JTextField display;
		private double entry = 0;
		private boolean decimalPoint = false;
        private boolean valueSet = false;
		/**
		 * The digit buttons use the 12-point font, and the longer +/- label uses the 10-point one.
		 */
		private Font f1 = new Font("SansSerif", Font.BOLD, 12);
		private Font f2 = new Font("SansSerif", Font.BOLD, 10);
	}
