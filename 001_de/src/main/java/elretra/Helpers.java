/*
 * Gathers the equation tables of three categories into a nested list indexed by category, then
 * helper, then String[] entry, and defines the token strings that make up an equation array.
 * getVariables walks such a token array from index 2 onward. It skips operations, constants and
 * constant fields, turns each remaining field into a Variable, and links a repeated name back to
 * its earlier occurrence.
 */
package elretra;

import java.util.ArrayList;

public class Helpers
{
	public Helpers()
	{
		// The order of these adds must match helperCatagories, because one category index selects
		// from both.
		helpers.add(area.getAreaEquations());
		helpers.add(electrical.getElectricalEquations());
		helpers.add(physics.getPhysicsEquations());
	}

	public ArrayList<ArrayList<ArrayList<String []>>> getHelpers()
	{
		return helpers;
	}

	public String[] getHelperCatagories()
	{
		return helperCatagories;
	}

	public ArrayList<Variable> getVariables(String[] eq)
	{
		ArrayList<Variable> variables = new ArrayList<Variable>();

		//add in any 'Variable' or 'Angle'
		for(int i=2; i<eq.length; i++)
		{
			boolean isVariable = true;

			for(int j=0; j<operations.length; j++)
				if(eq[i]==operations[j])
					isVariable = false;

			for(int j=0; j<constants.length; j++)
				if(eq[i]==constants[j])
					isVariable = false;

			if(isVariable)
			{
				// A constant field also takes the next token, its value: this i++ and the loop's
				// i++ step past both tokens.
				if(eq[i]==Constant || eq[i]==Constant_Angle_Degrees)
					i++;
				else
				{
					double prefix = 1.0;
					String type = eq[i];
					
					// A variable field is a type token, an optional Prefix marker followed by a
					// number, and then the name. For example [type, Prefix, "0.001", x] gives
					// prefix 0.001 and leaves i on x.
					i++;
					if(eq[i]==Prefix)
					{
						i++;
						prefix = Double.parseDouble(eq[i]);
						i++;
					}

					String name = eq[i];

					Variable var = new Variable( name, type, prefix );
					
					// Scans earlier variables from the newest to the oldest and lets each match
					// overwrite the reference, so the earliest match wins. With the names a, b, a,
					// the third variable gets reference 0.
					for (int r = variables.size(); r > 0; r--)
						if (variables.get(r - 1).getName().equals(var.getName()))
							var.setReference(r - 1);

					variables.add(var);
				}
			}
		}
		
		return variables;
	}


	//Fields
	private ArrayList<ArrayList<ArrayList<String[]>>> helpers = new ArrayList<ArrayList<ArrayList<String[]>>>();

	private HelpArea area = new HelpArea();
	private HelpElectrical electrical = new HelpElectrical();
	private HelpPhysics physics = new HelpPhysics();

	public static final String[] helperCatagories = {"Area", "Electrical", "Physics"};

	public static final String Add = "OPERATION_Add";
	public static final String Constant = "FIELD_Constant";
	public static final String Constant_Angle_Degrees = "Angle:Degrees:Constant";
	public static final String COS = "OPERATION_COS";
	public static final String Divide = "OPERATION_Divide";
	public static final String Equals = "OPERATION_Equals";
	public static final String Multiply = "OPERATION_Multiply";
	public static final String PI = "SPECIAL_CONSTANT_PI";
	public static final String Prefix = "FIELD_Prefix";
	public static final String SIN = "OPERATION_SIN";
	public static final String Square = "OPERATION_Square";
	public static final String Square_Root = "OPERATION_Square_Root";
	public static final String Subtract = "OPERATION_Subtract";
	public static final String Variable = "Number";
	public static final String Variable_Angle_Degrees = "Angle";

	/**
	 * getVariables skips tokens found in these two arrays, and any other token that is not a
	 * constant field is taken as a variable type.
	 */
	public static final String[] operations = {Add, COS, Divide, Equals, Multiply, SIN, Square, Square_Root, Subtract};
	public static final String[] constants = {PI};
}
