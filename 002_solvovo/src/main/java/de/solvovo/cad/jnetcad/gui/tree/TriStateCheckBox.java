package de.solvovo.cad.jnetcad.gui.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ActionMapUIResource;

/**
 * TriStateCheckBox is a JCheckBox subclass with three states:
 * unselected, selected and selected-armed. A mouse press or the
 * space key cycles: unselected -> selected -> selected-armed -> unselected.
 * External mouse listeners are not accepted.
 * 
 */
public class TriStateCheckBox extends JCheckBox {

	static final long serialVersionUID = 0L;

	/**
	 * Represents unselected state.
	 */
	public final State unselected = new State();
	
	/**
	 * Represents selected state.
	 */
	public final State selected = new State();
	
	/**
	 * Represents the selected-armed (third) state.
	 */
	public static final State selectedArmed = new State();
	
	/**
	 * the single ButtonModel
	 */
	private final TriStateButtonModel model;

	/**
	 * Wraps a ButtonModel and uses the armed flag
	 * to achieve the third state.
	 */
	private class TriStateButtonModel implements ButtonModel {

		/**
		 * Wraps the default button model for delegation.
		 */
		private final ButtonModel delegate;

		/**
		 * Constructs a new model to support the third state.
		 * 
		 * @param buttonModel delegate button model.
		 */
		private TriStateButtonModel(ButtonModel buttonModel) {
			delegate = buttonModel;
		}

		/**
		 * Sets the state of the model to the given <code>State</code>.
		 * 
		 * @param state target state to transition to
		 */
		private void setState(State state) {
			// States are compared by identity. unselected and selected are per-instance fields, so
			// a State taken from another box, or null, matches neither branch and ends in the
			// armed branch.
			if (state==unselected) {
				delegate.setArmed(false);
				setPressed(false);
				setSelected(false);
			} else if (state==selected) {
				delegate.setArmed(false);
				setPressed(false);
				setSelected(true);
			} else { /* Intermediate/Unknown State */
				// Armed is set on the delegate because this wrapper's own setArmed ignores all
				// calls.
				delegate.setArmed(true);
				setPressed(true);
				setSelected(true);
			}
		}

		/**
		 * Determines the current state of the model.
		 * 
		 * @return current state of model
		 */
		private State currentState() {
			if (isSelected() && !isArmed()) {
				/*
				 * normal selected state
				 */
				return selected;
			} else if (isSelected() && isArmed()) {
				/*
				 * intermediate per action
				 */
				return selectedArmed;
			} else { /* Normal unselected state or any other unknown state */
				return unselected;
			}
		}

		/**
		 * Cycles state unselected -> selected -> selected-armed ->
		 * unselected
		 */
		private void cycleState() {
			State state = currentState();
			if (state==unselected) {
				setState(selected);
			} else if (state==selected) {
				setState(selectedArmed);
			} else if (state==selectedArmed) {
				setState(unselected);
			}
		}
		
		/*
		 * Causes the model to ignore normal <code>setArmed()</code> calls.
		 *
		 */
		public void setArmed(boolean b) {
			//Ignore
		}

		/*
		 * Delegates
		 *
		 */
		public void setEnabled(boolean b) {
			// Focusability follows the enabled flag, so a disabled box drops out of focus
			// traversal.
			setFocusable(b);
			delegate.setEnabled(b);
		}

		public boolean isArmed() {
			return delegate.isArmed();
		}

		public boolean isSelected() {
			return delegate.isSelected();
		}

		public boolean isEnabled() {
			return delegate.isEnabled();
		}

		public boolean isPressed() {
			return delegate.isPressed();
		}

		public boolean isRollover() {
			return delegate.isRollover();
		}

		@Override
		public int getMnemonic() {
			return delegate.getMnemonic();
		}

		public String getActionCommand() {
			return delegate.getActionCommand();
		}

		public Object[] getSelectedObjects() {
			return delegate.getSelectedObjects();
		}

		public void setSelected(boolean b) {
			delegate.setSelected(b);
		}

		public void setPressed(boolean b) {
			delegate.setPressed(b);
		}

		public void setRollover(boolean b) {
			delegate.setRollover(b);
		}

		@Override
		public void setMnemonic(int key) {
			delegate.setMnemonic(key);
		}

		public void setActionCommand(String s) {
			delegate.setActionCommand(s);
		}

		public void setGroup(ButtonGroup group) {
			delegate.setGroup(group);
		}

		public void addActionListener(ActionListener l) {
			delegate.addActionListener(l);
		}

		public void removeActionListener(ActionListener l) {
			delegate.removeActionListener(l);
		}

		public void addItemListener(ItemListener l) {
			delegate.addItemListener(l);
		}

		public void removeItemListener(ItemListener l) {
			delegate.removeItemListener(l);
		}

		public void addChangeListener(ChangeListener l) {
			delegate.addChangeListener(l);
		}

		public void removeChangeListener(ChangeListener l) {
			delegate.removeChangeListener(l);
		}

	}

	/**
	 * Constructs a TriStateCheckBox with text, icon, and state
	 * 
	 * @param text text of check box
	 * @param icon icon of check box
	 * @param initial intial state of the model
	 */
	public TriStateCheckBox(String text, Icon icon, State initial) {
		super(text,icon);
		// super is needed here because this class's addMouseListener discards listeners. Cycling
		// on press gives no separate click handling.
		super.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent me) {
				grabFocus();
				model.cycleState();
			}
		});

		// *** Replace the JCheckBox space key actions ***
		ActionMap map = new ActionMapUIResource();
		// Space presses cycle the state the same way a mouse press does.
		map.put("pressed", new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				grabFocus();
				model.cycleState();
			}
		});
		// Removing the release action stops the default space handling from toggling the box a
		// second time.
		map.put("released",null);
		SwingUtilities.replaceUIActionMap(this,map);

		// The listeners above read model only when an event fires, so creating it after them is
		// fine. setModel must precede setState.
		model = new TriStateButtonModel(getModel());
		setModel(model);
		setState(initial);
	}

	/**
	 * Constructs a TriStateCheckBox with text and state
	 * 
	 * @param text
	 * @param initial
	 */
	public TriStateCheckBox(String text, State initial) {
		this(text, null, initial);
	}

	/**
	 * Constructs a TriStateCheckBox with the selectedArmed initial state.
	 * 
	 * @param text
	 */
	public TriStateCheckBox(String text) {
		// Boxes built from text alone start in the armed state.
		this(text, selectedArmed);
	}

	public TriStateCheckBox() {
		this(null);
	}

	/**
	 * Override to disallow external listeners.
	 */
	@Override
	public void addMouseListener(MouseListener l) {
		//Ignore
	}

	/**
	 * Sets the current state of the model.
	 * 
	 * @param state new state of the model
	 */
	public void setState(State state) {
		model.setState(state);
	}

	/**
	 * Determines the current state of the model.
	 * 
	 * @return current state of the model
	 */
	public State getState() {
		return model.currentState();
	}

	/*
	 * Overridden for easy access to third state.
	 *
	 */
	public void setSelected(boolean b) {
		// Routing through setState resets the armed and pressed flags. true gives selected, false
		// gives unselected, never the armed state.
		if (b) 
			setState(selected);
		else 
			setState(unselected);
	}

	/**
	 * Class that denotes three possible states of a TriStateCheckBox.
	 */
	public static class State {

		/**
		 * Disallows calls to constructor
		 */
		private State() {
			// empty method body
		}
		
	}

}
