/*
 * Draws a formula inside a Swing panel from postfix token lists, either one expression or two
 * sides joined by an equals sign. makeEquationPlate runs a stack over the tokens and builds nested
 * plates, where each plate is a flat list of positioned symbols. A parent plate takes over its
 * children's symbols and shifts them by an offset. The finished plate is measured from its
 * symbols' extents, moved into place and drawn symbol by symbol. Every entry point first stores
 * the Graphics2D in g2, because every plate and symbol constructor reads it to measure text.
 */
package elretra;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.JPanel;

/**
 * The list constructors only store the token lists and the font size; no plate is built until a
 * paint or measure call runs.
 */
public class EqPanel extends JPanel
{
   /**
    * Half form: a single expression with no equals sign, drawn at the default font size of 14.
    */
   public EqPanel(ArrayList<String> halfSide)
   {
      fullEquation = false;
      halfEquation = halfSide;
   }

   public EqPanel(ArrayList<String> halfSide, int fontSize)
   {
      fullEquation = false;
      halfEquation = halfSide;
      fsize = fontSize;
   }

   /**
    * Full form: the two lists become the left and right sides of an EqualsPlate.
    */
   public EqPanel(ArrayList<String> leftSide, ArrayList<String> rightSide)
   {
      fullEquation = true;
      leftEquation = leftSide;
      rightEquation = rightSide;
   }

   public EqPanel(ArrayList<String> leftSide, ArrayList<String> rightSide, int fontSize)
   {
      fullEquation = true;
      leftEquation = leftSide;
      rightEquation = rightSide;
      fsize = fontSize;
   }

   /**
    * Rebuilds the whole plate tree on every repaint. Symbol positions only ever change by relative
    * moves, so a plate kept from an earlier paint would carry its old offsets forward.
    */
   public void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      // This must be set before any plate is made, since Symbol constructors measure text through
      // g2 and change its font.
      g2 = (Graphics2D)g;

      Plate equation = null;

      if(!fullEquation)
         equation =  makeEquationPlate(halfEquation);
      else
      {
         Plate left = makeEquationPlate(leftEquation);
         Plate right = makeEquationPlate(rightEquation);
         equation = new EqualsPlate(left, right);
      }

      // The result is centred in the panel. Both operands are ints, so the halving truncates
      // before the double is stored: a 300-pixel panel and a 101-pixel equation give 199 / 2 = 99.
      double xLoc = (getWidth() - equation.getWidth()) / 2;
      double yLoc = (getHeight() - equation.getHeight()) / 2;
      // movePlate adds to the current coordinates instead of setting them. It centres correctly
      // because a freshly built plate sits near the origin.
      equation.movePlate((int) xLoc, (int) yLoc);
      equation.draw();
   }

   /**
    * Builds the full plate only to measure it, so a caller can size space for the equation with
    * any Graphics2D before painting. As a side effect it also leaves that Graphics2D's font
    * changed.
    */
   public double getEquationWidth(Graphics2D  g)
   {
      g2 = g;
      Plate equation = null;

      if(!fullEquation)
         equation = makeEquationPlate(halfEquation);
      else
      {
         Plate left = makeEquationPlate(leftEquation);
         Plate right = makeEquationPlate(rightEquation);
         equation = new EqualsPlate(left, right);
      }
      return equation.getWidth();
   }

   /**
    * Mirror of getEquationWidth. It returns the vertical extent, from the topmost symbol to the
    * lowest symbol bottom.
    */
   public double getEquationHeight(Graphics2D  g)
   {
      g2 = g;
      Plate equation = null;

      if(!fullEquation)
         equation = makeEquationPlate(halfEquation);
      else
      {
         Plate left = makeEquationPlate(leftEquation);
         Plate right = makeEquationPlate(rightEquation);
         equation = new EqualsPlate(left, right);
      }
      return equation.getHeight();
   }

   /**
    * Draws onto a caller-supplied Graphics2D. Because movePlate is relative, x and y act as an
    * offset from the plate's built position near the origin.
    */
   public void paintEquation(Graphics2D g, int x, int y)
   {
      g2 = g;
      Plate equation = null;

      if(!fullEquation)
         equation = makeEquationPlate(halfEquation);
      else
      {
         Plate left = makeEquationPlate(leftEquation);
         Plate right = makeEquationPlate(rightEquation);
         equation = new EqualsPlate(left, right);
      }
      equation.movePlate(x, y);
      equation.draw();
   }


   //Builds the plate from a postfix list of operations and operands
   public Plate makeEquationPlate(ArrayList<String> op)
   {
      // A new stack for each call, so leftover entries from an earlier list never leak in. Each
      // entry is an eqElement holding a plate and two layout flags.
      stack = new Stack();

      for(int i = 0; i < op.size(); i++)
      {
         // Binary operators pop the right operand first, then the left. For the tokens [tag, "a",
         // tag, "b", OPERATION_Add], a and b are pushed in turn, and Add pops b as second and a as
         // first to give a + b. Popping from an empty stack throws EmptyStackException.
         if(op.get(i) == "OPERATION_Add")
         {
            eqElement second = (eqElement)stack.pop();
            eqElement first = (eqElement)stack.pop();
            // Sums are flagged as sum/difference, so a later multiply, subtract or square knows to
            // wrap them in parentheses.
            eqElement result = new eqElement(new AdditionPlate(first.getPlate(), second.getPlate()), true, true);
            stack.push(result);
         }

         else if(op.get(i) == "OPERATION_Subtract")
         {
            eqElement second = (eqElement)stack.pop();
            eqElement first = (eqElement)stack.pop();
            // A sum or difference on the right is parenthesised so the drawing keeps its meaning.
            Plate secondPlate = second.isSumDiff() ? new FunctionPlate(second.getPlate(), "") : second.getPlate();
            eqElement result = new eqElement(new SubtractionPlate(first.getPlate(), secondPlate), true, true);
            stack.push(result);
         }

         else if(op.get(i) == "OPERATION_Multiply")
         {
            eqElement second = (eqElement)stack.pop();
            eqElement first = (eqElement)stack.pop();
            // Encodes which operands need parentheses: 0 for neither, 1 for only the first, 2 for
            // only the second, 3 for both. MultiplyPlate picks its layout branch from this value.
            int sumDiff = 0;
            if(first.isSumDiff() && !second.isSumDiff())
               sumDiff = 1;
            else if(!first.isSumDiff() && second.isSumDiff())
               sumDiff = 2;
            else if(first.isSumDiff() && second.isSumDiff())
               sumDiff = 3;
            eqElement result = new eqElement(new MultiplyPlate(first.getPlate(), second.getPlate(), sumDiff), false, true);
            stack.push(result);
         }

         else if(op.get(i) == "OPERATION_Divide")
         {
            // The first value popped is the denominator. No parentheses are added here, because
            // the stacked layout already groups both parts.
            eqElement denom = (eqElement)stack.pop();
            eqElement num = (eqElement)stack. pop();
            eqElement result = new eqElement(new DividePlate(num.getPlate(), denom.getPlate()), false, true);
            stack.push(result);
         }

         else if(op.get(i) == "OPERATION_Square")
         {
            // Only results of operators are flagged complex. A squared variable gets a plain
            // superscript, while any operator result is squared inside parentheses.
            eqElement operand = (eqElement)stack.pop();
            eqElement result = new eqElement(new SquarePlate(operand.getPlate(), operand.isComplex()), false, true);
            stack.push(result);
         }

         else if(op.get(i) == "OPERATION_Square_Root")
         {
            eqElement operand = (eqElement)stack.pop();
            eqElement result = new eqElement(new SquareRootPlate(operand.getPlate()), false, true);
            stack.push(result);
         }

         else if(op.get(i) == "OPERATION_COS")
         {
            eqElement operand = (eqElement)stack.pop();
            eqElement result = new eqElement(new FunctionPlate(operand.getPlate(), "cos"), false, true);
            stack.push(result);
         }

         else if(op.get(i) == "OPERATION_SIN")
         {
            eqElement operand = (eqElement)stack.pop();
            eqElement result = new eqElement(new FunctionPlate(operand.getPlate(), "sin"), false, true);
            stack.push(result);
         }

         else if(op.get(i) == "SPECIAL_CONSTANT_PI")
         {
            // Constants and operands are leaves: neither flag is set, so they are never
            // parenthesised.
            eqElement result = new eqElement(new VariablePlate("Π"), false, false);
            stack.push(result);
         }

         else if(op.get(i) == "Angle:Degrees:Constant")
         {
            String angleConstant = "∠";
            // The angle value is the next token, and this step consumes it. A following token of
            // "45" gives the label ∠45°.
            i++;
            angleConstant = angleConstant + op.get(i) + "°";
            eqElement result = new eqElement(new VariablePlate(angleConstant), false, false);
            stack.push(result);
         }
         else
         {
            // Any other token is taken as a leading tag followed by the operand text, so an
            // operand uses two entries. When the second entry is FIELD_Prefix, two more are
            // skipped and the fourth entry supplies the text.
            i++;
            if(op.get(i) == "FIELD_Prefix")
               i+=2;

            eqElement result = new eqElement(new VariablePlate(op.get(i)), false, false);
            stack.push(result);
         }
      }

      // The remaining top entry is the whole expression. Any entries left below it are ignored,
      // and an empty list throws EmptyStackException.
      eqElement result = (eqElement)stack.pop();
      return result.getPlate();
   }

   /**
    * Couples a built plate with the two flags that decide how an enclosing operator wraps it in
    * parentheses.
    */
   private class eqElement
   {
      public eqElement(Plate p, Boolean sd, Boolean c)
      {
         plate = p;
         isSumDiff = sd;
         isComplex = c;
      }

      public Plate getPlate()
      {
         return plate;
      }

      public void setPlate(Plate p)
      {
         plate = p;
      }

      public boolean isSumDiff()
      {
         return isSumDiff;
      }

      public void setSumDiff(boolean sd)
      {
         isSumDiff = sd;
      }

      public boolean isComplex()
      {
         return isComplex;
      }

      public void setComplex(boolean c)
      {
         isComplex = c;
      }

      private Plate plate;
      private boolean isSumDiff;
      private boolean isComplex;
   }

   /**
    * A plate is a flat list of symbols at coordinates relative to a shared origin. Nesting is
    * flattened: adding a child moves the child's own symbols, so the child and the parent then
    * share the same Symbol objects.
    */
   private abstract class Plate
   {
      public Plate()
      {

      }

      /**
       * The symbol is expected to start at 0,0, so the offset becomes its position.
       */
      public void addSymbol(Symbol s, int x, int y)
      {
         s.moveX(x);
         s.moveY(y);
         items.add(s);
      }

      /**
       * The child's symbols are shifted in place. Afterwards the child's getX and getY report the
       * new position, which is why parentheses are placed after their operand has been added.
       */
      public void addPlate(Plate p, int x, int y)
      {
         ArrayList<Symbol> symbols = p.getItems();
         for (int i = 0; i < symbols.size(); i++)
         {
            symbols.get(i).moveX(x);
            symbols.get(i).moveY(y);
            items.add(symbols.get(i));
         }
      }

      public void movePlate(int x, int y)
      {
         for (int i = 0; i < items.size(); i++)
         {
            items.get(i).moveX(x);
            items.get(i).moveY(y);
         }
      }

      /**
       * Leftmost symbol x. An empty plate returns 1000000.
       */
      public int getX()
      {
         int x = 1000000;
         for (int i = 0; i < items.size(); i++)
         {
            if (items.get(i).getX() < x)
            {
               x = items.get(i).getX();
            }
         }
         return x;
      }

      public int getY()
      {
         int y = 1000000;
         for (int i = 0; i < items.size(); i++)
         {
            if (items.get(i).getY() < y)
            {
               y = items.get(i).getY();
            }
         }
         return y;
      }

      /**
       * The extent runs from the smallest x and y to the largest right and bottom edges. Drawn
       * shapes count only through the width and height set on them; a division bar has height 0
       * and adds only width.
       */
      public Dimension getDimensions()
      {
         int rtX = 0;
         int dnY = 0;

         for (int i = 0; i < items.size(); i++)
         {
            int sizeX = items.get(i).getX() + items.get(i).getWidth();
            if (sizeX > rtX)
            {
               rtX = sizeX;
            }
            int sizeY = items.get(i).getY() + items.get(i).getHeight();
            if (sizeY > dnY)
            {
               dnY = sizeY;
            }
         }

         // A plate with symbols at x 0 and x 30, where the latter is 10 wide, gives 40 - 0 = 40.
         int width = (rtX - getX());
         int height = (dnY - getY());
         Dimension d = new Dimension();
         d.setSize(width, height);

         return d;
      }

      public int getWidth()
      {
         Dimension d = getDimensions();
         return (int)d.getWidth();
      }

      public int getHeight()
      {
         Dimension d = getDimensions();
         return (int)d.getHeight();
      }

      public ArrayList<Symbol> getItems()
      {
         return items;
      }

      public void draw()
      {
         for (int i = 0; i < items.size(); i++)
         {
            items.get(i).draw();
         }
      }

      ArrayList<Symbol> items = new ArrayList<Symbol>();
   }

   /**
    * Superscript 2. Complex operands are wrapped in parentheses first, so the 2 applies to the
    * whole group.
    */
   private class SquarePlate extends Plate
   {
      public SquarePlate(Plate operandPlate, Boolean c)
      {
         operand = operandPlate;
         isComplex = c;

         Symbol square = new Symbol(g2, "2");
         // The size must be set before any width or height is read, because setFontSize measures
         // the text again.
         square.setFontSize(fsize - 3);

         double plateWidth = 0;
         double plateHeight = 0;

         // Example: an operand 10×16 and a superscript 7×13 give a height of 16 + 13/2 = 22
         // (integer half). The operand drops to y 3 and the 2 stays at y 0, x 12, raised above the
         // operand.
         if(!isComplex)
         {
            plateWidth = operand.getWidth() + square.getWidth();
            plateHeight = operand.getHeight() + square.getHeight()/2;

            double operandY = (plateHeight - operand.getHeight())/2;
            addPlate(operand, 0, (int)operandY);

            double squareX = operand.getWidth() + 2;
            addSymbol(square, (int)squareX, 0);
         }
         else
         {
            // The operand is shifted 7 pixels right to leave room for the left parenthesis. The
            // parenthesis is then 12 wider than the operand and starts 6 to its left, at x 1. The
            // 2 follows at x 7 + width + 8.
            double operandX = 7;
            plateWidth = operandX + operand.getWidth() + square.getWidth() + 4;
            plateHeight = operand.getHeight() + square.getHeight()/2;

            double operandY = (plateHeight - operand.getHeight())/2;
            addPlate(operand, (int)operandX, (int)operandY);

            Symbol parenthesis = new Symbol(g2, Symbol.PARENTHESIS);
            parenthesis.setWidth(operand.getWidth() + 12);
            parenthesis.setHeight(operand.getHeight() + 4);
            addSymbol(parenthesis, operand.getX() - 6, operand.getY() + 2);

            double squareX = operandX + operand.getWidth() + 6 + 2;
            addSymbol(square, (int)squareX, 0);
         }
      }
      private Plate operand;
      private Boolean isComplex;
   }

   /**
    * Radical sign: the operand sits 12 pixels in and 2 down. The drawn sign is given the plate's
    * full size, operand width + 15 by operand height + 4, so its bar spans the whole width.
    */
   private class SquareRootPlate extends Plate
   {
      public SquareRootPlate(Plate operandPlate)
      {
         operand = operandPlate;

         double plateWidth = operand.getWidth() + 15;
         double plateHeight = operand.getHeight() + 4;

         double operandY = (plateHeight - operand.getHeight())/2;
         addPlate(operand, 12, (int)operandY);

         Symbol squareRoot = new Symbol(g2, Symbol.SQUARE_ROOT);
         squareRoot.setHeight((int)plateHeight);
         squareRoot.setWidth((int)plateWidth);
         addSymbol(squareRoot, 0, 0);
      }

      private Plate operand;
   }

   /**
    * Fraction: the numerator is on top, the bar below it and the denominator under the bar, each
    * centred in the wider of the two.
    */
   private class DividePlate extends Plate
   {
      public DividePlate(Plate n, Plate d)
      {
         num = n;
         denom = d;

         Symbol div = new Symbol(g2, Symbol.DIVIDE);

         //Determines the height and width of the array that will contain the symbols
         int plateWidth = Math.max(num.getWidth(), denom.getWidth()) + 2;
         // Example: a numerator 20×16 over a denominator 30×16 gives width 32 and height 37. These
         // are ints, so the centring halves truncate: the numerator goes to x 6 and the
         // denominator to x 1, y 18, with the bar at y 19.
         int plateHeight = num.getHeight() + denom.getHeight() + 5;

         //Adds the numerator to the array
         double numX = (plateWidth - num.getWidth())/(2);
         addPlate(num, (int)numX, 0);

         //Adds the denominator to the array
         double denomX = (plateWidth - denom.getWidth())/(2);
         double denomY = num.getHeight() + 2;
         addPlate(denom, (int)denomX, (int)denomY);

         //Adds the division bar to the array
         double divY = num.getHeight() + 3;
         // A DIVIDE symbol has no intrinsic size, so it takes the full plate width and draws as a
         // single horizontal line.
         div.setWidth(plateWidth);
         addSymbol(div, 0, (int)divY);
      }

      private Plate num;
      private Plate denom;
   }

   /**
    * Product with a centred dot. The sd value from makeEquationPlate picks one of four layouts
    * according to which operands need parentheses; any other value leaves the plate with no
    * symbols.
    */
   private class MultiplyPlate extends Plate
   {
      public MultiplyPlate(Plate firstPlate, Plate secondPlate, int sd)
      {
         first = firstPlate;
         second = secondPlate;
         sumDiff = sd;

         //Multiply symbol generated every time, only added when needed
         Symbol times = new Symbol(g2, "·");
         // The dot is measured in every branch, so its width sets the spacing around it.
         int timesWidth = times.getWidth();
         int timesHeight = times.getHeight();

         double plateWidth = 0;
         double plateHeight = 0;

         //For cases 0--None of the operands have add or subtract operators
         if(sumDiff == 0)
         {
            // Unbracketed: the dot goes 3 pixels after the first operand and the second operand
            // starts 3 pixels after the dot.
            plateWidth = first.getWidth() + second.getWidth() + timesWidth + 8;
            plateHeight = Math.max(first.getHeight(), second.getHeight());

            double firstY = (plateHeight - first.getHeight())/2;
            addPlate(first, 0, (int)firstY);

            double secondY = (plateHeight - second.getHeight())/2;
            double secondX = first.getWidth() + timesWidth + 6;
            addPlate(second, (int)secondX, (int)secondY);

            double timesY = (plateHeight - timesHeight)/2;
            double timesX = first.getWidth() + 3;
            addSymbol(times, (int)timesX, (int)timesY);
         }

         //For cases 1--The first operand has a sum or difference (i.e. (4+6)*3 = 30)
         else if(sumDiff == 1)
         {
            //Parenthesis will be generated around first, so the width shifts
            double firstX = 7;
            // Example: a first operand of width 40 with a dot of width 5 puts the parenthesis at x
            // 1 to 53. The dot lands at x 56 and the second operand at x 63.
            plateWidth = firstX + first.getWidth() + second.getWidth() + timesWidth + 4 + 7;
            plateHeight = Math.max(first.getHeight(), second.getHeight());

            //Draws the first equation
            double firstY = (plateHeight - first.getHeight())/2;
            addPlate(first, (int)firstX, (int)firstY);

            //Add parenthesis around the first
            Symbol parenthesis = new Symbol(g2, Symbol.PARENTHESIS);
            parenthesis.setWidth(first.getWidth() + 12);
            parenthesis.setHeight(first.getHeight() + 4);
            // Reads the first operand's position after addPlate has moved it, putting the bracket
            // 6 to the left and 2 below its top. The same offset pattern is used for every
            // parenthesis here.
            addSymbol(parenthesis, first.getX() - 6, first.getY() + 2);

            //Draws the second equation
            double secondY = (plateHeight - second.getHeight())/2;
            double secondX = first.getWidth() + timesWidth + 6 + 12;
            addPlate(second, (int)secondX, (int)secondY);

            //Places the multiplication symbol
            double timesY = (plateHeight - timesHeight)/2;
            double timesX = first.getWidth() + 6 + 10;
            addSymbol(times, (int)timesX, (int)timesY);
         }

         //For cases 2--The second operand has a sum or difference (i.e. 3*(4+6) = 30)
         else if(sumDiff == 2)
         {
            //This is the first equation's x coordinate
            double firstX = 0;

            //Determines the x coordinate of the second equation
            double secondX = firstX + first.getWidth() + timesWidth + 4 + 7;

            //Determines the total width
            plateWidth = secondX + second.getWidth() + 7;

            plateHeight = Math.max(first.getHeight(), second.getHeight());

            //Determines the ys of both equations
            double firstY = (plateHeight - first.getHeight())/2;
            double secondY = (plateHeight - second.getHeight())/2;

            //Adds the first to the output
            addPlate(first, (int)firstX, (int)firstY);

            //Adds the second to the output
           addPlate(second, (int)secondX, (int)secondY);

           //Places parenthesis around the second
           Symbol parenthesis = new Symbol(g2, Symbol.PARENTHESIS);
           parenthesis.setWidth(second.getWidth() + 12);
           parenthesis.setHeight(second.getHeight() + 4);
           // The parenthesis must come after the second operand is added, or its position would be
           // taken from the unmoved operand.
           addSymbol(parenthesis, second.getX() - 6, second.getY() + 2);

           double timesY = (plateHeight - timesHeight)/2;
           double timesX = firstX + first.getWidth() + 2;
           addSymbol(times, (int)timesX, (int)timesY);
         }

         //For cases 3--Both operands have a sum or difference (i.e. (4+2)*(4+6) = 60)
         else if(sumDiff == 3)
         {
            //Sets the first x coordinate
            double firstX = 7;

            //Uses first width to determine middle coordinates
            double secondX = firstX + first.getWidth() + timesWidth + 6 + 7 + 7;

            //Determines the total width uses first, second, parenthesis, and multiplication symbol width
            plateWidth = secondX + second.getWidth() + 7;

            // Two extra pixels of height when both sides are bracketed. Since centring is computed
            // from this value, both operands shift down by about 1.
            plateHeight = Math.max(first.getHeight(), second.getHeight()) + 2;

            double firstY = (plateHeight - first.getHeight())/2;
            double secondY = (plateHeight - second.getHeight())/2;

            addPlate(first, (int)firstX, (int)firstY);

            //Adds the first parenthesis
           Symbol parenthesis = new Symbol(g2, Symbol.PARENTHESIS);
           parenthesis.setWidth(first.getWidth() + 12);
           parenthesis.setHeight(first.getHeight() + 4);
           addSymbol(parenthesis, first.getX() - 6, first.getY() + 2);

            //Adds the second
            addPlate(second, (int)secondX, (int)secondY);

            //Adds the second parenthesis
            Symbol parenthesis2 = new Symbol(g2, Symbol.PARENTHESIS);
            parenthesis2.setWidth(second.getWidth() + 12);
            parenthesis2.setHeight(second.getHeight() + 4);
            addSymbol(parenthesis2, second.getX() - 6, second.getY() + 2);

            double timesY = (plateHeight - timesHeight)/2;
            double timesX = firstX + first.getWidth() + 6 + 4;

            addSymbol(times, (int)timesX, (int)timesY);
         }

      }

      private Plate first;
      private Plate second;
      private int sumDiff;
   }

   /**
    * Leaf plate with one text symbol at the origin.
    */
   private class VariablePlate extends Plate
   {
      public VariablePlate(String v)
      {
         variable = v;
         Symbol symbol = new Symbol(g2, variable);
         addSymbol(symbol, 0, 0);
      }

      private String variable;
   }

   /**
    * Difference: a left-aligned first operand, a minus sign, then the second. The right operand
    * arrives already wrapped in parentheses when it is itself a sum or difference.
    */
   private class SubtractionPlate extends Plate
   {
      public SubtractionPlate(Plate firstPlate, Plate secondPlate)
      {
         first = firstPlate;
         second = secondPlate;

         Symbol minus = new Symbol(g2, "-");
         int minusWidth = minus.getWidth();
         int minusHeight = minus.getHeight();

         int plateWidth = first.getWidth() + second.getWidth() + minusWidth + 8;
         int plateHeight = Math.max(first.getHeight(), second.getHeight());

         double firstY = (plateHeight - first.getHeight())/2;
         addPlate(first, 0, (int)firstY);

         double secondY = (plateHeight - second.getHeight())/2;
         // The sign sits 6 pixels after the first operand and the second operand starts 4 pixels
         // after the sign.
         double secondX = first.getWidth() + minusWidth + 10;
         addPlate(second, (int)secondX, (int)secondY);

         // Raised 1 pixel from the vertical centre, the same as the plus sign.
         double minusY = (plateHeight - minusHeight)/2 - 1;
         double minusX = first.getWidth() + 6;
         addSymbol(minus, (int)minusX, (int)minusY);
      }

      private Plate first;
      private Plate second;
   }

   /**
    * Sum, laid out like a difference. The right operand is never wrapped, since a + (b + c) reads
    * the same without parentheses.
    */
   private class AdditionPlate extends Plate
   {
      public AdditionPlate(Plate firstPlate, Plate secondPlate)
      {
         first = firstPlate;
         second = secondPlate;

         Symbol plus = new Symbol(g2, "+");
         int plusWidth = plus.getWidth();
         int plusHeight = plus.getHeight();

         int plateWidth = first.getWidth() + second.getWidth() + plusWidth + 8;
         int plateHeight = Math.max(first.getHeight(), second.getHeight());

         double firstY = (plateHeight - first.getHeight())/2;
         addPlate(first, 0, (int)firstY);

         double secondY = (plateHeight - second.getHeight())/2;
         double secondX = first.getWidth() + plusWidth + 10;
         addPlate(second, (int)secondX, (int)secondY);

         double plusY = (plateHeight - plusHeight)/2 - 1;
         double plusX = first.getWidth() + 6;
         addSymbol(plus, (int)plusX, (int)plusY);
      }

      private Plate first;
      private Plate second;
   }

   /**
    * A function name followed by its parenthesised operand. makeEquationPlate also passes an empty
    * name to get plain parentheses.
    */
   private class FunctionPlate extends Plate
   {
      public FunctionPlate(Plate operandPlate, String f)
      {
         operand = operandPlate;

         Symbol function = new Symbol(g2, f);
         // The 2 + 7 gap leaves room between the name and the operand for the left bracket. The
         // extra 6 in height gives the bracket vertical room.
         double plateWidth = function.getWidth() + 2 + 7 + operand.getWidth() + 7;
         double plateHeight = Math.max(operand.getHeight(), function.getHeight()) + 6;

         double functionX = 0;
         double functionY = (plateHeight - function.getHeight())/2;
         addSymbol(function, (int)functionX, (int)functionY);

         double operandX = function.getWidth() + 2 + 7;
         double operandY = (plateHeight - operand.getHeight())/2;
         addPlate(operand, (int)operandX, (int)operandY);

         Symbol parenthesis = new Symbol(g2, Symbol.PARENTHESIS);
         parenthesis.setWidth(operand.getWidth() + 12);
         parenthesis.setHeight(operand.getHeight() + 4);
         // Placed from the operand's moved position: 6 pixels to each side, since the width is
         // operand + 12.
         addSymbol(parenthesis, operand.getX() - 6, operand.getY() + 2);
      }

      private Plate operand;
   }

   /**
    * Joins the two sides with a centred equals sign.
    */
   private class EqualsPlate extends Plate
   {
      public EqualsPlate(Plate firstPlate, Plate secondPlate)
      {
         first = firstPlate;
         second = secondPlate;

         Symbol equals = new Symbol(g2, "=");

         double plateWidth = first.getWidth() + second.getWidth() + equals.getWidth() + 8;
         double plateHeight = Math.max(first.getHeight(), second.getHeight()) + 2;

         double firstY = (plateHeight - first.getHeight())/2;
         addPlate(first, 0, (int)firstY);

         double secondY = (plateHeight - second.getHeight())/2;
         // The sign sits 6 pixels after the left side and the right side starts 6 pixels after the
         // sign.
         double secondX = first.getWidth() + equals.getWidth() + 12;
         addPlate(second, (int)secondX, (int)secondY);

         // Lowered 1 pixel from centre, the opposite nudge to plus and minus.
         double equalsY = (plateHeight - equals.getHeight())/2 + 1;
         double equalsX = first.getWidth() + 6;
         addSymbol(equals, (int)equalsX, (int)equalsY);
      }

      private Plate first;
      private Plate second;
   }

   /**
    * Smallest drawn unit: a text string, or a shape named by a DRAW= code. Its position starts at
    * 0,0 and only changes through relative moves.
    */
   private class Symbol
   {
      /**
       * The font size is taken from the panel's fsize when the symbol is made. Text symbols are
       * measured at once in a bold SansSerif font, while shapes start at 0×0 and need explicit
       * sizes.
       */
      public Symbol(Graphics2D graphics2D, String s)
      {
         g2S = graphics2D;
         symbolFontSize = fsize;
         symbol = s;

         x = 0;
         y = 0;

         if (!symbol.startsWith("DRAW="))
         {
            Font f = new Font("SansSerif", Font.BOLD, symbolFontSize);
            // Sets the font on the shared Graphics2D, so building plates changes the caller's
            // current font.
            g2S.setFont(f);
            FontRenderContext context = g2S.getFontRenderContext();
            Rectangle2D symbolBounds = f.getStringBounds(symbol, context);
            width = (int) symbolBounds.getWidth();
            height = (int) symbolBounds.getHeight();
         }
         else
         {
            width = 0;
            height = 0;
         }
      }

      /**
       * Measures again at the new size. Shape symbols keep their set size.
       */
      public void setFontSize(int fs)
      {
         symbolFontSize = fs;

         if (!symbol.startsWith("DRAW="))
         {
            Font f = new Font("SansSerif", Font.BOLD, symbolFontSize);
            g2S.setFont(f);
            FontRenderContext context = g2S.getFontRenderContext();
            Rectangle2D symbolBounds = f.getStringBounds(symbol, context);
            width = (int) symbolBounds.getWidth();
            height = (int) symbolBounds.getHeight();
         }
      }

      public void setHeight(int h)
      {
         height = h;
      }

      public int getHeight()
      {
         return height;
      }

      public void setWidth(int w)
      {
         width = w;
      }

      public int getWidth()
      {
         return width;
      }

      public void moveX(int dx)
      {
         x += dx;
      }

      public int getX()
      {
         return x;
      }

      public void moveY(int dy)
      {
         y += dy;
      }

      public int getY()
      {
         return y;
      }

      /**
       * Shapes are matched on their DRAW= codes. Every other string is drawn as text.
       */
      public void draw()
      {
         if (symbol.equals("DRAW=DIV"))
         {
            g2S.draw(new Line2D.Double(x, y, x + width, y));
         }
         else if(symbol.equals("DRAW=()"))
         {
            // Each side is a 60-degree arc of a circle whose diameter is 1.7 times the height. The
            // right arc is centred on 0 degrees with its box ending at x + width; the left arc is
            // centred on 180 degrees with its box starting at x. For a height of 20 the diameter
            // is 34, and each arc spans 17 pixels vertically around y + 10.
            double d = height*1.7;
            double rtParX = x + width - d + 0;
            double rtParY = y + height/2 - d/2;
            double rtWidth = d;
            double rtHeight = d;
            double rtStart = -30;
            double rtAngle = 60;
            g2S.drawArc((int)rtParX, (int)rtParY, (int)rtWidth, (int)rtHeight, (int)rtStart, (int)rtAngle);

            double ltParX = x - 0;
            double ltParY = rtParY;
            double ltHeight = d;
            double ltWidth = d;
            double ltStart = 150;
            double ltAngle = 60;
            g2S.drawArc((int)ltParX, (int)ltParY, (int)ltWidth, (int)ltHeight, (int)ltStart, (int)ltAngle);
         }
         else if(symbol.equals("DRAW=SQRT"))
         {
            // Four strokes: a short tick 8 above the bottom, a drop to the bottom at x + 5, a rise
            // to y + 4 at x + 11, then the bar to the right edge.
            double line1X1 = x + 0;
            double line1Y1 = y + height - 8;
            double line1X2 = x + 3;
            double line1Y2 = y + height - 8;

            double line2X1 = x + 3;
            double line2Y1 = y + height - 8;
            double line2X2 = x + 5;
            double line2Y2 = y + height;

            double line3X1 = x + 5;
            double line3Y1 = y + height;
            double line3X2 = x + 11;
            double line3Y2 = y + 4;

            double line4X1 = x + 11;
            double line4Y1 = y + 4;
            double line4X2 = x + width;
            double line4Y2 = y + 4;

            g2S.draw(new Line2D.Double((int)line1X1, (int)line1Y1, (int)line1X2, (int)line1Y2));
            g2S.draw(new Line2D.Double((int)line2X1, (int)line2Y1, (int)line2X2, (int)line2Y2));
            g2S.draw(new Line2D.Double((int)line3X1, (int)line3Y1, (int)line3X2, (int)line3Y2));
            g2S.draw(new Line2D.Double((int)line4X1, (int)line4Y1, (int)line4X2, (int)line4Y2));
         }
         else
         {
            Font f = new Font("SansSerif", Font.BOLD, symbolFontSize);
            g2S.setFont(f);
            // drawString places text by its baseline, so the height is added to turn the stored
            // top edge into a baseline.
            g2S.drawString(symbol, x, y + height);
         }
      }

      private String symbol;
      private Graphics2D g2S;
      private int symbolFontSize;
      private int x;
      private int y;
      private int height;
      private int width;

      /**
       * Codes that mark a symbol as a drawn shape. Only the DRAW= prefix matters for measuring,
       * but draw needs the exact codes.
       */
      public static final String PARENTHESIS = "DRAW=()";
      public static final String DIVIDE = "DRAW=DIV";
      public static final String SQUARE_ROOT = "DRAW=SQRT";
   }

   /**
    * Read by each Symbol constructor, so it applies to symbols built after it is set. The
    * superscript uses 3 less.
    */
   private int fsize = 14;
   /**
    * Shared by every plate constructor; each public entry point assigns it before building.
    */
   private Graphics2D g2;
   /**
    * Replaced at the start of each makeEquationPlate call.
    */
   private Stack stack;
   /**
    * Chooses between the single list and the left/right pair in every build path.
    */
   private boolean fullEquation;
   private ArrayList<String> halfEquation;
   private ArrayList<String> leftEquation;
   private ArrayList<String> rightEquation;
}
